/*
 * Feeds a list of the health-tree records of one item type, one row per TreeDetail showing its
 * title, in list order. The caller's list is kept by reference, so changes to it need
 * notifyDataSetChanged. Rows are recycled through a holder stored in each view's tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.TreeDetail;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

/**
 * Health-tree records of one item type. Each row shows the record title.
 */
public class TreeDetailListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<TreeDetail> treeDetailList;
	public final ImageLoaderService mImageLoaderService;

	public TreeDetailListAdapter(Context context, List<TreeDetail> treeDetailLists,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		treeDetailList = treeDetailLists;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return treeDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return treeDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so the tapped record is read back through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Shares tree_detail_list_item with InterviewDetailListAdapter, so both lists change
			// with it. The layout is inflated unattached, and its title view is cached in the tag.
			convertView = mInflater.inflate(R.layout.tree_detail_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a reused row never shows another record's title.
		holder.title.setText(treeDetailList.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
