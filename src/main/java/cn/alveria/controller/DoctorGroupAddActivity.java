/*
 * Lists doctor groups in a paged pull-to-refresh XListView, filters them by a name typed in the
 * search box, and lets the user join a tapped group after a confirmation dialog. Paging rests on
 * two shared fields: isNeedClear decides whether a request starts at offset 0 and replaces the
 * list or continues from nextID and appends, and nextID is taken from each response. Refresh,
 * search and load-more all go through trySearchGroupList with the current groupName, so paging
 * keeps the active filter. A successful join sets result code 100 and closes the screen.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.DoctorGroupListAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.DoctorGroupListData;
import cn.alveria.model.DoctorGroupListItem;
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

@EActivity(R.layout.activity_add_doctor_group)
public class DoctorGroupAddActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private DoctorGroupListAdapter mDoctorGroupAdapter;
    /**
     * True for refresh and search, false for load-more. It is read both when sending (offset 0 or
     * nextID) and when the reply arrives (clear or append), so a reply follows the value at
     * arrival time.
     */
    private boolean isNeedClear;
    private ImageLoaderService mImageLoaderService;
    private UserService mUserService;
    /**
     * Cursor returned by the server with each page and sent back on the next load-more; starts at
     * 0.
     */
    private int nextID = 0;
    /**
     * Page size: a page of 15 or more items turns pull-to-load on, a shorter page turns it off.
     */
    private final int mLimit = 15 ;
    /**
     * Current filter, empty meaning no filter; set by the search button and reused by refresh and
     * load-more.
     */
    protected String groupName = "";
    /**
     * Set from the tapped row in onItemClick and read later by the dialog's confirm button.
     */
    protected String groupID = "";

    @ViewById(R.id.rl_doctorgroup_list)
    protected XListView DoctorGroupListView;
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;      //无查询结果布局
    @ViewById(R.id.search_dcgroup_view)
    protected EditText searchEditText;
    @ViewById(R.id.tv_search)
    protected TextView tv_search;
    protected List<DoctorGroupListItem> mDoctorGroupList;

    /**
     * Result code reported to the caller after a successful join.
     */
    private static final int Doctor_Group_Code = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mDoctorGroupList = new ArrayList<DoctorGroupListItem>();
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        mDoctorGroupAdapter = new DoctorGroupListAdapter(this, mDoctorGroupList, mImageLoaderService);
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
        DoctorGroupListView.setAdapter(mDoctorGroupAdapter);
        DoctorGroupListView.setOnItemClickListener(this);
        // Load-more is not enabled here; each list response decides it from the page size.
        DoctorGroupListView.setPullRefreshEnable(true);
        DoctorGroupListView.setXListViewListener(this);
     tv_search.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View v) {
             // A new search always replaces the list and starts again from offset 0.
             isNeedClear = true;
             // Empty search text clears groupName and reloads the full list.
             if (StringUtil.isEmpty(searchEditText.getText().toString().trim())) {
                 NoResult.setVisibility(View.GONE);
                 groupName = "";
                 DoctorGroupListView.setPullLoadEnable(false);
                 trySearchGroupList(groupName);
             } else {
                 groupName = searchEditText.getText().toString().trim();
                 // Load-more stays off until the reply shows whether a full page came back.
                 DoctorGroupListView.setPullLoadEnable(false);
                 trySearchGroupList(groupName);
             }

         }
     });
        // Triggers the first load with an empty filter as soon as the views are ready.
        onRefresh();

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
        // The tapped position is shifted down by one before indexing, so position 1 selects the
        // first group in mDoctorGroupList.
        groupID  = mDoctorGroupList.get(position-1).getGroupID();
        showDialog();

    }
    /**
     * 查询医生组
     */
    private void trySearchGroupList(String filter) {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            String areaCode = PreferenceUtils.getStringValueInPreferences(this, "jgPath");
            // Example: a refresh sends offset 0; if the reply carries nextID 15, a following
            // load-more sends 15 and appends the next page.
            mUserService.tryGetDoctorGroupList(userToken, filter, isNeedClear ? 0 : nextID, mLimit, getResponseHandler(filter));
        }
    }

    private ResponseHandler getResponseHandler(String filter) {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    DoctorGroupListData myDoctorGroups = JSONObject.parseObject(data.toString(), DoctorGroupListData.class);
                    // nextID is overwritten on every successful reply, including refreshes, so the
                    // cursor always follows the latest page.
                    nextID = myDoctorGroups.getNextID();
                    List<DoctorGroupListItem> tDoctorGroupList = myDoctorGroups.getList();
                    if (isNeedClear) {
                        mDoctorGroupList.clear();
                    }
                    mDoctorGroupList.addAll(tDoctorGroupList);
                    // Example: 15 items enable pulling for more, 7 items disable it.
                    DoctorGroupListView.setPullLoadEnable(tDoctorGroupList.size() >= mLimit);
                    // Emptiness is judged on the whole accumulated list, so an empty last page
                    // after earlier pages keeps the list visible.
                    if (mDoctorGroupList.size() == 0) {
                        showTip("当前数据为空，点击重试...");
                    } else {
                        NoResult.setVisibility(View.GONE);
                    }
                    mDoctorGroupAdapter.notifyDataSetChanged();
                    // Ends the pull-to-refresh and load-more animations whichever one started this
                    // request.
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    onLoad();
                    showTip("当前数据为空，点击重试...");
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // The list and cursor stay unchanged on failure; only the animations stop and any
                // server message is shown.
                onLoad();
                if (data != null) {
                    PromptUtil.show(DoctorGroupAddActivity.this, data.toString());
                }
            }
        };
    }

    private void showTip(String tip){
        NoResult.setVisibility(View.VISIBLE);
    }

    /**
     * 获取所有医生组
     */
    private void  tryGetAllDoctorGroupList(String groupName) {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            //第一次加载必须为0 表示从头开始加载 之后 加载必须返回上一次 nextID
            mUserService.tryGetAllDoctorGroupList(userToken, groupName,isNeedClear ? 0 : nextID, mLimit, getDoctorGroupResponseHandler());
        }
    }
    /**
     * Like the search handler, this one judges the no-result layout by the whole accumulated
     * list, not by the last page.
     */
    private ResponseHandler getDoctorGroupResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    DoctorGroupListData doctorGroupList = JSONObject.parseObject(data.toString(), DoctorGroupListData.class);
                    List<DoctorGroupListItem> doctorGroupListItems = doctorGroupList.getList();
                    Log.d("--nextID",nextID+"--");

                    // Logged before and after so the old and new cursor values can be compared.
                    nextID = doctorGroupList.getNextID();
                    Log.d("--nextID",nextID+"==");
                    if (isNeedClear) {
                        mDoctorGroupList.clear();
                    }
                    mDoctorGroupList.addAll(doctorGroupListItems);
                    // Same page-size rule as the search handler: a full page of 15 enables
                    // load-more.
                    DoctorGroupListView.setPullLoadEnable(doctorGroupListItems.size() >= mLimit ? true : false);
                    if (mDoctorGroupList.size() > 0) {
                        NoResult.setVisibility(View.GONE);
                        mDoctorGroupAdapter.notifyDataSetChanged();
                    } else {
                        NoResult.setVisibility(View.VISIBLE);
                    }
                    LoadingUtil.dismiss();
                    onLoad();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                }
            }
            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if(data != null) {
                    PromptUtil.show(DoctorGroupAddActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * Sends the token, the selected group ID and an empty third argument; the loading view is
     * dismissed in the handler.
     */
    private void tryGetAddDoctorGroup(String groupID) {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryGetAddDoctorGroup(userToken, groupID,"",getAddDoctorGroupResponseHandler());
        }
    }

    /**
     * A successful join returns result 100 with an intent naming MyDoctorGroupActivity_ and closes
     * the screen; a failed one keeps the screen open and shows any server message.
     */
    private ResponseHandler getAddDoctorGroupResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                Log.d("--onSuccess--", data.toString());
                Intent intent = new Intent();
                intent.setClass(DoctorGroupAddActivity.this, MyDoctorGroupActivity_.class);
                setResult(Doctor_Group_Code,intent);
                finish();
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(DoctorGroupAddActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * 上拉加载调用
     */
    @Override
    public void onLoadMore() {
        // With isNeedClear false, the request uses the stored nextID and the reply appends to the
        // list.
        isNeedClear = false;
        trySearchGroupList(groupName);//加载下页
    }

    @Override
    public void onRefresh() {
        // Turns load-more off first so no append can start while the list is being replaced.
        isNeedClear = true;
        DoctorGroupListView.setPullLoadEnable(false);
        trySearchGroupList(groupName);
    }

    private void onLoad() {
        DoctorGroupListView.stopRefresh();
        DoctorGroupListView.stopLoadMore();
        // Stamps the refresh header with the current time once a request finishes.
        DoctorGroupListView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }

    /**
     * Only the confirm button sends the join request; the cancel button has an empty handler, so
     * the dialog just closes and groupID keeps the tapped value until the next tap.
     */
    private void showDialog() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(DoctorGroupAddActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("是否加入医生组?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //加入医生组
                        tryGetAddDoctorGroup(groupID);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        normalDialog.show();
    }



}
