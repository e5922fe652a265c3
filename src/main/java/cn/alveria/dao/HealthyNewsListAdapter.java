/*
 * Lists health news items, one row per HealthyNewsListItem in the list given to the constructor,
 * each with a title, date text, image and summary. getView inflates a row when no recycled view is
 * passed in and keeps its views in a static ViewHolder stored as the tag. It then sets all four
 * fields from the list on every call, so a reused row shows only the current item. The image goes
 * through ImageLoaderService with news_default as its default image.
 */
package cn.alveria.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.HealthyNewsListItem;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

/**
 * 
 * @功能描述 HealthyNewsListAdapter 健康资讯列表
 */
@SuppressLint("HandlerLeak")
public class HealthyNewsListAdapter extends BaseAdapter {

	private final Context mContext;

	private final List<HealthyNewsListItem> mHealthyNewsList;

	private final LayoutInflater mInflater;

	private final ImageLoaderService mImageLoaderService;

	public HealthyNewsListAdapter(Context context, List<HealthyNewsListItem> list,
			ImageLoaderService mImageLoaderService) {
		mContext = context;
		mHealthyNewsList = list;
		mInflater = LayoutInflater.from(mContext);
		this.mImageLoaderService = mImageLoaderService;
	}

	@Override
	public int getCount() {

		return mHealthyNewsList.size();
	}

	@Override
	public HealthyNewsListItem getItem(int arg0) {

		return mHealthyNewsList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row is inflated and its views are looked up once;
		// otherwise the tagged holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_healthy_consultation_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.createTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.imagePath = (ImageView) convertView
					.findViewById(R.id.healthy_consultation_img);
			holder.summary = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mHealthyNewsList.get(position).getTitle());
		// The date is shown as the text received, with no parsing or formatting.
		holder.createTime.setText(mHealthyNewsList.get(position).getDateTime());
			// No loading listener is passed; the loader is given news_default as the default image
			// in its options.
			mImageLoaderService.displayImage(mHealthyNewsList.get(position).getImagePath(),
					holder.imagePath,
					mImageLoaderService
							.defaultDisplayImageOptionsBuilder(R.drawable.news_default),
					null);
		// Summary is taken from the item's description field.
		holder.summary.setText(mHealthyNewsList.get(position)
				.getDescription());
		return convertView;
	}

	private static class ViewHolder {
		TextView title, createTime, summary;
		ImageView imagePath;
	}
}
