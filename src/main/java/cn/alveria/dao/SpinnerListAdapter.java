/*
 * Feeds a drop-down with resident type choices, one row per SpinnerData showing its name, in list
 * order. The caller's list is kept by reference, so changes to it need notifyDataSetChanged. Rows
 * are recycled through a holder stored in each view's tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.SpinnerData;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

/**
 * Drop-down list of resident types (e.g. 成年人/儿童, 已签约/待续约). Each row shows the name.
 */
public class SpinnerListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<SpinnerData> spinnerList;
	/**
	 * Passed in by the caller and stored with the list.
	 */
	public final ImageLoaderService mImageLoaderService;

	public SpinnerListAdapter(Context context, List<SpinnerData> spinnerLists,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		spinnerList = spinnerLists;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return spinnerList.size();
	}

	@Override
	public Object getItem(int position) {
		return spinnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so the chosen type is read back through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Without a recycled row, spinner_list_item is inflated unattached and its name view
			// is cached in the tag.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.spinner_list_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a reused row never keeps another type's name.
		holder.name.setText(spinnerList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
