/*
 * Feeds a list of resident labels. Each row shows the label name and a check box that mirrors the
 * label's sign field. The caller's list is kept by reference, so after a sign changes the caller
 * must call notifyDataSetChanged to update ticks and colours. Rows are recycled through a holder
 * that keeps both views.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.LableListData;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

/**
 * Resident labels to choose from. A label whose sign is "1" is shown as selected: ticked, in
 * green.
 */
public class LableListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<LableListData.ListBean> lableList;
	public final ImageLoaderService mImageLoaderService;

	public LableListAdapter(Context context, List<LableListData.ListBean> lableLists,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		lableList = lableLists;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return lableList.size();
	}

	@Override
	public Object getItem(int position) {
		return lableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a tapped label is read back through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Without a recycled row, the layout is inflated unattached, and both the name and the
			// check box are cached in the tag.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lable_list_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.cb_lable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LableListData.ListBean lable = lableList.get(position);
		holder.name.setText(lable.getName());
		// sign "1" selected, "0" not.
		boolean selected = "1".equals(lable.getSign());
		// The box only mirrors sign; this adapter registers no listener on it. It is set on every
		// bind, since a recycled row may still be ticked from another label.
		holder.check.setChecked(selected);
		// The colour is set in both cases: green for selected, black otherwise. A recycled green
		// row is turned back to black.
		holder.name.setTextColor(mContext.getResources().getColor(
				selected ? R.color.green_title_bar : R.color.black));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox check;
	}
}
