/*
 * Binds ResidentResult records to resident_list_item rows with no contract status: getView shows
 * resident ID, name, sex, age, village, ID number and a fixed ID icon. Row views are looked up
 * once per inflated row, cached in a ViewHolder tag and reused for later positions.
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

public class SearchResidentNoSignAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	/**
	 * Kept as passed in, not copied, so all methods read its current contents.
	 */
	public final List<ResidentResult> residentList;
	public final ImageLoaderService mImageLoaderService;
	
	public SearchResidentNoSignAdapter(Context context,
			List<ResidentResult> residentDetails,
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
		// Row ids equal positions, so position 0 has id 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only the views this adapter fills are looked up, including tv_residentID; the layout's
		// status label and sign icon are never touched here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.resident_list_item, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.residentName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.residentID = (TextView) convertView.findViewById(R.id.tv_residentID);
			holder.residentDNum = (TextView) convertView.findViewById(R.id.tv_IDcode);
			holder.sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.village = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_mp = (ImageView) convertView.findViewById(R.id.iv_mp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.residentID.setText(residentList.get(position).getResidentID());
		holder.residentName.setText(residentList.get(position).getResidentName());
		holder.sex.setText(residentList.get(position).getSex());
		// getSex() must be non-null, since equals is called on it; "女" gives the girl drawable and
		// any other value the boy one.
		if(residentList.get(position).getSex().equals("男")){
			mImageLoaderService.displayImage("" , holder.avatar , mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),null);
		}else if(residentList.get(position).getSex().equals("女")){
			mImageLoaderService.displayImage("" , holder.avatar , mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_girl),null);
		}else{
			mImageLoaderService.displayImage("" , holder.avatar , mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),null);
		}
		// The age is concatenated with the 岁 suffix, e.g. 42 becomes "42岁".
		holder.age.setText((residentList.get(position).getAge()) + "岁");
		holder.village.setText(residentList.get(position).getVillage());
		// Every shown field is set unconditionally on each call, so a recycled row never keeps a
		// previous resident's values.
		holder.iv_mp.setImageResource(R.drawable.resident_mp);
		holder.residentDNum.setText(residentList.get(position).getResidentIDNum());
		
		return convertView;
	}
	
	
	class ViewHolder {
		ImageView avatar;
		TextView residentName;
		TextView residentDNum;
		TextView age;
		TextView village;
		TextView sex;
		TextView residentID;
		ImageView iv_mp;
	}
}
