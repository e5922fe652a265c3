/*
 * Feeds a horizontal strip of health-tree item types. Each cell shows a TreeCount's name followed
 * by its count in brackets. The caller's list is kept by reference and read in order, and cells
 * are recycled through a holder stored in the view tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.TreeCount;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

/**
 * Health-tree item types in a horizontal strip. Each cell shows the type's name and record count.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<TreeCount> treeCountList;
	/**
	 * Passed in by the caller and stored alongside the list.
	 */
	public final ImageLoaderService mImageLoaderService;

	public HorizontalListViewAdapter(Context context, List<TreeCount> treeCountLists,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		treeCountList = treeCountLists;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return treeCountList.size();
	}

	@Override
	public Object getItem(int position) {
		return treeCountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so the selected type is read back through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Without a recycled cell, the layout is inflated unattached and the name view is
			// cached in the tag.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_tree_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TreeCount item = treeCountList.get(position);
		// Name and count are joined by string concatenation. For example, name "Diet" with count 3
		// shows "Diet(3)". The text is rebuilt on every bind, so a reused cell never keeps an
		// older count.
		holder.name.setText(item.getName() + "(" + item.getCount() + ")");
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
