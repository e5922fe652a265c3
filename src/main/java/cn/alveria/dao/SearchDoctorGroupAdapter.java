package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.DoctorGroupListItem;

import java.util.List;

/**
 * Doctor group search results: group name, institution name and member count, in the same row
 * as the doctor group list.
 */
public class SearchDoctorGroupAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<DoctorGroupListItem> mDoctorGroup;

	public SearchDoctorGroupAdapter(Context context, List<DoctorGroupListItem> mDoctorGroup_) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDoctorGroup = mDoctorGroup_;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_doctorgroup_list_item, parent, false);
			holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_affiliation = (TextView) convertView.findViewById(R.id.tv_institution_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_group_name.setText(mDoctorGroup.get(position).getGroupName());
		holder.tv_affiliation.setText(mDoctorGroup.get(position).getJgName());
		holder.tv_count.setText(mDoctorGroup.get(position).getCount() + "人");
		return convertView;
	}

	class ViewHolder {
		TextView tv_group_name, tv_affiliation, tv_count;
	}
}
