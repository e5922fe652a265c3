/*
 * Shows a searchable, paged list of resident health files and opens a web page to view or create
 * one. onCreate builds the services and an adapter over residentResultList. init runs after the
 * views are bound: it wires the search box, search button, add, back and scan controls, then calls
 * onRefresh for the first page. Every search path sets isNeedClear and calls
 * trySearchResidentFileList, which sends the keyword with offset 0 or nextID. The handler from
 * getResponseHandler stores the returned nextID, replaces or extends the list, and calls onLoad to
 * end the list view's refresh and load-more indicators.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.SearchResidentFileAdapter;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.model.ResidentFile;
import cn.alveria.model.ResidentFileData;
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

@EActivity(R.layout.activity_healthy_file)
public class HealthyFileActivity extends Activity implements
		OnItemClickListener, XListView.IXListViewListener {
	@ViewById(R.id.tv_search)
	protected TextView tv_search;
	@ViewById(R.id.iv_add)
	protected ImageView iv_add;
	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
	@ViewById(R.id.rl_scan)
	protected RelativeLayout scan;
	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;
	/**
	 * Offset for the next page, taken from the last successful response; it is sent only when
	 * isNeedClear is false.
	 */
	private int nextID = 0;
	@ViewById(R.id.search_resident_view)
	protected EditText searchEditText;
	@ViewById(R.id.healthy_file_list)
	protected XListView HealthyFileListView;
	private static final Logger LOGGER = Logger
			.getLogger(HealthyFileActivity.class);

	/**
	 * Page size sent with each request; a response shorter than this is treated as the last page.
	 */
	private final int mLimit = 15;
	/**
	 * Keyword reused by refresh and load-more so that paging stays within the current search;
	 * empty means no filter.
	 */
	private String mCurrSearchStr = "";
	private String mClassType = "";
	private String mSignState = "";
	private UserService mUserService;
	private ImageLoaderService mImageLoaderService;
	private ResidentResultComparator mComparator;

	/**
	 * True when the next response should replace the list (new search, refresh, scan) and false
	 * when it should be appended (load more). It is read when sending, to pick the offset, and
	 * again when the response arrives.
	 */
	private boolean isNeedClear;

	// 搜索列表返回list
	private List<ResidentFile> residentResultList;
	private SearchResidentFileAdapter searchResidentAdapter;
	private String xzCode ="";
	private String doctorId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		mImageLoaderService = ActivityUtil.getApplication(this)
				.getImageLoaderManager();
		mComparator = new ResidentResultComparator();
		isNeedClear = true;
		residentResultList = new ArrayList<ResidentFile>();
		// The adapter is built over residentResultList; that field is never reassigned, and the
		// handler edits it in place and then calls notifyDataSetChanged.
		searchResidentAdapter = new SearchResidentFileAdapter(this,
				residentResultList, mImageLoaderService);
	}

	@AfterViews
	protected void init() {

		// The extras are optional; without them mClassType and mSignState keep their empty
		// defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mClassType = bundle.getString("residentType");
			mSignState = bundle.getString("contractStatus");
		}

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
					trySearchResidentFileList(mCurrSearchStr);
				} else {
					mCurrSearchStr = searchEditText
							.getText().toString().trim();
					trySearchResidentFileList(mCurrSearchStr);
				}
			}
		});

		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Checks the key code and the key-down action, so one Enter press triggers
						// one search. Returning true consumes the action.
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
								trySearchResidentFileList(mCurrSearchStr);
							} else {
								mCurrSearchStr = searchEditText
										.getText().toString().trim();
								trySearchResidentFileList(mCurrSearchStr);
							}
							return true;
						}
						return false;
					}
				});
		
		// Read once while the views are set up; the add button's URL uses these values, and
		// doctorId holds the stored token.
		xzCode = PreferenceUtils.getStringValueInPreferences(this,"xzCode");
		doctorId = PreferenceUtils.getPreferToken(this);
		//新建档案的点击事件
		iv_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("新建档案", IHealthClient.getBaseUrlWithoutMysdapi()+"wvHR/addGrjkda.htm?xzCode="+xzCode+"&&doctorId="+doctorId);
				Intent addIntent = new Intent();
				addIntent.setClass(HealthyFileActivity.this, SimpleWebView.class);
				// The page address carries the stored xzCode and doctorId as query parameters.
				addIntent.putExtra("URL", IHealthClient.getBaseUrlWithoutMysdapi()+"wvHR/addGrjkda.htm?xzCode="+xzCode+"&&doctorId="+doctorId);
				addIntent.putExtra("title", "新建档案");
				startActivity(addIntent);
			}
		});
		//返回的点击事件
		rl_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				finish();
			}
		});
		//二维码的扫描事件
		scan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(
						HealthyFileActivity.this, CaptureActivity.class);
				// Request code 0; onActivityResult does not check it and acts on any RESULT_OK
				// result.
				startActivityForResult(openCameraIntent, 0);
			}
		});

		// Loads the first page with the current, initially empty, keyword once all listeners are
		// in place.
		onRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The scanned text replaces the box contents and becomes the keyword, and isNeedClear
			// makes the list restart from offset 0.
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			searchEditText.setText(scanResult);
			isNeedClear = true;
			trySearchResidentFileList(mCurrSearchStr = scanResult);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are ignored while the list is empty.
		if (residentResultList.size() == 0)
			return;

		// List view positions run one ahead of the data list: position 1 maps to index 0.
		ResidentFile tRF = residentResultList.get(position - 1);
		// Re-reads xzCode from preferences at click time, shadowing the field; doctorId still
		// comes from the field set in init.
		String xzCode =  PreferenceUtils.getStringValueInPreferences(this,"xzCode");
		Intent intent = new Intent();
		intent.setClass(this, SimpleWebView.class);
		intent.putExtra("URL", IHealthClient.getBaseUrlWithoutMysdapi()+"wvHR/grjkda.htm?grdabh="+tRF.getResidentID()+"&&xzCode="+xzCode+"&&doctorId="+doctorId);
		intent.putExtra("title", "健康档案");
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		isNeedClear = true;
		// Load-more is turned off until the refresh response decides whether a full page arrived,
		// so no load-more starts while the refresh is pending.
		HealthyFileListView.setPullLoadEnable(false);
		trySearchResidentFileList(mCurrSearchStr);
	}

	@Override
	public void onLoadMore() {
		// Keeps the rows already shown and asks for the page starting at nextID.
		isNeedClear = false;
		trySearchResidentFileList(mCurrSearchStr);
	}

	/**
	 * Ends both the refresh and load-more indicators and stamps the current time; every finishing
	 * path of a search calls it, including the offline return.
	 */
	private void onLoad() {
		HealthyFileListView.stopRefresh();
		HealthyFileListView.stopLoadMore();
		HealthyFileListView.setRefreshTime("上次更新时间："
				+ DateUtils.formatDate(new Date(System.currentTimeMillis()),
						"yyy-MM-dd HH:mm"));
	}

	private void trySearchResidentFileList(final String keyStr) {
		// When offline, the method stops the indicators and returns before the loading dialog is
		// shown, so no dismiss is needed.
		if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			onLoad();
			return;
		}
		LoadingUtil.show(this);
		final String userToken = PreferenceUtils.getPreferToken(this);
		// Offset example: after a refresh returns nextID 15, onLoadMore sends offset 15, while any
		// new search sends 0.
		mUserService.tryGetResidentFileList(userToken, keyStr, isNeedClear? 0:nextID, mLimit,
				getResponseHandler());
	}

	private ResponseHandler getResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());
				try {
					ResidentFileData residentData = JSONObject.parseObject(
							data.toString(), ResidentFileData.class);
					// nextID is stored before the list is touched, so the next load-more continues
					// from this response.
					nextID = residentData.getNextID();
					List<ResidentFile> ResultList = residentData.getList();
					
					if (isNeedClear)
						residentResultList.clear();

					residentResultList.addAll(ResultList);
					// Example: 15 items returned (equal to mLimit) enables load-more; 9 items
					// disables it and ends paging.
					HealthyFileListView.setPullLoadEnable(ResultList.size() < mLimit ? false
							: true);

					// The empty view shows only when the combined list has no rows.
					if (residentResultList.size() > 0) {
						NoResult.setVisibility(View.GONE);
						searchResidentAdapter.notifyDataSetChanged();
					} else {
						NoResult.setVisibility(View.VISIBLE);
						searchResidentAdapter.notifyDataSetChanged();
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
					PromptUtil.show(HealthyFileActivity.this, "数据解析失败");
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LOGGER.method("getResponseHandler").debug("onRequstFailed",
						data);
				LoadingUtil.dismiss();
				onLoad();
				// The failure message is shown only when one was passed.
				if (data != null)
					PromptUtil.show(HealthyFileActivity.this, data.toString());
			}
		};
	}
}
