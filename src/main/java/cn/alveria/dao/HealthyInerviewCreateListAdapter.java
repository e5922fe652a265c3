/*
 * Feeds a list of follow-up forms that can be created, one row per map in the list. The row text
 * is built from the map's keys alone; the values are never read here. The caller's list is kept by
 * reference, and recycled rows are reused through a holder in the view tag.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.service.ImageLoaderService;

import java.util.List;
import java.util.Map;

/**
 * Follow-up forms that can be created. Each map holds form name -> form URL, and the row shows
 * the form names.
 */
public class HealthyInerviewCreateListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	/**
	 * Raw maps, typed only as Map, so each key is appended as an Object through its string form.
	 */
	public final List<Map> createList;
	public final ImageLoaderService mImageLoaderService;

	public HealthyInerviewCreateListAdapter(Context context, List<Map> createLists,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		createList = createLists;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return createList.size();
	}

	@Override
	public Object getItem(int position) {
		return createList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Without a recycled row, the layout is inflated unattached and the title view is
			// cached in the tag.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.healthy_interview_create_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A map with several entries lists all its names, one per line.
		StringBuffer sb = new StringBuffer();
		// Names appear in the map's own iteration order. For example, a map with keys A and B
		// gives the text "A\nB", and an empty map gives an empty title.
		for (Object key : createList.get(position).keySet()) {
			// A newline is added only between names, so the text never starts or ends with one.
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(key);
		}
		// Always set, so a recycled row never keeps the previous form's names.
		holder.title.setText(sb.toString());
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
