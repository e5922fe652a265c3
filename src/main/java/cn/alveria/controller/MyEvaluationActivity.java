/*
 * Shows the signed-in user's evaluations in a pull-to-refresh list that loads 15 rows per page.
 * onCreate creates the backing list and adapter, and initView attaches them to the list and calls
 * onRefresh. onRefresh and onLoadMore each set isNeedClear and then call tryGetMyEvaluationList,
 * which sends the stored token with either offset 0 or the last nextID. The response handler
 * replaces or appends rows, turns load-more on only after a full page, and switches the empty
 * view. onLoad then stops the list's pull indicators.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.EvaluationListAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.EvaluationData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 私家医生 我的——>我的评价
 */
@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_my_evaluation)
public class MyEvaluationActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
	@ViewById(R.id.tv_title)
	protected TextView tv_title;
	@ViewById(R.id.rl_evaluation_list)
	protected XListView EvaluationListView;
	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;
	
	private UserService mUserService;
	/**
	 * The same list instance is handed to the adapter in onCreate, and the response handler clears
	 * and fills this list in place rather than assigning a new one.
	 */
	protected List<EvaluationData.ListBean> mEvaluationList;
	private EvaluationListAdapter mEvaluationAdapter;
	private ImageLoaderService mImageLoaderService;
	/**
	 * True means the next response replaces the rows (refresh) and false means it appends them
	 * (load more). It is set just before every request.
	 */
	private boolean isNeedClear;
	/**
	 * Paging cursor taken from the last successful response. It is sent only when loading more,
	 * because a refresh always asks from 0.
	 */
	private int nextID = 0;
	/**
	 * Page size sent with each request. It is also the threshold: a page with fewer than 15 rows
	 * turns load-more off.
	 */
	private final int mLimit = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		mEvaluationList = new ArrayList<EvaluationData.ListBean>();
		mImageLoaderService = ActivityUtil.getApplication(this)
				.getImageLoaderManager();
		mEvaluationAdapter = new EvaluationListAdapter(this,
				mEvaluationList, mImageLoaderService);
		// The first load is treated as a refresh, so it replaces the list instead of appending to
		// it.
		isNeedClear = true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@AfterViews
	public void initView() {

		rl_back.setOnClickListener(this);
		
		EvaluationListView.setPullRefreshEnable(true);
		// Load-more stays off until a response brings a full page.
		EvaluationListView.setPullLoadEnable(false);
		EvaluationListView.setXListViewListener(this);
		EvaluationListView.setAdapter(mEvaluationAdapter);
		mEvaluationAdapter.notifyDataSetChanged();
		// Fetches the first page as soon as the views are bound.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void tryGetMyEvaluationList() {
		// When offline, onLoad still ends any pull gesture in progress, and no request or loading
		// dialog is started.
		if ((!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据"))) {
			onLoad();
			return;
		}
		LoadingUtil.show(this);
		String userToken = PreferenceUtils.getPreferToken(this);
		// With isNeedClear true the offset is 0, otherwise it is the nextID from the previous
		// page.
		mUserService
				.tryGetMyEvaluationList(
						userToken,
						isNeedClear ? 0 : nextID,
						mLimit,
						getMyDoctorGroupResponseHandler());
	}

	private ResponseHandler getMyDoctorGroupResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());
				try {
					EvaluationData evaluationList = JSONObject.parseObject(
							data.toString(), EvaluationData.class);
					List<EvaluationData.ListBean> EvaluationDatas = 
							evaluationList.getList();
					// The cursor is saved before the rows are merged, so the next onLoadMore
					// continues from this page.
					nextID = evaluationList.getNextID();
					if (isNeedClear) {
						mEvaluationList.clear();
					}
					mEvaluationList.addAll(EvaluationDatas);
					// For example, 15 rows returned enables load-more and 8 rows disables it,
					// which marks the last page.
					EvaluationListView
							.setPullLoadEnable(
									EvaluationDatas.size() >= mLimit ? true
											: false);
			
					mEvaluationAdapter.notifyDataSetChanged();
					// The empty view depends on the whole accumulated list, not on this page
					// alone.
					if (mEvaluationList.size() > 0) {
						NoResult.setVisibility(View.GONE);
					} else {
						NoResult.setVisibility(View.VISIBLE);
					}
					onLoad();
					LoadingUtil.dismiss();
				} catch (Exception ex) {
					// Any exception, a parse failure included, still stops the pull indicators and
					// closes the loading dialog.
					onLoad();
					LoadingUtil.dismiss();
					ex.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				onLoad();
				LoadingUtil.dismiss();
				// A failure message is shown only when the failure carries data.
				if (data != null) {
					PromptUtil.show(MyEvaluationActivity.this, data.toString());
				}
			}
		};
	}

	@Override
	public void onLoadMore() {
		isNeedClear = false;
		tryGetMyEvaluationList();
	}

	@Override
	public void onRefresh() {
		isNeedClear = true;
		// Load-more is switched off for the duration of the refresh. The handler turns it back on
		// only if the first page comes back full.
		EvaluationListView.setPullLoadEnable(false);
		tryGetMyEvaluationList();
	}

	private void onLoad() {
		EvaluationListView.stopRefresh();
		EvaluationListView.stopLoadMore();
		EvaluationListView.setRefreshTime("上次更新时间："
				+ DateUtils.formatDate(new Date(System.currentTimeMillis()),
						"yyy-MM-dd HH:mm"));
	}

}
