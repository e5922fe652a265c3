/*
 * Lists a resident's signing records and opens the chosen one. onCreate builds the empty list and
 * adapter before the views exist. The AndroidAnnotations @AfterViews method runs after view
 * injection: it attaches the adapter, reads the extras and starts one fetch. The fetch response
 * appends parsed records to the list shared with the adapter. A tap routes by the record's qylx:
 * "0" opens a form, any other non-empty value opens a web view for a result.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.SignedHistoryAdapter;
import cn.alveria.model.SignedRecord;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_signed_history)
public class SignedHistoryActivity extends Activity implements AdapterView.OnItemClickListener {
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.list_history)
    protected XListView historyList;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;
    /**
     * The adapter receives this same list instance, so appending to it and then notifying the
     * adapter updates the screen.
     */
    private List<SignedRecord.ListBean> mHistoryList;
    private SignedHistoryAdapter mAdapter;
    private String residentID;
    private String sfimg;
    private String signID;
    private String yszid;
    private UserService mUserService;
    private ImageLoaderService mImageLoaderService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        mHistoryList = new ArrayList<SignedRecord.ListBean>();
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mAdapter = new SignedHistoryAdapter(this, mHistoryList, mImageLoaderService);
    }

    @AfterViews
    protected void initView() {
        // Pull refresh and load-more are off, so the records are fetched only once per creation,
        // from initView.
        historyList.setPullRefreshEnable(false);
        historyList.setPullLoadEnable(false);
        historyList.setOnItemClickListener(this);
        historyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        historyList.setAdapter(mAdapter);

        // residentID is used for the fetch and forwarded on every tap; sfimg is forwarded only to
        // the web view.
        Bundle bundle = getIntent().getExtras();
        residentID = bundle.getString("residentID");
        sfimg = bundle.getString("sfimg");
        signID = bundle.getString("signID");
        yszid = bundle.getString("yszid");
        tryGetSignRecord(residentID);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is reduced by one to index mHistoryList; for example, position 1
        // reads element 0.
        String qylx = mHistoryList.get(position - 1).getQylx();
        if (!StringUtil.isEmpty(qylx)) {
            Intent intent = new Intent();
            // Type "0" opens the form with the record's ids and state. Any other value opens the
            // agreement URL with request code 1015.
            if(qylx.equals("0")){
                intent.setClass(this, ResidentSignFormActivity_.class);
                intent.putExtra("residentID", residentID);
                intent.putExtra("yszid", mHistoryList.get(position - 1).getYszid());
                intent.putExtra("ysid", mHistoryList.get(position - 1).getOid());
                intent.putExtra("qyid", mHistoryList.get(position - 1).getQyxyid());
                intent.putExtra("state", mHistoryList.get(position - 1).getState());
                startActivity(intent);
            }else{
                intent.setClass(this, SimpleWebView.class);
                intent.putExtra("title", "签约协议");
                intent.putExtra("residentID", residentID);
                intent.putExtra("signID", mHistoryList.get(position - 1).getQyxyid());
                intent.putExtra("yszid", mHistoryList.get(position - 1).getYszid());
                intent.putExtra("URL", mHistoryList.get(position - 1).getUrl());
                intent.putExtra("sfimg", sfimg);
                startActivityForResult(intent, 1015);
            }
        } else {
            // A record with an empty qylx opens nothing and shows a "signing type is empty" toast.
            Toast.makeText(this, "签约类型为空", Toast.LENGTH_LONG).show();
        }
    }

    private void tryGetSignRecord(String residentID) {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryGetSignRecord(userToken, residentID, getIsCanRenewContractHandler());
        }
    }

    /**
     * Parses the response text as SignedRecord with fastjson and appends its list without clearing
     * first. A parse error, or a null list passed to addAll, goes to the catch, which dismisses
     * loading and shows a failure prompt.
     */
    private ResponseHandler getIsCanRenewContractHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    SignedRecord mData = JSONObject.parseObject(data.toString(), SignedRecord.class);
                    List<SignedRecord.ListBean> mList = mData.getList();
                    mHistoryList.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                    PromptUtil.show(SignedHistoryActivity.this, "获取签约记录失败");
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(SignedHistoryActivity.this, data.toString());
                }
            }
        };
    }
}
