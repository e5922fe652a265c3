/*
 * Feeds a strip of booking days, each cell showing a week-day label over a date from
 * OrderDateData. The only state besides the list is mCurrentPos. getmCurrentPos sets it and
 * triggers a redraw, and getView compares each cell's position with it to choose that cell's
 * colours. The caller's list is kept by reference, and cells are recycled through a holder stored
 * in the view tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.OrderDateData;

import java.util.List;

/**
 * Day strip for booking: week day over "MM-dd". The day at mCurrentPos is highlighted.
 */
public class ChoiceDateAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<OrderDateData> dateList;
	/**
	 * Index of the highlighted cell. A value outside 0..count-1, such as -1, leaves every cell
	 * unhighlighted.
	 */
	public int mCurrentPos;

	public ChoiceDateAdapter(Context context, List<OrderDateData> dateLists, int currentPos) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		dateList = dateLists;
		mCurrentPos = currentPos;
	}

	/**
	 * Moves the highlight to the given position and redraws the strip.
	 */
	public void getmCurrentPos(int currentPos) {
		// No bounds check is done here; an out-of-range index simply matches no cell.
		mCurrentPos = currentPos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without attaching, so the list view places the cell itself.
			convertView = mInflater.inflate(R.layout.item_choice_date, parent, false);
			holder.l_date = (LinearLayout) convertView.findViewById(R.id.l_date);
			holder.week = (TextView) convertView.findViewById(R.id.tv_week);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both labels are rebound on every call, because a recycled cell still shows an older day.
		holder.week.setText(dateList.get(position).getWeek());
		holder.date.setText(dateList.get(position).getDate());
		// Selected day: green cell with white text; others: white cell with dark text.
		int text;
		// Both branches set the background and the text colour. A recycled cell may still carry
		// the other state: a cell highlighted at position 2 and reused at position 5 must be
		// turned back to white with dark text.
		if (position == mCurrentPos) {
			holder.l_date.setBackgroundColor(mContext.getResources().getColor(R.color.green_title_bar));
			text = mContext.getResources().getColor(R.color.white);
		} else {
			holder.l_date.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			text = mContext.getResources().getColor(R.color.black);
		}
		// One resolved colour value is applied to both labels, so week and date always match.
		holder.week.setTextColor(text);
		holder.date.setTextColor(text);
		return convertView;
	}

	class ViewHolder {
		LinearLayout l_date;
		TextView week;
		TextView date;
	}
}
