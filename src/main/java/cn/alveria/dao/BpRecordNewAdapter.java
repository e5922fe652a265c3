/*
 * Shows one row per ListBean in the list passed to the constructor, with the resident name, the
 * value from getFzrName and a yes or no flag taken from getSfcl. Rows follow the usual recycling
 * pattern: a new row is inflated and its views are stored in a ViewHolder tag, and every field is
 * set again on each bind.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.BpRecordNewData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.StringUtil;

import java.util.List;

public class BpRecordNewAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<BpRecordNewData.ListBean> mCounts;
	private final ImageLoaderService mImageLoaderService;

	public BpRecordNewAdapter(Context context,
							  List<BpRecordNewData.ListBean> CountDatas,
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bp_discharged_record_item_new,
					parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_fzr = (TextView) convertView.findViewById(R.id.tv_fzr);
			holder.tv_sf = (TextView) convertView.findViewById(R.id.tv_sf);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(mCounts.get(position).getResidentName());
		// An empty value and a null value both show "无", so a row never shows a blank or a null.
		if(StringUtil.isEmpty(mCounts.get(position).getFzrName())){
			holder.tv_fzr.setText("无");
		}else if(mCounts.get(position).getFzrName()==null) {
			holder.tv_fzr.setText("无");
		}else{
			holder.tv_fzr.setText(mCounts.get(position).getFzrName());
		}

		// Putting the literal first makes the test null-safe: only exactly "1" shows "是", and null
		// or any other value shows "否".
		if("1".equals(mCounts.get(position).getSfcl())){
			holder.tv_sf.setText("是");
		}else{
			holder.tv_sf.setText("否");
		}
		return convertView;
	}

	/**
	 * Caches the three text views of a row so a recycled row is bound without lookups.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_fzr;
		TextView tv_sf;
	}
}
