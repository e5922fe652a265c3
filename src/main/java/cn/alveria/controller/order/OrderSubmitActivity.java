/*
 * Shows a booking summary built from intent extras and, on submit, sends those values to the
 * server to confirm the appointment. init reads all fourteen extras into public fields, setData
 * shows eight of them, and the submit button calls tryBookingConfirm, which passes all fourteen
 * plus the saved token to UserService. On success the earlier booking screens and this one are
 * finished; if handling the response throws, submit is disabled and the user is told the result is
 * unknown.
 */
package cn.alveria.controller.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.OrderSubmitData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import com.alibaba.fastjson.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 预约确认
 */
@EActivity(R.layout.activity_submit_order)
public class OrderSubmitActivity extends AppCompatActivity {

    @ViewById(R.id.rl_back)
    public RelativeLayout rl_back;
    @ViewById(R.id.tv_submit)
    public TextView tv_submit;
    @ViewById(R.id.tv_ks)
    public TextView tv_ks;
    @ViewById(R.id.tv_doctor_name)
    public TextView tv_doctor_name;
    @ViewById(R.id.tv_time)
    public TextView tv_time;
    @ViewById(R.id.tv_fy)
    public TextView tv_fy;
    @ViewById(R.id.tv_name)
    public TextView tv_name;
    @ViewById(R.id.tv_id)
    public TextView tv_id;
    @ViewById(R.id.tv_grdabh)
    public TextView tv_grdabh;
    @ViewById(R.id.tv_tel)
    public TextView tv_tel;



    /**
     * Filled only from the extras; VisitTimeId, PatientID, AmOrPm, Number, CardNumber and PatSex
     * are not displayed but are still sent with the confirmation.
     */
    public String VisitTimeId;
    public String PatientID;
    public String AmOrPm;
    public String Number;
    public String OutpatientFee;
    public String IDCard;
    public String CardNumber;
    public String PatientName;
    public String PhoneNumber;
    public String PatSex;
    public String grdabh;
    public String deptName;
    public String time;
    public String docName;


    private UserService mUserService;//用户service

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate because the submit handler wired in init calls it.
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);//获取用户Service

    }

    @AfterViews
    public void init(){
        // Without extras every field stays null, and those nulls are both displayed and passed
        // into the confirmation request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            VisitTimeId = bundle.getString("VisitTimeId");
            PatientID = bundle.getString("PatientID");
            AmOrPm = bundle.getString("AmOrPm");
            Number = bundle.getString("Number");
            OutpatientFee = bundle.getString("OutpatientFee");
            IDCard = bundle.getString("IDCard");
            CardNumber = bundle.getString("CardNumber");
            PatientName = bundle.getString("PatientName");
            PhoneNumber = bundle.getString("PhoneNumber");
            PatSex = bundle.getString("PatSex");
            grdabh = bundle.getString("grdabh");
            deptName = bundle.getString("deptName");
            time = bundle.getString("time");
            docName = bundle.getString("docName");

        }
        setData();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryBookingConfirm();
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void setData() {
        tv_ks.setText(deptName);
        tv_doctor_name.setText(docName);
        tv_time.setText(time);
        tv_fy.setText(OutpatientFee);
        tv_name.setText(PatientName);
        tv_id.setText(IDCard);
        tv_grdabh.setText(grdabh);
        tv_tel.setText(PhoneNumber);
    }


    private void tryBookingConfirm() {
        // When offline it returns before the loading indicator appears, so nothing has to be
        // dismissed.
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据"))
            return;
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        mUserService.tryBookingConfirm(userToken, VisitTimeId,
                PatientID, AmOrPm, Number,
                OutpatientFee, IDCard, CardNumber,
                PatientName, PhoneNumber, PatSex,
                grdabh,
                deptName,
                time,
                docName,
                getResponseHandler());
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    OrderSubmitData residentData = JSONObject.parseObject(data.toString(), OrderSubmitData.class);//JSON转对象
                    // If getInfo() yields null this chain throws, sending control to the catch
                    // branch, so success is reported only when the parsed response carries an info
                    // object.
                    residentData.getInfo().getReturnInfo();

                    Toast.makeText(OrderSubmitActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
                    // Closes the earlier screens of the flow through their static instances, then
                    // this one, so back does not return into the booking steps. An instance that
                    // was not set by its screen's creation is skipped.
                    if (ChoiceDoctorActivity.instance != null)
                        ChoiceDoctorActivity.instance.finish();
                    if (ChoiceKsActivity.instance != null)
                        ChoiceKsActivity.instance.finish();
                    if (OrderInformationActivity.instance != null)
                        OrderInformationActivity.instance.finish();
                    finish();

                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    // Disabling submit stops the same booking from being sent again from this
                    // screen while its outcome is unknown, and the prompt points the user to the
                    // order list.
                    tv_submit.setEnabled(false);
                    PromptUtil.show(OrderSubmitActivity.this, "预约结果未知，请稍后在订单中查看");
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                // On an explicit failure the submit button stays enabled, so the user can retry
                // after reading the server's message.
                LoadingUtil.dismiss();
                if (data != null)
                    PromptUtil.show(OrderSubmitActivity.this, data.toString());
            }
        };
    }
}
