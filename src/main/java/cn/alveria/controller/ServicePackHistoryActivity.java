/*
 * Lists the past execution records of one service package item for a resident, identified by the
 * residentID and dgmxid extras. initView sets up the XListView and starts the first fetch, and
 * onRefresh clears the shared record list and fetches again. The response handler parses the
 * payload and appends the records to the list the adapter displays. It then toggles the empty view
 * and stops the loading indicator and the list header.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.ServicePackHistoryAdapter;
import cn.alveria.model.ServicePackRecord;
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

@EActivity(R.layout.activity_pack_history_record)
public class ServicePackHistoryActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener {
    private UserService mUserService;
    /**
     * Shared with mRecordAdapter by reference and cleared only in onRefresh, so the first fetch
     * appends to an empty list.
     */
    protected List<ServicePackRecord> mHistoryRecordList;
    private ServicePackHistoryAdapter mRecordAdapter;
    @ViewById(R.id.history_list)
    protected XListView HistoryListView;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    private ImageLoaderService mImageLoaderService;
    public String residentID;
    public String dgmxid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mHistoryRecordList = new ArrayList<ServicePackRecord>();
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        mRecordAdapter = new ServicePackHistoryAdapter(this, mHistoryRecordList, mImageLoaderService);
    }

    /**
     * onResume and onPause only forward to the superclass.
     */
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

        HistoryListView.setPullRefreshEnable(true);
        // Pull-up loading is disabled because onLoadMore does nothing.
        HistoryListView.setPullLoadEnable(false);
        HistoryListView.setXListViewListener(this);
        HistoryListView.setAdapter(mRecordAdapter);
        mRecordAdapter.notifyDataSetChanged();

        // Without extras both IDs stay null and are still sent in the request.
        if (getIntent().getExtras() != null) {
            residentID = getIntent().getExtras().getString("residentID");
            dgmxid = getIntent().getExtras().getString("dgmxid");
        }
        tryGetServiceHistoryRecordList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取服务包历史执行记录
     */
    private void tryGetServiceHistoryRecordList() {
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            // Notifying here lets a list that onRefresh cleared show as empty even though no
            // request is made.
            mRecordAdapter.notifyDataSetChanged();
            onLoad();
            return;
        }
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        mUserService.tryGetServiceHistoryRecordList(userToken, residentID, dgmxid, getResponseHandler());
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // The payload is parsed into a ServicePackRecord whose getList() holds the
                    // records; a parse failure or a null list goes to the catch, which shows
                    // "获取数据失败".
                    ServicePackRecord recordList = JSONObject.parseObject(data.toString(),
                            ServicePackRecord.class);
                    List<ServicePackRecord> recordDatas = recordList.getList();
                    mHistoryRecordList.addAll(recordDatas);

                    // Checks the whole list, not just this response, so the empty view appears
                    // only when there are no records at all. The adapter is notified in both
                    // cases.
                    if (mHistoryRecordList.size() > 0) {
                        NoResult.setVisibility(View.GONE);
                        mRecordAdapter.notifyDataSetChanged();
                    } else {
                        NoResult.setVisibility(View.VISIBLE);
                        mRecordAdapter.notifyDataSetChanged();
                    }
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    mRecordAdapter.notifyDataSetChanged();
                    onLoad();
                    PromptUtil.show(ServicePackHistoryActivity.this, "获取数据失败");
                    ex.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                mRecordAdapter.notifyDataSetChanged();
                onLoad();
                // A null failure payload means no message is shown.
                if (data != null) {
                    PromptUtil.show(ServicePackHistoryActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * Stops the list header and footer and records the current time as the last refresh; each load
     * outcome calls it.
     */
    private void onLoad() {
        HistoryListView.stopRefresh();
        HistoryListView.stopLoadMore();
        HistoryListView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()),
                "yyy-MM-dd HH:mm"));
    }

    @Override
    public void onRefresh() {
        // The list is cleared first because the response handler appends records rather than
        // replacing them.
        mHistoryRecordList.clear();
        tryGetServiceHistoryRecordList();
    }

    @Override
    public void onLoadMore() {

    }
}
