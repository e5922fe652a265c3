/*
 * Fills a ListView with resident search results. Each row shows resident id, name, sex, age,
 * village and phone number, plus an avatar and a fixed phone icon. The avatar drawable is chosen
 * only through the options builder, by sex: alarm_avatar_girl for 女 and alarm_avatar_boy for
 * anything else. Rows reuse a ViewHolder kept in the view tag.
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
import cn.alveria.model.ResidentResult;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class SearchResidentAdapter extends BaseAdapter {
	
	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<ResidentResult> residentList;
	/**
	 * Used only to set the avatar on each bind.
	 */
	public final ImageLoaderService mImageLoaderService;


	public SearchResidentAdapter(Context context, List<ResidentResult> residentDetails, ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		residentList = residentDetails;	
		this.mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return residentList.size();
	}

	@Override
	public Object getItem(int position) {
		return residentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it is not tied to a resident.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.resident_list_item, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.residentName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.residentID = (TextView) convertView.findViewById(R.id.tv_residentID);
			// residentDNum is later filled with getTel, even though its view id is tv_IDcode.
			holder.residentDNum = (TextView) convertView.findViewById(R.id.tv_IDcode);
			holder.sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.village = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_mp=(ImageView)convertView.findViewById(R.id.iv_mp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.residentID.setText(residentList.get(position).getResidentID());
		holder.residentName.setText(residentList.get(position).getResidentName());
		holder.sex.setText(residentList.get(position).getSex());
		// getSex must be non-null, since equals is called on it. The final branch makes every
		// value other than 男 or 女, including an empty one, show the boy avatar like 男.
		if(residentList.get(position).getSex().equals("男")){
			mImageLoaderService.displayImage("", holder.avatar,
					mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy), null);// 设置图片内容
		}else if(residentList.get(position).getSex().equals("女")){
			mImageLoaderService.displayImage("", holder.avatar,
					mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_girl), null);// 设置图片内容			
		}else{
			mImageLoaderService.displayImage("", holder.avatar,
					mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy), null);// 设置图片内容	
		}
		// The age is joined with 岁 by string concatenation, so an age of 35 shows as 35岁.
		holder.age.setText(residentList.get(position).getAge()+"岁");
		holder.village.setText(residentList.get(position).getVillage());
		// The same phone icon is set on every row, whatever the item.
		holder.iv_mp.setImageResource(R.drawable.iphone);
		// The phone number from getTel goes into the view held as residentDNum.
		holder.residentDNum.setText(residentList.get(position).getTel());

		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView residentID;
		TextView residentName;
		TextView residentDNum;
		TextView sex;
		TextView age;
		TextView village;
		ImageView iv_mp;
	}
}
