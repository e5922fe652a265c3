/*
 * Fills resident_list_item rows from ResidentInterview records, using the same inflate-or-reuse
 * ViewHolder flow as the other resident adapters. getView sets name, ID number, sex, age and
 * village, and chooses the avatar drawable by sex through ImageLoaderService. It then colors the
 * status label and sign icon by contract status code. Only status "1" switches the number field to
 * the phone number and the icon to the phone image.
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
import cn.alveria.model.ResidentInterview;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class SearchResidentInterviewAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	/**
	 * Kept as passed in, not copied; getCount, getItem and getView index it by position.
	 */
	public final List<ResidentInterview> residentList;
	public final ImageLoaderService mImageLoaderService;
	
	public SearchResidentInterviewAdapter(Context context,
			List<ResidentInterview> residentDetails,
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
		// Row ids are positions, so the item at position 3 always has id 3, whatever record sits
		// there.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only when no recycled row is offered; the ViewHolder
		// stored as the tag lets reused rows skip findViewById.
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
		// Set before the status checks so that a row recycled from a signed resident stops showing
		// a phone number.
		holder.residentDNum.setText(residentList.get(position).getResidentIDNum());
		holder.sex.setText(residentList.get(position).getSex());
		// getSex() must not be null, because equals is called on it; only "女" selects the girl
		// drawable.
		if(residentList.get(position).getSex().equals("男")){
			mImageLoaderService.displayImage("" , holder.avatar , mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),null);
		}else if(residentList.get(position).getSex().equals("女")){
			mImageLoaderService.displayImage("" , holder.avatar , mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_girl),null);
		}else{
			mImageLoaderService.displayImage("" , holder.avatar , mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),null);
		}
		// Age is concatenated with the 岁 suffix, so 70 becomes "70岁".
		holder.age.setText(residentList.get(position).getAge() + "岁");
		holder.village.setText(residentList.get(position).getVillage());
		// Needed because statuses "2", "3" and unknown codes never set iv_mp; without it, a row
		// reused from a signed resident would keep the phone icon.
		holder.iv_mp.setImageResource(R.drawable.resident_mp);
		
		// A null or empty status is handled by the last else, identical to status "0". Every
		// branch sets the text, text color and sign tint so that recycled rows never keep old
		// styling.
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
				holder.iv_mp.setImageResource(R.drawable.iphone);
				holder.residentDNum.setText(residentList.get(position).getTel());
			}else if(residentList.get(position).getContractStatus().equals("2")){
				holder.contractStatus.setText("审核中");
				holder.contractStatus.setTextColor(mContext.getResources().getColor(R.color.green_title_bar));
				holder.iv_sign.setColorFilter(mContext.getResources().getColor(R.color.green_title_bar));
			}else if(residentList.get(position).getContractStatus().equals("3")){
				holder.contractStatus.setText("未通过");
				holder.contractStatus.setTextColor(Color.RED);
				holder.iv_sign.setColorFilter(Color.RED);
			}else{
				holder.contractStatus.setText("未签约");
				holder.contractStatus.setTextColor(Color.GRAY);
				holder.iv_sign.setColorFilter(Color.GRAY);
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
