/*
 * Feeds a ListView with doctor groups. Each row shows the group name, the institution name from
 * getJgName, and a member count with the 人 suffix. Each row also shows either the disclosure arrow
 * or a status label, chosen from the item's type string. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.DoctorGroupListItem;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.StringUtil;

import java.util.List;

/**
 * 我的医生群组列表 ListView 适配器
 */
public class MyDoctorGroupListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	/**
	 * The caller's list is stored as is, so getCount and getView read its current contents.
	 */
	public final List<DoctorGroupListItem> mDoctorGroup;
	private final ImageLoaderService mImageLoaderService;

	public MyDoctorGroupListAdapter(Context context,
			List<DoctorGroupListItem> mDoctorGroups,
			ImageLoaderService mImageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDoctorGroup = mDoctorGroups;
		this.mImageLoaderService = mImageLoaderService;
	}

	@Override
	public int getCount() {
		return mDoctorGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return mDoctorGroup.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_doctorgroup_list_item_new,
					parent, false);

			holder.tv_doctor_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_affiliation = (TextView) convertView
					.findViewById(R.id.tv_institution_name);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			holder.iv_disclosure = (ImageView) convertView
					.findViewById(R.id.iv_disclosure);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_doctor_name
				.setText(mDoctorGroup.get(position).getGroupName());
		holder.tv_affiliation
				.setText(mDoctorGroup.get(position).getJgName());
		holder.tv_count
				.setText(mDoctorGroup.get(position).getCount()+"人");
		// An empty type is checked first and is shown like "1", with the arrow and no label.
		// getType is compared to "0", "1" and "2" only when it holds text.
		if(StringUtil.isEmpty(mDoctorGroup.get(position).getType())){
			holder.iv_disclosure.setVisibility(View.VISIBLE);
			holder.tv_type.setVisibility(View.GONE);
		}else{
			// Each matching branch sets both views' visibility, because the row may be a recycled
			// one left in another item's state. "0" gives a green 审核中 label.
			if(mDoctorGroup.get(position).getType().equals("0")){
				holder.iv_disclosure.setVisibility(View.GONE);
				holder.tv_type.setVisibility(View.VISIBLE);
				holder.tv_type.setText("审核中");
				holder.tv_type.setTextColor(convertView.getResources().getColor(
						R.color.green_title_bar));
			}else if(mDoctorGroup.get(position).getType().equals("1")){
				
				holder.iv_disclosure.setVisibility(View.VISIBLE);
				holder.tv_type.setVisibility(View.GONE);
			}
			// This is a separate if rather than else-if, but type cannot equal both "1" and "2",
			// so it acts the same. "2" shows a red 被拒绝 label. Any other value, for example "3",
			// matches nothing and leaves visibility as the reused view had it.
			if(mDoctorGroup.get(position).getType().equals("2")){
				holder.iv_disclosure.setVisibility(View.GONE);
				holder.tv_type.setVisibility(View.VISIBLE);
				holder.tv_type.setText("被拒绝");
				holder.tv_type.setTextColor(convertView.getResources().getColor(
						R.color.red));
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_disclosure;
		TextView tv_doctor_name;
		TextView tv_count;
		TextView tv_affiliation;
		TextView tv_type;
	}
}
