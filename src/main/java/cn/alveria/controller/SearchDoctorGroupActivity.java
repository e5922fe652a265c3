/*
 * Screen for searching doctor groups by a typed filter and returning the chosen group to its
 * caller. Results come from UserService.tryGetDoctorGroupList in pages of mLimit rows and land in
 * mDoctorGroups, which also backs the adapter. The isNeedClear flag is set by a refresh or a new
 * search and cleared by load-more. It decides whether the next response replaces the list,
 * requested from offset 0, or is appended, requested from nextID. Tapping a row returns result
 * code 1002 with the group's id and name and finishes.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.SearchDoctorGroupAdapter;
import cn.alveria.log.Logger;
import cn.alveria.model.DoctorGroupListData;
import cn.alveria.model.DoctorGroupListItem;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.DoctorGroupComparator;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * <p>Title:搜索医生群组 </p>
 */
@EActivity(R.layout.activity_search_doctorgroup)
public class SearchDoctorGroupActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final Logger LOGGER = Logger.getLogger(SearchDoctorGroupActivity.class);
    private UserService mUserService;
    /**
     * The adapter holds this same instance, so changes show only if the list is modified in place;
     * it is not reassigned.
     */
    private List<DoctorGroupListItem> mDoctorGroups;
    private SearchDoctorGroupAdapter mDoctorGroupAdapter;
    private DoctorGroupComparator mComparator;

    // 搜索字符串
    private String mCurrSearchStr ="";


    //xlist数据下一页的id
    private int nextID = 0;
    //xlist下拉加载更多需要几行数据
    private final int mLimit = 15;
    /**
     * When true, the next request starts at offset 0 and its response replaces the list. When
     * false, the request starts at nextID and the response is appended.
     */
    private boolean isNeedClear;

    //是否没有结果
    @ViewById(R.id.l_no_message) protected LinearLayout NoResult;
    @ViewById(R.id.search_result_list) protected XListView searchResultView;
    @ViewById(R.id.search_dcgroup_tip_tv) protected TextView tipView;
    @ViewById(R.id.search_dcgroup_view) protected EditText searchEditText;
    @ViewById(R.id.tv_search) protected TextView tv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mComparator = new DoctorGroupComparator();
        /*更新listview标识*/
        isNeedClear = true;
        //初始化群组列表

        mDoctorGroups = new ArrayList<DoctorGroupListItem>();
        mDoctorGroupAdapter = new SearchDoctorGroupAdapter(this, mDoctorGroups);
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
    protected void init() {
        // Pull-to-refresh stays on. Pull-to-load is switched on only after a response returns a
        // full page.
        searchResultView.setPullRefreshEnable(true);
        searchResultView.setXListViewListener(this);
        searchResultView.setOnItemClickListener(this);
        searchResultView.setAdapter(mDoctorGroupAdapter);

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedClear = true;
                // A blank query hides the tip views and leaves both the last results and
                // mCurrSearchStr unchanged.
                if (StringUtil.isEmpty(searchEditText.getText().toString().trim())) {
                    NoResult.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                    mDoctorGroupAdapter.notifyDataSetChanged();
                }
                else {
                    mCurrSearchStr = searchEditText.getText().toString().trim();
                    // Load-more stays off until the first page of the new query arrives, so the
                    // nextID from the old query is not paged from.
                    searchResultView.setPullLoadEnable(false);
                    trySearchGroupList(mCurrSearchStr);
                }
            }
        });
        // Runs an initial search with the empty filter once the views exist.
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mDoctorGroups.size() != 0) {

            //检索医生群组完毕
            Intent intent = new Intent(this, ReviewedActivityNew_.class);
            // position - 1 maps the list row to mDoctorGroups, so list row 1 is element 0.
            intent.putExtra("doctorGroupId", mDoctorGroups.get(position -1).getGroupID());
            intent.putExtra("doctorGroupName", mDoctorGroups.get(position -1).getGroupName());
            // Result code 1002 carries the chosen group's id and name back to the caller.
            setResult(1002,intent);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        isNeedClear = true;
        searchResultView.setPullLoadEnable(false);
        trySearchGroupList(mCurrSearchStr);
    }

    @Override
    public void onLoadMore() {
        // Appends, with the request starting at the nextID returned by the previous page.
        isNeedClear = false;
        trySearchGroupList(mCurrSearchStr);
    }

    @Click(R.id.btnReLoad)
    protected void onReLoadClicked() {
        //关闭没有结果提示
        NoResult.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        onRefresh();
    }


    public void onTitleBackClicked(View view) {
        onBackPressed();
    }

    //搜索医生群组
    private void trySearchGroupList(String filter) {
        // When this check fails, nothing is requested and no loading indicator is shown.
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            PreferenceUtils.getStringValueInPreferences(this, "jgPath");
            // The offset is 0 for a refresh or a new search and nextID otherwise, with a page size
            // of mLimit, which is 15.
            mUserService.tryGetDoctorGroupList(userToken, filter, isNeedClear ? 0 : nextID, mLimit, getResponseHandler(filter));
        }
    }
    //返回获取到的群组列表
    private ResponseHandler getResponseHandler(final String filter) {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    DoctorGroupListData myDoctorGroups = JSONObject.parseObject(data.toString(), DoctorGroupListData.class);
                    // nextID is updated on refresh as well, so the next load-more continues after
                    // this page.
                    nextID = myDoctorGroups.getNextID();
                    List<DoctorGroupListItem> tDoctorGroupList = myDoctorGroups.getList();
                    if (isNeedClear) {
                        mDoctorGroups.clear();
                    }
                    mDoctorGroups.addAll(tDoctorGroupList);
                    // A page shorter than mLimit is treated as the last page. For example, 15 rows
                    // enable load-more and 9 rows disable it.
                    searchResultView.setPullLoadEnable(tDoctorGroupList.size() >= mLimit);
                    // The check runs on the accumulated list, so an empty appended page after
                    // earlier results does not show the tip.
                    if (mDoctorGroups.size() == 0) {
                        showTip("当前数据为空，点击重试...");
                    } else {
                        NoResult.setVisibility(View.GONE);
                    }
                    mDoctorGroupAdapter.notifyDataSetChanged();
                    LOGGER.method("onRequstSuceess").debug(mDoctorGroups.size());

                    // onLoad stops both the refresh and the load-more animations, whichever one
                    // was active.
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
                LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();
                onLoad();
                // A null failure payload produces no prompt, only the log line and the stopped
                // animations.
                if (data != null) {
                    PromptUtil.show(SearchDoctorGroupActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * Shows both the container and the text. onReLoadClicked hides both again.
     */
    private void showTip(String tip) {
        NoResult.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(tip);
    }

    private void onLoad() {
        searchResultView.stopRefresh();
        searchResultView.stopLoadMore();
        // The label records when this response arrived, on the success path and the failure path
        // alike.
        searchResultView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }


}
