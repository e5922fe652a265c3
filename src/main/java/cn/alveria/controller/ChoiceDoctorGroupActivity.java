/*
 * Shows a pull-to-refresh list of doctor teams fetched with the stored user token, and lets the
 * user pick one to pass on along with the data this screen was started with. initView copies the
 * caller's extras into fields, wires the list and calls onRefresh, which empties the list shared
 * with the adapter and asks UserService for the teams. The response handler appends the rows,
 * toggles the empty view and stops the refresh header through onLoad. Tapping a row records its
 * group id and name and opens an action sheet, and confirming there calls onSubmitClicked, which
 * forwards every extra plus the chosen team to ConfirmDoctorMemberActivity_ with request 1011.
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
import cn.alveria.view.ActionSheet;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**选择团队
 *
 */
@EActivity(R.layout.activity_choice_doctor_group)
public class ChoiceDoctorGroupActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * The view fields are injected only once the layout is bound, so they can be used from
     * initView onward but not inside onCreate.
     */
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;
    @ViewById(R.id.tv_title)
    protected TextView tv_title;
    /**
     * Holds the most recently created screen of this class. It is assigned only in onCreate.
     */
    public static ChoiceDoctorGroupActivity instance = null;
    @ViewById(R.id.rl_doctorgroup_list)
    protected XListView DoctorGroupListView;
    // 向服务器提交的参数
    protected List<DoctorGroupListItem> mDoctorGroupList;
    /**
     * Extras copied in initView and forwarded unchanged by onSubmitClicked. groupID is filled only
     * by onItemClick, so it is null until a row is tapped.
     */
    protected String mResidentID, residentIDNum, packageListString, groupID;
    private static final int Doctor_Group_Code = 100;

    /**
     * These defaults last only while the intent has no extras. When extras exist, initView
     * overwrites the fields with Bundle.getString, which yields null for an absent key.
     */
    public String tags = "";
    public String sex = "", age = "";

    // 数据适配器
    private DoctorGroupListAdapter mDoctorGroupAdapter;
    // UI组件
    private Dialog mActionSheet;
    /**
     * The handler that onActionSheetClicked dispatches to. It is set in initView, so
     * onActionSheetClicked depends on initView having run first.
     */
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;

    private UserService mUserService;
    // 管理数据中心  缓冲图片
    private ImageLoaderService mImageLoaderService;
    /**
     * groupName is set together with groupID when a row is tapped. The other fields are extras
     * that are passed straight through to the next screen.
     */
    public String groupName = "", imagePath1, lastJzrq, jgCode = "";
    public  String qyid;
    public  String qytype;
    public  String price;

    /**
     * requestWindowFeature only takes effect before a content view is set. The list created here
     * is the same object the adapter renders, so onRefresh and the response handler change what is
     * shown by changing this list and then notifying the adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mDoctorGroupList = new ArrayList<DoctorGroupListItem>();
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        mDoctorGroupAdapter = new DoctorGroupListAdapter(this, mDoctorGroupList, mImageLoaderService);
        instance = this;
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
     * Runs after view injection. The extras are read first, so the fields hold the caller's values
     * before any request or submit can use them.
     */
    @AfterViews
    public void initView() {

        // Without extras, tags, sex, age, jgCode and groupName stay empty strings and the
        // remaining strings stay null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mResidentID = bundle.getString("mResidentID");
            residentIDNum = bundle.getString("residentIDNum");
            packageListString = bundle.getString("packageListString");
            tags =bundle.getString("tags");
            sex =bundle.getString("sex");
            age =bundle.getString("age");
            jgCode =bundle.getString("jgCode");
            price =bundle.getString("price");
            qyid =bundle.getString("qyid");
            qytype =bundle.getString("qytype");
            imagePath1 =bundle.getString("imagePath1");
            lastJzrq =bundle.getString("lastJzrq");
        }

        //清除缓存的图片
        PreferenceUtils.modifyStringValueInPreferences(this, "image1", null);
        PreferenceUtils.modifyStringValueInPreferences(this, "image2", null);

        rl_back.setOnClickListener(this);
        //只下拉刷新，不分页加载
        DoctorGroupListView.setPullRefreshEnable(true);
        // Paging is off, so the empty onLoadMore is not expected to be triggered by the list
        // footer.
        DoctorGroupListView.setPullLoadEnable(false);
        DoctorGroupListView.setXListViewListener(this);
        DoctorGroupListView.setAdapter(mDoctorGroupAdapter);
        mDoctorGroupAdapter.notifyDataSetChanged();
        // Starts the first fetch. onRefresh clears the list and then either issues the request or,
        // when offline, only stops the header.
        onRefresh();
        // Stores a handler of the same kind that each action sheet receives, so clicks routed
        // through onActionSheetClicked reach the same switch.
        setOnSheetClicked(getOnActionSheetClicked());
        DoctorGroupListView.setOnItemClickListener(this);
    }

    /**
     * Dispatches by the clicked view's id. Only tv_calendar and tv_sure have an effect, and every
     * id ends with the sheet being dismissed.
     */
    public void onActionSheetClicked(View v) {
        mOnActionSheetSelected.onClick(v.getId());
    }

    public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onActionSheetSelected) {
        mOnActionSheetSelected = onActionSheetSelected;
    }

    /**
     * ActionSheet弹出框
     */
    private void showGetPhotoDialog() {
        // Each row tap builds a new sheet and a new handler. mActionSheet keeps the latest sheet
        // so that the handler can dismiss it.
        mActionSheet = ActionSheet
                .showSheet(
                        this,
                        R.layout.actionsheet_choice_doctor_group,
                        getOnActionSheetClicked(), null);

    }

    /**
     * 取得ActionSheet 的取消/确定点击处理
     */
    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int actionId) {
                // tv_calendar cancels and tv_sure opens the next screen. Any other id falls
                // through to the dismiss that follows the switch.
                switch (actionId) {
                    case R.id.tv_calendar: {
                        //取消
                        ChoiceDoctorGroupActivity.this.mActionSheet.dismiss();
                    }
                    break;
                    case R.id.tv_sure: {
                        onSubmitClicked();
                    }
                    break;

                    default:
                        break;
                }
                // This dismiss runs for every action id, so the sheet also closes after a submit.
                ChoiceDoctorGroupActivity.this.mActionSheet.dismiss();
            }
        };
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled. Other clicked views are ignored.
        switch (v.getId()) {
            //返回
            case R.id.rl_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带下拉刷新头部，位置需减一
        groupID = mDoctorGroupList.get(position - 1).getGroupID();
        // For example, with the pull header at position 0, a tap on the first team arrives as
        // position 1 and reads index 0.
        groupName = mDoctorGroupList.get(position - 1).getGroupName();
        showGetPhotoDialog();
    }


    /**
     * 获取我的家庭医生团队
     */
    private void tryGetMyDoctorGroupList() {
        // 检查网络
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            // 显示"Loading.."
            LoadingUtil.show(this);
            // The token is read from preferences on each fetch, so a token changed elsewhere is
            // used on the next refresh.
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryGetMyDoctorGroupList(userToken, "1", getMyDoctorGroupResponseHandler());
        } else {
            // Offline, onRefresh has already emptied the list, so the list stays empty. Only the
            // refresh header is stopped, and the empty view keeps its current visibility.
            onLoad();
        }
    }


    /**
     * 获取我的家庭医生团队响应
     */
    private ResponseHandler getMyDoctorGroupResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object obj) {
                Log.d("--onSuccess--", obj.toString());
                try {
                    // fastjson maps the response text onto DoctorGroupListData. A parse failure
                    // lands in the catch below.
                    DoctorGroupListData DoctorGroupList = JSONObject.parseObject(obj.toString(), DoctorGroupListData.class);
                    List<DoctorGroupListItem> mDoctor_List = DoctorGroupList.getList();
                    // If the payload has no list, addAll throws. The catch then hides the loading
                    // view and stops the refresh.
                    mDoctorGroupList.addAll(mDoctor_List);
                    // The rows are appended rather than replaced. This relies on onRefresh having
                    // cleared the list before the request was made, so the list ends up holding
                    // exactly the response's rows.
                    if (mDoctorGroupList.size() > 0) {
                        Log.d("--mDoctorGroupList--", mDoctorGroupList.get(0).getCount() + "");
                        // 有团队数据时处理
                        NoResult.setVisibility(View.GONE);
                        mDoctorGroupAdapter.notifyDataSetChanged();
                    } else {
                        // 没有团队数据时处理
                        NoResult.setVisibility(View.VISIBLE);

                    }

                    onLoad();
                    // 取消"loading.."
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    // 取消"loading.."
                    LoadingUtil.dismiss();
                    onLoad();
                    // The empty view is shown only when nothing is loaded. The header is stopped
                    // either way.
                    if (mDoctorGroupList.isEmpty()) {
                        NoResult.setVisibility(View.VISIBLE);
                    }
                    e.printStackTrace();
                }
            }

            // A failure hides the loading view and stops the refresh. A null message
            // shows no prompt.
            @Override
            public void onRequestFailed(Object obj) {
                // 取消"loading.."
                LoadingUtil.dismiss();
                onLoad();
                if (obj != null) {
                    PromptUtil.show(ChoiceDoctorGroupActivity.this, obj.toString());
                }
            }
        };
    }

    /**
     * Left empty because pull-to-load is disabled in initView and again in onRefresh.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the request makes the old rows disappear at once, even
        // when the fetch is skipped because there is no network.
        mDoctorGroupList.clear();
        mDoctorGroupAdapter.notifyDataSetChanged();
        DoctorGroupListView.setPullLoadEnable(false);
        tryGetMyDoctorGroupList();
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Both stop calls run, so the header and the footer are reset whichever one was active.
        DoctorGroupListView.stopRefresh();
        DoctorGroupListView.stopLoadMore();
        // 设置刷新时间
        DoctorGroupListView.setRefreshTime("上次更新时间："
                + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }

    /**
     * Sends every extra received in initView plus the tapped team's groupID and groupName. Values
     * that were never supplied are sent as null.
     */
    public void onSubmitClicked() {

        Intent intent = new Intent(ChoiceDoctorGroupActivity.this, ConfirmDoctorMemberActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString("mResidentID", mResidentID);
        bundle.putString("residentIDNum", residentIDNum);
        bundle.putString("packageListString", packageListString);
        bundle.putString("groupID", groupID);
        bundle.putSerializable("tags", tags);
        bundle.putString("sex", sex);
        bundle.putString("age", age);
        bundle.putString("groupName", groupName);
        bundle.putString("jgCode", jgCode);
        bundle.putString("price",price);
        bundle.putString("qytype",qytype);
        bundle.putString("qyid",qyid);
        bundle.putString("imagePath1", imagePath1);
        bundle.putString("lastJzrq",lastJzrq);
        intent.putExtras(bundle);
        // The child's answer comes back through onActivityResult, which looks only at the result
        // code, not at 1011 as a request code.
        startActivityForResult(intent, 1011);

    }

    /**
     * RESULT_CANCELED leaves this screen open. Only a child result of 1011 closes
     * it, and 1011 is then handed back to its own caller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (resultCode) {
            case 1011:
                // finish delivers result code 1011, with this explicit intent for
                // ChoiceServicePackActivity_ as data, to whichever activity started this screen
                // for a result.
                Intent in = new Intent(ChoiceDoctorGroupActivity.this, ChoiceServicePackActivity_.class);
                setResult(1011, in);
                this.finish();
                break;

            default:
                break;
        }
    }

}
