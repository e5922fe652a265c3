/*
 * Feeds a list view with intervention message templates, one text row per template, in the order
 * of the given list. The adapter keeps the caller's list reference, so the caller changes that
 * list and calls notifyDataSetChanged to redraw. Rows reuse recycled views through a holder kept
 * in each view's tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.AlarmTempletData;

import java.util.List;

/**
 * Intervention message templates. Each row shows the template text.
 */
public class AlarmTempletListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<AlarmTempletData> templetList;

	public AlarmTempletListAdapter(Context context, List<AlarmTempletData> templetLists) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		templetList = templetLists;
	}

	@Override
	public int getCount() {
		return templetList.size();
	}

	@Override
	public Object getItem(int position) {
		return templetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse. The row is inflated with
		// attachToRoot false, because the list view attaches it itself. Its text view is then
		// cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.alarm_templet_list_item, parent, false);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every bind, since a recycled row still shows its previous template.
		holder.content.setText(templetList.get(position).getContent());
		return convertView;
	}

	class ViewHolder {
		TextView content;
	}
}
