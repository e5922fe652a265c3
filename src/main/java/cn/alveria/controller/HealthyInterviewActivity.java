/*
 * Shows a searchable, paged list of resident interview records and opens a detail screen for the
 * one tapped. onCreate prepares the services and an adapter over residentResultList. init runs
 * once the views are bound: it attaches the search, back and scan handlers and starts the first
 * load with onRefresh. Search, refresh, load-more and scan results all go through
 * trySearchResidentInterviewList, where isNeedClear chooses between offset 0 and the stored
 * nextID. The response handler parses the page, replaces or appends rows, toggles the empty view
 * and calls onLoad to stop the list view's indicators.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.SearchResidentInterviewAdapter;
import cn.alveria.log.Logger;
import cn.alveria.model.ResidentInterview;
import cn.alveria.model.ResidentInterviewData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.ResidentResultComparator;
import cn.alveria.util.StringUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_healthy_interview)
public class HealthyInterviewActivity extends Activity implements
		OnItemClickListener, XListView.IXListViewListener {
	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
	@ViewById(R.id.rl_scan)
	protected RelativeLayout scan;
	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;
	/**
	 * Offset returned by the last successful response; it is sent only when loading more.
	 */
	private int nextID = 0;
	@ViewById(R.id.search_resident_view)
	protected EditText searchEditText;
	@ViewById(R.id.tv_search)
	protected TextView tv_search;
	@ViewById(R.id.healthy_file_list)
	protected XListView HealthyFileListView;
	private static final Logger LOGGER = Logger
			.getLogger(HealthyInterviewActivity.class);

	/**
	 * Rows requested per page; a shorter page ends load-more.
	 */
	private final int mLimit = 15;
	/**
	 * Current keyword, shared by refresh and load-more; empty loads the unfiltered list.
	 */
	private String mCurrSearchStr = "";
	private UserService mUserService;
	private ImageLoaderService mImageLoaderService;
	private ResidentResultComparator mComparator;

	/**
	 * Chooses replace (true) or append (false) for the next response, and offset 0 or nextID for
	 * the request; each caller sets it before starting a search.
	 */
	private boolean isNeedClear;

	// 搜索列表返回list
	private List<ResidentInterview> residentResultList;
	private SearchResidentInterviewAdapter searchResidentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		mImageLoaderService = ActivityUtil.getApplication(this)
				.getImageLoaderManager();
		mComparator = new ResidentResultComparator();
		isNeedClear = true;
		residentResultList = new ArrayList<ResidentInterview>();
		// residentResultList is never reassigned; the handler mutates it and then notifies this
		// adapter.
		searchResidentAdapter = new SearchResidentInterviewAdapter(this,
				residentResultList, mImageLoaderService);
	}

	@AfterViews
	protected void init() {

		HealthyFileListView.setPullRefreshEnable(true);
		HealthyFileListView.setXListViewListener(this);
		HealthyFileListView.setOnItemClickListener(this);
		HealthyFileListView.setAdapter(searchResidentAdapter);

		tv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isNeedClear = true;
				// An empty box clears the keyword and reloads the full list.
				if (StringUtil.isEmpty(searchEditText.getText().toString())) {
					mCurrSearchStr = "";
					trySearchResidentInterviewList(mCurrSearchStr);
				} else {
					mCurrSearchStr = searchEditText.getText().toString().trim();
					trySearchResidentInterviewList(mCurrSearchStr);
				}
			}
		});
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Matches the Enter key code on key-down only, so one press searches once.
						// Returning true consumes the action.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == event.KEYCODE_ENTER
										&& event.getAction() == KeyEvent.ACTION_DOWN)) {
							InputMethodManager imm = (InputMethodManager) searchEditText
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchEditText
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							isNeedClear = true;
							if (StringUtil.isEmpty(searchEditText.getText()
									.toString())) {
								mCurrSearchStr = "";
								trySearchResidentInterviewList(mCurrSearchStr);
							} else {
								mCurrSearchStr = searchEditText.getText()
										.toString().trim();
								trySearchResidentInterviewList(mCurrSearchStr);
							}
							return true;
						}
						return false;
					}
				});

		// 返回的点击事件
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 二维码点击事件

		scan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(
						HealthyInterviewActivity.this, CaptureActivity.class);
				// Request code 0 is not checked in onActivityResult; only the result code is.
				startActivityForResult(openCameraIntent, 0);
			}
		});

		// The first load uses the empty keyword.
		onRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			// The scan text fills the box and, through the assignment inside the call, becomes
			// mCurrSearchStr, so later refreshes and load-more use it.
			searchEditText.setText(scanResult);
			isNeedClear = true;
			trySearchResidentInterviewList(mCurrSearchStr = scanResult);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// There is nothing to open while the list is empty.
		if (residentResultList.size() == 0)
			return;

		// Positions are one ahead of list indices here, so position 1 is element 0.
		ResidentInterview tRI = residentResultList.get(position - 1);

		Intent intent = new Intent();
		intent.setClass(this, HealthyInterviewItemActivity_.class);
		// Only the resident ID is passed to the detail screen.
		intent.putExtra("residentID", tRI.getResidentID());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		isNeedClear = true;
		// Load-more stays off until the response shows whether the page was full.
		HealthyFileListView.setPullLoadEnable(false);
		trySearchResidentInterviewList(mCurrSearchStr);
	}

	@Override
	public void onLoadMore() {
		// Appends the page at nextID to the rows already shown.
		isNeedClear = false;
		trySearchResidentInterviewList(mCurrSearchStr);
	}

	/**
	 * Stops both list indicators and sets the refresh time; it is called on the offline return, on
	 * success, on parse failure and on request failure.
	 */
	private void onLoad() {
		HealthyFileListView.stopRefresh();
		HealthyFileListView.stopLoadMore();
		HealthyFileListView.setRefreshTime("上次更新时间："
				+ DateUtils.formatDate(new Date(System.currentTimeMillis()),
						"yyy-MM-dd HH:mm"));
	}

	private void trySearchResidentInterviewList(final String keyStr) {
		// Without a connection the indicators are stopped, and no request or loading dialog
		// starts.
		if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			onLoad();
			return;
		}
		LoadingUtil.show(this);
		final String userToken = PreferenceUtils.getPreferToken(this);
		// The second argument is the menu's category (residentType). Offset is 0 for a fresh list,
		// otherwise nextID.
		mUserService.tryGetResidentInterviewList(userToken, getIntent().getStringExtra("residentType"), keyStr,
				isNeedClear ? 0 : nextID, mLimit, getResponseHandler());

	}

	private ResponseHandler getResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());
				try {
					ResidentInterviewData residentData = JSONObject
							.parseObject(data.toString(),
									ResidentInterviewData.class);
					// Saving nextID first lets the following load-more continue where this page
					// ended.
					nextID = residentData.getNextID();
					List<ResidentInterview> ResultList = residentData.getList();

					if (isNeedClear)
						residentResultList.clear();

					residentResultList.addAll(ResultList);
					// Example: a full page of 15 keeps load-more on; 4 rows turn it off.
					HealthyFileListView.setPullLoadEnable(ResultList.size() < mLimit ? false
							: true);

					// The adapter is notified before the empty view is toggled, in both the empty
					// and non-empty cases.
					searchResidentAdapter.notifyDataSetChanged();
					if (residentResultList.size() > 0) {
						NoResult.setVisibility(View.GONE);
					} else {
						NoResult.setVisibility(View.VISIBLE);
					}

					LOGGER.method("onRequstSuceess").debug(
							residentResultList.size());
					onLoad();
					LoadingUtil.dismiss();

				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
					searchResidentAdapter.notifyDataSetChanged();
					onLoad();
					PromptUtil.show(HealthyInterviewActivity.this, "数据解析失败");
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LOGGER.method("getResponseHandler").debug("onRequstFailed",
						data);
				LoadingUtil.dismiss();
				onLoad();
				// A message is shown only when the failure carries data.
				if (data != null)
					PromptUtil.show(HealthyInterviewActivity.this,
							data.toString());
			}
		};
	}
}
