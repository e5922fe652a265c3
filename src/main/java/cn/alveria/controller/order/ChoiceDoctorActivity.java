/*
 * Lists the doctors available in one department over a date range so the user can pick one to book
 * with. The extras from the launching intent supply patient details and the department and range;
 * init stores the patient details in static fields and requests the schedule. The response handler
 * rewrites dataList, which the adapter built in onCreate already wraps, and switches the
 * empty-result view. getList later returns the stored patient details in a fixed order, without
 * needing an instance.
 */
package cn.alveria.controller.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.alveria.R;
import cn.alveria.dao.ChoiceOrderDoctorAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.OrderDoctorListData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choice_doctor)
public class ChoiceDoctorActivity extends AppCompatActivity{

    private UserService mUserService;
    @ViewById(R.id.rl_back)
    public RelativeLayout rl_back;
    @ViewById(R.id.l_no_message)
    public LinearLayout NoResult;//无结果可显示
   @ViewById(R.id.rl_doctorgroup_list)
    public ListView mListView;
    public List<OrderDoctorListData.InfoBean.BODYBean> dataList = new ArrayList<OrderDoctorListData.InfoBean.BODYBean>();
    public ChoiceOrderDoctorAdapter mAdapter;
    /**
     * Assigned in onCreate, so it always points at the most recently created instance of this
     * screen.
     */
    public static ChoiceDoctorActivity instance = null;


    /**
     * These are static so that getList can read them. init overwrites them only when the intent
     * carries extras; otherwise the values from an earlier launch stay in place.
     */
    public static String PatientName;
    public static String IDCard;
    public static String PhoneNumber;
    public static String PatSex;
    public static String CardNumber;
    public static String grdabh;
    public static String deptName;
    public static String PatientID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mAdapter = new ChoiceOrderDoctorAdapter(this, dataList,mUserService);
    }

    @AfterViews
    public void init() {
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Without extras, no request is made and the list stays empty.
        Bundle bundle=getIntent().getExtras();
        if (bundle != null) {
            PatientName = bundle.getString("PatientName");
            IDCard = bundle.getString("IDCard");
            PhoneNumber = bundle.getString("PhoneNumber");
            PatSex = bundle.getString("PatSex");
            CardNumber = bundle.getString("CardNumber");
            deptName = bundle.getString("deptName");
            grdabh = bundle.getString("grdabh");
            PatientID = bundle.getString("PatientID");
            String DeptId=bundle.getString("DeptId");
            String StartTime=bundle.getString("StartTime");
            String EndTime=bundle.getString("EndTime");
            // DeptId, StartTime and EndTime are used only for this request and are not kept on the
            // activity.
            tryGetDoctorSchedulList(DeptId,StartTime,EndTime);
        }

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * 获取医生排班信息
     */

    private void tryGetDoctorSchedulList(String DeptId,String StartTime,String EndTime) {
        // The request is sent only if isConnectWithTip returns true. The check is given the text
        // to use when there is no connection.
        if (NetworkUtils.isConnectWithTip(this,"您未连接网络，无法获取数据")) {
            // Every path in the response handler dismisses this loading indicator.
            LoadingUtil.show(this);
            String userToken= PreferenceUtils.getPreferToken(this);
            mUserService.tryGetDoctorSchedulList(userToken,DeptId,StartTime,EndTime,getResponseHandler());
        }
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    OrderDoctorListData residentData = JSONObject.parseObject(data.toString(), OrderDoctorListData.class);
                    List<OrderDoctorListData.InfoBean.BODYBean> ksList = residentData.getInfo().getBODY();
                    // Clearing and then adding replaces the rows while keeping the list instance
                    // the adapter holds.
                    dataList.clear();
                    dataList.addAll(ksList);
                    mAdapter.notifyDataSetChanged();
                    // An empty but valid body shows the no-result view, and any rows hide it
                    // again.
                    if(dataList.size()==0){
                        NoResult.setVisibility(View.VISIBLE);
                    }
                    else{
                        NoResult.setVisibility(View.GONE);
                    }
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    dataList.clear();
                    mAdapter.notifyDataSetChanged();
                    NoResult.setVisibility(View.VISIBLE);
                    PromptUtil.show(ChoiceDoctorActivity.this,"获取数据失败");
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // On a failed request the current rows and the no-result view stay as they were; a
                // message is shown only when data is non-null.
                if(data!=null){
                    PromptUtil.show(ChoiceDoctorActivity.this,data.toString());
                }

            }
        };
    }


    /**
     * Index order is fixed for callers: 0 PatientName, 1 IDCard, 2 PhoneNumber, 3 PatSex, 4
     * CardNumber, 5 deptName, 6 grdabh, 7 PatientID. Unset fields come back as null entries.
     */
    public static List getList() {
        List<String> list=new ArrayList<String>();
        list.add(PatientName);
        list.add(IDCard);
        list.add(PhoneNumber);
        list.add(PatSex);
        list.add(CardNumber);
        list.add(deptName);
        list.add(grdabh);
        list.add(PatientID);
        return list;
    }
}
