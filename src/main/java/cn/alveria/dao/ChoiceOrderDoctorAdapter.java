/*
 * Lists doctor schedules and drives booking: each row shows doctor, department, date, time of day
 * and fee, and its button state comes from the schedule status. For status "1" the button opens a
 * dialog that asks UserService for time slots of that schedule. The response handler fills
 * timeList, which is shared with the dialog's ChoiceTimeAdapter. Picking a slot starts
 * OrderSubmitActivity_ with the patient details from ChoiceDoctorActivity.getList and the chosen
 * doctor and slot, then closes the dialog.
 */
package cn.alveria.dao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.controller.order.ChoiceDoctorActivity;
import cn.alveria.controller.order.OrderSubmitActivity_;
import cn.alveria.model.OrderChoiceTimeData;
import cn.alveria.model.OrderDoctorListData;
import cn.alveria.service.UserService;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChoiceOrderDoctorAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<OrderDoctorListData.InfoBean.BODYBean> dataList;
	public final UserService mUserService;

	/**
	 * Filled by the response handler and read by the dialog's adapter and click listener, so it is
	 * cleared and refilled in place instead of being replaced.
	 */
	public List<OrderChoiceTimeData.InfoBean.BODYBean> timeList = new ArrayList<>();
	/**
	 * Replaced each time a dialog opens; the response handler notifies whichever adapter was
	 * created last.
	 */
	public ChoiceTimeAdapter mAdapter;

	public ChoiceOrderDoctorAdapter(Context context,
			List<OrderDoctorListData.InfoBean.BODYBean> dataLists,
			UserService mUserServices) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		dataList = dataLists;
		mUserService = mUserServices;
	}

	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public Object getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_order_doctor, parent,
					false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_ks = (TextView) convertView.findViewById(R.id.tv_ks);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_fy = (TextView) convertView.findViewById(R.id.tv_fy);
			holder.tv_hy = (TextView) convertView.findViewById(R.id.tv_hy);
			holder.tv_sc = (TextView) convertView.findViewById(R.id.tv_sc);
			holder.view = convertView.findViewById(R.id.view);
			holder.tv_order = (TextView) convertView
					.findViewById(R.id.tv_order);
			holder.l_js = (LinearLayout) convertView.findViewById(R.id.l_js);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(dataList.get(position).getDOCTORNAME());
		holder.tv_ks.setText(dataList.get(position).getDEPTNAME());
		holder.tv_date.setText(dataList.get(position).getCLINICDATE());
		holder.tv_time.setText(dataList.get(position).getAMPM());
		holder.tv_fy.setText(dataList.get(position).getOUTPATIENTFEE());

		// The old listener is removed first because a recycled row may still carry the booking
		// listener of an earlier row, and statuses "2" and "3" set no new one.
		holder.tv_order.setOnClickListener(null);
		// Switching on a String throws when the value is null; a status other than "1" to "3"
		// leaves the row's button text and colour as they were.
		switch (dataList.get(position).getSCHEDULSTATUS()) {
		case "1":
			holder.tv_hy.setText("剩余号源："
					+ dataList.get(position).getUNUSEDSOURCE());
			holder.tv_hy.setVisibility(View.VISIBLE);
			holder.tv_order.setText("立即预约");
			holder.tv_order.setBackgroundColor(mContext.getResources()
					.getColor(R.color.ej_ks_text));
			holder.tv_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChoiceDialog(position, dataList.get(position)
							.getSCHEDULID());

				}
			});
			break;
		case "2":
			holder.tv_hy.setVisibility(View.GONE);
			holder.tv_order.setText("暂无号");
			holder.tv_order.setBackgroundColor(mContext.getResources()
					.getColor(R.color.codoon_gray));
			break;
		case "3":
			holder.tv_hy.setVisibility(View.GONE);
			holder.tv_order.setText("停诊");
			holder.tv_order.setBackgroundColor(mContext.getResources()
					.getColor(R.color.codoon_gray));
			break;
		}

		if(StringUtil.isEmpty(dataList.get(position).getDOCINTRODUCTION())){
		}

		return convertView;
	}

	/**
	 * Shows the time-slot dialog for the row at pos and starts the request for that schedule's
	 * slots.
	 */
	private void showChoiceDialog(final int pos, final String SchedulId) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before its window is changed; clearing these flags and setting the
		// soft-input mode lets the custom content take focus and bring up the keyboard.
		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		Window win = dialog.getWindow();

		win.setContentView(R.layout.dialog_choice_time); 

		ListView list_time = (ListView) win.findViewById(R.id.list_time);

		// A fresh dialog starts with an empty slot list until the response arrives.
		timeList.clear();
		mAdapter = new ChoiceTimeAdapter(mContext, timeList); 
		list_time.setAdapter(mAdapter);

		// The request runs asynchronously, so the list is filled later by the handler from
		// getResponseHandler.
		tryGetDoctorSchedulList(SchedulId);

		list_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, OrderSubmitActivity_.class);

				// Reads fixed positions 0 to 7, so the list needs at least eight entries, in the
				// order read here.
				List<String> mList = ChoiceDoctorActivity.getList();
				String PatientName = mList.get(0);
				String IDCard = mList.get(1);
				String PhoneNumber = mList.get(2);
				String PatSex = mList.get(3);
				String CardNumber = mList.get(4);
				String deptName = mList.get(5);
				String grdabh = mList.get(6);
				String PatientID = mList.get(7);
				intent.putExtra("PatientName", PatientName);
				intent.putExtra("IDCard", IDCard);
				intent.putExtra("PhoneNumber", PhoneNumber);
				intent.putExtra("PatSex", PatSex);
				intent.putExtra("CardNumber", CardNumber);
				intent.putExtra("deptName", deptName);
				intent.putExtra("grdabh", grdabh);
				intent.putExtra("PatientID", PatientID);
				intent.putExtra("docName", dataList.get(pos).getDOCTORNAME());
				// position is the slot tapped in the dialog, while pos is the doctor row that
				// opened it, so the slot and the doctor come from different lists.
				intent.putExtra("VisitTimeId", timeList.get(position)
						.getVISITTIMEID());
				intent.putExtra("AmOrPm", dataList.get(pos).getAMPM());
				intent.putExtra("Number", dataList.get(pos).getUNUSEDSOURCE());
				intent.putExtra("OutpatientFee", dataList.get(pos)
						.getOUTPATIENTFEE()); 
																			// 挂号费

				intent.putExtra("AmOrPm", dataList.get(pos).getAMPM());
				intent.putExtra("time", timeList.get(position).getVISITTIME());

				mContext.startActivity(intent);
				dialog.dismiss();

			}

		});

	}

	private void tryGetDoctorSchedulList(String SchedulId) {

		// The request is sent only when the network check passes; otherwise the dialog stays
		// empty.
		if (NetworkUtils.isConnectWithTip(mContext,
				"您未连接网络，无法获取数据")) {
			// Loading...
			LoadingUtil.show(mContext);
			String userToken = PreferenceUtils.getPreferToken(mContext);
			String OperatorType = "2";
			mUserService.tryGetBookingSource(userToken, OperatorType, SchedulId,
					getResponseHandler());
		}
	}

	/**
	 * Success parses the response into OrderChoiceTimeData and refreshes the open dialog's list;
	 * both outcomes close the loading indicator.
	 */
	private ResponseHandler getResponseHandler() {

		return new ResponseHandler() {

			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());
				try {
					OrderChoiceTimeData residentData = JSONObject.parseObject(
							data.toString(), OrderChoiceTimeData.class);

					// timeList is refilled in place because the dialog's adapter holds this same
					// list object.
					List<OrderChoiceTimeData.InfoBean.BODYBean> mList = residentData.getInfo().getBODY();
					timeList.clear();
					timeList.addAll(mList);
					mAdapter.notifyDataSetChanged();
					// Loading...
					LoadingUtil.dismiss();
				} catch (Exception ex) {
					// Loading...
					LoadingUtil.dismiss();
					ex.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				// Loading...
				LoadingUtil.dismiss();
				// The failure text is shown only when the failure carries data.
				if (data != null) {
					PromptUtil.show(mContext, data.toString());

				}

			}
		};
	}

	/**
	 * Holds the row's views, kept in the row tag so binding a recycled row skips the lookups.
	 */
	class ViewHolder {

		TextView tv_name;
		TextView tv_ks;
		TextView tv_date;
		TextView tv_time;
		TextView tv_hy;
		TextView tv_sc;
		TextView tv_fy;
		View view;
		TextView tv_order;
		LinearLayout l_js;

	}

}
