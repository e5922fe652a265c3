/*
 * Feeds a horizontal strip with a resident's tags, one cell per UserTagsBean showing its name, in
 * list order. The caller's ArrayList is kept by reference, so a tag added or removed there needs
 * notifyDataSetChanged. Cells are recycled through a holder stored in the view tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.ResidentNewDetail;

import java.util.ArrayList;

/**
 * A resident's tags in a horizontal strip. Each cell shows the tag name.
 */
public class TagsListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final ArrayList<ResidentNewDetail.UserTagsBean> tagsList;

	public TagsListAdapter(Context context, ArrayList<ResidentNewDetail.UserTagsBean> tagsLists) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		tagsList = tagsLists;
	}

	@Override
	public int getCount() {
		return tagsList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a tapped tag is read back through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Without a recycled cell, tags_list_item is inflated unattached and its name view is
			// cached in the tag.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tags_list_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled cell still shows the old tag.
		holder.name.setText(tagsList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
