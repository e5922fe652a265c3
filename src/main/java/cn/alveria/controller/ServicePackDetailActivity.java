/*
 * Shows the items of one service package for a resident and lets the user view or add execution
 * records for an item. initView reads the IDs, title and deadline from the intent extras, then
 * onRefresh clears the list and asks UserService for the items. The ResponseHandler appends the
 * returned items to the list shared with the adapter. Tapping an item copies its fields into
 * activity fields, which the action sheet callback reads to open either the history screen or the
 * add-record screen. Returning from the add-record screen with result code 1016 runs onRefresh
 * again.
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
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.ServicePackDetailListAdapter;
import cn.alveria.model.ServicePackDetail;
import cn.alveria.model.ServicePackDetailData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.DateUtilsNew;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.ActionSheet;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_service_pack_detail_new)
public class ServicePackDetailActivity extends Activity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    /**
     * Backing list shared by reference with mServicePackDetailAdapter; it is cleared in onRefresh
     * and filled in the response handler, and each change is followed by notifyDataSetChanged.
     */
    protected List<ServicePackDetail> servicePackDetailList;
    private UserService mUserService;
    private ServicePackDetailListAdapter mServicePackDetailAdapter;
    @ViewById(R.id.listview_pack)
    protected XListView ServiceListView;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;
    private ImageLoaderService mImageLoaderService;
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.tv_title)
    protected TextView tv_title;
    /**
     * Assigned only in showGetPhotoDialog; the dismiss calls in the sheet callback use this
     * instance.
     */
    private Dialog mActionSheet;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
    private String packageID;
    private String residentID;
    /**
     * These per-item fields are set from the tapped row in onItemClick and read later by the
     * action sheet callback and Add, so they describe the last tapped row.
     */
    protected String xmmxid;
    private String title;
    /**
     * Static, so getFwjzrq returns the value stored by the most recently initialized instance;
     * initView overwrites it from the extras.
     */
    protected static String fwjzrq;
    protected String yfwcs;
    protected String nfwcs;
    String jsbz;
    protected String packid;
    protected String yszid;
    public  String sfej;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onCreate runs before the annotated views are injected, so only non-view objects are
        // built here and the views are first used in initView.
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        servicePackDetailList = new ArrayList<ServicePackDetail>();
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        // The adapter holds this same list instance, so later clear and addAll calls on
        // servicePackDetailList are what it displays.
        mServicePackDetailAdapter = new ServicePackDetailListAdapter(this, servicePackDetailList, mImageLoaderService);
    }

    @AfterViews
    protected void initView() {
        ServiceListView.setPullRefreshEnable(true);
        ServiceListView.setXListViewListener(this);
        ServiceListView.setAdapter(mServicePackDetailAdapter);
        mServicePackDetailAdapter.notifyDataSetChanged();

        // With no extras the fields stay null, and fwjzrq keeps whatever an earlier instance
        // stored in the static field.
        if (getIntent().getExtras() != null) {
            residentID = getIntent().getExtras().getString("residentID");
            packageID = getIntent().getExtras().getString("packageID");
            title = getIntent().getExtras().getString("title");
            fwjzrq = getIntent().getExtras().getString("fwjzrq");
            yszid = getIntent().getExtras().getString("yszid");
            sfej = getIntent().getExtras().getString("sfej");
        }

        if (title != null) {
            tv_title.setText(title + "详情");
        }
        // Builds today's date from Calendar parts; MONTH is zero-based, hence the +1, and the
        // parts are not zero-padded (month 3, day 7 gives "-3-7"), so the string goes through
        // DateUtilsNew.getDateStrFormat before comparing.
        Calendar cal = Calendar.getInstance();
        String year = "" + cal.get(Calendar.YEAR);
        String month = "" + (cal.get(Calendar.MONTH) + 1);
        String day = "" + cal.get(Calendar.DATE);
        String today = year + "-" + month + "-" + day;
        today = DateUtilsNew.getDateStrFormat(today);
        // fwjzrq is read as "yyyy-MM-dd HH:mm:ss" and reduced to its date part, so both sides of
        // the comparison use the same format.
        String date = DateUtilsNew.format(fwjzrq, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        Log.d("date", date);


        // If compareEndAndStart throws, d1 stays 0, which still passes the d1 >= 0 check and
        // enables item clicks.
        int d1 = 0;
        try {
            d1 = DateUtilsNew.compareEndAndStart(today, date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //判断当前时间是否大于服务截止日期，大于则不能点击
        if (d1 >= 0) {
            // When this block is skipped, rows cannot be tapped and mOnActionSheetSelected stays
            // null.
            ServiceListView.setOnItemClickListener(this);
            setOnSheetClicked(getOnActionSheetClicked());
        }

        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Initial load; it uses the IDs read from the extras above, so it must come after them.
        onRefresh();
    }

    public static String getFwjzrq() {
        return fwjzrq;
    }

    private void tryGetServicePackDetailList(String packageID, String residentID) {
        // With no network, this returns before the loading indicator is shown, so only the
        // refresh header needs stopping.
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            onLoad();
            return;
        }
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        // yszid is sent along with the package and resident IDs, and a new handler is created for
        // each request.
        mUserService.tryGetServicePackDetailList(userToken, packageID, residentID, yszid, getResponseHandler());
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // A parse error or a null list lands in the catch, which hides the loading
                    // indicator and stops the list header without showing any prompt.
                    ServicePackDetailData serviceData = JSONObject.parseObject(data.toString(),
                            ServicePackDetailData.class);
                    List<ServicePackDetail> servicePacks = serviceData.getList();
                    // Stamps every item with the sfej extra so the adapter can read it per row.
                    for (int i = 0; i < servicePacks.size(); i++) {
                        servicePacks.get(i).setSfej(sfej);
                    }
                    servicePackDetailList.addAll(servicePacks);
                    mServicePackDetailAdapter.notifyDataSetChanged();
                    // onRefresh cleared the list first, so an empty response means there are no
                    // items at all.
                    if (servicePacks.size() == 0) {
                        NoResult.setVisibility(View.VISIBLE);
                    }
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
                // A null failure payload ends the loading state without a message.
                if (data != null) {
                    PromptUtil.show(ServicePackDetailActivity.this, data.toString());
                }
            }
        };
    }


    /**
     * Stops both the XListView header and footer and records the current time as the last refresh;
     * every path that ends a load calls it.
     */
    private void onLoad() {
        ServiceListView.stopRefresh();
        ServiceListView.stopLoadMore();
        ServiceListView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()),
                "yyy-MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        NoResult.setVisibility(View.GONE);
        servicePackDetailList.clear();
        mServicePackDetailAdapter.notifyDataSetChanged();
        // Pull-up loading stays off because onLoadMore does nothing, so every load fetches the
        // full list.
        ServiceListView.setPullLoadEnable(false);
        tryGetServicePackDetailList(packageID, residentID);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // Rows are read at position - 1, so position 0 never maps to an item. Items whose
        // getFgwitem() is "1" only show a toast and never open the sheet.
        if (servicePackDetailList.get(position - 1).getFgwitem().equals("1")) {
            Toast.makeText(ServicePackDetailActivity.this, "该项目是公卫项目，无需执行", Toast.LENGTH_LONG).show();
        } else {
            packid = servicePackDetailList.get(position - 1).getId();
            xmmxid = servicePackDetailList.get(position - 1).getXmmxid();
            // packageID is replaced by the item's fwbid, so a later onRefresh requests with this
            // value instead of the one from the extras.
            packageID = servicePackDetailList.get(position - 1).getFwbid();
            yfwcs = servicePackDetailList.get(position - 1).getYfwcs();
            nfwcs = servicePackDetailList.get(position - 1).getNfwcs();
            jsbz = servicePackDetailList.get(position - 1).getJsbz();
            showGetPhotoDialog();
        }
    }

    /**
     * 将菜单按钮的点击转交给当前的菜单监听
     */
    public void onActionSheetClicked(View view) {
        // Forwards the clicked view's id to the listener stored by setOnSheetClicked.
        mOnActionSheetSelected.onClick(view.getId());
    }

    /**
     * 设置菜单监听
     */
    public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onActionSheetSelected) {
        mOnActionSheetSelected = onActionSheetSelected;
    }

    /**
     * 弹出选择执行次数菜单
     */
    private void showGetPhotoDialog() {
        // Passes a freshly built listener, so this sheet calls getOnActionSheetClicked's callback
        // directly rather than mOnActionSheetSelected.
        mActionSheet = ActionSheet.showSheet(this,
                R.layout.actionsheet_delete_service_pack, getOnActionSheetClicked(), null);
    }

    /**
     * 获取选择条目
     */
    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case R.id.cancel:
                        mActionSheet.dismiss();
                        break;
                    case R.id.tv_view:
                        Intent intentView = new Intent();
                        intentView.setClass(ServicePackDetailActivity.this, ServicePackHistoryActivity_.class);
                        intentView.putExtra("residentID", residentID);
                        intentView.putExtra("dgmxid", packid);
                        startActivity(intentView);
                        mActionSheet.dismiss();
                        break;
                    // yfwcs is raised by one before Add(), so the add-record screen receives a
                    // count that includes the new execution. jsbz "6" has no limit; "3" and "5"
                    // stop when nfwcs - yfwcs is 0; "4" stops one earlier, at 1; any other
                    // non-empty value has no limit. Example: nfwcs "5" and yfwcs "4" give a
                    // residue of 1, so "3" sends yfwcs "5" while "4" shows the done toast. An
                    // empty jsbz only closes the sheet.
                    case R.id.tv_add:
                        if (!StringUtil.isEmpty(jsbz)){
                            if (jsbz.equals("6")){
                                int i = Integer.parseInt(yfwcs) + 1;
                                yfwcs = String.valueOf(i);
                                Add();
                                break;
                            }else {
                                // nfwcs and yfwcs must be numeric strings, because
                                // Integer.parseInt throws on anything else.
                                int residue = Integer.parseInt(nfwcs) - Integer.parseInt(yfwcs);
                                if (!StringUtil.isEmpty(jsbz)){
                                    if (jsbz.equals("3")||jsbz.equals("5")){
                                        if (residue == 0){
                                            Toast.makeText(ServicePackDetailActivity.this,"该项目已做完",Toast.LENGTH_LONG).show();
                                        }else{
                                            int i = Integer.parseInt(yfwcs) + 1;
                                            yfwcs = String.valueOf(i);
                                            Add();
                                        }
                                    }else if (jsbz.equals("4")){
                                        if (residue == 1){
                                            Toast.makeText(ServicePackDetailActivity.this,"该项目已做完",Toast.LENGTH_LONG).show();
                                        }else{
                                            int i = Integer.parseInt(yfwcs) + 1;
                                            yfwcs = String.valueOf(i);
                                            Add();
                                        }
                                    }else{
                                        int i = Integer.parseInt(yfwcs) + 1;
                                        yfwcs = String.valueOf(i);
                                        Add();
                                    }
                                }else{
                                    if (residue == 0){
                                        Toast.makeText(ServicePackDetailActivity.this,"该项目已做完",Toast.LENGTH_LONG).show();
                                    }else{
                                        int i = Integer.parseInt(yfwcs) + 1;
                                        yfwcs = String.valueOf(i);
                                        Add();
                                    }
                                }
                            }
                        }
                        mActionSheet.dismiss();
                        break;
                }
                // Runs after the switch for every button, including cancel, so the sheet closes
                // whichever branch was taken.
                mActionSheet.dismiss();
            }
        };
    }

    /**
     * 打开新增执行记录页面
     */
    public void Add() {
        Intent intent = new Intent();
        intent.setClass(this, ServicePackAddRecordActivity_.class);
        intent.putExtra("dgmxid", packid);
        intent.putExtra("residentID", residentID);
        intent.putExtra("packageID", packageID);
        intent.putExtra("xmmxid", xmmxid);
        intent.putExtra("yfwcs", yfwcs);
        intent.putExtra("yszid", yszid);
        // The request code here is 1016, but onActivityResult checks resultCode, so the add screen
        // must return result code 1016 to trigger a refresh.
        startActivityForResult(intent, 1016);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 (Activity.RESULT_CANCELED) is ignored, as is any code other than 1016.
        if (resultCode != 0) {
            switch (resultCode) {
                case 1016: {
                    onRefresh();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
