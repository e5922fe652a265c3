/*
 * Shows ServicePackAdd items as family_service_pack_item cards and opens a detail screen when one
 * is tapped. getView reuses or inflates a row and fills the pack name, a description built from a
 * fixed prefix and getName(), and the price. It alternates orange and green styling by position
 * and shows r_gxhbj only when gxhbj is "1". Each call installs a fresh click listener on rl_view
 * that starts ServicePackAddDetailActivity_ with the item's fields as Intent extras.
 */
package cn.alveria.dao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.controller.ServicePackAddDetailActivity_;
import cn.alveria.model.ServicePackAdd;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class ServicePackAddAdapter extends BaseAdapter {
	
	public final Context mContext;
	public final LayoutInflater mInflater;
	/**
	 * Kept as passed in, not copied; the click listeners read it when tapped, not when bound.
	 */
	public final List<ServicePackAdd> servicePackAddList;
	public final ImageLoaderService mImageLoaderService;
	
	public ServicePackAddAdapter(Context context,
			List<ServicePackAdd> servicePackAddLists,
			ImageLoaderService imageLoaderService) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.servicePackAddList = servicePackAddLists;
		this.mImageLoaderService = imageLoaderService;
		
	}
	
	@Override
	public int getCount() {
		return servicePackAddList.size();
	}

	@Override
	public Object getItem(int position) {
		return servicePackAddList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the ViewHolder tag; recycled
		// rows reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.family_service_pack_item, parent, false); 
			holder.tv_fwbmc = (TextView) convertView.findViewById(R.id.tv_fwbmc);
			holder.tv_fwbms = (TextView) convertView.findViewById(R.id.tv_fwbms);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.l_content = (LinearLayout) convertView.findViewById(R.id.l_content);
			holder.line = (ImageView) convertView.findViewById(R.id.orange_line);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.r_gxhbj = (RelativeLayout) convertView.findViewById(R.id.r_gxhbj);
			holder.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_fwbmc.setText(servicePackAddList.get(position).getFwbmc());
		servicePackAddList.get(position).getFwblb();
		// A null name would print as "null" after the prefix, since string concatenation converts
		// it.
		String des = "面向对象:"+servicePackAddList.get(position).getName();
		holder.tv_fwbms.setText(des);
		holder.tv_price.setText(servicePackAddList.get(position).getFwbjg());
		// alternate orange and green styling by row
		if(position % 2 == 0){
			// Even positions such as 0 and 2 get orange and odd ones get green; both branches set
			// all four properties so that a recycled row switches fully.
			holder.l_content.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_pack_orange_left));
			holder.line.setImageResource(R.drawable.orange_line_l);
			holder.tv_unit.setTextColor(mContext.getResources().getColor(R.color.package_orange));
			holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.package_orange));
		}else{
			holder.l_content.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_pack_green_left));
			holder.line.setImageResource(R.drawable.g_line_l);
			holder.tv_unit.setTextColor(mContext.getResources().getColor(R.color.package_green));
			holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.package_green));
		}
		// "1" shows r_gxhbj and any other value, including an empty one, hides it.
		if(!servicePackAddList.get(position).getGxhbj().isEmpty()){
			// getGxhbj() must not be null, because isEmpty is called on it first.
			if(servicePackAddList.get(position).getGxhbj().equals("1")){
				holder.r_gxhbj.setVisibility(View.VISIBLE);
			}else{
				holder.r_gxhbj.setVisibility(View.GONE);
			}
		}else{
			holder.r_gxhbj.setVisibility(View.GONE);
		}
		
		// Replaced on every call because the row may be recycled. The listener captures this
		// call's position and looks the item up at click time, so a tap opens the item now bound
		// to the row.
		holder.rl_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ServicePackAddDetailActivity_.class);
				// Extras map title to getFwbmc, packageID to getId and fwbms to getFwblb, while
				// gxhbj, name and sfej come from their own getters.
				intent.putExtra("title", servicePackAddList.get(position).getFwbmc());
				intent.putExtra("packageID", servicePackAddList.get(position).getId());
				intent.putExtra("fwbms", servicePackAddList.get(position).getFwblb());
				intent.putExtra("gxhbj", servicePackAddList.get(position).getGxhbj());
				intent.putExtra("name", servicePackAddList.get(position).getName());
				intent.putExtra("sfej", servicePackAddList.get(position).getSfej());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_fwbmc,tv_fwbms,tv_unit,tv_price; 
		LinearLayout l_content;
		ImageView line;
		RelativeLayout r_gxhbj,rl_view;
	}

}
