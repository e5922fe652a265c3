/*
 * Collects the service packs chosen for one resident, each one returned by a picker screen, keeps
 * a running total of their prices and hands the chosen pack ids, as a JSON array, to the next
 * screen together with the resident data from the launching intent. The pack objects, their ids
 * and the total are held in static fields that outlive the activity, so every exit path clears all
 * three together. The object list and the id list are appended and removed in step and must stay
 * index-aligned. Result codes 1006 and 1011 coming back from the next screen are passed on to this
 * screen's caller and close it.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ServicePackAddAdapter;
import cn.alveria.model.ResidentNewDetail;
import cn.alveria.model.ServicePackAdd;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.ActionSheet;
import cn.alveria.view.ListViewForScrollView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sign_resident)
public class ChoiceServicePackActivity extends Activity implements AdapterView.OnItemLongClickListener {
    /**
     * Backs the adapter directly and is parallel to packageList: entry i here is the pack whose id
     * is entry i there. Being static, it keeps its contents across instances unless an exit path
     * clears it.
     */
    public static final List<ServicePackAdd> servicePackAddList = new ArrayList<ServicePackAdd>();
    /*返回码*/
    public static final int RESULT_PACKAGE_CODE = 0X0004;
    /**
     * Set to the newest instance in onCreate and never reset in this class, so other code can
     * reach the activity through it.
     */
    public static ChoiceServicePackActivity instance = null;

    @ViewById(R.id.list_service_pack)
    protected ListViewForScrollView packageListView;
    private static int flgview = 0;
    public ServicePackAddAdapter mServicePackAddAdapter;
    public ImageLoaderService mImageLoaderService;
    private UserService mUserService;
    private String mResidentID;
    public String sex = "";
    public String age = "";
    public String doctorID = "";
    public String groupID = "";
    public String groupName = "";
    public String residentIDNum = "";
    public String qyid = "";
    public String qytype = "";
    public String imagePath1 = "";
    public String lastJzrq = "";
    //定义一个packageList
    private static final List<String> packageList = new ArrayList<String>();
    private Dialog mActionSheet;
    public ArrayList<ResidentNewDetail.UserTagsBean> tags;
    public String mTags;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected1;
    private String packageID;
    private String gxhbj;
    /**
     * The ListView position from the last long press, used unchanged as an index into both static
     * lists when the delete sheet confirms.
     */
    public int deletePosition;
    private String fwbmc;
    private String fwbjg;
    private String fwbms;

    @ViewById(R.id.tv_add)
    protected TextView tv_add;
    /**
     * Running sum of the integer prices of the packs in servicePackAddList. For example, adding
     * packs priced "120" and "80" gives 200, and deleting the first gives 80. Reset to 0 wherever
     * the lists are cleared.
     */
    private static int price = 0;
    @ViewById(R.id.hospital_record_title_bar_back)
    protected RelativeLayout rl_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This has to run before the layout is set, which the annotation-generated subclass does
        // after this method returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        // The adapter is built here, before initView runs, so it exists when initView attaches it
        // to the list view.
        mServicePackAddAdapter = new ServicePackAddAdapter(this, servicePackAddList, mImageLoaderService);
        instance = this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @AfterViews
    public void initView() {
        // Missing keys come back as null from getString, so these fields can be null even when a
        // bundle exists. With no bundle at all, only mResidentID is set and the rest keep their
        // empty-string defaults.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mResidentID = bundle.getString("mResidentID");
            residentIDNum = bundle.getString("residentIDNum");
            tags = (ArrayList<ResidentNewDetail.UserTagsBean>) bundle.getSerializable("tags");
            sex = bundle.getString("sex");
            age = bundle.getString("age");
            doctorID = bundle.getString("doctorID");
            groupID = bundle.getString("groupID");
            groupName = bundle.getString("yszName");
            mTags = bundle.getString("residentType");
            qyid = bundle.getString("qyid");
            qytype = bundle.getString("qytype");
            imagePath1 = bundle.getString("imagePath1");
            lastJzrq = bundle.getString("lastJzrq");

        } else {
            mResidentID = "";
        }

        // Registers the delete-sheet listener as the target of onActionSheetClicked1 before any
        // long press can open the sheet.
        setOnSheetClicked1(getOnActionSheetClicked1());
        packageListView.setAdapter(mServicePackAddAdapter);
        // 设置长按删除方法
        packageListView.setOnItemLongClickListener(this);
        // The same constant is used as the request code here and as the result code that
        // onActivityResult matches for a newly picked pack.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("sign", "sign");
                intent.putExtra("age", age);
                intent.putExtra("sex", sex);
                intent.setClass(ChoiceServicePackActivity.this, ServicePackAddActivity_.class);
                startActivityForResult(intent, RESULT_PACKAGE_CODE);
            }
        });
        // Discards the whole selection: the two image preferences are nulled and the static lists
        // and total are reset before finishing.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.modifyStringValueInPreferences(ChoiceServicePackActivity.this, "image1", null);
                PreferenceUtils.modifyStringValueInPreferences(ChoiceServicePackActivity.this, "image2", null);
                packageList.clear();
                servicePackAddList.clear();
                price = 0;
                finish();
            }
        });
    }

    /**
     * Forwards a view click from the sheet to whatever listener setOnSheetClicked last stored.
     */
    public void onActionSheetClicked(View view) {
        mOnActionSheetSelected.onClick(view.getId());
    }

    public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onActionSheetSelected) {
        mOnActionSheetSelected = onActionSheetSelected;
    }

    /**
     * The network check runs first, then validation; either one failing leaves the selection
     * untouched.
     */
    public void onSubmitClicked(View view) {
        if (!NetworkUtils.isConnectWithTip(ChoiceServicePackActivity.this, "您未连接网络，无法获取数据"))
            return;
        if (!isValidateInfo())
            return;
        /*
        *判断qytype是否为空，有值时额外携带签约组、签约信息和就诊日期
        */
        if (!StringUtil.isEmpty(qytype)) {
            /*将集合转化为json字符串*/
            String residentChoiceJsonString = JSON.toJSONString(packageList);
            Intent intent = new Intent(this, ChoiceDoctorGroupActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putString("mResidentID", mResidentID);
            bundle.putString("residentIDNum", residentIDNum);
            bundle.putString("packageListString", residentChoiceJsonString);
            bundle.putString("tags", mTags);
            bundle.putString("sex", sex);
            bundle.putString("age", age);
            bundle.putString("groupID", groupID);
            bundle.putString("groupName", groupName);
            bundle.putString("qytype", qytype);
            bundle.putString("qyid", qyid);
            bundle.putString("price", price + "");
            bundle.putString("imagePath1", imagePath1);
            bundle.putString("lastJzrq", lastJzrq);

            intent.putExtras(bundle);
            startActivityForResult(intent, 1006);
            // The JSON string and the price text are already in the bundle, so clearing the static
            // state right after starting the next screen does not change what it receives.
            packageList.clear();
            servicePackAddList.clear();
            price = 0;
            mServicePackAddAdapter.notifyDataSetChanged();

        } else {
            /*将集合转化为json字符串*/
            String residentChoiceJsonString = JSON.toJSONString(packageList);
            // Unlike the branch above, no group, qyid, qytype or lastJzrq extras are sent here.
            Intent intent = new Intent(this, ChoiceDoctorGroupActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putString("mResidentID", mResidentID);
            bundle.putString("residentIDNum", residentIDNum);
            bundle.putString("packageListString", residentChoiceJsonString);
            bundle.putString("tags", mTags);
            bundle.putString("sex", sex);
            bundle.putString("age", age);
            bundle.putString("price", price + "");
            bundle.putString("imagePath1", imagePath1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1006);
            packageList.clear();
            servicePackAddList.clear();
            price = 0;
            mServicePackAddAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does the same clearing as the title-bar back handler, then hands the exit to onBackPressed
     * instead of calling finish.
     */
    public void onTitleBackClicked(View view) {
        PreferenceUtils.modifyStringValueInPreferences(ChoiceServicePackActivity.this, "image1", null);
        PreferenceUtils.modifyStringValueInPreferences(ChoiceServicePackActivity.this, "image2", null);
        packageList.clear();
        servicePackAddList.clear();
        price = 0;
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so the next screen's codes 1006 and 1011
        // and the picker's code 4 are all told apart by what the child returned.
        if (resultCode != RESULT_CANCELED) {
            switch (resultCode) {
                //服务包添加回调
                case RESULT_PACKAGE_CODE:
                    //获取传过来的值
                    fwbmc = data.getStringExtra("fwbmc");
                    fwbjg = data.getStringExtra("fwbjg");
                    fwbms = data.getStringExtra("fwbms");
                    packageID = data.getStringExtra("packageID");
                    gxhbj = data.getStringExtra("gxhbj");
                    String name = data.getStringExtra("name");

                    Log.d("--onSuccess--","" + packageID);
                    // A result without a packageID is ignored and nothing is added.
                    if (null != packageID) {
                        boolean isNew = true;

                        // The scan compares against every existing id. If the list holds "A" and
                        // "B" and "B" comes back, isNew ends false and neither the list nor price
                        // changes.
                        for (int i = 0; i < servicePackAddList.size(); i++) {
                            Log.d("--onSuccess--","" + servicePackAddList.size());
                            if (packageID.equals(servicePackAddList.get(i).getId())) {
                                isNew = false;
                            }
                        }
                        //判断包的id和当前已有包的id是否相同（防止添加重复的包）
                        if (isNew) {
                            ServicePackAdd servicePackAdd = new ServicePackAdd();
                            //将获取的值存到对象里
                            servicePackAdd.setFwbmc(fwbmc);
                            servicePackAdd.setFwblb(fwbms);
                            servicePackAdd.setFwbjg(fwbjg);
                            servicePackAdd.setId(packageID);
                            servicePackAdd.setGxhbj(gxhbj);
                            servicePackAdd.setName(name);
                            // The price string must parse as an int; a non-numeric value makes
                            // Integer.parseInt throw NumberFormatException before anything is
                            // added to either list.
                            price = price + Integer.parseInt(fwbjg);
                            //将获取的对象添加到集合中
                            servicePackAddList.add(servicePackAdd);
                            //刷新适配器
                            mServicePackAddAdapter.notifyDataSetChanged();
                            // Appended in the same step as the pack object, which keeps the two
                            // lists aligned for deletion by index.
                            packageList.add(packageID);
                        }
                    }
                    break;

                //选择签约途径返回的结果值，结束本页面
                case 1006:
                    // The next screen finished its flow, so the same code is passed on to this
                    // screen's caller and this screen closes. The intent only names a target class
                    // as result data.
                    Intent intent = new Intent();
                    intent.setClass(this, ResidentDetailActivityNew_.class);
                    setResult(1006, intent);
                    Log.d("--onSuccess--","ServicePackAddFragment");
                    finish();
                    break;

                // Handled like 1006, passing code 1011 back to the caller.
                case 1011:
                    intent = new Intent();
                    intent.setClass(this, ResidentDetailActivityNew_.class);
                    setResult(1011, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Only the first failing check produces a message. An empty token is reported even when the
     * pack list is also empty.
     */
    private boolean isValidateInfo() {
        boolean mIsCanLogin = true;
        String error = "";
        String token = PreferenceUtils.getPreferToken(this);
        if (StringUtil.isEmpty(token)) {         // 判断token是否为空
            error = "用户token为空";
            mIsCanLogin = false;
        } else if (servicePackAddList.size() == 0) {
            error = "请选择家庭服务包";
            mIsCanLogin = false;
        }
        // Neither check sets error without also setting mIsCanLogin to false, so a message appears
        // exactly when validation fails.
        if (!error.isEmpty()) { // 判断提示信息
            showMsg(error);
        }
        return mIsCanLogin;
    }

    private void showMsg(final String message) {
        PromptUtil.show(this, message);
    }


    /*长按删除服务包*/
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true from this method consumes the long press, so no ordinary item click
        // follows it.
        Log.d("--onSuccess--",position - 1 + "");
        deletePosition = position;
        showDeletePackSheet();
        return true;
    }

    public void onActionSheetClicked1(View view) {
        mOnActionSheetSelected1.onClick(view.getId());
    }

    public void setOnSheetClicked1(ActionSheet.OnActionSheetSelected onActionSheetSelected) {
        mOnActionSheetSelected1 = onActionSheetSelected;
    }

    /**
     * Each call builds a fresh listener and keeps the new dialog in mDeleteSheet, which the
     * listener dismisses.
     */
    private void showDeletePackSheet() {
        mDeleteSheet = ActionSheet.showSheet(this, R.layout.actionsheet_delete_service_pack_choice, getOnActionSheetClicked1(), null);
    }

    private Dialog mDeleteSheet;

    /**
     * Button ids come from the delete-sheet layout. One cancels and the other removes the pack at
     * deletePosition.
     */
    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked1() {
        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    // Closes the sheet without changing the selection.
                    case R.id.tv_calendar:
                        mDeleteSheet.dismiss();
                        break;
                    case R.id.tv_quit:
                        // The price is read before the remove, because after it deletePosition points at
                        // the next pack.
                        int fwbjg = Integer.parseInt(servicePackAddList.get(deletePosition).getFwbjg());
                        //从集合中,删除选择的item
                        servicePackAddList.remove(deletePosition);
                        //通知适配器更新数据
                        mServicePackAddAdapter.notifyDataSetChanged();
                        // Because this is an int argument, List.remove(int) removes by index,
                        // which relies on packageList sharing the pack list's order.
                        packageList.remove(deletePosition);
                        Log.d("fwbjg",""+fwbjg);
                        // Uses the price read before removal. For example, a total of 200 minus a
                        // deleted pack priced 120 leaves 80.
                        price = price - fwbjg;
                        mDeleteSheet.dismiss();
                        break;
                }
                // Runs after any button, including ids not matched above, so the sheet always
                // closes.
                mDeleteSheet.dismiss();
            }
        };
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed, so the default back handling never runs. The static selection is
        // reset here just as on the other exit paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            packageList.clear();
            servicePackAddList.clear();
            price = 0;
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
