/*
 * Binds ResidentFile records to rows of the resident_list_item layout for an Android list.
 * getCount and getItem read the list given to the constructor, and getItemId returns the position
 * itself. getView builds or reuses one row and fills in name, sex, age and village. It picks the
 * avatar drawable by sex through ImageLoaderService and styles the contract status. The status
 * code also decides whether the number field shows the ID number or the phone number.
 */
package cn.alveria.dao;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.ResidentFile;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class SearchResidentFileAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	/**
	 * Kept as passed in, not copied, so every adapter method reads its current contents.
	 */
	public final List<ResidentFile> residentList;
	public final ImageLoaderService mImageLoaderService;
	
	public SearchResidentFileAdapter(Context context,
			List<ResidentFile> residentDetails,
			ImageLoaderService imageLoaderService) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.residentList = residentDetails;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, the layout is inflated and its child views are found once and
		// cached in a ViewHolder stored as the tag. Reused rows fetch that holder instead of
		// searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.resident_list_item, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.residentName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.residentDNum = (TextView) convertView.findViewById(R.id.tv_IDcode);
			holder.contractStatus = (TextView) convertView.findViewById(R.id.tv_contractStatus);
			holder.sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.village = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
			holder.iv_mp = (ImageView) convertView.findViewById(R.id.iv_mp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.residentName.setText(residentList.get(position).getResidentName());
		// Written before the status checks so that a recycled row that last showed a phone number
		// is reset; only status "1" replaces it with getTel().
		holder.residentDNum.setText(residentList.get(position).getResidentIDNum());
		holder.sex.setText(residentList.get(position).getSex());
		// getSex() must not be null, since equals is called on it; "女" picks the girl drawable and
		// every other value picks the boy one.
		if(residentList.get(position).getSex().equals("男")){
			mImageLoaderService.displayImage("" , holder.avatar , mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),null);
		}else if(residentList.get(position).getSex().equals("女")){
			mImageLoaderService.displayImage("" , holder.avatar , mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_girl),null);
		}else{
			mImageLoaderService.displayImage("" , holder.avatar , mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),null);
		}
		// Any age value is concatenated with the 岁 suffix, so 35 shows as "35岁".
		holder.age.setText((residentList.get(position).getAge()) + "岁");
		holder.village.setText(residentList.get(position).getVillage());
		// A null or empty status lands in the final else and looks like status "0". Each branch
		// sets the status text, its color, the sign tint and the iv_mp icon, since a recycled row
		// would otherwise keep the previous row's styling.
		if(residentList.get(position).getContractStatus() != null && !residentList.get(position).getContractStatus().equals("")){
			if(residentList.get(position).getContractStatus().equals("0")){
				holder.contractStatus.setText("未签约");
				holder.contractStatus.setTextColor(Color.GRAY);
				holder.iv_sign.setColorFilter(Color.GRAY);
				holder.iv_mp.setImageResource(R.drawable.resident_mp);
				holder.residentDNum.setText(residentList.get(position).getResidentIDNum());
			}else if(residentList.get(position).getContractStatus().equals("1")){
				holder.contractStatus.setText("已签约");
				holder.contractStatus.setTextColor(mContext.getResources().getColor(R.color.green_title_bar));
				holder.iv_sign.setColorFilter(mContext.getResources().getColor(R.color.green_title_bar));
				// Only signed residents get the phone icon and their telephone number in the
				// number field.
				holder.iv_mp.setImageResource(R.drawable.iphone);
				holder.residentDNum.setText(residentList.get(position).getTel());
			}else if(residentList.get(position).getContractStatus().equals("2")){
				// Statuses "2" and "3" keep the ID number and set the status text, the tint and the ID icon.
				holder.contractStatus.setText("审核中");
				holder.contractStatus.setTextColor(mContext.getResources().getColor(R.color.green_title_bar));
				holder.iv_sign.setColorFilter(mContext.getResources().getColor(R.color.green_title_bar));
				holder.iv_mp.setImageResource(R.drawable.resident_mp);
			}else if(residentList.get(position).getContractStatus().equals("3")){
				holder.contractStatus.setText("未通过");
				holder.contractStatus.setTextColor(Color.RED);
				holder.iv_sign.setColorFilter(Color.RED);
				holder.iv_mp.setImageResource(R.drawable.resident_mp);
			}else{
				holder.contractStatus.setText("未签约");
				holder.contractStatus.setTextColor(Color.GRAY);
				holder.iv_sign.setColorFilter(Color.GRAY);
				holder.iv_mp.setImageResource(R.drawable.resident_mp);
			}
			
		}else{
			holder.contractStatus.setText("未签约");
			holder.contractStatus.setTextColor(Color.GRAY);
			holder.iv_sign.setColorFilter(Color.GRAY);
			holder.iv_mp.setImageResource(R.drawable.resident_mp);
			holder.residentDNum.setText(residentList.get(position).getResidentIDNum());
		}
		
		
		
		return convertView;
	}
	
	
	class ViewHolder {
		ImageView avatar;
		TextView residentName;
		TextView residentDNum;
		TextView contractStatus;
		TextView age;
		TextView village;
		TextView sex;
		TextView residentID;
		ImageView iv_sign;
		ImageView iv_mp;
	}
}
