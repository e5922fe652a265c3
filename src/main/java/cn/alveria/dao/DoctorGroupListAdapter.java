/*
 * Lists doctor groups in an AdapterView, one row per DoctorGroupListItem in the list given to the
 * constructor. Each row shows the group name, the institution name and the member count followed
 * by the character 人. getView inflates a row only when no recycled view is offered, and keeps the
 * looked-up TextViews in a ViewHolder stored as the view's tag so later calls skip findViewById.
 */
package cn.alveria.dao;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.DoctorGroupListItem;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class DoctorGroupListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<DoctorGroupListItem> mDoctorGroup;
	private final ImageLoaderService mImageLoaderService;

	public DoctorGroupListAdapter(Context context,
			List<DoctorGroupListItem> mDoctorGroup_,
			ImageLoaderService imageLoaderService) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDoctorGroup = mDoctorGroup_;
		this.mImageLoaderService = imageLoaderService;
	}

	/**
	 * @return The size of the backing list.
	 */
	@Override
	public int getCount() {
		return mDoctorGroup.size();
	}

	/**
	 * 
	 * @param position
	 *            The index of the item.
	 * @return The item at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return mDoctorGroup.get(position);
	}

	/**
	 * @param position
	 *            The index of the item.
	 * @return The ID of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		// The row index is used as the item id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.my_doctorgroup_list_item,
					parent, false);
			holder.tv_doctor_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_affiliation = (TextView) convertView
					.findViewById(R.id.tv_institution_name);
			holder.tv_count=(TextView) convertView
					.findViewById(R.id.tv_count);
			// The holder is kept as the view's tag; the else branch relies on every recycled view
			// carrying one.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_doctor_name.setText(mDoctorGroup.get(position)
				.getGroupName());
		holder.tv_affiliation.setText(mDoctorGroup.get(position).getJgName());
		// The count is joined to 人 by string concatenation, so a count of 5 shows as "5人" and a
		// null count shows as "null人".
		holder.tv_count.setText(mDoctorGroup.get(position).getCount()+"人");
		// Logs the text just set, joined with "++", under a fixed tag for each row drawn.
		Log.d("--mDoctorGroupList--",holder.tv_count.getText()+"++");
		return convertView;
	}
	class ViewHolder {
		TextView tv_doctor_name, tv_affiliation, tv_count;
	}
}
