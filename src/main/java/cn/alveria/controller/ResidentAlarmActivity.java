/*
 * Shows a paged, pull-to-refresh list of alarms for one resident, whose id comes from the
 * "residentID" intent extra. Refresh and load-more both set isNeedClear and call trygetAlarmList,
 * which asks for mLimit rows starting at 0 or at the server-given nextID. The response handler
 * then replaces or appends rows, re-sorts them and decides whether more can be loaded. Tapping a
 * row saves its fields and opens an action sheet to dial the number or open SendAlarmActivity_; a
 * 1006 result from that screen reloads the list. Leaving by the back button or the back key
 * returns result 1006 with the resident id.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.AlarmListAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.AbnormalData;
import cn.alveria.model.AlarmData;
import cn.alveria.model.AlarmListData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.AlarmComparator;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.view.ActionSheet;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_resident_alarm)
public class ResidentAlarmActivity extends Activity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private static final Logger LOGGER = Logger
			.getLogger(MainAlarmFragment.class);

	@ViewById(R.id.alarm_list)
	protected XListView alarmListView;
	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;
	@ViewById(R.id.tv_alarm)
	protected TextView tv_alarm;

	private UserService mUserService;
	private ImageLoaderService mImageLoaderService;
	private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
	/**
	 * Paging cursor returned by the server; it is sent only for load-more, because a refresh
	 * always asks from 0.
	 */
	private int nextID;
	private AlarmComparator mComparator;
	/**
	 * True when the next response should replace the list (refresh), false when it should be
	 * appended (load-more).
	 */
	private boolean isNeedClear;
	/**
	 * Page size; a response with fewer rows than this turns load-more off.
	 */
	private final int mLimit = 15;
	private Dialog mActionSheet;
	private String callPhone;
	private String uname;
	private String abnormal;
	private String residentID;
	private String Rid;
	private String alarmId;

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		nextID = 0;
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
		mComparator = new AlarmComparator();
		// The adapter is built over this same list object, so the response handler changes it in
		// place and then calls notifyDataSetChanged. Assigning a new list here later would detach
		// it from the adapter.
		alarmListDatas = new ArrayList<AlarmListData>();
		isNeedClear = true;
		alarmListAdapter = new AlarmListAdapter(this, alarmListDatas,
				mImageLoaderService);
	}

	@AfterViews
	protected void init() {
		LOGGER.method("init").debug("runned");
		alarmListView.setPullRefreshEnable(true);
		alarmListView.setXListViewListener(this);
		alarmListView.setOnItemClickListener(this);
		alarmListView.setAdapter(alarmListAdapter);
		// Same result as the back key in onKeyDown: code 1006 with the resident id, so the caller
		// can reload.
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						ResidentDetailActivityNew_.class);
				intent.putExtra("residentID", Rid);
				setResult(1006, intent);
				finish();
			}

		});
		tv_alarm.setVisibility(View.GONE);
		// Must come before any sheet button is handled, since onActionSheetClicked calls this
		// callback without a null check.
		setOnSheetClicked(getOnActionSheetClicked());
		// First load happens once the views are bound, as a refresh from offset 0.
		onRefresh();
	}

	public void onActionSheetClicked(View v) {
		mOnActionSheetSelected.onClick(v.getId());
	}

	public void setOnSheetClicked(
			ActionSheet.OnActionSheetSelected onSheetClicked) {
		this.mOnActionSheetSelected = onSheetClicked;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		isNeedClear = true;
		// Load-more stays off while a refresh is running; the response turns it back on only if a
		// full page arrived.
		alarmListView.setPullLoadEnable(false);
		trygetAlarmList();
	}

	@Override
	public void onLoadMore() {
		isNeedClear = false;
		trygetAlarmList();
	}

	private List<AlarmListData> alarmListDatas;
	protected AlarmListAdapter alarmListAdapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (alarmListDatas.size() != 0) {
			// The row index is one less than the clicked position; the guard above checks only
			// that the list is not empty.
			AlarmListData item = alarmListDatas.get(position - 1);
			callPhone = item.getTelNum();
			uname = item.getuName();
			abnormal = getHAbnormal(item.getAbnormalJson());
			alarmId = item.getId();
			StringBuffer sb = new StringBuffer();
			// Builds the text later sent as the "abnormal" extra: "姓名 ：" plus the name, a tab,
			// then the joined abnormal summary.
			abnormal = sb.append("姓名 ：" + uname + "\t" + abnormal).toString();
			residentID = item.getResidentID();
			showDialog();
		}
	}

	private String resident_code = "resident_code";

	/**
	 * Parses the JSON array, maps each element to AbnormalData and joins "type：data" pairs with
	 * ";\t", with no separator after the last. For example, pairs T1/5 and T2/7 give
	 * "T1：5;\tT2：7", and an empty array gives "".
	 */
	private String getHAbnormal(String abnormalJson) {
		JSONArray ab = JSONObject.parseArray(abnormalJson);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ab.size(); i++) {
			ab.get(i);
			AbnormalData abnormalData = JSONObject.parseObject(ab.get(i)
					.toString(), AbnormalData.class);
			sb.append(abnormalData.getType() + "：" + abnormalData.getData());
			if (i != ab.size() - 1) {
				sb.append(";\t");
			}
		}
		return sb.toString();
	}

	private void trygetAlarmList() {

		if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);

			String mToken = PreferenceUtils.getPreferToken(this);
			// The resident id is read again from the extras on each request; if there are no
			// extras, the previous Rid is kept.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				Rid = bundle.getString("residentID");
			}
			mUserService.tryGetAlarmList(mToken, // token
					Rid, // residentId
					isNeedClear ? 0 : nextID, // nextID，
					mLimit, // limit
					getResponseHandler());
		}
	}

	private ResponseHandler getResponseHandler() {

		return new ResponseHandler() {

			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());
				try {
					AlarmData collect = JSONObject.parseObject(data.toString(),
							AlarmData.class);
					nextID = collect.getNextID();
					List<AlarmListData> AlarmListData = collect.getList();
					// Clearing happens only here, when data arrives, so the old rows stay visible
					// during a refresh.
					if (isNeedClear)
						alarmListDatas.clear();
					alarmListDatas.addAll(AlarmListData);
					// The whole list is re-sorted after each append, so rows from several pages
					// merge into one order set by the comparator.
					Collections.sort(alarmListDatas, mComparator);
					// For example, 15 rows returned keeps load-more on, while 9 rows turns it off.
					alarmListView.setPullLoadEnable(AlarmListData.size() < mLimit ? false
							: true);
					if (alarmListDatas.size() == 0) {
						alarmListAdapter.notifyDataSetChanged();
						showTip("当前数据为空");
					} else {
						NoResult.setVisibility(View.GONE);
						alarmListAdapter.notifyDataSetChanged();
					}
					LOGGER.method("onRequstSuceess").debug(
							alarmListDatas.size());
					onLoad();
					LoadingUtil.dismiss();
				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
					onLoad();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LOGGER.method("getResponseHandler").debug("onRequstFailed",
						data);
				LoadingUtil.dismiss();
				onLoad();
				// A failure may carry no payload, so a message is shown only when there is one.
				if (data != null) {
					PromptUtil.show(ResidentAlarmActivity.this, data.toString());
				}
			}
		};

	}

	private void showTip(String strTip) {
		NoResult.setVisibility(View.VISIBLE);
		tv_alarm.setVisibility(View.VISIBLE);
		tv_alarm.setText(strTip);
	}

	/**
	 * Called after every response to end both the pull-to-refresh and the load-more states and to
	 * stamp the time of the last update.
	 */
	private void onLoad() {
		alarmListView.stopRefresh();
		alarmListView.stopLoadMore();
		alarmListView.setRefreshTime("上次更新时间："
				+ DateUtils.formatDate(new Date(System.currentTimeMillis()),
						"yyy-MM-dd HH:mm"));
	}

	private void showDialog() {
		// The dialog is kept in mActionSheet so the button callback can dismiss it.
		mActionSheet = ActionSheet.showSheet(ResidentAlarmActivity.this,
				R.layout.alarm_chose, getOnActionSheetClicked(), null);
	}

	private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {

		return new ActionSheet.OnActionSheetSelected() {

			@Override
			public void onClick(int whichButton) {
				// Both actions use the fields saved by the last onItemClick. ACTION_DIAL opens the
				// dialer with the number filled in but does not place the call. Any other button
				// id only closes the sheet.
				switch (whichButton) {
				case R.id.btn_phone:
					Intent dialIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + callPhone));
					startActivity(dialIntent);
					break;
				case R.id.btn_mouldboard:
					Intent intent1 = new Intent(getApplication(),
							SendAlarmActivity_.class);

					Bundle bundle = new Bundle();
					bundle.putString("abnormal", abnormal);
					bundle.putString("residentID", residentID);
					bundle.putString("alarmId", alarmId);
					bundle.putString("resident_code", resident_code);
					intent1.putExtras(bundle);
					// The screen started here is expected to return result code 1006 to trigger a
					// reload.
					startActivityForResult(intent1, 1006);
					break;
				}
				mActionSheet.dismiss();
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so a 1006 result from any request reloads the list from
		// offset 0.
		if (resultCode == 1006) {
			onRefresh();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held key acts only once; the event is consumed so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(getApplication(),
					ResidentDetailActivityNew_.class);
			intent.putExtra("residentID", Rid);
			setResult(1006, intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
