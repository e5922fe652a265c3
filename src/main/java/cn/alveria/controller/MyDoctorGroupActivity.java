/*
 * Lists the user's doctor groups in an XListView, refreshing them by clearing the list and
 * fetching again from the user service. Tapping a row routes by its type to the member,
 * verification or rejection screen. Long-pressing a group of type "1" opens a bottom action sheet
 * whose quit button calls tryDeleteYsz and then refreshes. The groupID and type fields carry the
 * last tapped row from the click handlers to the action sheet. Results from child screens carrying
 * result code 1012, 1013 or 100 trigger a refresh.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.MyDoctorGroupListAdapter;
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
import cn.alveria.view.ActionSheet;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的医生组Activity
 *
 */
@EActivity(R.layout.activity_my_doctor_group)
public class MyDoctorGroupActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Result code that onActivityResult treats as a reason to refresh, alongside 1012 and 1013.
     */
    private static final int Doctor_Group_Code = 100;
    @ViewById(R.id.iv_add) protected ImageView iv_add;
    @ViewById(R.id.tv_title) protected TextView tv_title;
    @ViewById(R.id.rl_back) protected RelativeLayout rl_back;
    @ViewById(R.id.rl_doctorgroup_list) protected XListView DoctorGroupListView;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult ;
    private UserService mUserService;
    private MyDoctorGroupListAdapter mDoctorGroupAdapter;
    /**
     * Created only by showGetPhotoDialog, so it stays null until the first long press on a type
     * "1" group.
     */
    private Dialog mActionSheet;
    /**
     * Backs the adapter. Row positions are offset by one from this list's indices in both click
     * handlers.
     */
    protected List<DoctorGroupListItem> mDoctorGroupList;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
    private ImageLoaderService mImageLoaderService;
    /**
     * groupID, groupName, type and result hold the values of the most recently clicked or
     * long-pressed row. The quit action reads groupID.
     */
    protected String groupID;
    protected String groupName;
    protected String type;
    protected String result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before the content view is set, so it runs here,
        // ahead of view injection.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mDoctorGroupList = new ArrayList<DoctorGroupListItem>();
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        mDoctorGroupAdapter = new MyDoctorGroupListAdapter(this,mDoctorGroupList,mImageLoaderService);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化控件
     */
    @AfterViews
    public void  initView() {
        rl_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        DoctorGroupListView.setPullRefreshEnable(true);
        // Load-more stays off, which matches the empty onLoadMore; pull-down refresh is the only
        // way to reload.
        DoctorGroupListView.setPullLoadEnable(false);
        DoctorGroupListView.setXListViewListener(this);
        DoctorGroupListView.setAdapter(mDoctorGroupAdapter);
        mDoctorGroupAdapter.notifyDataSetChanged();
        // Performs the first load through the same clear-then-fetch path as a pull-down refresh.
        onRefresh();
        setOnSheetClicked(getOnActionSheetClicked());
        DoctorGroupListView.setOnItemClickListener(this);
        DoctorGroupListView.setOnItemLongClickListener(this);

    }


    public void onActionSheetClicked(View v) {
        // Forwards the clicked view's id to the listener stored by initView; called before
        // initView, the listener is still null.
        mOnActionSheetSelected.onClick(v.getId());
    }

    public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onActionSheetSelected) {
        this.mOnActionSheetSelected = onActionSheetSelected;
    }

    /**
     * 显示退组的actionsheet框,屏幕底部弹出
     */
    private void showGetPhotoDialog() {
        // Each sheet gets a fresh listener from getOnActionSheetClicked, which acts on the current
        // groupID and mDoctorGroupList.
        mActionSheet = ActionSheet.showSheet(this, R.layout.actionsheet_my_doctor_group, this.getOnActionSheetClicked(), null);
    }


    /**
     * 退组actionsheet的点击监听器
     */
    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
      return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case R.id.tv_quit:
                        // A user in exactly one group cannot quit it; only a toast is shown.
                        if(mDoctorGroupList.size() == 1){
                            Toast.makeText(MyDoctorGroupActivity.this,"无法退出当前医生组",Toast.LENGTH_LONG).show();
                            mActionSheet.dismiss();
                        }
                        else{
                            Log.d("--onSuccess--", groupID+"--");
                            // Uses the groupID saved by the last long press.
                            tryDeleteYsz(groupID);//退出医生组
                        }
                        break;
                    case R.id.tv_calendar:
                        mActionSheet.dismiss();
                        break;
                    default:
                        break;
                }
                // Reached after every button, so the sheet closes whichever option was chosen.
                mActionSheet.dismiss();
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_add:
                Intent intent=new Intent();
                intent.setClass(MyDoctorGroupActivity.this,DoctorGroupAddActivity_.class);
                startActivityForResult(intent, 0);
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 maps to list index 0; the code treats position 0 as a row with no data.
        groupID = mDoctorGroupList.get(position - 1).getGroupID();
        type = mDoctorGroupList.get(position - 1).getType();
        groupName = mDoctorGroupList.get(position - 1).getGroupName();
        result = mDoctorGroupList.get(position - 1).getReason();
        // An empty type opens the member screen, as does any type other than "0" or "2".
        if (StringUtil.isEmpty(type)) {

            Intent intent = new Intent(MyDoctorGroupActivity.this, DoctorGroupMemberActivity_.class);
            intent.putExtra("groupID", groupID);
            startActivity(intent);

        } else {
            if (type.equals("0")) {
                //审核中
                Intent i = new Intent(MyDoctorGroupActivity.this, DoctorVerifyActivity_.class);
                i.putExtra("groupID", groupID);
                i.putExtra("type", type);
                // A child screen returns here, and onActivityResult refreshes when the result code
                // it sets is 1012 or 1013.
                startActivityForResult(i,1012);
            } else if (type.equals("2")) {
                Intent i = new Intent(MyDoctorGroupActivity.this, DoctorRejectActivity_.class);
                i.putExtra("groupID", groupID);
                i.putExtra("type", type);
                i.putExtra("groupName", groupName);
                i.putExtra("result",result);
                startActivityForResult(i,1013);
            } else {
                Intent intent = new Intent(MyDoctorGroupActivity.this, DoctorGroupMemberActivity_.class);
                intent.putExtra("groupID", groupID);
                startActivity(intent);
            }

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        groupID = mDoctorGroupList.get(position - 1).getGroupID();
        type = mDoctorGroupList.get(position - 1).getType();
        // Only type "1" opens the quit sheet. Returning true consumes the long press for every
        // row, so onItemClick does not also fire.
        if (!StringUtil.isEmpty(type)) {
            if(type.equals("1")) {
            //正常状态
                showGetPhotoDialog();

            }
        }
        return true;
    }
    /**
     * 尝试获取医生组
     */
    private void tryGetMyDoctorGroupList() {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            // The empty third-from-last argument is passed as is; the groups arrive through
            // getMyDoctorGroupMyDoctorGroupResponseHandler.
            mUserService.tryGetMyDoctorGroupList(userToken,"",getMyDoctorGroupResponseHandler());
        } else {
            // Even when offline, the refresh indicator is stopped so the pull header does not stay
            // visible.
            onLoad();
        }
    }


    /**
     * 获取我的医生组通过后的ResponseHandler
     * @return
     */
    private ResponseHandler getMyDoctorGroupResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    DoctorGroupListData doctorGroupList = JSONObject.parseObject(data.toString(),DoctorGroupListData.class);
                    List<DoctorGroupListItem> doctorGroupListItems = doctorGroupList.getList();
                    // addAll appends, so onRefresh has to clear the list before each request; a
                    // null list throws and is handled as an empty result.
                    mDoctorGroupList.addAll(doctorGroupListItems);
                    if(mDoctorGroupList.size() > 0){
                        Log.d("--mDoctorGroupList--", mDoctorGroupList.get(0).getCount()+"");
                    }
                    // An empty list shows the no-result view; the adapter is notified either way.
                    if(mDoctorGroupList.size() > 0){
                        NoResult.setVisibility(View.GONE);
                        mDoctorGroupAdapter.notifyDataSetChanged();
                    }
                    else{
                        NoResult.setVisibility(View.VISIBLE);
                        mDoctorGroupAdapter.notifyDataSetChanged();
                    }
                    // Stops the pull indicators and stamps the refresh time once the list has been
                    // updated.
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    mDoctorGroupAdapter.notifyDataSetChanged();
                    NoResult.setVisibility(View.VISIBLE);
                    onLoad();
                    PromptUtil.show(MyDoctorGroupActivity.this, "获取数据失败");
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // Stops the indicators, then shows the server's message if one was returned.
                onLoad();
                if (data != null) {
                    PromptUtil.show(MyDoctorGroupActivity.this, data.toString());
                }
            }
        };
    }
    /**
     * 尝试删除医生组
     */
    private void tryDeleteYsz(String groupID) {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            // The loading dialog opened here is closed by the list handler after the refresh that
            // follows a successful delete.
            mUserService.tryDeleteYsz(userToken,groupID,"",getDeleteYszResponseHandler());
        }
    }

    /**
     * 获取删除医生组通过后的ResponseHandler
     * @return
     */
    private ResponseHandler getDeleteYszResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());

                try {
                    mActionSheet.dismiss();
                    // Dismisses the sheet, then reloads so the group that was left disappears from
                    // the list.
                    onRefresh();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(MyDoctorGroupActivity.this, data.toString());
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // The success handler appends with addAll, so the list is cleared before each request to
        // avoid duplicate rows.
        mDoctorGroupList.clear();
        mDoctorGroupAdapter.notifyDataSetChanged();
        DoctorGroupListView.setPullLoadEnable(false);
        tryGetMyDoctorGroupList();//http开始获取数据
    }

    @Override
    public void onLoadMore() {

    }

    private void onLoad() {
        DoctorGroupListView.stopRefresh();
        DoctorGroupListView.stopLoadMore();
        // Stamps the pull header with the current time in the given pattern.
        DoctorGroupListView.setRefreshTime("上次更新时间："+DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked; requestCode is ignored, so any child returning 1012, 1013 or
        // 100 triggers a refresh.
        if (resultCode == 1012) {
            onRefresh();
        }
        if (resultCode == 1013) {
            onRefresh();
        }
        if(resultCode == Doctor_Group_Code ){
            onRefresh();
        }

    }

}
