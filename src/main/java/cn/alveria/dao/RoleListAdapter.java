/*
 * Feeds a list of doctor roles, one row per role with its name, in the order of the given list.
 * The caller's list is kept by reference, so changes to it need notifyDataSetChanged. Rows are
 * recycled through a holder stored in the view tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.RoleData;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

/**
 * Doctor roles. Each row shows the role name.
 */
public class RoleListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<RoleData.ListBean> roleList;
	public final ImageLoaderService mImageLoaderService;

	public RoleListAdapter(Context context, List<RoleData.ListBean> roleLists,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		roleList = roleLists;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return roleList.size();
	}

	@Override
	public Object getItem(int position) {
		return roleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so the chosen role is read back through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the same type_list_item layout as TypeListAdapter and ChoiceEjKsAdapter, so a
			// layout change affects all three lists.
			convertView = mInflater.inflate(R.layout.type_list_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row still shows the previous role.
		holder.name.setText(roleList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
