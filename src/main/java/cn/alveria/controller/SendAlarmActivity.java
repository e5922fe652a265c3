/*
 * Shows a paged list of alarm message templates and sends an intervention message for one alarm to
 * a resident, then closes with a result code. onRefresh and onLoadMore set isNeedClear and call
 * tryGetAlarmTempletList. Its handler either replaces or extends alarmTempletDatas, stores the
 * server's nextID, and enables pull-to-load only when a full page of mLimit items came back.
 * Tapping a template copies its text into the edit box and shows the send panel. Both send
 * controls pass alarmId, residentID and the typed text to trySendInterveneMsg, whose success
 * handler uses resident_code to choose between result codes 1006 and 1004.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.AlarmTempletListAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.AlarmTData;
import cn.alveria.model.AlarmTempletData;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_send_alarm)
public class SendAlarmActivity extends Activity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private UserService mUserService;
    /**
     * True means the next reply replaces the list and the request starts at offset 0; false means
     * the reply is appended and the request starts at nextID.
     */
    private boolean isNeedClear;
    private AlarmTempletListAdapter alarmTempletListAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place so notifyDataSetChanged picks
     * up each change.
     */
    private List<AlarmTempletData> alarmTempletDatas;
    @ViewById(R.id.lv_alarmList)
    protected XListView alarmListView;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;
    @ViewById(R.id.tv_abnormal)
    protected TextView tv_abnormal;
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.l_send)
    protected LinearLayout l_send;
    @ViewById(R.id.rl_sendMsg)
    protected RelativeLayout sendMsg;
    @ViewById(R.id.et_content)
    protected EditText et_content;
    @ViewById(R.id.tv_send)
    protected TextView tv_send;
    protected String abnormal;
    protected String residentID;
    protected String alarmId;// 通过告警id指定主体

    private String msg;
    private static final Logger LOGGER = Logger
            .getLogger(SearchDoctorGroupActivity.class);
    /**
     * Paging cursor copied from each successful reply and sent only on load-more.
     */
    private int nextID = 0;
    /**
     * Page size, which also decides paging: a reply with fewer rows than this turns pull-to-load
     * off.
     */
    private final int mLimit = 15;
    private String resident_code="code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect if it is called before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this)
                .getUserSevice(this);
        isNeedClear = true;
        alarmTempletDatas = new ArrayList<AlarmTempletData>();
        // The adapter is built here but attached to the list view only in initView, once the views
        // are injected.
        alarmTempletListAdapter = new AlarmTempletListAdapter(this,
                alarmTempletDatas);

    }

    @AfterViews
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        abnormal = bundle.getString("abnormal");
        if(bundle.getString("resident_code")!=null){
        resident_code=bundle.getString("resident_code");
        }
        resident_code=bundle.getString("resident_code");
        tv_abnormal.setText(abnormal);
        residentID = bundle.getString("residentID");
        alarmId = bundle.getString("alarmId");

        // Pull-to-refresh is on from the start, while pull-to-load is switched on only after a
        // reply returns a full page.
        alarmListView.setPullRefreshEnable(true);
        alarmListView.setXListViewListener(this);
        alarmListView.setOnItemClickListener(this);
        alarmListView.setAdapter(alarmTempletListAdapter);

        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // This send path passes the text as typed, whereas the tv_send listener set in onItemClick
        // trims it first.
        l_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String content_text = et_content.getText()
                        .toString();
                trySendInterveneMsg(alarmId,
                        residentID, content_text);
            }
        });
        // Loads the first page as soon as the views are ready.
        onRefresh();

    }

    /**
     * 分页获取预警模板列表
     */
    private void tryGetAlarmTempletList() {
		// When offline, a tip is shown and no request is made.
		if (!NetworkUtils
				.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			return;
		}
        LoadingUtil.show(this);

        String userToken = PreferenceUtils.getPreferToken(this);
        // Example: the first reply sets nextID to 15; a later load-more then asks for offset 15
        // with limit 15, while any refresh asks for offset 0 again.
        mUserService.tryGetAlarmTempleList(userToken,
                isNeedClear ? 0 : nextID, mLimit, getAlarmTempletResponseHandler());
    }

    /**
     * 返回handler
     */
    private ResponseHandler getAlarmTempletResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    AlarmTData alarmTempletData = JSONObject.parseObject(
                            data.toString(), AlarmTData.class);
                    // nextID is overwritten on every successful reply, whether it was a refresh or
                    // a load-more.
                    nextID = alarmTempletData.getNextID();
                    List<AlarmTempletData> serviceData = alarmTempletData
                            .getList();
                    // Clearing happens only once the reply arrives, so old rows stay visible
                    // during a refresh.
                    if (isNeedClear) {
                        alarmTempletDatas.clear();
                    }
                    alarmTempletDatas.addAll(serviceData);
                    // Example: a reply with 15 rows keeps pull-to-load enabled; a reply with 9
                    // rows disables it because no further page is expected.
                    alarmListView.setPullLoadEnable(serviceData.size() < mLimit ? false
                            : true);
                    alarmTempletListAdapter.notifyDataSetChanged();
                    // The empty view is shown only when the whole list is empty; it is hidden
                    // again only by onReLoadClicked.
                    if (alarmTempletDatas.size() == 0) {
                        NoResult.setVisibility(View.VISIBLE);
                    }
                    LOGGER.method("onRequstSuceess").debug(
                            alarmTempletDatas.size());
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                    onLoad();
                    NoResult.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LOGGER.method("getResponseHandler").debug("onRequstFailed",
                        data);
                LoadingUtil.dismiss();
                onLoad();
                if (data != null) {
                    PromptUtil.show(SendAlarmActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * 发送干预消息给居民
     */
    private void trySendInterveneMsg(String alarmId, String resID,
            String content) {
		if (!NetworkUtils
				.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			return;
		}
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        mUserService.trySendInterveneMsg(userToken, alarmId, resID, content,
                getSendInterveneResponseHandler());

    }

    /**
     * 返回handler
     */
    private ResponseHandler getSendInterveneResponseHandler() {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {

                // The result code tells the caller where the screen was opened from. If
                // resident_code equals the literal "resident_code", the result is 1006; any other
                // value, empty or null gives 1004. The target class in each Intent only labels the
                // result, because setResult does not start it.
                sendMsg.setVisibility(View.GONE);
                if(!StringUtil.isEmpty(resident_code)){
                	if(resident_code.equals("resident_code")){
                		Intent intent = new Intent(SendAlarmActivity.this,ResidentAlarmActivity_.class);
           		        setResult(1006,intent);
           		        finish();
           		        
                	}
                	else {
                		Intent intent = new Intent(SendAlarmActivity.this,MainAlarmFragment.class);
           		        setResult(1004,intent);
           		        finish();
                	}
                }else{
                	Intent intent = new Intent(SendAlarmActivity.this,MainAlarmFragment.class);
           		        setResult(1004,intent);
           		        finish();
                	
                }
                // finish() only schedules the close, so dismissing the loader afterwards still
                // runs.
                LoadingUtil.dismiss();
            }

            @Override
            public void onRequestFailed(Object data) {
                LOGGER.method("getResponseHandler").debug("onRequstFailed",
                        data);
                LoadingUtil.dismiss();
                onLoad();
                if (data != null) {
                    PromptUtil.show(SendAlarmActivity.this, data.toString());
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page and turns off pull-to-load until the reply shows whether
        // more pages exist.
        isNeedClear = true;
        alarmListView.setPullLoadEnable(false);
        tryGetAlarmTempletList();
    }

    @Override
    public void onLoadMore() {
        // Appends the page starting at the nextID from the last reply.
        isNeedClear = false;
        tryGetAlarmTempletList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
            long arg3) {

        // Ignores taps while there is no data.
        if (alarmTempletDatas.size() == 0) {
            return;
        } else {

            // Positions count the list's header row, so data item n sits at position n+1.
            AlarmTempletData itemData = alarmTempletDatas.get(arg2 - 1);
            msg = itemData.getContent();
            sendMsg.setVisibility(View.VISIBLE);
            et_content.setText(msg);

            // Replaces the send listener on every tap; this path trims the text before sending.
            tv_send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String content_text = et_content.getText()
                            .toString().trim();
                    trySendInterveneMsg(alarmId,
                            residentID, content_text);
                }
            });
        }
    }

    /**
     * Hides the empty view before reloading, because nothing else hides it.
     */
    @Click(R.id.tv_reLoad)
    protected void onReLoadClicked() {
        NoResult.setVisibility(View.GONE);
        onRefresh();

    }

    /**
     * 刷新时间控制
     */
    private void onLoad() {
        // Stops both the refresh and the load-more indicators and stamps the current time under
        // the pull header.
        alarmListView.stopRefresh();
        alarmListView.stopLoadMore();
        alarmListView.setRefreshTime("上次更新时间："
                + DateUtils.formatDate(new Date(System.currentTimeMillis()),
                        "yyy-MM-dd HH:mm"));
    }

}
