/*
 * Pages through a health-education news list, up to mLimit items per request, and opens a tapped
 * article in a content web view. onCreate prepares the service, the shared list and its adapter;
 * initView wires the list, back button and retry tip, hides the empty panel and starts the first
 * refresh. onRefresh resets to page 0 and replaces the list, while onLoadMore advances nextID and
 * appends. tryGetHealthyNews sends the stored user token with the page and size, and each failure
 * during a load-more rolls nextID back by one so the same page is asked for again. Pull-load is
 * enabled only after a response returns a full page.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.HealthyNewsListAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.HealthyNewsData;
import cn.alveria.model.HealthyNewsListItem;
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
 * 健康教育列表
 */
@EActivity(R.layout.activity_consultation)
public class HealthyConsultationActivity extends Activity implements
		XListView.IXListViewListener {

	private static final Logger LOGGER = Logger
			.getLogger(HealthyConsultationActivity.class);

	@ViewById(R.id.xlistview_healthy_consultation)
	protected XListView healthyNewsListView;

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;

	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;

	@ViewById(R.id.msglist_tip)
	protected TextView tipView;

	private UserService mUserService;
	// 页显数量，第几页
	protected int nextID = 0, mLimit = 15;

	/**
	 * True for refresh (replace the list and request page 0), false for load-more (append).
	 */
	protected boolean isNeedClear;

	private List<HealthyNewsListItem> mHealthyNewsList;

	private HealthyNewsListAdapter mHealthyNewsListAdapter;


	private ImageLoaderService mImageLoaderService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the content view is set, since the window feature cannot be requested
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserService = (ActivityUtil.getApplication(this))
				.getUserSevice(this);

		mImageLoaderService = (ActivityUtil.getApplication(this))
				.getImageLoaderManager();

		mHealthyNewsList = new ArrayList<HealthyNewsListItem>();
		mHealthyNewsListAdapter = new HealthyNewsListAdapter(this,
				mHealthyNewsList, mImageLoaderService);
	}

	/**
	 * 初始化操作
	 */
	@AfterViews
	protected void initView() {
		healthyNewsListView.setPullRefreshEnable(true);
		healthyNewsListView.setXListViewListener(this);
		healthyNewsListView.setAdapter(mHealthyNewsListAdapter);

		healthyNewsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {

						// Guards taps while the list is empty, where position - 1 would have no
						// item.
						if (mHealthyNewsList.size() == 0)
							return;

						if (NetworkUtils
								.isConnectWithTip(
										HealthyConsultationActivity.this,
										"您未连接网络，数据无法加载")) {
							Intent intent = new Intent();
							intent.setClass(getApplication(),
									WebViewForShowContent.class);
							// The relative URL carries the item id; items are read at position -
							// 1, so list position 1 opens item 0.
							intent.putExtra("URL", "wvPersonal/newsRecord1.htm?id="
									+ mHealthyNewsList.get(position - 1)
											.getId());
							intent.putExtra("type", "健康教育");
							intent.putExtra("title", mHealthyNewsList
									.get(position - 1).getTitle());
							intent.putExtra("content", mHealthyNewsList
									.get(position - 1).getDescription());
							intent.putExtra("imgUrl", mHealthyNewsList
									.get(position - 1).getImagePath());
							// The intent is started from the application context, and Android
							// requires NEW_TASK for a start from a non-activity context.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							HealthyConsultationActivity.this.getApplication()
									.startActivity(intent);
						}
					}
				});

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HealthyConsultationActivity.this.finish();
			}
		});

		// 当0条数据时，点击该页面重试
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoResult.setVisibility(View.GONE);
				tipView.setVisibility(View.GONE);
				onRefresh();
			}
		});
		// Hidden at start so the panel appears only after a response decides the list is empty.
		NoResult.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		isNeedClear = true;
		nextID = 0;
		healthyNewsListView.setPullLoadEnable(false);
		tryGetHealthyNews();

	}

	@Override
	public void onLoadMore() {
		isNeedClear = false;
		// Incremented before the request; for example after two successful load-mores nextID is 2,
		// a failed third makes it 3 and the rollback returns it to 2.
		nextID += 1;
		tryGetHealthyNews();
	}

	private void tryGetHealthyNews() {
		// Without a connection nothing is sent, the pull animations end and the page index is kept.
		if (NetworkUtils.isConnectWithTip(this,
				"您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);

			String userToken = PreferenceUtils.getPreferToken(this);

			// A refresh always asks for page 0 whatever nextID holds.
			mUserService.tryGetHealthyNews(userToken,
					isNeedClear ? 0 : nextID,
					mLimit,getResponseHandler());
		} else {
			if (!isNeedClear) {
				nextID -= 1;
			}
			onLoad();
		}
	}

	/**
	 * 获取请求响应机制
	 *
	 * @return
	 */
	private ResponseHandler getResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());
				try {
					HealthyNewsData HealthyNewsList = JSONObject.parseObject(
							data.toString(), HealthyNewsData.class);
					List<HealthyNewsListItem> healthyNewsListItems = HealthyNewsList
							.getNewsList();

					if (isNeedClear) {
						mHealthyNewsList.clear();
					}
					mHealthyNewsList.addAll(healthyNewsListItems);
					// With mLimit 15, a page of 15 items enables pull-load and a page of 14
					// disables it, so load-more is offered only when more items may exist.
					healthyNewsListView
							.setPullLoadEnable(healthyNewsListItems.size() < mLimit ? false
									: true);

					if (mHealthyNewsList.size() == 0) {
						mHealthyNewsListAdapter.notifyDataSetChanged();
						showTip("当前数据为空，点击重试...");
					} else {
						NoResult.setVisibility(View.GONE);
						tipView.setVisibility(View.GONE);
						mHealthyNewsListAdapter.notifyDataSetChanged();
					}
					LOGGER.method("onRequstSuceess").debug(mHealthyNewsList.size());
					onLoad();
					LoadingUtil.dismiss();
				} catch (Exception e) {
					// Parse errors, including a null news list hitting addAll, undo the page
					// advance the same way as a request failure.
					if (!isNeedClear) {
						nextID -= 1;
					}
					LoadingUtil.dismiss();
					e.printStackTrace();
					mHealthyNewsListAdapter.notifyDataSetChanged();
					onLoad();
					showTip("当前数据为空，点击重试...");
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				// Failure leaves the current list and panel as they are and only shows the
				// returned message when there is one.
				LOGGER.method("getResponseHandler").debug("onRequstFailed",data);

				if (!isNeedClear) {
					nextID -= 1;
				}
				LoadingUtil.dismiss();
				onLoad();
				if (data != null) {
					PromptUtil.show(HealthyConsultationActivity.this,
							data.toString());
				}
			}
		};
	}

	/**
	 * Both the panel and the tip text are shown; clicking the tip hides both and refreshes.
	 */
	private void showTip(String tip) {
		NoResult.setVisibility(View.VISIBLE);
		tipView.setVisibility(View.VISIBLE);
		tipView.setText(tip);
	}

	/**
	 * Ends both pull states and stamps the header with the time of this attempt, whatever its
	 * outcome.
	 */
	private void onLoad() {
		healthyNewsListView.stopRefresh();
		healthyNewsListView.stopLoadMore();
		healthyNewsListView.setRefreshTime("上次更新时间："
				+ DateUtils.formatDate(new Date(System.currentTimeMillis()),
						"yyy-MM-dd HH:mm"));
	}

}
