/*
 * Collects a patient's identity details for a booking, prefilled from the launching intent's
 * extras, then asks the server for a patient ID and moves on to department choice with it. init
 * runs after view injection: it copies the extras into fields, fills the form, builds two
 * in-screen pick lists (ID type and ID holder) and wires the click handlers. Tapping an ID row
 * reveals a list panel, whose item click hides it again and records the chosen code in idType or
 * idHolder, while the sex dialog sets gender. Submit checks the three ID fields, sends the form
 * through UserService, and the success handler opens ChoiceKsActivity_ with the returned patient
 * ID.
 */
package cn.alveria.controller.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.TypeListAdapter;
import cn.alveria.model.IDTypeData;
import cn.alveria.model.OrderInformationData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 完善个人信息
 */
@EActivity(R.layout.activity_order_information)
public class OrderInformationActivity extends AppCompatActivity implements View.OnClickListener {


    @ViewById(R.id.rl_back)
    public RelativeLayout rl_back;
    @ViewById(R.id.tv_submit)
    public TextView tv_submit;
    @ViewById(R.id.rl_id)
    public RelativeLayout rl_id;
    @ViewById(R.id.tv_id_type)
    public TextView tv_id_type;
    @ViewById(R.id.rl_cyr)
    public RelativeLayout rl_cyr;
    @ViewById(R.id.tv_cyr)
    public TextView tv_cyr;
    @ViewById(R.id.tv_sex)
    public TextView tv_sex;
    @ViewById(R.id.l_choice_id_type)
    public LinearLayout l_choice_id_type;
    @ViewById(R.id.l_choice_id_cyr)
    public LinearLayout l_choice_id_cyr;
    @ViewById(R.id.list_choice_type)
    public ListView list_choice_type;
    @ViewById(R.id.list_choice_cyr)
    public ListView list_choice_cyr;
    @ViewById(R.id.et_name)
    public EditText et_name;
    @ViewById(R.id.et_num)
    public EditText et_num;
    @ViewById(R.id.et_phone)
    public EditText et_phone;
    @ViewById(R.id.et_age)
    public EditText et_age;
    @ViewById(R.id.et_address)
    public EditText et_address;
    /**
     * 0 until set, 1 for 男 and 2 for 女, whether set from the extras in setData or from the sex
     * dialog; it is sent to the server and forwarded as a string, so an unset value goes out as
     * "0".
     */
    public int gender;


    TypeListAdapter typeListAdapter;
    TypeListAdapter cyrListAdapter;

    /**
     * Backing lists shared by the adapters and the item click handlers; a clicked position indexes
     * these lists directly, because each adapter is built over the same list object.
     */
    List<IDTypeData> typeList = new ArrayList<IDTypeData>();
    List<IDTypeData> cyrList = new ArrayList<IDTypeData>();

    /**
     * Raw values from the intent extras, used only to prefill the form; submission reads the edit
     * texts instead, so whatever the user typed is what gets sent.
     */
    public String residentIDNum;
    public String residentName;
    public String tel;
    public String sex;
    public String age;
    public String xxdz;

    /**
     * Never shown on the form; carried from the extras to the next screen unchanged.
     */
    public String grdabh;

    public String PatientID;
    /**
     * Both start at 1, the code of the first entry in each list, so this code is sent when no list
     * item was picked.
     */
    public int idType = 1;
    public int idHolder = 1;


    /**
     * Set in onCreate and read by OrderSubmitActivity to finish this screen after a successful
     * booking; nothing here clears it, so it keeps pointing at the latest created instance.
     */
    public static OrderInformationActivity instance = null;

    private UserService mUserService;//用户service


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before views are injected, so only the service and the adapters are
        // prepared here; the lists are still empty and are filled in init.
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);//获取用户Service
        instance = this;
        typeListAdapter = new TypeListAdapter(this, typeList);
        cyrListAdapter = new TypeListAdapter(this, cyrList);
    }

    @AfterViews
    protected void init() {
        // Without extras every prefill field stays null and the form is filled from those nulls.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            residentName = bundle.getString("residentName");
            residentIDNum = bundle.getString("residentIDNum");
            tel = bundle.getString("tel");
            sex = bundle.getString("sex");
            age = bundle.getString("age");
            xxdz = bundle.getString("xxdz");

            grdabh = bundle.getString("grdabh");

        }
        // setData goes first so gender is derived from the prefilled sex before any handler can
        // change it; listeners are attached last, once both lists hold their entries.
        setData();
        addIDCardType();
        addIDCardHolder();
        setOnClick();
    }

    private void setData() {
        et_name.setText(residentName);
        et_num.setText(residentIDNum);
        et_phone.setText(tel);
        tv_sex.setText(sex);
        et_age.setText(age);
        et_address.setText(xxdz);

        // Only the exact strings 男 and 女 set gender; any other non-empty text is still shown in
        // tv_sex but leaves gender at 0, e.g. sex "男" gives gender 1 while "M" gives 0.
        if (!StringUtil.isEmpty(sex)) {
            switch (sex) {
                case "男":
                    gender = 1;
                    break;
                case "女":
                    gender = 2;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The numbers given here are the codes idType receives and the server gets, e.g. picking 护照
     * sends "3".
     */
    private void addIDCardType() {
        IDTypeData typeData = new IDTypeData(1, "身份证");
        IDTypeData typeData2 = new IDTypeData(2, "居官证");
        IDTypeData typeData3 = new IDTypeData(3, "护照");
        typeList.add(typeData);
        typeList.add(typeData2);
        typeList.add(typeData3);

        // notifyDataSetChanged refreshes the list after the entries were appended to the list the
        // adapter already wraps.
        list_choice_type.setAdapter(typeListAdapter);
        typeListAdapter.notifyDataSetChanged();

    }

    private void addIDCardHolder() {
        IDTypeData cyrData = new IDTypeData(1, "本人");
        IDTypeData cyrData2 = new IDTypeData(2, "监护人");
        cyrList.add(cyrData);
        cyrList.add(cyrData2);
        list_choice_cyr.setAdapter(cyrListAdapter);
        cyrListAdapter.notifyDataSetChanged();
    }

    private void setOnClick() {
        rl_id.setOnClickListener(this);
        rl_cyr.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Hides the panel, shows the picked name and stores its code; tapping the third row
        // (position 2) shows 护照 and sets idType to 3.
        list_choice_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                l_choice_id_type.setVisibility(View.GONE);
                tv_id_type.setText(typeList.get(position).getName());
                idType = typeList.get(position).getType();
            }
        });
        // Same pattern for the holder list: position 1 shows 监护人 and sets idHolder to 2.
        list_choice_cyr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                l_choice_id_cyr.setVisibility(View.GONE);
                tv_cyr.setText(cyrList.get(position).getName());
                idHolder = cyrList.get(position).getType();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two ID rows only reveal their panels; a panel is hidden again only by picking an
        // item in it.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_submit:
                // Nothing is sent unless validation passes, and validation shows its own toast on
                // failure.
                if (isValidateInfo()) {
                    tryGetPatientId();
                }
                break;
            case R.id.tv_sex:
                showSexDialog();
                break;
            case R.id.rl_id:
                l_choice_id_type.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_cyr:
                l_choice_id_cyr.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reuses a three-button dialog layout, relabelling the first two buttons 男 and 女; each of
     * those sets the label and gender together, and the third only dismisses.
     */
    private void showSexDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);   //添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Placing y at the screen height pushes the dialog to the bottom edge, and the full width
        // makes it span the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the already created window.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btCamera = (Button) view.findViewById(R.id.bt_changehead_camera);
        Button btGallery = (Button) view.findViewById(R.id.bt_changehead_gallery);
        Button btcannel = (Button) view.findViewById(R.id.bt_changehead_cannel);
        btCamera.setText("男");
        btCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex.setText("男");
                gender = 1;
                dialog.dismiss();
            }
        });
        btGallery.setText("女");
        btGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex.setText("女");
                gender = 2;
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


    /**
     * The checks run in order and only the first missing field is reported, e.g. with both type
     * and number empty only "证件类型不能为空" is shown; name, phone, age and address are not checked.
     */
    private boolean isValidateInfo() {
        boolean mIsCanLogin = true;
        String errorStr = "";
        String str1 = tv_id_type.getText().toString().trim();
        String str3 = et_num.getText().toString().trim();
        String str4 = tv_cyr.getText().toString().trim();
        if (str1.isEmpty()) {
            mIsCanLogin = false;
            errorStr = "证件类型不能为空";
        } else if (str3.isEmpty()) {
            mIsCanLogin = false;
            errorStr = "证件号不能为空";
        } else if (str4.isEmpty()) {
            mIsCanLogin = false;
            errorStr = "证件持有人不能为空";
        }
        if (!errorStr.isEmpty()) Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show();
        return mIsCanLogin;
    }


    private void tryGetPatientId() {
        // When offline it returns before the loading indicator is shown, so no indicator is left
        // open.
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据"))
            return;
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        // The int codes become strings by concatenation, e.g. idType 3 with idHolder 2 sends "3"
        // and "2".
        mUserService.tryGetPatientId(userToken, et_name.getText().toString(),
                et_num.getText().toString(), idType + "",
                idHolder + "", et_phone.getText().toString(),
                et_address.getText().toString(), gender + "",
                et_age.getText().toString(), getResponseHandler());
    }

    /**
     * A new handler is built for each request; both callbacks close the loading indicator.
     */
    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // A parse error or other exception lands in the catch branch, which only
                    // closes the indicator and leaves the user on the form with no message.
                    OrderInformationData residentData = JSONObject.parseObject(data.toString(), OrderInformationData.class);//JSON转对象
                    Intent intent = new Intent(OrderInformationActivity.this, ChoiceKsActivity_.class);
                    // The extras are read from the current edit texts rather than the original
                    // extras, plus grdabh and the parsed PATIENTID.
                    intent.putExtra("PatientName", et_name.getText().toString());
                    intent.putExtra("IDCard", et_num.getText().toString());
                    intent.putExtra("PhoneNumber", et_phone.getText().toString());
                    intent.putExtra("PatSex", gender + "");
                    intent.putExtra("grdabh", grdabh);
                    intent.putExtra("PatientID", residentData.getPATIENTID());
                    startActivity(intent);
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // The server's failure payload is shown only when it is non-null; otherwise the
                // indicator simply closes.
                if (data != null)
                    PromptUtil.show(OrderInformationActivity.this, data.toString());
            }
        };
    }


}
