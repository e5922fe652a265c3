/*
 * Fills list rows with alarm records, one row per AlarmListData entry in the list passed to the
 * constructor. getView inflates or reuses a row, then sets name, time, phone, age, village, source
 * and a warning text built from the record's JSON array of abnormal readings. The avatar is a
 * fixed drawable for the two known sex values; any other value loads the record's avatar through
 * the image loader. The adapter keeps the caller's list, so changes to it show after
 * notifyDataSetChanged.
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
import cn.alveria.model.AbnormalData;
import cn.alveria.model.AlarmListData;
import cn.alveria.service.ImageLoaderService;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<AlarmListData> alarmList;
	public final ImageLoaderService mImageLoaderService;

	public AlarmListAdapter(Context context, List<AlarmListData> alarmLists,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		alarmList = alarmLists;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return alarmList.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated and its child views are looked up once and stored in a ViewHolder
		// tag; a recycled row reuses that tag, so each row is bound without further findViewById
		// calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.alarm_fragment_list_item,
					parent, false);
			
			holder.uName = (TextView) convertView.findViewById(R.id.tv_uname);
			holder.createdAt = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.telNum = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.abnormalJson = (TextView) convertView
					.findViewById(R.id.tv_alarm);
			holder.age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.village = (TextView) convertView.findViewById(R.id.tv_village);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.source = (TextView) convertView.findViewById(R.id.tv_source);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.uName.setText(alarmList.get(position).getuName());
		holder.createdAt.setText(alarmList.get(position).getCreatedAt());
		holder.telNum.setText(alarmList.get(position).getTelNum());
		holder.abnormalJson.setText(getAbnormal(alarmList.get(position)
				.getAbnormalJson()));// 将异常数据解析
		holder.age.setText(alarmList.get(position).getAge() + "岁");
		holder.village.setText(alarmList.get(position).getVillage());
		// getSex is called with equals, so each record needs a non-null sex value.
		if (alarmList.get(position).getSex().equals("男")) {
			holder.avatar.setImageResource(R.drawable.alarm_avatar_boy);
		} else if (alarmList.get(position).getSex().equals("女")) {
			holder.avatar.setImageResource(R.drawable.alarm_avatar_girl);
		} else{
			// Any other sex value loads the record's avatar URL, with the boy drawable as the
			// default image.
			mImageLoaderService.displayImage(alarmList.get(position)
					.getAvatar(), holder.avatar,
					mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy), null);
		}
		holder.source.setText(alarmList.get(position).getSource());
		return convertView;
	}

	/**
	 * 判断 对应数据进行解析，并返回具体操作
	 */
	private String getAbnormal(String abnormalJson) {
		// Each array element is parsed into AbnormalData and becomes one warning line; for
		// example, two elements with types A and B and values 1 and 2 give "警告！A异常,异常值为1;" and
		// "警告！B异常,异常值为2;" joined by a newline.
		JSONArray ab = JSONObject.parseArray(abnormalJson);// 换成数组
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ab.size(); i++) {
			ab.get(i);
			AbnormalData abnormalData = JSONObject.parseObject(ab.get(i)
					.toString(), AbnormalData.class);
			sb.append("警告！" + abnormalData.getType() + "异常,异常值为"
					+ abnormalData.getData() + ";");
			// The newline goes between entries only, so the text has no trailing empty line.
			if (i != ab.size() - 1) {
				sb.append("\n");
			}

		}
		return sb.toString();
	}

	/**
	 * 判断 对应数据进行解析，并返回具体操作
	 */
	private String getHAbnormal(String abnormalJson) {
		// Unlike getAbnormal, the warning prefix is written once and the entries are joined by ";"
		// plus a tab on a single line.
		JSONArray ab = JSONObject.parseArray(abnormalJson);// 换成数组
		 StringBuffer sb = new StringBuffer();
		 sb.append("警告！");
		for (int i = 0; i < ab.size(); i++) {
			ab.get(i);
			AbnormalData abnormalData = JSONObject.parseObject(ab.get(i)
					.toString(), AbnormalData.class);
			sb.append(abnormalData.getType() + "异常,异常值为"
					+ abnormalData.getData());
			
			if (i != ab.size() - 1) {
				sb.append(";" + "\t");
			}
			
		}
		return sb.toString();
	}

	/**
	 * Caches a row's child views in its tag so that binding a recycled row only sets values.
	 */
	class ViewHolder {
		TextView uName;
		TextView createdAt;
		TextView abnormalJson;
		TextView telNum;
		TextView village;
		TextView sex;
		TextView age;
		ImageView avatar;
		TextView source;
	}
	
}
