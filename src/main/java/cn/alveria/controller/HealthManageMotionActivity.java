/*
 * Shows one resident's health-management records as a list and opens a tapped record's URL in a
 * web view. onCreate builds the shared item list and its adapter. InitView reads the resident ID
 * from the intent, wires the list, retry panel and back button, then starts the first refresh.
 * Both pull callbacks go through getPersonHealthyManageInfo, whose response handler parses the
 * records into the shared list, replacing it or appending to it according to isNeedClear. The
 * loading dialog is shown only until the first non-empty result arrives, after which isNeedLoading
 * stays false.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.HealthyManageMotionAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.HealthyManageMotionData;
import cn.alveria.model.HealthyManageMotionIetm;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_healthy_motion)
public class HealthManageMotionActivity extends Activity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;

    @ViewById(R.id.healthy_manage_motion_list)
    protected XListView mHealthyMotionListView;

    public HealthyManageMotionAdapter mHealthyMotionAdapter;

    private ImageLoaderService mImageLoaderService;

    /**
     * isNeedClear is read when a response arrives, not when the request is sent, to choose replace
     * or append; isNeedLoading is true until a non-empty result and gates the loading dialog.
     */
    private boolean isNeedClear, isNeedLoading;

    /**
     * Handed to the adapter in onCreate; the response handler mutates this list and then calls
     * notifyDataSetChanged.
     */
    public List<HealthyManageMotionIetm> mHealthyManageMotionItems;

    private UserService mUserService;

    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;

    @ViewById(R.id.msglist_tip)
    protected TextView mTipView;

    /**
     * Stays null when the intent has no extras, and is then passed to the request as null.
     */
    private String idNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedClear = true;
        isNeedLoading = true;
        mHealthyManageMotionItems = new ArrayList<HealthyManageMotionIetm>();
        mImageLoaderService = (ActivityUtil.getApplication(this))
                .getImageLoaderManager();
        mUserService = (ActivityUtil.getApplication(this))
                .getUserSevice(this);
        mHealthyMotionAdapter = new HealthyManageMotionAdapter(this,
                mHealthyManageMotionItems, mImageLoaderService);

    }

    @AfterViews
    protected void InitView() {
        //获取居民ID
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            idNum = bundle.getString("residentID");
        }
        mHealthyMotionListView.setPullRefreshEnable(true);
        mHealthyMotionListView.setXListViewListener(this);
        mHealthyMotionListView.setOnItemClickListener(this);
        mHealthyMotionListView.setAdapter(mHealthyMotionAdapter);
        // Tapping the empty or error panel retries with a full refresh.
        NoResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthManageMotionActivity.this.finish();
            }
        });

        // The first load runs here rather than in onCreate because the handler touches injected
        // views such as NoResult and the list view.
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        intent.setClass(this, SimpleWebView.class);
        // Items are read at position - 1, so list position 1 opens item 0.
        intent.putExtra("URL", mHealthyManageMotionItems.get(position - 1)
                .getUrl());
        intent.putExtra("title", mHealthyManageMotionItems.get(position - 1)
                .getTitle());
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // No page index is kept, so load-more sends the same request as refresh and only differs
        // in appending instead of replacing.
        isNeedClear = false;
        getPersonHealthyManageInfo();
    }

    @Override
    public void onRefresh() {
        isNeedClear = true;
        // Each refresh turns pull-load off.
        mHealthyMotionListView.setPullLoadEnable(false);
        getPersonHealthyManageInfo();
    }

    private void getPersonHealthyManageInfo() {
        if (NetworkUtils.isConnectWithTip(this,
                "您未连接网络，数据无法加载")) {
			if(isNeedLoading){
				LoadingUtil.show(this);
			}

            mUserService.tyeGetPersonHealthyManageInfoByUserId(idNum,getResponseHandler());
        } else {
            // Without a connection no request is sent; onLoad still ends any running pull
            // animation so the list does not stay in its refreshing state.
            showTip("您未连接网络，请检查后重试");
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
                if (isNeedLoading) {
                    LoadingUtil.dismiss();
                }
                try {
                    HealthyManageMotionData motionData = JSON.parseObject(
                            data.toString(), HealthyManageMotionData.class);
                    // On refresh the old records are dropped only after parsing succeeded, so a
                    // parse error keeps the previous list.
                    if (isNeedClear) {
                        mHealthyManageMotionItems.clear();
                    }

                    List<HealthyManageMotionIetm> manageMotionIetms = motionData.getHealthRecords();
                    mHealthyManageMotionItems.addAll(manageMotionIetms);

                    // An empty total shows the retry tip. The adapter is notified either way.
                    if (mHealthyManageMotionItems.size() == 0) {
                        mHealthyMotionAdapter.notifyDataSetChanged();
                        showTip("当前数据为空，点击重试...");
                    } else {
                        // The first non-empty result turns the dialog off for all later requests.
                        isNeedLoading = false;
                        NoResult.setVisibility(View.GONE);
                        mHealthyMotionAdapter.notifyDataSetChanged();
                    }
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    // A null record list makes addAll throw after any clear, so a refresh with no
                    // records ends here with an emptied list, a notified adapter and the retry
                    // tip.
                    e.printStackTrace();
                    mHealthyMotionAdapter.notifyDataSetChanged();
                    onLoad();
                    showTip("当前数据为空，点击重试...");
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                if (isNeedLoading) {
                    LoadingUtil.dismiss();
                }
                showTip("数据获取失败，点击重试...");
                onLoad();
                try {
                    // A non-negative Integer goes to onLoginError; a negative one does nothing
                    // more; a non-Integer or null fails the cast or unboxing and lands in the
                    // catch, which shows the data's text if it is not null.
                    if ((Integer) data > -1) {
                        onLoginError(IHealthActivity.INSTANCE,
                                data);
                    }
                } catch (Exception e) {
                    if (data != null) {
                        PromptUtil.show(IHealthActivity.INSTANCE, data.toString());
                    }
                }
            }
        };
    }

    /**
     * The panel stays visible until a later non-empty success hides it.
     */
    private void showTip(String tip) {
        NoResult.setVisibility(View.VISIBLE);
        mTipView.setText(tip);
    }

    /**
     * Called on every outcome so both pull states end and the header shows the time of the last
     * attempt.
     */
    private void onLoad() {
        mHealthyMotionListView.stopRefresh();
        mHealthyMotionListView.stopLoadMore();
        mHealthyMotionListView.setRefreshTime("上次更新时间："
                + DateUtils.formatDate(new Date(System.currentTimeMillis()),
                "yyy-MM-dd HH:mm"));
    }

}
