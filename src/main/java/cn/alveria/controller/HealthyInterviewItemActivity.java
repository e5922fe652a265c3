/*
 * Fetches and shows a resident's follow-up records for one category, opening a record's URL in
 * SimpleWebView on tap and opening the create screen from the add button. init reads residentID
 * and itemType, wires the list and calls onRefresh, which reaches the user service through
 * tryGetInterviewDetailList. The ResponseHandler callback stores the raw reply in dataString,
 * merges the parsed records into interviewDetails and stops the list's progress indicators.
 * onRefresh and onLoadMore set isNeedClear before each request, and that flag decides whether the
 * callback replaces or appends records. dataString gates the add button, and a non-cancel return
 * from the create screen triggers a fresh load.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.InterviewDetailListAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.InterviewDetail;
import cn.alveria.model.InterviewDetailData;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_healthy_interview_itemlist)
public class HealthyInterviewItemActivity extends Activity implements
		XListView.IXListViewListener {

	@ViewById(R.id.list_interview)
	protected XListView interviewListView;

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
	
	@ViewById(R.id.iv_add)
	protected ImageView iv_add;

	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;

	@ViewById(R.id.list_interview_tip_layout)
	protected LinearLayout mTipLayout;

	@ViewById(R.id.list_interview_tip_tv)
	protected TextView mTipView;

	/**
	 * Backing list handed to the adapter; the response callback clears or extends it and then
	 * notifies the adapter.
	 */
	protected List<InterviewDetail> interviewDetails;

	protected InterviewDetailListAdapter interviewDetailListAdapter;

	/*
	 * 是否需要请求数据后清空原有数据
	 */
	protected boolean isNeedClear;

	/*
	 * ResidentID,居民序号
	 */
	protected String residentID = "";

	/*
	 * ItemType: 1_儿童，2_老人，3_孕妇，4_高血压，5_冠心病，6_脑卒中，7_糖尿病，8_重性精神疾病，9_残疾人，10_肺结核 患者；
	 */
	protected String itemType = "";
	
	/**
	 * Refilled from preferences on every request and sent along with it.
	 */
	protected String doctorName = "";
	
	/*
	 * 用于请求回来数据的缓存
	 */
	protected String dataString;

	private UserService mUserService;

	private ImageLoaderService mImageLoaderService;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		mImageLoaderService = ActivityUtil.getApplication(this)
				.getImageLoaderManager();
		interviewDetails = new ArrayList<InterviewDetail>();
		interviewDetailListAdapter = new InterviewDetailListAdapter(this,
				interviewDetails, mImageLoaderService);
		// Starts true so the first load replaces the empty list.
		isNeedClear = true;
	}

	@AfterViews
	protected void init() {

		Bundle bundle = this.getIntent().getExtras();

		// Without extras, both keys stay at their "" defaults; a bundle missing a key yields null
		// for it.
		if (bundle != null) {
			residentID = bundle.getString("residentID");
			itemType = bundle.getString("itemType");
		}

		interviewListView.setPullRefreshEnable(true);
		interviewListView.setXListViewListener(this);
		interviewListView.setAdapter(interviewDetailListAdapter);

		interviewListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Ignores taps while there are no records, so position - 1 never indexes
						// an empty list.
						if (interviewDetails.size() == 0) {
							return;
						}

						// The position is offset by one: tapping position 1 opens the first
						// record.
						InterviewDetail detail = interviewDetails
								.get(position - 1);
						Intent intent = new Intent();
						intent.setClass(HealthyInterviewItemActivity.this,
								SimpleWebView.class);
						intent.putExtra("URL", detail.getUrl());
						intent.putExtra("title", detail.getTitle());
						HealthyInterviewItemActivity.this.startActivity(intent);
					}
				});

		// Makes the first request once the views and listeners are in place.
		onRefresh();

		rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		
		
		iv_add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The create screen is refused until a reply has been stored that is neither empty
				// nor "{}".
				if(dataString==null || dataString.equals("{}") || dataString.equals("")){
					PromptUtil.show(HealthyInterviewItemActivity.this, "该居民还不能新增随访");
				}else{
					Intent intent = new Intent();
					intent.putExtra("data",dataString);
					intent.setClass(HealthyInterviewItemActivity.this, HealthyInterviewCreateActivity_.class);                    
					// Request code 1007 is matched in onActivityResult to reload after a follow-up
					// is created.
					startActivityForResult(intent,1007);
				}
																
			}
		});

	}

	/**
	 * 获取
	 */
	private void tryGetInterviewDetailList(String ResidentID, String itemType) {
		// When the connectivity check fails, only the tip bar is shown and no request goes out.
		if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);

			String userToken = PreferenceUtils.getPreferToken(this);
			
			//保存一下当前的医生姓名
			doctorName=PreferenceUtils.getStringValueInPreferences(this, "userName");

			mUserService.tryGetInterviewDetailList(userToken, ResidentID,
					itemType, doctorName, getResponseListHandler());
		} else {
			showTip("您未连接网络，请检查后重试");
		}
	}

	/**
	 * 获取随访列表的回调
	 */
	private ResponseHandler getResponseListHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());

				// Stored before parsing, so even a reply that fails to parse still unlocks the add
				// button.
				dataString = data.toString();
				try {
					InterviewDetailData interviewListData = JSONObject
							.parseObject(data.toString(),
									InterviewDetailData.class);

					List<InterviewDetail> DetailList = interviewListData
							.getList();

					// On a refresh the old records are dropped; on load-more the new ones are
					// appended.
					if (isNeedClear) {
						interviewDetails.clear();
					}
					interviewDetails.addAll(DetailList);
					// Load-more stays disabled after each reply, so onLoadMore is not offered by
					// the list.
					interviewListView.setPullLoadEnable(false);
					if (interviewDetails.size() == 0) {
						interviewDetailListAdapter.notifyDataSetChanged();
						NoResult.setVisibility(View.VISIBLE);
					} else {
						interviewDetailListAdapter.notifyDataSetChanged();
						NoResult.setVisibility(View.GONE);
					}
					
					// Both the success and failure paths hide the loading dialog and stop the
					// refresh animations; otherwise the spinner would stay visible.
					LoadingUtil.dismiss();
					onLoad();
				} catch (Exception ex) {
					LoadingUtil.dismiss();
					onLoad();
					showTip("当前用户随访数据为空，点击重试...");
					ex.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				showTip("数据获取失败，点击重试...");
				onLoad();
				// The failure payload, when present, is also shown as a prompt next to the retry
				// tip.
				if (data != null) {
					PromptUtil.show(HealthyInterviewItemActivity.this,
							data.toString());
				}
			}
		};
	}

	@Override
	public void onRefresh() {
		isNeedClear = true;
		// Load-more is switched off before the request so it cannot run at the same time as the
		// refresh.
		interviewListView.setPullLoadEnable(false);
		tryGetInterviewDetailList(residentID, itemType);
	}

	@Override
	public void onLoadMore() {
		isNeedClear = false;
		tryGetInterviewDetailList(residentID, itemType);
	}

	/**
	 * Shows the retry bar; onReLoadClicked hides it again and calls onRefresh.
	 */
	private void showTip(String tip) {
		mTipLayout.setVisibility(View.VISIBLE);
		mTipView.setText(tip);
	}

	@Click(R.id.list_interview_tip_retry)
	protected void onReLoadClicked() {
		mTipLayout.setVisibility(View.GONE);
		onRefresh();
	}

	private void onLoad() {
		interviewListView.stopRefresh();
		interviewListView.stopLoadMore();
		// Labels the pull header with the time of this completed load.
		interviewListView.setRefreshTime("上次更新时间："
				+ DateUtils.formatDate(new Date(System.currentTimeMillis()),
						"yyy-MM-dd HH:mm"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled return, such as pressing back on the create screen, skips the reload.
		if (resultCode == Activity.RESULT_CANCELED) {
			;
		} else {
			switch (requestCode) {
			
			// Any non-cancel result for request 1007, including the 1007 that the create screen
			// sets, triggers a full refresh.
			case 1007:
                onRefresh();
				break;

			default:
				break;
			}
		}
	}
	
}
