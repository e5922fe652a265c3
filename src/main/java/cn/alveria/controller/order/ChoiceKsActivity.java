/*
 * Lets the user choose a date range and a department for a booking, then opens the doctor list for
 * that department. On startup init reads the patient extras and ChoiceDate fills default start and
 * end dates, which triggers the first department request. A picked date or a search runs
 * validation through compare_date, and a successful check requests the list again using the two
 * date views' text. Picking a row forwards the patient extras, the department's id and name, and
 * the current range to ChoiceDoctorActivity_.
 */
package cn.alveria.controller.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.application.IHealthApplication;
import cn.alveria.dao.ChoiceEjKsAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.OrderKsData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtilsNew;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.view.NoScrollListview;

import com.alibaba.fastjson.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choice_ks)
public class ChoiceKsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewById(R.id.rl_back)
    public RelativeLayout rl_back;
    @ViewById(R.id.l_start_time)
    public LinearLayout l_start_time;//开始时间选择
    @ViewById(R.id.l_end_time)
    public LinearLayout l_end_time;//结束时间选择
    /**
     * The two date views are static so that getStartDate and getEndDate can read them without an
     * instance. The department request and the intent to the doctor list both take their range
     * from this text.
     */
    @ViewById(R.id.tv_start_time)
    public static TextView tv_start_time;
    @ViewById(R.id.tv_end_time)
    public static TextView tv_end_time;
    @ViewById(R.id.iv_search)
    protected ImageView iv_search;
    @ViewById(R.id.main_list)
    public NoScrollListview mListView;
    public List<OrderKsData.InfoBean.BODYBean> dataList = new ArrayList<OrderKsData.InfoBean.BODYBean>();
    public ChoiceEjKsAdapter mAdapter;

    private UserService mUserService;

    protected String todayDate;//默认的开始时间
    protected String startDate;//开始日期
    protected String endDate;//结束日期

    public String PatientName;
    public String IDCard;
    public String PhoneNumber;
    public String PatSex;
    public String CardNumber;
    public String grdabh;
    public String PatientID;
    public static ChoiceKsActivity instance = null;
    /**
     * These fields start at the current date. Calendar.MONTH is zero-based, so every place that
     * builds a date string adds 1; a MONTH value of 0 becomes "1". Each date the user picks
     * overwrites them, so the next dialog opens on the last picked date.
     */
    Calendar mycalendar = Calendar.getInstance(Locale.CHINA);//实例化Calendar
    int year = mycalendar.get(Calendar.YEAR);
    int month = mycalendar.get(Calendar.MONTH);
    int day = mycalendar.get(Calendar.DAY_OF_MONTH);
    private DatePickerDialog.OnDateSetListener DatePickerListener;
    private String strDate;
    /**
     * Both flags start as null and are unboxed in onDateSet and updataDate. A click on a date row
     * must set them before the dialog opens.
     */
    private Boolean start_change;
    private Boolean end_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mAdapter = new ChoiceEjKsAdapter(this, dataList);
        DatePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
                // 将用户选择的数据显示在控件上
                if (start_change) {
                    year = myyear;
                    month = monthOfYear;
                    day = dayOfMonth;
                    updataDate();
                }
                // Both branches copy the same picked values. updataDate then uses the flag to
                // decide which view to validate and update, and resets that flag.
                if (end_change) {
                    year = myyear;
                    month = monthOfYear;
                    day = dayOfMonth;
                    updataDate();

                }

            }
        };
    }

    @AfterViews
    public void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            PatientName = bundle.getString("PatientName");
            IDCard = bundle.getString("IDCard");
            PhoneNumber = bundle.getString("PhoneNumber");
            PatSex = bundle.getString("PatSex");
            CardNumber = bundle.getString("CardNumber");
            grdabh = bundle.getString("grdabh");
            PatientID = bundle.getString("PatientID");
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Called after the adapter is attached and before ChoiceDate sends the first department
        // request.
        IHealthApplication.setListViewHeight(mListView);

        // Must run after view injection, because it writes to both date views and reads them back
        // when building the request.
        ChoiceDate();
        OnClick();

    }

    private void OnClick() {
        rl_back.setOnClickListener(this);
        l_start_time.setOnClickListener(this);
        l_end_time.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_search:
                startDate = tv_start_time.getText().toString();
                endDate = tv_end_time.getText().toString();
                // If the start text is the default placeholder, startDate is cleared and no
                // request is made.
                if (startDate.equals("默 认")) {
                    startDate = "";
                } else {
                    if (startDate.equals("开始时间")) {
                        Toast.makeText(getApplicationContext(), "请输入开始日期", Toast.LENGTH_LONG).show();
                    }
                    if (endDate.equals("结束时间")) {
                        Toast.makeText(getApplicationContext(), "请输入结束日期", Toast.LENGTH_LONG).show();
                    } else if (compare_date(startDate, endDate) == 1) {
                        Toast.makeText(getApplicationContext(), "输入结束日期必须大于等于开始日期", Toast.LENGTH_LONG).show();
                    } else {
                        // The request reads the views directly, not the startDate and endDate
                        // fields set above.
                        tryGetDepartmentList();
                    }
                }
                break;

            case R.id.l_start_time://开始时间选择
                // Exactly one flag is true, which tells the shared listener which view the picked
                // date is for.
                start_change = true;
                end_change = false;
                getDate();
                break;
            case R.id.l_end_time://结束时间选择
                start_change = false;
                end_change = true;
                getDate();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extras use the key names that ChoiceDoctorActivity.init reads back.
        Intent intent = new Intent(this, ChoiceDoctorActivity_.class);//跳转至医生列表页面
        intent.putExtra("PatientName", PatientName);
        intent.putExtra("IDCard", IDCard);
        intent.putExtra("PhoneNumber", PhoneNumber);
        intent.putExtra("PatSex", PatSex);
        intent.putExtra("CardNumber", CardNumber);
        intent.putExtra("grdabh", grdabh);
        intent.putExtra("PatientID", PatientID);
        // position indexes dataList directly, because the adapter was built over this same list.
        intent.putExtra("DeptId", dataList.get(position).getDEPTID());
        intent.putExtra("deptName", dataList.get(position).getDEPTNAME());
        intent.putExtra("StartTime", tv_start_time.getText().toString());
        intent.putExtra("EndTime", tv_end_time.getText().toString());
        startActivity(intent);

    }

    private void getDate() {
        // The dialog opens on the stored year, month and day, which are today at first and then
        // the last picked date.
        DatePickerDialog picker = new DatePickerDialog(this, DatePickerListener, year, month, day);//创建DatePickerDialog并显示
        picker.setCancelable(true);
        picker.setCanceledOnTouchOutside(true);//点选窗口之外的部分时窗口消失
        picker.show();
    }

    private void tryGetDepartmentList() {
        if (NetworkUtils.isConnectWithTip(this,"您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken= PreferenceUtils.getPreferToken(this);
            // Both values are fixed strings sent with every department request.
            String OperatorType="2";
            String ClinicType="3";
            mUserService.tryGetDepartmentList(userToken,OperatorType,ClinicType,tv_start_time.getText().toString(),tv_end_time.getText().toString(), getResponseHandler());
        }
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    OrderKsData residentData = JSONObject.parseObject(data.toString(), OrderKsData.class);
                    List<OrderKsData.InfoBean.BODYBean> ksList = residentData.getInfo().getBODY();
                    // The department rows are replaced in place, so the adapter keeps its list
                    // reference.
                    dataList.clear();
                    dataList.addAll(ksList);
                    mAdapter.notifyDataSetChanged();
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "获取科室列表失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // A failed request leaves the list unchanged and shows a message only when data is
                // non-null.
                if(data!=null){
                    PromptUtil.show(ChoiceKsActivity.this,data.toString());
                }
            }
        };
    }


    /**
     * 加载默认时间
     */
    private void ChoiceDate() {
        // Builds today's date as year-(month+1)-day and formats it. It is then advanced by
        // addDate(…, 1) and stored in todayDate as yyyy-MM-dd. From then on todayDate holds that
        // advanced date, so the checks in updataDate reject any pick earlier than it.
        todayDate = year + "-" + (month + 1) + "-" + day;
        todayDate = DateUtilsNew.getDateStrFormat(todayDate);//格式化日期
        Date str = DateUtilsNew.parseDate(todayDate);
        str = DateUtilsNew.addDate(str, 1);
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(str);
        tv_start_time.setText(todayDate);

        Date end = DateUtilsNew.parseDate(todayDate);
        end = DateUtilsNew.addDate(end, 1);//默认结束日期为开始日期的后一天
        // endDate is todayDate advanced by addDate once more. The start view gets todayDate and
        // the end view gets this value.
        endDate = new SimpleDateFormat("yyyy-MM-dd").format(end);
        startDate = tv_start_time.getText().toString();
        tv_end_time.setText(endDate);

        // The first department request uses this default range.
        tryGetDepartmentList();//获取科室列表
    }

    private void updataDate() {
        if (start_change) {
            strDate = year + "-" + (month + 1) + "-" + day;
            strDate = DateUtilsNew.getDateStrFormat(strDate);//格式化日期
            // compare_date returns 1 when todayDate is after the pick. Because todayDate was
            // advanced in ChoiceDate, picking today itself gives 1 and is rejected.
            if (compare_date(todayDate, strDate) == 1) {
                Toast.makeText(getApplicationContext(), "开始日期不能早于今天(含今天)", Toast.LENGTH_LONG).show();
            } else {
                tv_start_time.setText(strDate);
                tryGetDepartmentList();
            }
            start_change = false;
        }
        if (end_change) {
            strDate = year + "-" + (month + 1) + "-" + day;
            strDate = DateUtilsNew.getDateStrFormat(strDate);//格式化日期
            if (compare_date(todayDate, strDate) == 1) {
                Toast.makeText(getApplicationContext(), "结束日期不能早于今天", Toast.LENGTH_LONG).show();
            } else if (compare_date(tv_start_time.getText().toString(), strDate) == 1) {
                Toast.makeText(getApplicationContext(), "输入结束日期必须大于等于开始日期", Toast.LENGTH_LONG).show();
            } else {
                tv_end_time.setText(strDate);
                tryGetDepartmentList();
            }
            // The flag is cleared whether or not the pick was accepted, so a later onDateSet
            // changes nothing until a click sets a flag again.
            end_change = false;
        }
    }

    /**
     * Parses both strings as yyyy-MM-dd and compares them in milliseconds. The result is 1 if
     * DATE1 is later, -1 if it is earlier and 0 if they are equal.
     */
    public static int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * These read the static view references, so they return whatever the most recently injected
     * date views currently show.
     */
    public static String getStartDate() {
        return tv_start_time.getText().toString();
    }

    public static String getEndDate() {
        return tv_end_time.getText().toString();
    }

}
