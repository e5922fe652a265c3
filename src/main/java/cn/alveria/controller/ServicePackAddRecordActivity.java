/*
 * Collects the date, place and content of one execution of a service-pack item and submits them
 * through UserService, together with the ids passed in as extras. The ids are read once in
 * initView. The date lives in mCalendar, and showTime writes it into tv_time, whose text is what
 * gets sent. A successful submit sets result 1016 and closes; a failure keeps the screen and its
 * input so the form can be sent again.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 新增执行记录: records one execution of a service-pack item (time, place, what was done).
 * On success it finishes with result 1016, on which the item list reloads.
 */
@EActivity(R.layout.activity_service_pack_add_record)
public class ServicePackAddRecordActivity extends Activity implements View.OnClickListener {

    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.tv_time)
    protected TextView tv_time;
    @ViewById(R.id.et_address)
    protected EditText et_address;
    @ViewById(R.id.et_content)
    protected EditText et_content;
    @ViewById(R.id.tv_submit)
    protected TextView tv_submit;

    private UserService mUserService;
    // The pack item (dgmxid), its pack and item ids, and the executed count including this one.
    private String dgmxid;
    private String residentID;
    private String packageID;
    private String xmmxid;
    private String yfwcs;
    /**
     * Passed through to the submit call unchanged, like the other ids.
     */
    private String yszid;
    /**
     * Starts at the current date and time; only the day is ever shown or sent.
     */
    private final Calendar mCalendar = Calendar.getInstance(Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
    }

    @AfterViews
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every id stays null and is passed to the submit call as null.
        if (bundle != null) {
            dgmxid = bundle.getString("dgmxid");
            residentID = bundle.getString("residentID");
            packageID = bundle.getString("packageID");
            xmmxid = bundle.getString("xmmxid");
            yfwcs = bundle.getString("yfwcs");
            yszid = bundle.getString("yszid");
        }
        // Fills tv_time before any click, so a submit without picking a date sends today.
        showTime();
        rl_back.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_time:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Only year, month and day change; DatePicker's zero-based month matches
                        // Calendar's.
                        mCalendar.set(year, month, dayOfMonth);
                        showTime();
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_submit:
                trySPExecute();
                break;
            default:
                break;
        }
    }

    /**
     * The time as the history list reads it back: yyyy年M月d日.
     */
    private void showTime() {
        // Calendar months are zero-based, so 1 is added: month index 2 shows as 3月.
        tv_time.setText(mCalendar.get(Calendar.YEAR) + "年" + (mCalendar.get(Calendar.MONTH) + 1) + "月"
                + mCalendar.get(Calendar.DAY_OF_MONTH) + "日");
    }

    private void trySPExecute() {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            // Arguments go in the service's order: token, the four ids, the executed count, yszid,
            // place, content, then the date text; place and content are trimmed but may be empty.
            mUserService.tryGetServicePackPackmSPExecute(userToken, dgmxid, residentID, packageID, xmmxid, yfwcs,
                    yszid, et_address.getText().toString().trim(), et_content.getText().toString().trim(),
                    tv_time.getText().toString(), getResponseHandler());
        }
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                PromptUtil.show(ServicePackAddRecordActivity.this, "提交成功");
                // The result is set before finish so that the caller receives 1016.
                setResult(1016);
                finish();
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // On failure the input stays for another try; a message is shown only when one is
                // given.
                if (data != null) {
                    PromptUtil.show(ServicePackAddRecordActivity.this, data.toString());
                }
            }
        };
    }
}
