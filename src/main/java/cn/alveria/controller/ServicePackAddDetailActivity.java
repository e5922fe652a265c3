/*
 * Shows the items of one service pack in a pull-to-refresh list. initView binds the adapter to a
 * shared list, reads the pack and resident details from the intent extras, sets the title and
 * calls onRefresh. onRefresh empties the list and requests the pack's items using the stored token
 * and packageID. The success handler stamps each item with the sfej extra, replaces the list
 * contents and notifies the adapter. Every outcome, including being offline, ends in onLoad, which
 * stops the list's refresh indicators and updates the refresh time; loading more is switched off
 * and onLoadMore does nothing.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.ServicePackAddDetailAdapter;
import cn.alveria.model.ServicePackAddDetail;
import cn.alveria.model.ServicePackAddDetailData;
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

@EActivity(R.layout.activity_service_pack_detail)
public class ServicePackAddDetailActivity extends Activity implements XListView.IXListViewListener {
    public static final int RESULT_SIGN_CODE = 1;
    public static final int RESULT_CODE = 2;
    @ViewById(R.id.listview_pack)
    public XListView servicePackDetailListView;
    @ViewById(R.id.rl_back)
    public RelativeLayout rl_back;
    @ViewById(R.id.tv_title)
    public TextView tv_title;
    public String title;
    public String groupID;
    public String packageID;
    public String sfej;
    private String residentID;
    private String sign;
    private String fwbms;
    private String gxhbj;
    private String price;
    public UserService mUserService;
    public ImageLoaderService mImageLoaderService;
    /**
     * Shared with the adapter, so it is changed in place with clear and addAll and never
     * reassigned; a new list object would leave the adapter showing the old one.
     */
    public List<ServicePackAddDetail> mServicePackAddDetailList;
    public ServicePackAddDetailAdapter mServicePackAddDetatilAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);

        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();

        mServicePackAddDetailList = new ArrayList<>();

        // Built in onCreate so it exists before @AfterViews sets it on the list view.
        mServicePackAddDetatilAdapter = new ServicePackAddDetailAdapter(this, mServicePackAddDetailList, mImageLoaderService);

    }

    @AfterViews
    protected void initView() {
        servicePackDetailListView.setPullRefreshEnable(true);

        servicePackDetailListView.setXListViewListener(this);

        servicePackDetailListView.setAdapter(mServicePackAddDetatilAdapter);

        mServicePackAddDetatilAdapter.notifyDataSetChanged();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            packageID = bundle.getString("packageID");
            residentID = bundle.getString("residentID");
            // The price arrives under the extra key "fwbjg", not under a key named after the
            // field.
            price = bundle.getString("fwbjg");
            sign = bundle.getString("sign");
            fwbms = bundle.getString("fwbms");
            gxhbj = bundle.getString("gxhbj");
            groupID = bundle.getString("groupID");
            sfej = bundle.getString("sfej");
        }

        // With no title extra, or no extras at all, a generic detail title is shown instead of the
        // pack name.
        if (title == null) {
            tv_title.setText("服务包详情");
        } else {
            tv_title.setText(title + "详情");
        }

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first load is triggered only here, after packageID has been read, because onRefresh
        // sends the packageID field.
        onRefresh();
    }

    private void tryGetServicePackDetailAddList(String packageID) {
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            // onLoad is still called when offline so a pull-to-refresh gesture does not leave the
            // header spinning.
            onLoad();
            return;  //判断网络
        }

        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        /**connection*/
        this.mUserService.tryGetServicePackDetailAddList(userToken, packageID, getResponseHandler());
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // 解析获取到的数据
                    ServicePackAddDetailData serviceData = JSONObject.parseObject(data.toString(), ServicePackAddDetailData.class);
                    List<ServicePackAddDetail> servicePacks = serviceData.getList();
                    for (int i = 0; i < servicePacks.size(); i++) {
                        // Each item carries a copy of the sfej extra so the adapter can read it
                        // per row.
                        servicePacks.get(i).setSfej(sfej);
                    }
                    // Clearing again before adding means that if two responses arrive, the list
                    // holds only the later one's rows, never both.
                    mServicePackAddDetailList.clear();
                    mServicePackAddDetailList.addAll(servicePacks);
                    mServicePackAddDetatilAdapter.notifyDataSetChanged();
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    onLoad();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                onLoad();
                if (data != null) {
                    PromptUtil.show(ServicePackAddDetailActivity.this, data.toString());
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // The list is emptied before the request is sent, and the response then replaces its contents.
        // Each load therefore replaces the rows rather than adding to them.
        mServicePackAddDetailList.clear();
        mServicePackAddDetatilAdapter.notifyDataSetChanged();
        // The load-more footer is switched off on every refresh and nothing in this class turns it
        // back on.
        servicePackDetailListView.setPullLoadEnable(false);
        tryGetServicePackDetailAddList(packageID);
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        servicePackDetailListView.stopRefresh();
        servicePackDetailListView.stopLoadMore();
        // The time is recorded whenever loading ends, whether it succeeded or failed.
        servicePackDetailListView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }
}
