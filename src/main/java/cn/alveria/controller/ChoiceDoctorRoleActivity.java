/*
 * Shows a pull-to-refresh list of doctor roles fetched from the user service and returns the
 * tapped role's name to the calling screen. onCreate builds the shared list and its adapter before
 * the views exist. initView then starts the first fetch through onRefresh and wires up the list.
 * Each fetch empties the list, and the response handler appends the parsed roles and ends the
 * refresh state through onLoad. A tap packs the role name, plus a position when one was passed,
 * into a result intent with code 1020 and closes the screen.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.RoleListAdapter;
import cn.alveria.model.RoleData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choice_doctor_role)
public class ChoiceDoctorRoleActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * The backing list that the adapter also holds. onRefresh clears it and only the success
     * handler fills it, so the screen changes only after notifyDataSetChanged.
     */
    protected List<RoleData.ListBean> mRoleList;
    private UserService mUserService;
    private RoleListAdapter mLableAdapter;
    private ImageLoaderService mImageLoaderService;

    @ViewById(R.id.tv_title)
    protected TextView tv_title;

    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;

    @ViewById(R.id.rl_role_list)
    protected XListView mListView;

    /**
     * A non-empty type sends the result toward the review screen class. It is read from the "type"
     * extra.
     */
    public String type;
    /**
     * Holds the "position" extra as text. Bundle.getInt returns 0 when the key is absent, so pos
     * is "0" whenever any extras exist and stays null only when there are none.
     */
    public String pos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mRoleList = new ArrayList<RoleData.ListBean>();
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        // The adapter gets the same list instance as mRoleList, which is why later clear and
        // addAll calls reach the screen without building a new adapter.
        mLableAdapter=new RoleListAdapter(this,mRoleList,mImageLoaderService);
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
        // Calling onRefresh here relies on mListView already being injected, which @AfterViews
        // guarantees.
        onRefresh();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            pos=bundle.getInt("position")+"";
        }
        rl_back.setOnClickListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setAdapter(mLableAdapter);
        mLableAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Row positions are shifted by one before indexing, so tapping position 1 reads
        // mRoleList[0].
        intent.putExtra("role",mRoleList.get(position-1).getName());
        // The target class only rides back to the caller through setResult and nothing is started.
        // With type empty and pos "3", ConfirmDoctorMemberActivity_ is chosen with position 3.
        // With no extras at all, pos is null and EditInfoActivity_ is chosen.
        if(StringUtil.isEmpty(type)) {
            if(!StringUtil.isEmpty(pos)) {
                intent.putExtra("position",Integer.parseInt(pos));
                intent.setClass(ChoiceDoctorRoleActivity.this, ConfirmDoctorMemberActivity_.class);
            }else {
                intent.setClass(ChoiceDoctorRoleActivity.this, EditInfoActivity_.class);
            }
        }else{
            intent.setClass(ChoiceDoctorRoleActivity.this, ReviewedActivityNew_.class);
        }
        // The caller has to match result code 1020 to read the "role" extra.
        setResult(1020, intent);
        finish();
    }

    private void tryGetDoctorRoleList() {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {

            LoadingUtil.show(ChoiceDoctorRoleActivity.this);
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryGetDoctorRoleList(userToken,getLableResponseHandler());
        } else {
            // Without a connection no request is sent, but the pull header is still stopped so the
            // list does not stay stuck in its refreshing state.
            onLoad();
        }
    }

    private ResponseHandler getLableResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // A parse failure, or a null list making addAll throw, lands in the catch.
                    // That path hides the loader and stops the refresh header.
                    RoleData lableList = JSONObject.parseObject(data.toString(), RoleData.class);
                    List<RoleData.ListBean> lableListItems = lableList.getList();
                    mRoleList.addAll(lableListItems);
                    mLableAdapter.notifyDataSetChanged();
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    onLoad();
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                onLoad();
                if (data != null) {
                    PromptUtil.show(ChoiceDoctorRoleActivity.this, data.toString());
                }
            }
        };
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Clearing first makes a pull-to-refresh replace the roles instead of duplicating them,
        // since the success handler only appends.
        mRoleList.clear();
        mLableAdapter.notifyDataSetChanged();
        mListView.setPullLoadEnable(false);
        tryGetDoctorRoleList();
    }

    /**
     * This shared end step runs for every outcome. It stops the pull header and load-more footer
     * and stamps the current time as the last refresh label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }
}
