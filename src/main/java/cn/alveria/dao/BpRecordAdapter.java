/*
 * Shows blood-pressure records in a list, one row per ListBean in the list passed to the
 * constructor. getView inflates a row the first time, keeps its text views in a ViewHolder tag,
 * and on every call sets the row's name, time, systolic and diastolic values and the value read by
 * getXl.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.BpRecordData;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class BpRecordAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<BpRecordData.ListBean> mCounts;
	private final ImageLoaderService mImageLoaderService;

	public BpRecordAdapter(Context context,
			List<BpRecordData.ListBean> CountDatas,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCounts = CountDatas;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return mCounts.size();
	}

	@Override
	public Object getItem(int position) {
		return mCounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are inflated only when no recycled view is given; afterwards the holder saved in
		// the tag supplies the views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bp_discharged_record_item,
					parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_sbp = (TextView) convertView.findViewById(R.id.tv_sbp);
			holder.tv_dbp = (TextView) convertView.findViewById(R.id.tv_dbp);
			holder.tv_xl = (TextView) convertView.findViewById(R.id.tv_xl);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call, so a recycled row never keeps text from the record it
		// showed before.
		holder.tv_time.setText(mCounts.get(position).getScrq());
		holder.tv_name.setText(mCounts.get(position).getName());
		holder.tv_xl.setText(mCounts.get(position).getXl());
		// The unit is appended to the raw value; for example, a value of 120 shows as "120mmHg".
		holder.tv_sbp.setText(mCounts.get(position).getSsy() + "mmHg");
		holder.tv_dbp.setText(mCounts.get(position).getSzy() + "mmHg");
		return convertView;
	}

	/**
	 * Holds the row's text views so they are looked up once per inflated row.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_sbp;
		TextView tv_dbp;
		TextView tv_xl;
	}
}
