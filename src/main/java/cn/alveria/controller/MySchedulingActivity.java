/*
 * Fetches the doctor's schedule once when the views are bound, starting from the current date, and
 * shows each returned day as a row with its morning and afternoon trips. The response handler
 * replaces the whole of mSchedulingList and redraws the inner SchedulingAdapter, which reads that
 * list directly. The empty panel is shown when the result is empty, cannot be parsed or the
 * request fails. getTrip turns each half day's destination and institution into the row text.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.MySchedulingData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的排班: the doctor's schedule from today on, one row a day with the morning and afternoon
 * destinations.
 */
@EActivity(R.layout.activity_my_scheduling)
public class MySchedulingActivity extends Activity {

    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.list_scheduling)
    protected ListView mListView;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;

    private UserService mUserService;
    /**
     * Shared by the response handler, which fills it, and the adapter, which reads it; it is never
     * replaced, only cleared and refilled.
     */
    private List<MySchedulingData> mSchedulingList;
    private SchedulingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mSchedulingList = new ArrayList<MySchedulingData>();
        // Made before the views are bound so that initView can attach it.
        mAdapter = new SchedulingAdapter();
    }

    @AfterViews
    public void initView() {
        mListView.setAdapter(mAdapter);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The schedule is requested once, after the list already has its adapter.
        tryGetPaiBanMess();
    }

    /**
     * 获取排班信息, from today's date ("yyyy-MM-dd").
     */
    private void tryGetPaiBanMess() {
        // Offline, nothing is requested and the list keeps its empty state.
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            // The start date comes from the device clock at the moment of the request.
            String date = DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
            mUserService.tryGetPaiBanMess(userToken, date, getResponseHandler());
        }
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                try {
                    Log.d("--onSuccess--", data.toString());
                    // data is the list of days.
                    List<MySchedulingData> list = JSONObject.parseArray(data.toString(), MySchedulingData.class);
                    // Clearing before adding makes the list exactly the latest response, so a
                    // repeated load never doubles the rows.
                    mSchedulingList.clear();
                    mSchedulingList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    NoResult.setVisibility(mSchedulingList.size() > 0 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not a JSON array of days lands here; the list is left as it
                    // was and the empty panel is shown.
                    NoResult.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // The list is not cleared on failure; only the empty panel and the optional
                // message are shown.
                NoResult.setVisibility(View.VISIBLE);
                if (data != null) {
                    PromptUtil.show(MySchedulingActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * A destination with its institution in brackets; "暂无行程" when there is none.
     */
    private static String getTrip(String destination, String jgName) {
        // For example, destination "A" with jgName "B" gives "A（B）", "A" with an empty jgName
        // gives "A", and an empty destination gives the placeholder whatever jgName holds.
        if (StringUtil.isEmpty(destination)) {
            return "暂无行程";
        }
        return StringUtil.isEmpty(jgName) ? destination : destination + "（" + jgName + "）";
    }

    private class SchedulingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes straight from mSchedulingList, so notifyDataSetChanged is all a
            // reload needs.
            return mSchedulingList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSchedulingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since rows carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and all three texts are set below, so no text from an
            // earlier day is left behind.
            if (convertView == null) {
                convertView = LayoutInflater.from(MySchedulingActivity.this)
                        .inflate(R.layout.item_my_scheduling, parent, false);
            }
            MySchedulingData item = mSchedulingList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getDate());
            ((TextView) convertView.findViewById(R.id.tv_am))
                    .setText(getTrip(item.getAmDestination(), item.getAmjgName()));
            ((TextView) convertView.findViewById(R.id.tv_pm))
                    .setText(getTrip(item.getPmDestination(), item.getPmjgName()));
            return convertView;
        }
    }
}
