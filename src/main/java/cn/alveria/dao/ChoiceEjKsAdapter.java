/*
 * Feeds a list of departments open for booking, one row per entry with its department name, in the
 * order of the given list. The list is the caller's own reference, so a change to it needs
 * notifyDataSetChanged. Rows reuse recycled views through a holder in the tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.OrderKsData;

import java.util.List;

/**
 * Departments open for booking. Each row shows the department name.
 */
public class ChoiceEjKsAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	/**
	 * Entries are the body items nested inside OrderKsData's info section.
	 */
	public final List<OrderKsData.InfoBean.BODYBean> dataList;

	public ChoiceEjKsAdapter(Context context, List<OrderKsData.InfoBean.BODYBean> dataLists) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		dataList = dataLists;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a department key, so the caller reads the department from
		// getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the same type_list_item layout as TypeListAdapter and RoleListAdapter, so a
			// layout change affects all three lists.
			convertView = mInflater.inflate(R.layout.type_list_item, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row keeps the old name.
		holder.tv_name.setText(dataList.get(position).getDEPTNAME());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
