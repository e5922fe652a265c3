/*
 * Binds a list of ContractCount records to grid cells, one cell per list element. Each cell shows
 * an image loaded from the item's URL through ImageLoaderService, a title, and a count followed by
 * the suffix 人. Cells are recycled: getView inflates main_list_item only when no old view is
 * passed in, and keeps the three child views in a ViewHolder stored as the view's tag.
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

public class MainGridAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	/**
	 * The constructor stores the caller's list itself, so later changes to it show up in the grid
	 * after the adapter is notified.
	 */
	public final List<ContractCount> mContractCounts;

	private final ImageLoaderService mImageLoaderService;

	public MainGridAdapter(Context context, List<ContractCount> mainClassDatas, ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mContractCounts = mainClassDatas;
		mImageLoaderService = imageLoaderService;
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
		// The id is simply the position, so it does not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.main_list_item, parent, false);
			holder.itemImgView = (ImageView) convertView.findViewById(R.id.index_item_class_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.index_item_class_name);
			holder.countView = (TextView) convertView.findViewById(R.id.index_item_class_count);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		String url = mContractCounts.get(position).getUrl();
		// Every bind reloads the image, so a recycled cell's old picture is replaced by this
		// item's URL; the options are built with news_default.
		mImageLoaderService.displayImage(url, holder.itemImgView,
				mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.news_default), null);// 设置图片内容

		holder.titleView.setText(mContractCounts.get(position).getTitle());

		holder.countView.setText(mContractCounts.get(position).getCount() + "人");
		return convertView;
	}

	class ViewHolder {
		ImageView itemImgView;
		TextView titleView;
		TextView countView;
	}
}
