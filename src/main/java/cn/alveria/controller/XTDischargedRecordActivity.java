/*
 * Shows a paged, searchable list of discharge records fetched through the user service, for the
 * record kind given by the "type" intent extra. The annotation framework injects the views, and
 * initView then wires the listeners and runs a first search ending today. The search button, the
 * date-picker labels and the list's pull gestures all lead to trySearchRecordList. Its response
 * handler either replaces or appends rows depending on isNeedClear, and keeps the server's nextID
 * as the paging cursor. Tapping a row opens that record's URL in SimpleWebView.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.XtRecordAdapter;
import cn.alveria.model.XtRecordData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xt_discharged_record)
public class XTDischargedRecordActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
	@ViewById(R.id.rl_record_list)
	protected XListView RecordListView;
	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;

	@ViewById(R.id.l_start_time)
	protected LinearLayout l_start_time;
	@ViewById(R.id.tv_start_time)
	protected TextView tv_start_time;
	@ViewById(R.id.l_end_time)
	protected LinearLayout l_end_time;
	@ViewById(R.id.tv_end_time)
	protected TextView tv_end_time;
	@ViewById(R.id.iv_search)
	protected ImageView iv_search;
	@ViewById(R.id.et_search)
	protected EditText searchText;
	@ViewById(R.id.tv_title)
	protected TextView tv_title;

	private UserService mUserService;
	private ImageLoaderService mImageLoaderService;
	protected XtRecordAdapter recordAdapter;
	public List<XtRecordData.ListBean> xtRecordDatas;
	protected String startDate;
	protected String endDate;
	/**
	 * Marks which label the next picked date fills. onClick sets exactly one of the two before
	 * opening the picker, and updataDate clears it afterwards.
	 */
	private Boolean start_change;
	private Boolean end_change;
	/**
	 * year, month and day seed both today's end-date label and the picker's initial date.
	 * onDateSet overwrites them, so the picker reopens on the last chosen date. month is
	 * zero-based as Calendar.MONTH returns it, so it is shown with +1.
	 */
	Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
	int year = mycalendar.get(Calendar.YEAR);
	int month = mycalendar.get(Calendar.MONTH);
	int day = mycalendar.get(Calendar.DAY_OF_MONTH);
	private String strDate;
	/**
	 * Paging cursor returned by the server and sent as the offset when appending; it is replaced
	 * by 0 whenever isNeedClear is set.
	 */
	private int nextID = 0;
	/**
	 * Page size sent with each request; the response handler compares against the literal 10 to
	 * decide whether more pages may exist.
	 */
	private final int mLimit = 10;
	private boolean isNeedClear;
	/**
	 * "1" selects the chest-pain title, and any other non-empty value selects the stroke title;
	 * the value is also passed to the service as the record kind.
	 */
	protected String type = "1";

	/**
	 * Creates the backing list and adapter here so that initView, which runs once the views are
	 * bound, can attach them. The no-title feature is requested before any content is set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserService = ActivityUtil
				.getApplication(XTDischargedRecordActivity.this).getUserSevice(XTDischargedRecordActivity.this);
		mImageLoaderService = ActivityUtil
				.getApplication(XTDischargedRecordActivity.this)
				.getImageLoaderManager();
		this.xtRecordDatas = new ArrayList();
		this.recordAdapter = new XtRecordAdapter(
				XTDischargedRecordActivity.this, this.xtRecordDatas,
				mImageLoaderService);
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@AfterViews
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			type = bundle.getString("type");
		}
		if(!StringUtil.isEmpty(type)){
			if(type.equals("1")){
				tv_title.setText("胸痛出院记录");
			}else{
				tv_title.setText("卒中出院记录");
			}
		}
		this.rl_back.setOnClickListener(this);
		this.l_start_time.setOnClickListener(this);
		this.l_end_time.setOnClickListener(this);
		this.iv_search.setOnClickListener(this);
		this.RecordListView.setAdapter(this.recordAdapter);
		this.RecordListView.setPullRefreshEnable(true);
		this.RecordListView.setXListViewListener(this);
		this.RecordListView.setOnItemClickListener(this);
		this.recordAdapter.notifyDataSetChanged();
		// Today's label, e.g. month 0 shows as "1月". endDate is read back from the label so that
		// refresh and load-more have an end date. The first search passes an empty start date
		// directly, leaving the startDate field unset.
		tv_end_time.setText((year) + "年" + (month + 1) + "月" + day + "日");
		endDate = tv_end_time.getText().toString();
		trySearchRecordList("", endDate);
		RecordListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The placement of default among the cases does not change matching, since a switch jumps
		// straight to the case equal to the id.
		switch (v.getId()) {

		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_search:
			// A new search restarts paging at offset 0 and replaces the current rows.
			isNeedClear = true;
			startDate = tv_start_time.getText().toString();
			endDate = tv_end_time.getText().toString();
			// The "默 认" label means no start bound and skips the date checks; the two placeholder
			// labels block the search with a toast.
			if (startDate.equals("默 认")) {
				startDate = "";
				trySearchRecordList(startDate, endDate);
				return;
			}
			if (startDate.equals("开始时间")) {
				Toast.makeText(getApplicationContext(), "请输入开始日期", Toast.LENGTH_LONG).show();
				return;
			}
			if (endDate.equals("结束时间")) {
				Toast.makeText(getApplicationContext(), "请输入结束日期", Toast.LENGTH_LONG).show();
				return;
			}
			// compare_date returns 1 only when the start date is later than the end date; equal
			// dates pass.
			if (compare_date(startDate, endDate) == 1) {
				Toast.makeText(getApplicationContext(), "输入结束日期必须大于等于开始日期", Toast.LENGTH_LONG).show();
				return;
			}
			trySearchRecordList(startDate, endDate);
			return;
			default:
				break;
		case R.id.l_start_time:
			start_change = true;
			end_change = false;
			getDate();
			break;
		case R.id.l_end_time:
			start_change = false;
			end_change = true;
			getDate();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position runs one ahead of xtRecordDatas, so position 1 maps to the first record.
		XtRecordData.ListBean item = xtRecordDatas.get(position-1);
		Intent intent = new Intent();
		intent.setClass(XTDischargedRecordActivity.this,SimpleWebView.class);
		intent.putExtra("URL", item.getUrl());
		intent.putExtra("title", "出院记录");
		startActivity(intent);
	}

	private void trySearchRecordList(String startDate,String endDate) {
		// When the network check fails, no request is sent and the loading indicator is not shown.
		if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);
			String userToken = PreferenceUtils.getPreferToken(this);
			String keyStr = searchText.getText().toString().trim();
			// The keyword is read from the search box at call time, so load-more pages use the
			// current text rather than the text of the original search.
			mUserService.trySearchRecordList(userToken, type, startDate,endDate, keyStr, isNeedClear ? 0 : nextID, mLimit, getResponseHandler());
		}
	}

	private ResponseHandler getResponseHandler() {
		return new ResponseHandler() {
			// A null payload only dismisses the loading overlay and leaves the list unchanged.
			public void onRequestSucceeded(Object data) {
				if (data == null) {
					LoadingUtil.dismiss();
				}else{
					Log.d("--onSuccess--", data.toString());
					try {
						XtRecordData recordData = JSONObject.parseObject(data.toString(), XtRecordData.class);
						nextID = recordData.getNextID();
						List<XtRecordData.ListBean> RecordList = recordData.getList();
						if (isNeedClear){
							xtRecordDatas.clear();
						}
						xtRecordDatas.addAll(RecordList);
						// Load-more is offered only after a full page, e.g. 10 rows enables it,
						// while 7 rows means the end was reached.
						RecordListView.setPullLoadEnable(RecordList.size() >= 10 ? true : false);
						// With no rows at all the empty view is shown, and the adapter is not
						// notified.
						if (xtRecordDatas.size() > 0) {
							NoResult.setVisibility(View.GONE);
							recordAdapter.notifyDataSetChanged();
						} else {
							NoResult.setVisibility(View.VISIBLE);
						}
						onLoad();
						LoadingUtil.dismiss();

					} catch (Exception e) {
						LoadingUtil.dismiss();
						e.printStackTrace();
						onLoad();
					}
				}
			}
			// The empty view is shown only when the failure carries a message to display.
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				onLoad();
				if (data != null) {
					PromptUtil.show(XTDischargedRecordActivity.this, data.toString());
					NoResult.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	private void getDate() {
		Dialog dialog = new DatePickerDialog(this, DatePickerListener, year,
				month, day);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private DatePickerDialog.OnDateSetListener DatePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// Both branches assign the same values; the flags only decide which label updataDate
			// writes.
			if (start_change == true) {
				year = myyear;
				month = monthOfYear;
				day = dayOfMonth;
				updataDate();
			}
			if (end_change == true) {
				year = myyear;
				month = monthOfYear;
				day = dayOfMonth;
				updataDate();
			}
		}
	};

	private void updataDate() {
		if (start_change == true) {
			// Labels are written without zero padding, e.g. "5月3日". compare_date's "MM"/"dd"
			// pattern still parses these, because the separating characters delimit the numeric
			// fields.
			strDate = year + "年" + (month + 1) + "月" + day + "日";
			tv_start_time.setText(strDate);
			start_change = false;
		}
		if (end_change == true) {
			strDate = year + "年" + (month + 1) + "月" + day + "日";
			tv_end_time.setText(strDate);
			end_change = false;
		}
	}

	@Override
	public void onLoadMore() {
		// Appends the next page from nextID using the dates of the last search.
		isNeedClear = false;
		trySearchRecordList(startDate, endDate);
	}

	@Override
	public void onRefresh() {
		isNeedClear = true;
		// Load-more is disabled during the refresh and re-enabled by the response when a full page
		// arrives.
		RecordListView.setPullLoadEnable(false);
		trySearchRecordList(startDate,endDate);
	}

	/**
	 * Called from every response path to end both pull animations and stamp the refresh time.
	 */
	private void onLoad() {
		RecordListView.stopRefresh();
		RecordListView.stopLoadMore();
		RecordListView.setRefreshTime("上次更新时间："
				+ DateUtils.formatDate(new Date(System.currentTimeMillis()),
						"yyy-MM-dd HH:mm"));
	}

	/**
	 * Returns 1 if DATE1 is later, -1 if earlier, and 0 if they are equal. It also returns 0 when
	 * either string fails to parse, because the exception is caught and i keeps its initial value.
	 */
	public static int compare_date(String DATE1, String DATE2) {
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		int i = 0;
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2前");
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2后");
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}
}
