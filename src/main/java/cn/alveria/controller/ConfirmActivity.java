/*
 * Shows a confirmation form for a resident's signing. It reads the caller's extras, loads the
 * party details from the server to prefill the form, and lets the user edit the B-side contact
 * fields, sex and the two validity dates. It then validates the form and either uploads the edited
 * fields or opens the agreement web page directly. AndroidAnnotations injects the @ViewById views
 * and then calls initView, which starts the load; its success handler fills the map of baseline
 * values that submit later compares against. Both submit paths start SimpleAgreementWebView with
 * the same extras, and a result code 1011 coming back is passed on to this activity's own caller.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.http.IHealthClient;
import cn.alveria.model.SignInfoData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.DateUtilsNew;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_confirm)
public class ConfirmActivity extends Activity implements View.OnClickListener {
    protected String doctorListString;
    protected String packageListString;
    protected String groupID;
    protected String mResidentID;
    protected String groupName;
    protected String startDate;
    protected String endDate;
    /**
     * Set in onCreate to the most recently created instance; nothing in this class clears it.
     */
    public static ConfirmActivity instance = null;
    private UserService mUserService;
    public String price;
    private Dialog dialog;
    private Button btCamera;     //男
    private Button btGallery;     //女
    private Button btcannel;       //取消
    /**
     * Scratch holder for the latest formatted date text, rewritten by initView and updataDate.
     */
    private String strDate;
    public String tags="";
    public String sex="";
    public String age="";

    private Boolean start_change; // 判断开始日期是否改变
    private Boolean end_change;   // 判断结束日期是否改变
    /**
     * Passed to the agreement page as the signDate extra; no code in this class assigns it.
     */
    private String signDate;

    /**
     * Replaced by the parsed response in the sign-party success handler.
     */
    SignInfoData infoData = new SignInfoData();

    /**
     * Picker state starts at today from a Calendar for Locale.CHINA, with month zero-based as
     * Calendar returns it; initView may bump year, and each picked date overwrites all three, so
     * the next picker opens on the last choice.
     */
    Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
    int year = mycalendar.get(Calendar.YEAR);
    int month = mycalendar.get(Calendar.MONTH);
    int day = mycalendar.get(Calendar.DAY_OF_MONTH);
    public String jgCode="";
    public String residentIDNum="";

    /**
     * Expected as yyyy-MM-dd; when qyid is present the start date shown is the day after it.
     */
    public String lastJzrq;

    public String captain="";
    public String imagePath1;
    /**
     * Baseline of the server values for the editable fields, filled by the sign-party response;
     * tryUpDataResidentInfo compares the form against it key by key.
     */
    Map<String, String> map = new HashMap<>();

    /**
     * Set false only in initView and true whenever a field differs from the baseline; it is not
     * reset after a submit, so once one submit saw a change, later submits upload too.
     */
    private Boolean isChange;
    @ViewById(R.id.et_j_name)
    protected EditText partA;
    @ViewById(R.id.et_y_name)
    protected EditText partB;
    @ViewById(R.id.et_tel)
    protected EditText homeTel;
    @ViewById(R.id.et_address)
    protected EditText address;
    @ViewById(R.id.et_card)
    protected EditText idNum;
    @ViewById(R.id.et_phone)
    protected EditText mobile;
    @ViewById(R.id.tv_start_time)
    protected TextView tv_start_time;
    @ViewById(R.id.tv_end_time)
    protected TextView tv_end_time;
    @ViewById(R.id.et_age)
    protected EditText et_age;
    @ViewById(R.id.et_sbh)
    protected EditText et_sbh;
    @ViewById(R.id.et_other)
    protected EditText et_other;
    @ViewById(R.id.et_sex)
    protected EditText et_sex;
    @ViewById(R.id.tv_submit)
    protected TextView tv_submit;
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;

    /**
     * An empty qyid selects the new-term default dates in initView; a non-empty one selects dates
     * derived from lastJzrq.
     */
    public String qyid="";
    public String qytype="";
    public String zdjg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before the content view is set; the generated subclass
        // sets the layout after this method returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Needed before initView, whose first request goes through this service.
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        instance=this;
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
    public void initView(){
        // With no extras every field keeps its initializer; a key missing from the bundle makes
        // getString return null for that field.
        Bundle bundle=this.getIntent().getExtras();
        if(bundle!=null){
            mResidentID=bundle.getString("mResidentID");
            tags=bundle.getString("tags");
            groupID=bundle.getString("groupID");
            packageListString=bundle.getString("packageListString");
            doctorListString=bundle.getString("doctorListString");
            groupName=bundle.getString("groupName");
            jgCode=bundle.getString("jgCode");
            residentIDNum=bundle.getString("residentIDNum");
            qyid=bundle.getString("qyid");
            qytype=bundle.getString("qytype");
            price=bundle.getString("price");
            zdjg=bundle.getString("zdjg");
            captain=bundle.getString("captain");
            imagePath1=bundle.getString("imagePath1");
            lastJzrq=bundle.getString("lastJzrq");

        }
        // Reset here so only edits made on this screen count as changes.
        isChange = false;
        // The form and baseline map are filled in the handler passed with this request, not here.
        tryGetSignPartyInfo();

        tv_submit.setOnClickListener(this);
        // New term: start is today and end is Dec 31 of the current year. When today is in
        // December (fmonth is 12) year is bumped, so the end becomes Dec 31 of the next year while
        // the start keeps today's year, since strDate is built before the bump; the bumped year
        // field also seeds the picker later.
        if(StringUtil.isEmpty(qyid)) {
            int fmonth = month + 1;
            strDate = year + "-" + fmonth + "-" + day;
            strDate = DateUtilsNew.getDateStrFormat(strDate);
            if (fmonth >= 12) {
                year = year + 1;
            }
            tv_start_time.setText(strDate);
            tv_end_time.setText(year + "-" + "12" + "-" + "31");
        }else{

            // Renewal: start is the day after lastJzrq. If lastJzrq cannot be parsed, the
            // ParseException message is printed and date keeps the current time, so the start
            // becomes tomorrow.
            Date date = new Date();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                date = sdf.parse(lastJzrq);
            } catch (ParseException ex) {
                System.out.println(ex.getMessage());
            }
            Date now = new Date();
            Date nextDate = DateUtilsNew.addDate(date, 1);
            startDate = DateUtils.newLongYMDFormat().format(nextDate);
            // This local year shadows the field, leaving the picker state untouched; the end is
            // Dec 31 of the start's year, read from its first four characters. For example, a
            // lastJzrq on Dec 31 moves the start into the next year, so the end is that next
            // year's Dec 31.
            String year=startDate.substring(0, 4);
            int n_y = Integer.parseInt(year);
            year = n_y + "";
            endDate=  year +  "-" +  "12" + "-" + "31";
            endDate = DateUtilsNew.getDateStrFormat(endDate);
            tv_start_time.setText(startDate);
            tv_end_time.setText(endDate);
        }
        rl_back.setOnClickListener(this);
        // Not focusable, so a tap reaches onClick and opens the sex chooser instead of editing
        // text.
        et_sex.setFocusable(false);
        et_sex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The start and end time cases set which of the two date views the next picked date is
        // written to before the picker opens.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_start_time:
                start_change = true;
                end_change = false;
                getDate();
                break;
            case R.id.tv_end_time:
                start_change = false;
                end_change = true;
                getDate();
                break;
            case R.id.tv_submit:
                // Validation shows its own message when it fails, so nothing else is done here in
                // that case.
                if (isValidateInfo()) {
                    tryUpDataResidentInfo();
                }
                break;
            case R.id.et_sex:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields in a fixed order and reports only the first problem in a long toast; et_sbh
     * and et_other are not checked.
     */
    private boolean isValidateInfo() {
        boolean mIsConfirm = true;
        String partAName = partA.getText().toString().trim();
        String partBName = partB.getText().toString().trim();
        String homeTelValue = homeTel.getText().toString().trim();
        String addressValue = address.getText().toString().trim();
        String idNumValue = idNum.getText().toString().trim();
        String mobileValue = mobile.getText().toString().trim();
        String startTimeValue = tv_start_time.getText().toString().trim();
        String endTimeValue = tv_end_time.getText().toString().trim();
        String ageValue = et_age.getText().toString().trim();
        String sexValue = et_sex.getText().toString().trim();
        String errorStr = "";

        if (partAName.isEmpty()) {
            errorStr = "请补全甲方信息";
            mIsConfirm = false;
        } else if (partBName.isEmpty()) {
            errorStr = "请填写乙方姓名";
            mIsConfirm = false;
        } else if (homeTelValue.isEmpty()) {
            errorStr = "请填写乙方家庭电话";
            mIsConfirm = false;
        } else if (addressValue.isEmpty()) {
            errorStr = "请填写乙方地址";
            mIsConfirm = false;
        } else if (mobileValue.isEmpty()) {
            errorStr = "请填写乙方联系手机";
            mIsConfirm = false;
        } else if (startTimeValue.isEmpty()) {
            errorStr = "请选择生效日期";
            mIsConfirm = false;
        } else if (endTimeValue.isEmpty()) {
            errorStr = "请选择截至日期";
            mIsConfirm = false;
        } else if (ageValue.isEmpty()) {
            errorStr = "请填写年龄";
            mIsConfirm = false;
        } else if (sexValue.isEmpty()) {
            errorStr = "请选择性别";
            mIsConfirm = false;
        } else if (!StringUtil.isEmpty(ageValue) && Integer.parseInt(ageValue) > 6 && idNumValue.isEmpty()) {
            errorStr = "请填写乙方身份证号";
            mIsConfirm = false;
        }
        if (!errorStr.isEmpty()) {
            Toast.makeText(this,errorStr,Toast.LENGTH_LONG).show();
        }
        return mIsConfirm;
    }

    /**
     * Fetches the party details for groupID and mResidentID with the saved token; when the
     * connectivity check returns false nothing is sent and no loading indicator shows, so the form
     * and baseline map stay empty.
     */
    private void tryGetSignPartyInfo(){
        if (NetworkUtils.isConnectWithTip(this,"您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryGetSignPartyInfo(
                    userToken,
                    groupID,
                    mResidentID,
                    getResponseHandler()
            );
        }
    }

    /**
     * On success, parses the JSON into SignInfoData, fills the form and records the baseline; zdjg
     * from the response replaces the value passed in the extras.
     */
    private ResponseHandler getResponseHandler(){
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                LoadingUtil.dismiss();
                infoData = JSONObject.parseObject(data.toString(), SignInfoData.class);
                zdjg=infoData.getZdjg();
                // partA is shown but kept out of map, because submit never uploads it.
                partA.setText(infoData.getPartA().toString());
                partB.setText(infoData.getPartB().toString());
                homeTel.setText(infoData.getHomeTel().toString());
                address.setText(infoData.getAddress().toString());
                idNum.setText(infoData.getIdNum().toString());
                mobile.setText(infoData.getMobile().toString());
                // xingbie "1" shows 男 and any other non-empty value shows 女; an empty value leaves
                // the field blank for the user to choose.
                if(!StringUtil.isEmpty(infoData.getXingbie().toString())) {
                    if (infoData.getXingbie().equals("1")) {
                        et_sex.setText("男");
                    } else {
                        et_sex.setText("女");
                    }
                }
                et_age.setText(infoData.getAge().toString());
                et_sbh.setText(infoData.getJmybkh().toString());

                // These keys must match the lookups in tryUpDataResidentInfo, or every field there
                // counts as changed.
                map.put("partB",infoData.getPartB().toString());
                map.put("homeTel",infoData.getHomeTel().toString());
                map.put("address",infoData.getAddress().toString());
                map.put("idNum",infoData.getIdNum().toString());
                map.put("mobile",infoData.getMobile().toString());
                map.put("xingbie",infoData.getXingbie().toString());
                map.put("age",infoData.getAge().toString());
                map.put("sbh",infoData.getJmybkh().toString());
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if(data != null)
                {
                    PromptUtil.show(ConfirmActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * Compares each trimmed B-side field with its baseline; an unchanged field is sent as an empty
     * string and a changed one sets isChange. If only the mobile was edited, the call sends empty
     * name, home phone, address and ID with the new mobile. If the load never filled map, map.get
     * returns null, equals(null) is false and every field counts as changed.
     */
    private void tryUpDataResidentInfo(){
        if (NetworkUtils.isConnectWithTip(this,"您未连接网络，无法获取数据")) {
            String userToken = PreferenceUtils.getPreferToken(this);
            String mPartB = partB.getText().toString().trim();
            String mHomeTel = homeTel.getText().toString().trim();
            String mAddress = address.getText().toString().trim();
            String mIdNum = idNum.getText().toString().trim();
            String mMobile = mobile.getText().toString().trim();
            if(mPartB.equals(map.get("partB"))){
                mPartB = "";
            }else {
                isChange = true;
            }
            if(mHomeTel.equals(map.get("homeTel"))){
                mHomeTel = "";
            }else {
                isChange = true;
            }
            if(mAddress.equals(map.get("address"))){
                mAddress = "";
            }else {
                isChange = true;
            }
            if(mIdNum.equals(map.get("idNum"))){
                mIdNum = "";
            }else {
                isChange = true;
            }
            if(mMobile.equals(map.get("mobile"))){
                mMobile = "";
            }else {
                isChange = true;
            }
            // With changes the agreement page opens only after the upload succeeds; without them
            // it opens at once. Age, sex and et_sbh are not uploaded, only passed to the page.
            if(isChange){
                LoadingUtil.show(this);
                mUserService.tryUpDataResidentInfo(
                        userToken,
                        mPartB,
                        mHomeTel,
                        mAddress,
                        mIdNum,
                        mMobile,
                        mResidentID,
                        getResidentResponseHandler()
                );
            }else {
                // This must carry the same extras as getResidentResponseHandler so the agreement
                // page gets the same data either way.
                Intent intent = new Intent();
                intent.setClass(this,SimpleAgreementWebView.class);
                intent.putExtra("residentID",mResidentID);
                intent.putExtra("residentIDNum",residentIDNum);
                intent.putExtra("tags",tags);
                intent.putExtra("groupID",groupID);
                intent.putExtra("groupName", groupName);
                intent.putExtra("packageListString",packageListString);
                intent.putExtra("doctorListString",doctorListString);
                // These extras carry the untrimmed form text, unlike the trimmed and blanked
                // values used for the upload.
                intent.putExtra("partA",partA.getText().toString());
                intent.putExtra("partB",partB.getText().toString());
                intent.putExtra("homeTel",homeTel.getText().toString());
                intent.putExtra("address",address.getText().toString());
                intent.putExtra("idNum",idNum.getText().toString());
                intent.putExtra("mobile",mobile.getText().toString());
                intent.putExtra("startDate",tv_start_time.getText().toString());
                intent.putExtra("endDate",tv_end_time.getText().toString());
                intent.putExtra("other",et_other.getText().toString());
                intent.putExtra("packageListString",packageListString);
                intent.putExtra("doctorListString",doctorListString);
                intent.putExtra("jgCode",jgCode);
                intent.putExtra("qyid", qyid);
                intent.putExtra("qytype", qytype);
                intent.putExtra("price",price);
                intent.putExtra("sex",et_sex.getText().toString());
                intent.putExtra("age",et_age.getText().toString());
                intent.putExtra("sbh",et_sbh.getText().toString());
                intent.putExtra("zdjg",zdjg);
                intent.putExtra("signDate",signDate);
                intent.putExtra("captain",captain);
                intent.putExtra("imagePath1",imagePath1);
                String ysid = PreferenceUtils.getPreferToken(this);
                // The preference token goes into the page URL as the ysid query parameter,
                // appended to the base URL from IHealthClient.
                intent.putExtra("loardUrl", IHealthClient.getBaseUrlWithoutMysdapi() + "wvHR/openQyxywj.htm?qybz=0&xybz=0&czbz=0&ysid=" + ysid);
                // Started for a result so onActivityResult can pass result code 1011 back to this
                // screen's caller.
                startActivityForResult(intent, 1011);
            }
        }
    }

    /**
     * After a successful upload, opens the agreement page with the same extras as the no-change
     * path; on failure the user stays on the form and the data, if any, is passed to
     * PromptUtil.show.
     */
    private ResponseHandler getResidentResponseHandler(){
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                LoadingUtil.dismiss();
                Intent intent = new Intent();
                intent.setClass(ConfirmActivity.this,SimpleAgreementWebView.class);
                intent.putExtra("residentID",mResidentID);
                intent.putExtra("residentIDNum",residentIDNum);
                intent.putExtra("tags",tags);
                intent.putExtra("groupID",groupID);
                intent.putExtra("groupName", groupName);
                intent.putExtra("packageListString",packageListString);
                intent.putExtra("doctorListString",doctorListString);
                intent.putExtra("partA",partA.getText().toString());
                intent.putExtra("partB",partB.getText().toString());
                intent.putExtra("homeTel",homeTel.getText().toString());
                intent.putExtra("address",address.getText().toString());
                intent.putExtra("idNum",idNum.getText().toString());
                intent.putExtra("mobile",mobile.getText().toString());
                intent.putExtra("startDate",tv_start_time.getText().toString());
                intent.putExtra("endDate",tv_end_time.getText().toString());
                intent.putExtra("other",et_other.getText().toString());
                intent.putExtra("packageListString",packageListString);
                intent.putExtra("doctorListString",doctorListString);
                intent.putExtra("jgCode",jgCode);
                intent.putExtra("qyid", qyid);
                intent.putExtra("qytype", qytype);
                intent.putExtra("price",price);
                intent.putExtra("sex",et_sex.getText().toString());
                intent.putExtra("age",et_age.getText().toString());
                intent.putExtra("sbh",et_sbh.getText().toString());
                intent.putExtra("signDate",signDate);
                intent.putExtra("zdjg",zdjg);
                intent.putExtra("captain",captain);
                intent.putExtra("imagePath1",imagePath1);
                String ysid = PreferenceUtils.getPreferToken(ConfirmActivity.this);
                intent.putExtra("loardUrl", IHealthClient.getBaseUrlWithoutMysdapi() + "wvHR/openQyxywj.htm?qybz=0&xybz=0&czbz=0&ysid="+ysid);
                startActivityForResult(intent, 1011);
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if(data != null)
                {
                    PromptUtil.show(ConfirmActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * Opens a picker seeded from the year, month and day fields; where the choice goes was decided
     * by the start_change and end_change flags that onClick set before this call.
     */
    private void getDate() {
        DatePickerDialog picker = new DatePickerDialog(this,
                DatePickerListener, year, month, day);
        // 将弹出的dialog设为可取消
        picker.setCancelable(true);
        // 点击屏幕外部可取消dialog
        picker.setCanceledOnTouchOutside(true);
        picker.show();
    }

    // DatePicker日期设置事件
    private DatePickerDialog.OnDateSetListener DatePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                              int dayOfMonth) {
            // Both branches store the choice the same way; the flags matter in updataDate, which
            // writes one view and clears the flag it used.
            if (start_change) {
                // 修改year、month、day的变量值，以便以后单击按钮时，DatePickerDialog上显示上一次修改后的值
                year = myyear;
                month = monthOfYear;
                day = dayOfMonth;
                // 更新日期
                updataDate();
            }
            if (end_change) {
                year = myyear;
                month = monthOfYear;
                day = dayOfMonth;
                updataDate();
            }
        }
    };

    // 选定日期后，更新生效日期或截至日期的显示
    private void updataDate() {
        // The picker month is zero-based, so 1 is added: month index 0 and day 5 build year-1-5
        // before DateUtilsNew.getDateStrFormat reformats it. Clearing the flag keeps a later pick
        // from also writing this view.
        if (start_change) {
            int Month = this.month + 1;
            strDate = this.year + "-" + Month + "-" + this.day;
            strDate = DateUtilsNew.getDateStrFormat(strDate);
            tv_start_time.setText(strDate);
            start_change = false;
        }
        if (end_change) {
            int Month = this.month + 1;
            strDate = this.year + "-" + Month + "-" + this.day;
            strDate = DateUtilsNew.getDateStrFormat(strDate);
            tv_end_time.setText(strDate);
            end_change = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-zero request code is handled. When the agreement page returns result code 1011,
        // this screen sets the same code with an intent naming ConfirmDoctorMemberActivity_ and
        // finishes, so the code goes back one more screen; other result codes leave it open.
        if(requestCode != 0){
            switch (resultCode){
                case 1011: {
                    Intent intent=new Intent(ConfirmActivity.this, ConfirmDoctorMemberActivity_.class);
                    setResult(1011, intent);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Builds a new dialog on each call from the photo_choose_dialog layout and relabels its first
     * two buttons as the two sex choices; picking one writes it to et_sex and closes the dialog,
     * while cancel or an outside tap leaves et_sex unchanged.
     */
    public void showDialog() {
        // 自定义Dialog布局
        View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);// 将dialog设置为透明
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设定dialog的位置与宽高
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加进入、退出的动画
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width at x 0, with a y offset of the screen height in pixels, applied through
        // onWindowAttributesChanged below.
        lp.x = 0;
        lp.y = metrics.heightPixels;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(lp);

        // 设定点击屏幕外部可以退出
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The buttons are found in the inflated view after show; each listener dismisses the
        // dialog held in the field, which refers to the dialog built by the latest call.
        btCamera = (Button) view.findViewById(R.id.bt_changehead_camera);
        btGallery = (Button) view.findViewById(R.id.bt_changehead_gallery);
        btcannel = (Button) view.findViewById(R.id.bt_changehead_cannel);
        btCamera.setText("男");
        btCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_sex.setText("男");
                dialog.dismiss();
            }
        });

        btGallery.setText("女");
        btGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_sex.setText("女");
                dialog.dismiss();
            }
        });

        btcannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
