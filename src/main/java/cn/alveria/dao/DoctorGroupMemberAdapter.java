/*
 * Lists the doctors of a team, one row per member in the shared list given to the constructor.
 * Each row shows the name, the department or a placeholder when it is empty, and an avatar loaded
 * through ImageLoaderService. A status label is driven by the member's type. Rows are recycled
 * through a ViewHolder kept in each view's tag, so getView sets each field again on every call.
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
import cn.alveria.model.DoctorGroupMemberData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.StringUtil;

import java.util.List;

/**
 * 
 * @功能描述 DoctorGroupMemberAdapter 团队医生列表适配器
 */
public class DoctorGroupMemberAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<DoctorGroupMemberData.ListBean> doctorsList;
	public final ImageLoaderService mImageLoaderService;

	public DoctorGroupMemberAdapter(Context context,
			List<DoctorGroupMemberData.ListBean> doctors,
			ImageLoaderService imageLoaderService) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.doctorsList = doctors;
		mImageLoaderService = imageLoaderService;
	}

	/**
	 * @return The size of the backing list.
	 */
	@Override
	public int getCount() {
		return doctorsList.size();
	}

	/**
	 * 
	 * @param position
	 *            The index of the item.
	 * @return The item at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return doctorsList.get(position);
	}

	/**
	 * @param position
	 *            The index of the item.
	 * @return The ID of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only when no recycled row is passed in; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.activity_doctor_group_doctors_item, parent, false);
			holder.uName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.department = (TextView) convertView
					.findViewById(R.id.tv_department);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.uName.setText(doctorsList.get(position).getDoctorName());
		// An empty department shows the text 暂无科室 instead, so the field is never left with a
		// recycled row's department.
		if (StringUtil.isEmpty(doctorsList.get(position).getDepartment())) {
			holder.department.setText("暂无科室");
		}else{
			holder.department.setText(doctorsList.get(position).getDepartment());
		}
		// The image loader is given the avatar drawable as the default image for its display
		// options, and no loading listener.
		mImageLoaderService.displayImage(doctorsList.get(position).getAvatar(),
				holder.avatar,
				mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.avatar),
				null);
		// Type codes map to the label: empty hides it, "0" shows 审核中 in green, "1" sets blank
		// text, "2" shows 驳回 in red.
		String type=doctorsList.get(position).getType();
		if(StringUtil.isEmpty(type)){
			holder.tv_type.setVisibility(View.GONE);
		}else{
			// Made visible again here because a recycled row may have hidden the label for an
			// earlier empty type.
			holder.tv_type.setVisibility(View.VISIBLE);
			if(type.equals("0")){
				holder.tv_type.setText("审核中");
				holder.tv_type.setTextColor(convertView.getResources().getColor(R.color.green_title_bar));
			}else if(type.equals("1")){
				// Only the text is set here, so the color stays whatever the reused view last
				// held.
				holder.tv_type.setText("");
			}else if(type.equals("2")){
				holder.tv_type.setText("驳回");
				holder.tv_type.setTextColor(convertView.getResources().getColor(R.color.red));
			}
		}		
		
		return convertView;
	}

	class ViewHolder {
		TextView uName;
		TextView tv_type;
		TextView department;
		ImageView avatar;

	}
}
