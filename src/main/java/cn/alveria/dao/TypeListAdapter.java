/*
 * Feeds a choice list for ID types and card holders, one row per IDTypeData showing its name, in
 * list order. The caller's list is kept by reference, so changes to it need notifyDataSetChanged.
 * Rows are recycled through a holder stored in the view tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.IDTypeData;

import java.util.List;

/**
 * Choice list for ID type and card holder. Each row shows the name.
 */
public class TypeListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<IDTypeData> typeList;

	public TypeListAdapter(Context context, List<IDTypeData> typeLists) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		typeList = typeLists;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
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
			holder = new ViewHolder();
			// Uses the same type_list_item layout as RoleListAdapter and ChoiceEjKsAdapter.
			convertView = mInflater.inflate(R.layout.type_list_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row keeps its old name.
		holder.name.setText(typeList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
