/*
 * Shows a paged list of alarm records from the server in a pull-to-refresh XListView and lets the
 * user act on one. init wires the list and calls onRefresh; onRefresh and onLoadMore set
 * isNeedClear and call trygetAlarmList, which requests from offset 0 or from nextID, and the
 * response handler then replaces or extends alarmListDatas, the list the adapter draws. Tapping a
 * row stores that row's phone, name, abnormal text, resident ID and alarm ID in fields and opens
 * an action sheet. The sheet callback reads those fields to dial, open SendAlarmActivity_ or
 * delete, and a successful delete refreshes from the start.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.AlarmListAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.AbnormalData;
import cn.alveria.model.AlarmData;
import cn.alveria.model.AlarmListData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.AlarmComparator;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.view.ActionSheet;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 首页异常告警显示界面
 */
@EFragment(R.layout.fragment_main_alarm)
public class MainAlarmFragment extends IHealthFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final Logger LOGGER = Logger.getLogger(MainAlarmFragment.class);

    @ViewById(R.id.alarm_list)
    protected XListView alarmListView;

    @ViewById(R.id.tv_alarm)
    protected TextView tv_alarm;

    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;


    /**
     * Built in onCreate over alarmListDatas itself, so changing that list and calling
     * notifyDataSetChanged redraws the rows.
     */
    protected AlarmListAdapter alarmListAdapter;

    private AlarmComparator mComparator;

    /**
     * True makes the next successful response replace the list and request offset 0; false appends
     * the response and requests from nextID. It is set before every request.
     */
    private boolean isNeedClear;

    private ImageLoaderService mImageLoaderService;

    /**
     * Never reassigned after onCreate because the adapter holds this same instance; responses
     * clear it and add to it instead.
     */
    private List<AlarmListData> alarmListDatas;

    private UserService mUserService;

    /**
     * Set by showDialog; the sheet callback dismisses it after any button.
     */
    private Dialog mActionSheet;

    //异常告警最新下标
    private int nextID = 0;
    //每页条数
    private final int mLimit = 15;
    //定义名字
    private String uname;
    //定义异常的内容
    private String abnormal;

    /**
     * Phone number of the last tapped row; the dial action uses it.
     */
    private String callPhone;

    //居民的唯一ID
    private String residentID;

    //告警记录的id
    private String alarmId;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((IHealthActivity)activity).setOnSheetClicked(getOnActionSheetClicked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Services are fetched here, before init issues the first request through mUserService.
        mUserService = ActivityUtil.getApplication(getActivity()).getUserSevice(getActivity());
        alarmListDatas = new ArrayList<>();
        isNeedClear = true;
        mImageLoaderService = ActivityUtil.getApplication(getActivity()).getImageLoaderManager();
        alarmListAdapter = new AlarmListAdapter(getActivity(), alarmListDatas, mImageLoaderService);
    }



    /**
     * 初始化
     */
    @AfterViews
    protected void init() {
        LOGGER.method("init").debug("runned");
        hideTool();
        alarmListView.setPullRefreshEnable(true);
        alarmListView.setXListViewListener(this);
        alarmListView.setOnItemClickListener(this);
        // The adapter is attached before the first request, so the first response only has to
        // notify it.
        alarmListView.setAdapter(alarmListAdapter);
        NoResult.setVisibility(View.GONE);
        tv_alarm.setVisibility(View.GONE);
        // First load when the views are ready.
        onRefresh();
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
     * 下拉刷新，从头重新加载
     */
    @Override
    public void onRefresh() {
        isNeedClear = true;
        // Load-more stays off until a response shows a full page.
        alarmListView.setPullLoadEnable(false);
        trygetAlarmList();
    }

    /**
     * 加载下一页
    */
    @Override
    public void onLoadMore() {
        isNeedClear = false;
        trygetAlarmList();
    }

    /**
     * Item点击事件监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is treated as a non-data row and position p maps to element p-1; with 3
        // items, positions 1 to 3 map to indices 0 to 2, and 0 or 4 return early.
        if (alarmListDatas.size() == 0 || position < 1 || position > alarmListDatas.size()){ return;};
        AlarmListData item = alarmListDatas.get(position - 1);
        callPhone = item.getTelNum();
        uname = item.getuName();
        abnormal = getHAbnormal(item.getAbnormalJson());
        StringBuffer sb = new StringBuffer();
        sb.append("姓名 ："+uname+"\t");
        // The result reads "姓名 ：" plus the name and a tab, then the parsed abnormal text; the SMS
        // action sends it on.
        abnormal =sb.append(abnormal).toString();
        residentID = item.getResidentID();
        alarmId = item.getId();
        // All fields are stored before the sheet opens because its callback reads them and not the
        // row.
        showDialog();

    }

    /**
     * 当前无数据 点击刷新
     */

    @Click(R.id.tv_alarm)
    protected void onReLoadClicked() {
        // Hides the empty-state views and reloads from offset 0.
        NoResult.setVisibility(View.GONE);
        tv_alarm.setVisibility(View.GONE);
        onRefresh();
    }

    private String getHAbnormal(String abnormalJson){
       // Each array element is serialized again and parsed into AbnormalData, then written as
       // "type：data", with ";\t" only between entries; two entries give "A：1;\tB：2".
       JSONArray ab = JSONObject.parseArray(abnormalJson);
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<ab.size();i++){
           ab.get(i);
            AbnormalData abnormalData = JSONObject.parseObject(ab.get(i).toString(),AbnormalData.class);
            sb.append(abnormalData.getType()+"："+abnormalData.getData());
            if (i!=ab.size()-1)
           sb.append(";\t");
        }
       return sb.toString();
    }


    /**
     * 请求告警列表信息
     */
    private void trygetAlarmList(){
        // Offline, onLoad only stops the refresh and load indicators, and no loading dialog
        // appears.
        if (!NetworkUtils.isConnectWithTip(getActivity(), "您未连接网络，无法获取数据")){
            onLoad();
            return;
        }
        LoadingUtil.show(getContext());
        String userToken = PreferenceUtils.getPreferToken(getActivity());
        // Requests offset 0 on refresh, otherwise nextID, with a page size of mLimit (15).
        mUserService.tryGetAlarmList(userToken, "", isNeedClear ? 0 : nextID, mLimit, getResponseHandler());
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    AlarmData alarmData = JSONObject.parseObject(data.toString(), AlarmData.class);
                    // Overwritten on every successful response, refreshes included, so the next
                    // load-more continues from the page just shown.
                    nextID = alarmData.getNextID(); //下标

                    List<AlarmListData> AlarmListData = alarmData.getList();

                    if (isNeedClear)
                        alarmListDatas.clear();
                    alarmListDatas.addAll(AlarmListData);
                    // Load-more is enabled only for a full page: 15 rows enable it, and 14 disable
                    // it because a short page is taken as the last.
                    alarmListView.setPullLoadEnable(AlarmListData.size() < mLimit ? false : true);

                    // When the merged list is empty the adapter is still notified, so old rows
                    // disappear before the retry tip appears.
                    if (alarmListDatas.size() == 0) {
                        alarmListAdapter.notifyDataSetChanged();
                        showTip("当前数据为空,点击重试...");
                    } else {
                        tv_alarm.setVisibility(View.GONE);
                        alarmListAdapter.notifyDataSetChanged();
                    }
                        LOGGER.method("onRequstSuceess").debug(alarmListDatas.size());
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    alarmListAdapter.notifyDataSetChanged();
                    onLoad();
                    showTip("当前数据为空，点击重试...");
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                // Failure leaves the list unchanged; the message is shown only when data is
                // non-null.
                LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();
                onLoad();
                if (data != null)
                    PromptUtil.show(getActivity(), data.toString());
            }
        };
    }

    private void showTip(String tip) {
        // The tip text is also the retry button, handled by onReLoadClicked.
        NoResult.setVisibility(View.VISIBLE);
        tv_alarm.setVisibility(View.VISIBLE);
        tv_alarm.setText(tip);
    }

    /**
     * 停止刷新并更新刷新时间
     */
    private void onLoad() {
        // Stops both the refresh and load-more indicators and stamps the current time as the last
        // update.
        alarmListView.stopRefresh();
        alarmListView.stopLoadMore();
        alarmListView.setRefreshTime("上次更新时间："
                + DateUtils.formatDate(new Date(System
                .currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }

    /**
     * 弹出菜单的Dialog
     */
    private void showDialog(){
        mActionSheet = ActionSheet.showSheet(getActivity(), R.layout.alarm_chose,getOnActionSheetClicked(),null);
    }

    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked(){
        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {

                // Matches the ids of the buttons in the alarm_chose layout.
                switch (whichButton){
                    //拨打电话菜单的点击事件
                    case R.id.btn_phone:
                        // 跳转到拨号界面，同时传递电话号码
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:"+callPhone));
                        startActivity(dialIntent);
                        break;
                    //短信菜单的点击事件
                    case R.id.btn_mouldboard:
                        // Passes the stored abnormal text, resident ID and alarm ID from the last
                        // tapped row; the request code is 1003.
                        Intent intent = new Intent(getContext(), SendAlarmActivity_.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("abnormal", abnormal);
                        bundle.putString("residentID",residentID);
                        bundle.putString("alarmId",alarmId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1003);
                        break;
                    case R.id.btn_delete:
                        tryDeleteAlarmInfoByID();
                        break;
                        default:break;
                }
                // Runs after every button, unknown ids included.
                mActionSheet.dismiss();
            }
        };
    }

    /**
     * 删除当前选中的告警记录
     */
    private void tryDeleteAlarmInfoByID(){
        // Offline, the deletion is dropped after the tip, and no loading dialog appears.
        if (!NetworkUtils.isConnectWithTip(getActivity(), "您未连接网络，无法获取数据")){
            return;
        }
        LoadingUtil.show(getActivity());
        String userToken = PreferenceUtils.getPreferToken(getActivity());
        // Deletes the record whose ID was stored by the last row tap.
        mUserService.tryDeleteAlarmInfoByID(userToken,alarmId, tryDeleteAlarmInfoByIDResponseHandler());
    }

    private ResponseHandler tryDeleteAlarmInfoByIDResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                // After a deletion the list reloads from offset 0, so the removed record
                // disappears from what the server returns.
                onRefresh();
                Toast.makeText(getActivity(),"删除异常告警成功",Toast.LENGTH_LONG).show();
                LoadingUtil.dismiss();
            }

            @Override
            public void onRequestFailed(Object data) {
                LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();
                onLoad();
                if (data != null)
                    PromptUtil.show(getActivity(), data.toString());
            }
        };
    }

}
