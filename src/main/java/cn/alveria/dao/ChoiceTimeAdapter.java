/*
 * Feeds the time-choice dialog with the visit times of one schedule, one row per entry showing its
 * visit time. The caller's list is kept by reference, so changes to it need notifyDataSetChanged.
 * Rows reuse recycled views through a holder stored in each view's tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.OrderChoiceTimeData;

import java.util.List;

/**
 * Visit times of one schedule, shown in the time-choice dialog.
 */
public class ChoiceTimeAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	/**
	 * Entries are the body items nested inside OrderChoiceTimeData's info section.
	 */
	public final List<OrderChoiceTimeData.InfoBean.BODYBean> timeList;

	public ChoiceTimeAdapter(Context context, List<OrderChoiceTimeData.InfoBean.BODYBean> timeLists) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		timeList = timeLists;
	}

	@Override
	public int getCount() {
		return timeList.size();
	}

	@Override
	public Object getItem(int position) {
		return timeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so a click handler reads the chosen time through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Without a recycled row, the layout is inflated unattached and its text view is cached in
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_choice_time, parent, false);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinding on every call replaces the time a recycled row still shows.
		holder.tv_time.setText(timeList.get(position).getVISITTIME());
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
	}
}
