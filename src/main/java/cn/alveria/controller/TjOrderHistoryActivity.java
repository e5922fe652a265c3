/*
 * Lists a resident's physical-exam appointment records fetched from the server. onCreate creates
 * an empty list and an adapter that shares it. initView reads the extras, attaches the adapter and
 * requests the records for residentID. The response handler parses the JSON, appends the records
 * to that same list, shows or hides the empty view and tells the adapter to refresh.
 * Pull-to-refresh and load-more are both turned off, so the list is filled by that single request.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.TjOrderAdapter;
import cn.alveria.model.TjOrderRecordData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 *类描述：体检预约记录
 */
@EActivity(R.layout.activity_tj_order_history)
public class TjOrderHistoryActivity  extends Activity {
    /**
     * The listview used to show
     */
    @ViewById(R.id.list_history)
    protected XListView historyList;


    /**
     * Visible when the list is still empty after a response or a parse failure.
     */
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;


    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;

    /**
     * The adapter used to show items in the listview
     */
    private TjOrderAdapter mAdapter;

    /**
     * The data list used to show
     */
    private List<TjOrderRecordData.ListBean> mHistoryList;

    /**
     * The service for image loading
     */
    private ImageLoaderService mImageLoaderService;

    private UserService mUserService;

    /**
     * Read from the extras and sent as the resident id in the records request.
     */
    private String residentID;
    private String sfimg;
    private String signID;
    private String yszid;
    /**
     * The activity oncreate method
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        // The adapter keeps a reference to this list. Items must be added to this same instance,
        // then the adapter notified; assigning a new list would leave the adapter with the old
        // one.
        mHistoryList = new ArrayList<TjOrderRecordData.ListBean>();
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mAdapter = new TjOrderAdapter(this,mHistoryList, mImageLoaderService);
    }

    /**
     * Initiate the views for the activity
     */
    @AfterViews
    protected void initView() {
        historyList.setPullRefreshEnable(false);
        historyList.setPullLoadEnable(false);
        historyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        historyList.setAdapter(mAdapter);
        // Extras are required: without them, bundle is null and the next line throws.
        Bundle bundle = this.getIntent().getExtras();
        residentID = bundle.getString("residentID");
        sfimg      = bundle.getString("sfimg");
        signID     = bundle.getString("signID");
        yszid     = bundle.getString("yszid");
        tryGetTjRecord(residentID);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Try getting the physical examination order records from the server side
     *
     */
    private void tryGetTjRecord(String residentID) {
        // Without a network, no request is made and no loading indicator is shown.
        if (NetworkUtils.isConnectWithTip(TjOrderHistoryActivity.this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(TjOrderHistoryActivity.this);
            String userToken = PreferenceUtils.getPreferToken(TjOrderHistoryActivity.this);
            // Both handler callbacks dismiss the loading indicator that was shown just before this
            // call.
            mUserService.tryGetTjRecord(userToken, residentID, tryGetTjRecordHandler());
        }
    }

    private ResponseHandler tryGetTjRecordHandler(){

        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object responseData) {
                // Request returned OK
                Log.d("--onSuccess--",responseData.toString());
                try {
                    // If the response has no list, addAll throws and the catch block runs.
                    TjOrderRecordData mData = JSONObject.parseObject(responseData.toString(), TjOrderRecordData.class);
                    List<TjOrderRecordData.ListBean> mList = mData.getList();
                    // Records are appended rather than replacing what is there, so a second
                    // request would add duplicates.
                    mHistoryList.addAll(mList);
                    if(mHistoryList.size()==0){
                        NoResult.setVisibility(View.VISIBLE);
                    }else{
                        NoResult.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    LoadingUtil.dismiss();
                } catch (Exception e1) {
                    LoadingUtil.dismiss();
                    // After a parse error, the empty view depends on whatever was already loaded.
                    NoResult.setVisibility(mHistoryList.size() == 0 ? View.VISIBLE : View.GONE);
                    e1.printStackTrace();
                }
        }

            @Override
            public void onRequestFailed(Object errorData) {
                // Request failed
                LoadingUtil.dismiss();
               // Error data of null closes the loading indicator and shows nothing else.
               if (errorData != null) {
                    PromptUtil.show(TjOrderHistoryActivity.this, errorData.toString());
                }
            }

        };
     }
}
