/*
 * Loads one day's blood pressure or blood sugar records from UserService in pages of ten and shows
 * them in a pull-to-refresh list, whose rows open their record page in SimpleWebView. onRefresh
 * and onLoadMore each set isNeedClear and then call tryGetRecordList, and the response handler
 * reads that same flag. A refresh therefore replaces the rows from offset 0, while a load-more
 * appends from the nextID the last response returned. Picking a day in the date dialog or tapping
 * search starts a refresh, which reads the search text and the date when the request is made.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.BpRecordNewAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.BpRecordNewData;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Blood pressure ("type" "xy") or blood sugar ("xt") readings of the doctor's residents on one
 * day, searchable by name, with whether each has been handled.
 */
@EActivity(R.layout.activity_bp_discharged_record_new)
public class BPDischargedRecordNewActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.tv_title)
    protected TextView tv_title;
    @ViewById(R.id.et_search)
    protected EditText searchText;
    @ViewById(R.id.tv_date)
    protected TextView tv_date;
    @ViewById(R.id.tv_search)
    protected TextView tv_search;
    @ViewById(R.id.rl_record_list)
    protected XListView RecordListView;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;

    private UserService mUserService;
    private ImageLoaderService mImageLoaderService;
    protected BpRecordNewAdapter recordAdapter;
    protected List<BpRecordNewData.ListBean> recordDatas;
    /**
     * Any value other than "xt", including this default, picks the blood pressure title and
     * request.
     */
    protected String type = "xy";
    // The day shown, today at first; sent as yyyy-MM-dd.
    private final Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
    protected String date;
    /**
     * Offset of the next page as the last response gave it; only a load-more sends it, while a
     * refresh sends 0.
     */
    private int nextID = 0;
    private final int mLimit = 10;
    /**
     * Set by onRefresh or onLoadMore just before a request, and read again when its response
     * arrives to decide whether rows are replaced or appended.
     */
    private boolean isNeedClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        recordDatas = new ArrayList<BpRecordNewData.ListBean>();
        // The adapter is built over recordDatas here, so later changes to that list show after
        // notifyDataSetChanged without making a new adapter.
        recordAdapter = new BpRecordNewAdapter(this, recordDatas, mImageLoaderService);
    }

    @AfterViews
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        // The type extra is optional; without it the screen stays on blood pressure.
        if (bundle != null && bundle.getString("type") != null) {
            type = bundle.getString("type");
        }
        tv_title.setText(type.equals("xt") ? "血糖监测" : "血压监测");
        date = DateUtils.formatDate(mCalendar.getTime(), "yyyy-MM-dd");
        tv_date.setText(date);
        rl_back.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        RecordListView.setAdapter(recordAdapter);
        // Load-more starts off and is only turned on once a response brings a full page.
        RecordListView.setPullRefreshEnable(true);
        RecordListView.setPullLoadEnable(false);
        RecordListView.setXListViewListener(this);
        RecordListView.setOnItemClickListener(this);
        // Adapter and listeners are set first so that the first load, for today with an empty
        // search, can report into the list.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_date:
                getDate();
                break;
            case R.id.tv_search:
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is the first row (the list has a header).
        if (position < 1 || position > recordDatas.size()) {
            return;
        }
        // getUrl is read as an Object, so only a non-empty String opens the page; any other value
        // shows the prompt instead.
        Object url = recordDatas.get(position - 1).getUrl();
        if (url instanceof String && !((String) url).isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(this, SimpleWebView.class);
            intent.putExtra("URL", (String) url);
            intent.putExtra("title", tv_title.getText().toString());
            startActivity(intent);
        } else {
            PromptUtil.show(this, "查询为空");
        }
    }

    private void getDate() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker's month is zero-based like Calendar's, so it is passed on unchanged;
                // the time of day in mCalendar is kept, but only the day is formatted.
                mCalendar.set(year, month, dayOfMonth);
                date = DateUtils.formatDate(mCalendar.getTime(), "yyyy-MM-dd");
                tv_date.setText(date);
                // A new day always starts over from the first page.
                onRefresh();
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void tryGetRecordList() {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            String keyStr = searchText.getText().toString().trim();
            // For example, after a response with nextID 10, a load-more asks from 10 while a
            // refresh asks from 0.
            int from = isNeedClear ? 0 : nextID;
            // Wire order of both calls: token, keyStr, date, nextID, limit.
            if (type.equals("xt")) {
                mUserService.tryGetXtRecordList(userToken, keyStr, date, from, mLimit, getResponseHandler());
            } else {
                mUserService.tryGetGXYRecordList(userToken, keyStr, date, from, mLimit, getResponseHandler());
            }
        } else {
            // Offline, the list indicators are stopped so a pull does not keep spinning; rows
            // already shown stay.
            RecordListView.stopRefresh();
            RecordListView.stopLoadMore();
        }
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                // The indicators are stopped before parsing, so they also stop when the body
                // cannot be parsed.
                onLoad();
                try {
                    Log.d("--onSuccess--", data.toString());
                    BpRecordNewData recordData = JSONObject.parseObject(data.toString(), BpRecordNewData.class);
                    nextID = recordData.getNextID();
                    List<BpRecordNewData.ListBean> list = recordData.getList();
                    // Clearing only when the response arrives keeps the old rows visible while a
                    // refresh is loading.
                    if (isNeedClear) {
                        recordDatas.clear();
                    }
                    recordDatas.addAll(list);
                    // A full page may have more behind it.
                    RecordListView.setPullLoadEnable(list.size() >= mLimit);
                    recordAdapter.notifyDataSetChanged();
                    // The empty panel follows the whole list, not the page, so an empty load-more
                    // page after earlier rows keeps it hidden.
                    NoResult.setVisibility(recordDatas.size() > 0 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The adapter is still notified so the list matches recordDatas after whatever
                    // was changed before the error.
                    recordAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                onLoad();
                // A failure leaves the rows and nextID untouched; a message is shown only when one
                // is given.
                if (data != null) {
                    PromptUtil.show(BPDischargedRecordNewActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * Called on both success and failure to end whichever of refresh or load-more was running.
     */
    private void onLoad() {
        RecordListView.stopRefresh();
        RecordListView.stopLoadMore();
        RecordListView.setRefreshTime("上次更新时间："
                + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }

    @Override
    public void onRefresh() {
        isNeedClear = true;
        // Load-more stays off until the new first page shows whether more rows exist.
        RecordListView.setPullLoadEnable(false);
        tryGetRecordList();
    }

    @Override
    public void onLoadMore() {
        // nextID keeps the value from the last response, so loading continues after the rows
        // already shown.
        isNeedClear = false;
        tryGetRecordList();
    }
}
