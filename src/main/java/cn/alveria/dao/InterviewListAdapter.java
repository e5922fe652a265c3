/*
 * Lists ContractCount entries in an AdapterView, one row per entry, each with an image, title and
 * a count followed by 人. getView inflates main_class_list_item when no recycled view is passed in
 * and keeps its views in a ViewHolder stored as the tag. Each call loads the image through
 * ImageLoaderService with news_default as the default and sets the title and count text.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.ContractCount;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class InterviewListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<ContractCount> mContractCounts;
	private final ImageLoaderService mImageLoaderService;

	public InterviewListAdapter(Context context, List<ContractCount> mContractCounts_,
			ImageLoaderService imageLoaderService) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mContractCounts = mContractCounts_;
		this.mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return mContractCounts.size();
	}

	@Override
	public Object getItem(int position) {
		return mContractCounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row index serves as the item id, so ids change when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the child views only for a new row; a recycled view must carry the
		// ViewHolder set below.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.main_class_list_item,
					parent, false);
			holder.itemImgView = (ImageView) convertView.findViewById(R.id.index_item_class_img);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.index_item_class_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.index_item_class_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The loader gets the entry's URL, the target view and default options built with
		// news_default, and no listener.
		mImageLoaderService.displayImage(mContractCounts.get(position).getUrl(),
				holder.itemImgView,
				mImageLoaderService
						.defaultDisplayImageOptionsBuilder(R.drawable.news_default),
				null);

		mContractCounts.get(position).getTitle();
		holder.titleView.setText(mContractCounts.get(position).getTitle());
		// The count is joined to 人 by string concatenation, so a count of 12 shows "12人".
		holder.countView.setText(mContractCounts.get(position).getCount()+"人");
		return convertView;
	}
	class ViewHolder {
		ImageView itemImgView;
		TextView titleView;
		TextView countView;

	}
}
