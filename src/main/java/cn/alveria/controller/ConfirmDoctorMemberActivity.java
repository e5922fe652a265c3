/*
 * Shows the members of one doctor group in a RecyclerView so each member's details can be checked
 * before signing, then forwards everything to the confirmation screen. initView copies the
 * resident, package and group fields from the launching intent and, when a group ID is present,
 * requests the member list. The response handler refills doctorsList and records the single group
 * leader in captain. Submit passes only when every member has name, title, phone, department and
 * role; it then serialises a trimmed copy of the members to JSON and starts ConfirmActivity_ with
 * all carried fields. Roles are picked through getRole and written back in onActivityResult.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ConfirmDoctorRecyclerAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.DoctorGroupMemberData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_confirm_doctor)
public class ConfirmDoctorMemberActivity extends Activity implements View.OnClickListener {
    @ViewById(R.id.rl_lable_list)
    protected RecyclerView listview_doctors;
    /**
     * Created once in onCreate and handed to the adapter; later code only clears and refills it,
     * never reassigns it, so the adapter keeps receiving the same list object.
     */
    protected List<DoctorGroupMemberData.ListBean> doctorsList;
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.tv_submit)
    protected TextView tv_submit;
    protected String groupID ;
    protected String mResidentID ;
    protected String packageListString ;
    /**
     * The empty-string defaults on these fields hold only when no extras bundle arrives; with a
     * bundle, Bundle.getString returns null for any key the caller did not put.
     */
    public String tags = "";
    public String sex = "";
    public String age = "";
    public String doctorListString = "";
    public String qyid = "";
    public String qytype = "";
    public String price = "";
    /**
     * Set only by the member-list response when exactly one member has head == 1, and forwarded
     * unchanged on submit.
     */
    public String captain = "";
    public String groupName;
    public String jgCode;
    public String residentIDNum;
    public String imagePath1;
    public String lastJzrq;
    private ConfirmDoctorRecyclerAdapter doctorGroupConfirmAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ImageLoaderService mImageLoaderService;
    private UserService mUserService;
    /**
     * Static reference to the running activity, assigned in onCreate and also passed to the
     * adapter as its last constructor argument.
     */
    public static ConfirmDoctorMemberActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the layout is set; the AndroidAnnotations subclass sets the layout
        // after this onCreate body returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        doctorsList = new ArrayList<>();
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        instance = this;
        // The adapter is built here so it already exists when initView runs after view injection
        // and attaches it to the RecyclerView.
        doctorGroupConfirmAdapter = new ConfirmDoctorRecyclerAdapter(this, doctorsList, mImageLoaderService,instance);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @AfterViews
    public void initView() {
        mLayoutManager = new LinearLayoutManager(this);
        listview_doctors.setAdapter(doctorGroupConfirmAdapter);
        listview_doctors.setLayoutManager(mLayoutManager);
        listview_doctors.setHasFixedSize(true);
        // Without extras, every carried field keeps its default and, since groupID stays null, no
        // member request is sent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mResidentID = bundle.getString("mResidentID");
            packageListString = bundle.getString("packageListString");
            tags =   bundle.getString("tags");
            sex = bundle.getString("sex");
            age =   bundle.getString("age");
            groupID = bundle.getString("groupID");
            groupName = bundle.getString("groupName");
            jgCode = bundle.getString("jgCode");
            residentIDNum = bundle.getString("residentIDNum");
            qyid = bundle.getString("qyid");
            qytype = bundle.getString("qytype");
            price = bundle.getString("price");
            imagePath1 = bundle.getString("imagePath1");
            lastJzrq =  bundle.getString("lastJzrq");
        }
        if(groupID != null && !groupID.isEmpty()){
            tryGetGroupMemberList(groupID);
        }
        tv_submit.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
               finish();
                break;
            case R.id.tv_submit: {
                doctorGroupConfirmAdapter.notifyDataSetChanged();
                List<DoctorGroupMemberData.ListBean> mDoctorsList = new ArrayList<DoctorGroupMemberData.ListBean>();
                Boolean isConfirm = true;
                // The loop does not stop at the first gap, but any single member missing one of
                // the five fields clears isConfirm and blocks the whole submit. An empty list
                // passes the check and submits an empty JSON array.
                for (int i = 0; i < doctorsList.size(); i++) {
                    if (StringUtil.isEmpty(doctorsList.get(i).getDoctorName()) || StringUtil.isEmpty(doctorsList.get(i).getTitle())
                            || StringUtil.isEmpty(doctorsList.get(i).getTel()) || StringUtil.isEmpty(doctorsList.get(i).getDepartment())
                            || StringUtil.isEmpty(doctorsList.get(i).getRole())) {
                        isConfirm = false;
                    }
                }
                if (isConfirm) {
                    // Only six fields are copied into fresh beans, so the JSON sent onward holds
                    // name, title, department, phone, ID and role and nothing else from the server
                    // data.
                    for (int i = 0; i < doctorsList.size(); i++) {
                        DoctorGroupMemberData.ListBean doctor = new DoctorGroupMemberData.ListBean();
                        doctor.setDoctorName(doctorsList.get(i).getDoctorName());
                        doctor.setTitle(doctorsList.get(i).getTitle());
                        doctor.setDepartment(doctorsList.get(i).getDepartment());
                        doctor.setTel(doctorsList.get(i).getTel());
                        doctor.setDoctorID(doctorsList.get(i).getDoctorID());
                        doctor.setRole(doctorsList.get(i).getRole());
                        mDoctorsList.add(doctor);
                    }
                    doctorListString = JSON.toJSONString(mDoctorsList);
                    Intent intent = new Intent();
                    intent.putExtra("groupID", groupID);
                    intent.putExtra("mResidentID", mResidentID);
                    intent.putExtra("residentIDNum", residentIDNum);
                    intent.putExtra("tags",tags);
                    intent.putExtra("packageListString",packageListString);
                    intent.putExtra("doctorListString",doctorListString);
                    intent.putExtra("groupName",groupName);
                    intent.putExtra("jgCode",jgCode);
                    intent.putExtra("qyid",qyid);
                    intent.putExtra("qytype",qytype);
                    intent.putExtra("price",price);
                    intent.putExtra("captain",captain);
                    intent.putExtra("imagePath1",imagePath1);
                    intent.putExtra("lastJzrq", lastJzrq);
                    intent.setClass(this, ConfirmActivity_.class);
                    // The reply is dispatched in onActivityResult by its result code rather than
                    // this request code.
                    startActivityForResult(intent, 1011);
                } else {
                    Toast.makeText(this, "请补全医生信息", Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only when NetworkUtils reports a connection does it show the loading view and request the
     * members with the stored token and a fixed "1" argument; the handler below dismisses the
     * loading view.
     */
    private void tryGetGroupMemberList(String groupID) {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryGetGroupMemberList(userToken, "1", groupID, getResponseHandler());
        }
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                LoadingUtil.dismiss();
                try {
                    // If the parsed object or its list is null, the calls below throw, and the
                    // catch block closes the screen.
                    DoctorGroupMemberData doctorGroupMemberData = JSONObject.parseObject(data.toString(), DoctorGroupMemberData.class);
                    List<DoctorGroupMemberData.ListBean> memberList = doctorGroupMemberData.getList();
                    doctorsList.clear();
                    doctorsList.addAll(memberList);
                    if (doctorsList.size() > 0) {
                        doctorGroupConfirmAdapter.notifyDataSetChanged();
                    }
                    // exactly one group leader is required for signing
                    List<String> captainList = new ArrayList<String>();
                    // Collects names of members flagged head == 1. Example: flags 1, 0, 1 give two
                    // names, so the toast about multiple leaders shows and the screen closes;
                    // flags 0, 1, 0 give one name, stored in captain.
                    for(int i =0 ; i<doctorsList.size();i++){
                        if(doctorsList.get(i).getHead() ==1){
                            captainList.add(doctorsList.get(i).getDoctorName());
                        }
                    }
                    if(captainList.size() ==0){
                        Toast.makeText(ConfirmDoctorMemberActivity.this, "暂无医生组组长,无法签约", Toast.LENGTH_LONG).show();
                        finish();
                    }else if(captainList.size() >1){
                        Toast.makeText(ConfirmDoctorMemberActivity.this, "医生组存在多个医生组组长,无法签约", Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        captain = captainList.get(0).toString().trim();
                    }

                    } catch (Exception ex) {
                    // Parsing failures hide the loading view, log and close this screen. No message is shown.
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                // On failure the screen stays open with whatever list it had; a server message is
                // shown only when one is supplied.
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(ConfirmDoctorMemberActivity.this, data.toString());
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0) {
            switch (resultCode) {
                case 1011: {
                    Intent intent = new Intent(this, ChoiceDoctorGroupActivity_.class);
                    setResult(1011, intent);
                    finish();
                    return;
                }
                case 1020:
                   break;
                default:
                    return;
            }

            // Expects the extras "role" and "position"; the position indexes both doctorsList and
            // the adapter row, so the model and the displayed row get the same role.
            String role = data.getExtras().getString("role");
            int position = data.getExtras().getInt("position");
            doctorsList.get(position).setRole(role);
            doctorGroupConfirmAdapter.upDate(position, role);
        }
    }
    /**
     * Launches the role picker with the row index under request code 1020; the picker's reply is
     * applied to that row in onActivityResult.
     */
    public void getRole(int position) {
        Intent intent = new Intent(this, ChoiceDoctorRoleActivity_.class);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1020);
    }
}
