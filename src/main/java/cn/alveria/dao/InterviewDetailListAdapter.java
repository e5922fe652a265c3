/*
 * Feeds a list of one resident's follow-up records, one row per InterviewDetail showing its title,
 * in list order. The caller's list is kept by reference, so changes to it need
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
import cn.alveria.model.InterviewDetail;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

/**
 * A resident's follow-up records. Each row shows the record title.
 */
public class InterviewDetailListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<InterviewDetail> interviewDetailList;
	public final ImageLoaderService mImageLoaderService;

	public InterviewDetailListAdapter(Context context, List<InterviewDetail> interviewDetailLists,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		interviewDetailList = interviewDetailLists;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return interviewDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return interviewDetailList.get(position);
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
			// Shares the tree_detail_list_item layout with TreeDetailListAdapter, so both lists
			// change with it. The layout is inflated unattached, and its title view is cached in
			// the tag.
			convertView = mInflater.inflate(R.layout.tree_detail_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row still shows the previous title.
		holder.title.setText(interviewDetailList.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
