/*
 * Loads one resident's booking records from the user service and shows them in a RecyclerView.
 * onCreate gets the user service and builds the adapter over dataList before any view exists.
 * AndroidAnnotations then injects the views and calls init, which attaches the adapter, reads the
 * "grdabh" extra, wires the back button and sends a single request. The response handler refills
 * dataList in place, notifies the adapter and switches the empty placeholder. The placeholder is
 * shown when no rows arrive, when parsing fails, or when the request fails.
 */
package cn.alveria.controller.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.alveria.R;
import cn.alveria.dao.OrderRecordRecyclerAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.OrderRecordData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A resident's bookings ("grdabh" extra). Rows for a later day can be cancelled (see
 * OrderRecordRecyclerAdapter).
 */
@EActivity(R.layout.activity_order_record)
public class OrderRecordActivity extends AppCompatActivity {

    @ViewById(R.id.rl_back)
    public RelativeLayout rl_back;
    @ViewById(R.id.rv_order_record)
    public RecyclerView mRecyclerView;
    @ViewById(R.id.l_no_message)
    public LinearLayout NoResult;

    private UserService mUserService;
    /**
     * Handed to the adapter in onCreate and never reassigned afterwards, only cleared and refilled
     * before each notifyDataSetChanged.
     */
    public List<OrderRecordData.ListBean> dataList = new ArrayList<OrderRecordData.ListBean>();
    public OrderRecordRecyclerAdapter mAdapter;
    /**
     * Stays null when the activity starts without extras or without "grdabh", and is then sent as
     * null in the request.
     */
    private String grdabh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before the views are injected, so init only has to attach it.
        // mUserService must be set first because the adapter is given it.
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mAdapter = new OrderRecordRecyclerAdapter(this, dataList,
                ActivityUtil.getApplication(this).getImageLoaderManager(), mUserService);
    }

    @AfterViews
    public void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            grdabh = bundle.getString("grdabh");
        }
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the adapter is attached, so the response refreshes a list that is already on
        // screen.
        tryGetOrderJlList();
    }

    /**
     * 预约记录: every booking of the resident (time and type filters left empty).
     */
    private void tryGetOrderJlList() {
        // With no connection the tip is shown and no request is sent, so neither the list nor the
        // placeholder changes.
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            // The two empty strings are the time and type filters, which makes the request return
            // every booking.
            mUserService.tryGetOrderJlList(userToken, grdabh, "", "", getResponseHandler());
        }
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                try {
                    Log.d("--onSuccess--", data.toString());
                    OrderRecordData recordData = JSONObject.parseObject(data.toString(), OrderRecordData.class);
                    // Clearing before addAll means a second load replaces the rows instead of
                    // appending duplicates.
                    dataList.clear();
                    dataList.addAll(recordData.getList());
                    mAdapter.notifyDataSetChanged();
                    // The placeholder is hidden whenever at least one row arrived. For example, 3
                    // rows give GONE and 0 rows give VISIBLE.
                    NoResult.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers any parse error, and also a null list, because addAll(null) throws.
                    // The exception is only printed.
                    NoResult.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // Rows from an earlier successful load stay in dataList; only the placeholder is
                // shown over them.
                NoResult.setVisibility(View.VISIBLE);
                // A failure with null data shows no message, only the placeholder.
                if (data != null) {
                    PromptUtil.show(OrderRecordActivity.this, data.toString());
                }
            }
        };
    }
}
