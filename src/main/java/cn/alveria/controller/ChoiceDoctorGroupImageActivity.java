/*
 * Lists the current user's doctor teams with pull-to-refresh and passes the chosen team to a
 * tag-selection screen, together with two photo paths, a tag list and the resident details
 * received from the caller. initView copies the extras, wraps both photo paths in File objects,
 * wires the list and calls onRefresh to request the teams from UserService. The response handler
 * replaces the rows shared with the adapter, toggles the empty view and stops the header through
 * onLoad. A row tap records the group id and opens an action sheet. Confirming there calls
 * onSubmitClicked, which starts ChoiceLableActivity_ with request 1006.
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
import cn.alveria.model.ResidentNewDetail;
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

import java.io.File;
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
public class ChoiceDoctorGroupImageActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * These view fields are injected after the layout is bound, so they are usable from initView
     * onward, not in onCreate.
     */
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;
    @ViewById(R.id.tv_title)
    protected TextView tv_title;
    /**
     * Assigned only in onCreate, so it refers to the most recently created screen of this class.
     */
    public static ChoiceDoctorGroupImageActivity instance = null;
    @ViewById(R.id.rl_doctorgroup_list)
    protected XListView DoctorGroupListView;
    // 向服务器提交的参数
    protected List<DoctorGroupListItem> mDoctorGroupList;
    /**
     * mResidentID, both image paths and packageListString come from the extras and are forwarded
     * by onSubmitClicked. groupID stays null until a row is tapped.
     */
    protected String mResidentID, imagePath1, imagePath2, packageListString, groupID;
    private File idCardPhoto = null, protocolPhoto = null;
    private static final int Doctor_Group_Code = 100;

    /**
     * Replaced in initView by the bundle's serialized list. When the "tags" key is missing,
     * getSerializable yields null and tags becomes null, which onSubmitClicked then forwards.
     */
    public ArrayList<ResidentNewDetail.UserTagsBean> tags = new ArrayList<>();
    public String sex = "", age = "";

    // 数据适配器
    private DoctorGroupListAdapter mDoctorGroupAdapter;
    // UI组件
    private Dialog mActionSheet;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;

    private UserService mUserService;
    // 管理数据中心  缓冲图片
    private ImageLoaderService mImageLoaderService;

    /**
     * requestWindowFeature has to come before a content view is set. The adapter and
     * mDoctorGroupList share one list object, so the response handler updates what is shown by
     * editing that list.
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
     * Extras are read before anything else, so the File objects and the first request see the
     * caller's values.
     */
    @AfterViews
    public void initView() {

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mResidentID = bundle.getString("mResidentID");
            imagePath1 = bundle.getString("imagePath1");
            imagePath2 = bundle.getString("imagePath2");
            packageListString = bundle.getString("packageListString");
            // This is an unchecked cast. The bundle has to carry an ArrayList under "tags", or the
            // assignment throws ClassCastException.
            tags =(ArrayList<ResidentNewDetail.UserTagsBean>)bundle.getSerializable("tags");
            sex =bundle.getString("sex");
            age =bundle.getString("age");
        }

        // new File throws NullPointerException for a null path, so initView needs both imagePath1
        // and imagePath2 in the extras.
        idCardPhoto = new File(imagePath1);
        protocolPhoto = new File(imagePath2);

        //清除缓存的图片
        PreferenceUtils.modifyStringValueInPreferences(this, "image1", null);
        PreferenceUtils.modifyStringValueInPreferences(this, "image2", null);

        rl_back.setOnClickListener(this);
        //只下拉刷新，不分页加载
        DoctorGroupListView.setPullRefreshEnable(true);
        // Pull-to-load stays off, so the empty onLoadMore is not expected to be driven by the
        // list.
        DoctorGroupListView.setPullLoadEnable(false);
        DoctorGroupListView.setXListViewListener(this);
        DoctorGroupListView.setAdapter(mDoctorGroupAdapter);
        mDoctorGroupAdapter.notifyDataSetChanged();
        // Issues the first fetch. Rows appear only when the response handler fills the shared
        // list.
        onRefresh();
        // Stores a handler of the same kind that each sheet receives, so onActionSheetClicked and
        // the sheet's own buttons run the same switch.
        setOnSheetClicked(getOnActionSheetClicked());
        DoctorGroupListView.setOnItemClickListener(this);
    }

    /**
     * Looks up the handler set in initView and passes it the view id. Ids other than tv_calendar
     * and tv_sure only dismiss the sheet.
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
        // A new sheet and handler are created on every row tap. mActionSheet tracks the latest
        // sheet so the handler dismisses the right one.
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
                // tv_calendar cancels and tv_sure continues to the tag screen. The dismiss after
                // the switch runs for every id.
                switch (actionId) {
                    case R.id.tv_calendar: {
                        //取消
                        ChoiceDoctorGroupImageActivity.this.mActionSheet.dismiss();
                    }
                    break;
                    case R.id.tv_sure: {
                        onSubmitClicked();
                    }
                    break;

                    default:
                        break;
                }
                ChoiceDoctorGroupImageActivity.this.mActionSheet.dismiss();
            }
        };
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled here. Any other view id does nothing.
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
        // Only the id is kept. No group name is forwarded from this screen.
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
            // The token is read fresh for each request.
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryGetMyDoctorGroupList(userToken, "1", getMyDoctorGroupResponseHandler());
        } else {
            // No loading view was shown on this path, so only the header needs stopping. The
            // previous rows stay on screen.
            onLoad();
        }
    }


    /**
     * 获取我的家庭医生团队响应
     */
    private ResponseHandler getMyDoctorGroupResponseHandler() {
        // Replaces the list contents with the rows in the response.
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object obj) {
                Log.d("--onSuccess--", obj.toString());
                try {
                    // fastjson builds DoctorGroupListData from the response text. A parse error
                    // skips the clear below, so the old rows survive.
                    DoctorGroupListData DoctorGroupList = JSONObject.parseObject(obj.toString(), DoctorGroupListData.class);
                    List<DoctorGroupListItem> mDoctor_List = DoctorGroupList.getList();
                    // A response without a list is treated as an empty list.
                    mDoctorGroupList.clear();
                    if (mDoctor_List != null) {
                        mDoctorGroupList.addAll(mDoctor_List);
                    }
                    // For example, a response with three teams leaves three rows and hides the
                    // empty view. A response with none shows the empty view over an emptied list.
                    if (mDoctorGroupList.size() > 0) {
                        Log.d("--mDoctorGroupList--", mDoctorGroupList.get(0).getCount() + "");
                        // 有团队数据时处理
                        NoResult.setVisibility(View.GONE);
                        mDoctorGroupAdapter.notifyDataSetChanged();
                    } else {
                        // 没有团队数据时处理
                        NoResult.setVisibility(View.VISIBLE);
                        // The adapter is notified in this branch too, because the clear above may
                        // have removed rows that are still drawn.
                        mDoctorGroupAdapter.notifyDataSetChanged();

                    }

                    onLoad();
                    // 取消"loading.."
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    // After an exception the list keeps whatever state it reached, and the empty
                    // view is left as it was.
                    onLoad();
                    // 取消"loading.."
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }
            }

            // Hides the loading view and stops the refresh header. A null message shows nothing.
            @Override
            public void onRequestFailed(Object obj) {
                onLoad();
                // 取消"loading.."
                LoadingUtil.dismiss();
                if (obj != null) {
                    PromptUtil.show(ChoiceDoctorGroupImageActivity.this, obj.toString());
                }
            }
        };
    }

    /**
     * Left empty because paging is disabled in initView and onRefresh.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // The list is cleared when the response arrives, so an offline refresh keeps the rows shown.
        DoctorGroupListView.setPullLoadEnable(false);
        // Disabling pull-to-load here keeps paging off on every refresh, not only the first.
        tryGetMyDoctorGroupList();
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Both the header and the footer are stopped, then the header's time label is refreshed.
        DoctorGroupListView.stopRefresh();
        DoctorGroupListView.stopLoadMore();
        // 设置刷新时间
        DoctorGroupListView.setRefreshTime("上次更新时间："
                + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }

    /**
     * Forwards the caller's data plus the tapped groupID. The tag list travels as the same
     * serialized ArrayList that initView received.
     */
    public void onSubmitClicked() {
        Intent intent = new Intent(ChoiceDoctorGroupImageActivity.this, ChoiceLableActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString("mResidentID", mResidentID);
        bundle.putString("imagePath1", imagePath1);
        bundle.putString("imagePath2", imagePath2);
        bundle.putString("packageListString", packageListString);
        bundle.putString("groupID", groupID);
        bundle.putSerializable("tags", tags);
        bundle.putString("sex", sex);
        bundle.putString("age", age);
        intent.putExtras(bundle);
        // The tag screen's reply arrives in onActivityResult, which matches on this request code.
        startActivityForResult(intent, 1006);

    }

    /**
     * RESULT_CANCELED keeps this screen open. This class switches on the request
     * code, so any other result from request 1006 closes it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 1006:
                 // finish returns result code 1006, with an explicit intent for
                 // SignResidentNewActivity_ as data, to the activity that started this screen for
                 // a result.
                 Intent in = new Intent(ChoiceDoctorGroupImageActivity.this, SignResidentNewActivity_.class);
                 setResult(1006, in);
                Log.d("--onSuccess--","ServicePackAddFragment" );
                this.finish();
                    break;

            default:
                break;
        }
    }

}
