/*
 * Lists exercise records, one row per HealthyManageMotionIetm in the list given to the
 * constructor, with an image, title, value, unit and time. getView inflates a row when none can be
 * reused and keeps its views in a Holder_ stored in the tag. setData then fills every field on
 * each call. The time arrives as text holding epoch milliseconds and is formatted as month-day
 * hour:minute, with "--" for a missing time.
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
import cn.alveria.model.HealthyManageMotionIetm;
import cn.alveria.service.ImageLoaderService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * @功能描述 HealthyManageMotionAdapter 运动记录列表
 */
@SuppressLint("HandlerLeak")
public class HealthyManageMotionAdapter extends BaseAdapter {

	private final Context mContext;

	private final List<HealthyManageMotionIetm> mHealthyManageMotionList;

	private final LayoutInflater mInflater;

	private final ImageLoaderService mImageLoaderService;

	public HealthyManageMotionAdapter(Context context, List<HealthyManageMotionIetm> list,
			ImageLoaderService mImageLoaderService) {
		mContext = context;
		mHealthyManageMotionList = list;
		mInflater = LayoutInflater.from(mContext);
		this.mImageLoaderService = mImageLoaderService;
	}

	@Override
	public int getCount() {

		return mHealthyManageMotionList.size();
	}

	@Override
	public HealthyManageMotionIetm getItem(int arg0) {

		return mHealthyManageMotionList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder_ mHolder_;
		// A recycled view without a tag is treated like no view at all and replaced by a freshly
		// inflated row.
		if (convertView == null || convertView.getTag() == null) {
			mHolder_ = new Holder_();
			// Inflated with a null root, so the layout params declared on the item's root element
			// are not applied.
			convertView = mInflater
					.inflate(R.layout.healthy_manage_motion_item, null);
			mHolder_.itemImgView = (ImageView) convertView.findViewById(R.id.manage_motion_listitem_img);
			mHolder_.itemNameTV = (TextView) convertView.findViewById(R.id.manage_motion_listitem_typename);
			mHolder_.itemTimeTV = (TextView) convertView.findViewById(R.id.manage_motion_listitem_time);
			mHolder_.itemValueTV = (TextView) convertView.findViewById(R.id.manage_motion_listitem_value);
			mHolder_.itemUnitTV = (TextView) convertView.findViewById(R.id.manage_motion_listitem_unit);
			convertView.setTag(mHolder_);
		} else {
			mHolder_ = (Holder_) convertView.getTag();
		}
		// Every field is set again on each call, so nothing from the reused row's earlier item is
		// left showing.
		setData(mHolder_ , position);
		return convertView;
	}
	 /**
	  * Fills one row from the item at position; the holder must already hold all five views.
	  */
	 private void setData(Holder_ holder_, int position){ 
        
		 // The image loader is given motion_icon as its default image and no loading listener.
		 mImageLoaderService.displayImage(mHealthyManageMotionList.get(position).getImage(),holder_.itemImgView, mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.motion_icon) ,  null); 
		 holder_.itemNameTV.setText( mHealthyManageMotionList.get(position).getTitle() ); 
		 holder_.itemValueTV.setText(mHealthyManageMotionList.get(position).getValue() ); 
		 String strTime =  mHealthyManageMotionList.get(position).getDate();
		 // Both null and the literal "--" skip parsing and show "--".
		 if( strTime!=null && !strTime.equals("--"))
		 {
         	// A new formatter is built on each call and uses the default locale and time zone.
         	SimpleDateFormat sd=new SimpleDateFormat("MM-dd HH:mm");
         	// The text is read as milliseconds since the epoch, so non-numeric text throws
         	// NumberFormatException.
         	holder_.itemTimeTV.setText(sd.format(new Date( Long.parseLong(strTime)  )));
		 }else{
			 holder_.itemTimeTV.setText("--");
		 }
		 holder_.itemUnitTV.setText( mHealthyManageMotionList.get(position).getUnit()  ); 
	 } 
	private static class Holder_{
		ImageView itemImgView;
		 TextView itemNameTV; 
		 TextView itemTimeTV; 
		 TextView itemValueTV; 
		 TextView itemUnitTV; 
	}
}
