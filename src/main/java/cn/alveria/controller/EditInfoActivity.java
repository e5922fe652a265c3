/*
 * Lets a user view and edit a profile: name, sex, ID number, department, title, description, phone
 * and role, plus certificate, personal and ID photos. Once the views are bound, initView fetches
 * the profile through UserService. The success handler fills the views and copies the text values
 * into preferences, which become the baseline for later edits. On submit, each text field is
 * compared with that baseline and only changed values are sent, with unchanged ones blanked;
 * picked images are uploaded in a separate request. Images come either from TakePhoto through
 * showImg or from a direct camera intent through onActivityResult, and mChoiceFlg, set before the
 * sheet opens, decides which slot receives the result.
 */
package cn.alveria.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.UserInfoData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.CommonUtil;
import cn.alveria.util.CustomHelper;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.ActionSheet;
import cn.alveria.view.CircleImageView;

import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_edit)
public class EditInfoActivity extends TakePhotoActivity implements TakePhoto.TakeResultListener,
        View.OnClickListener {
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.tv_submit)
    protected TextView tv_submit;
    @ViewById(R.id.et_name)
    protected EditText et_name;
    @ViewById(R.id.tv_sex)
    protected TextView tv_sex;
    @ViewById(R.id.et_num)
    protected EditText et_num;
    @ViewById(R.id.et_department)
    protected EditText et_department;
    @ViewById(R.id.et_title)
    protected EditText et_title;
    @ViewById(R.id.et_description)
    protected EditText et_description;
    @ViewById(R.id.et_phone)
    protected EditText et_phone;
    @ViewById(R.id.tv_role)
    protected TextView tv_role;
    @ViewById(R.id.iv_certificate)
    protected ImageView iv_certificate;
    @ViewById(R.id.iv_photo)
    protected ImageView iv_photo;
    @ViewById(R.id.iv_idphoto)
    protected ImageView iv_idphoto;
    @ViewById(R.id.iv_avatar)
    protected CircleImageView iv_avatar;
    @ViewById(R.id.tv_certificate)
    protected TextView tv_certificate;
    @ViewById(R.id.tv_photo)
    protected TextView tv_photo;
    @ViewById(R.id.tv_idphoto)
    protected TextView tv_idphoto;
    @ViewById(R.id.tv_edit_photo)
    protected TextView tv_edit_photo;

    private UserService mUserService;

    /**
     * Path of the latest picked or captured image; every pick overwrites it, and it is then copied
     * into the chosen slot's own path field.
     */
    private String photoNewPath = "";
    private Dialog mActionSheet;
    /**
     * Image slot the next picked or captured image fills: 1 certificate, 2 personal photo (also
     * shown as the avatar), 3 ID photo. It stays 0 until a picker opens, and 0 matches no slot.
     */
    private int mChoiceFlg = 0;
    /**
     * These hold the last fetched values, but submit reloads them from preferences and then sets
     * each to its changed value or to an empty string, so after a submit they carry the request
     * payload.
     */
    private String userName = "";
    private String sex = "";
    private String idNum = "";
    private String department = "";
    private String title = "";
    private String description = "";
    private String role = "";
    /**
     * Set when at least one text field differs from its stored value during the current submit.
     */
    private boolean wzIsChange = false;
    /**
     * Selects the action sheet layout: 0 for the photo source sheet, 1 for the sex sheet.
     */
    private int tag = 0;
    /**
     * Local paths of images picked in this session, passed to the image viewer as newUrl alongside
     * the server URL.
     */
    private String certificatePath;
    private String photoPath;
    private String idphotoPath;
    /**
     * Set when a submit starts any request; if it stays false, the screen leaves at once.
     */
    private boolean IsChange = false;
    /**
     * Server image URLs from the last fetch, shown by the image loader and passed to the viewer as
     * oldUrl.
     */
    private String certificateUrl;
    private String photoUrl;
    private String idphotoUrl;
    /**
     * Intent extra read in initView. When it is empty, every exit path finishes this screen;
     * otherwise it opens IHealthActivity instead.
     */
    private String type = "";
    private ImageLoaderService mImageLoaderService;
    private String userTel = "";
    private CustomHelper customHelper;
    /**
     * Only built here; the directory is created on disk whenever a sheet listener is built.
     */
    private File PHOTO_DIR;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
    /**
     * Files queued for upload, non-null only after an image is picked for that slot; any non-null
     * one triggers the image request on submit.
     */
    private File certificateFile;
    private File idphotoFile;
    private File photoFile;
    /**
     * Target of the direct camera capture, set by useCamera and read back in onActivityResult.
     */
    public File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; this window feature has to be requested before the content view
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/jkDoctor");
        customHelper = CustomHelper.of(1, 600, 780, true, true, false);
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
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
        // Without extras, type stays empty and the finish path is used on every exit.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        rl_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_certificate.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_idphoto.setOnClickListener(this);
        iv_certificate.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        iv_idphoto.setOnClickListener(this);
        tv_edit_photo.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        tv_role.setOnClickListener(this);
        // Installs a listener for onActionSheetClicked; each showGetPhotoDialog call also builds
        // its own listener for the sheet it shows.
        setOnSheetClicked(getOnActionSheetClicked());
        // Starts the fetch that fills the form and rewrites the stored baseline.
        tryGetMyInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button, using the same exit rule as the hardware back key and the submit
            // handlers.
            case R.id.rl_back:
                if (StringUtil.isEmpty(type)) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    // IHealthActivity is started without finishing this screen, which stays on the
                    // back stack.
                    intent.setClass(this, IHealthActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_submit:
                // Both flags are reset on each submit so that a previous attempt cannot count as a
                // change in this one.
                wzIsChange = false;
                IsChange = false;
                // The baseline comes from preferences, written by the last successful fetch, not
                // from the in-memory fields.
                userName = PreferenceUtils.getStringValueInPreferences(this, "userName");
                sex = PreferenceUtils.getStringValueInPreferences(this, "sex");
                idNum = PreferenceUtils.getStringValueInPreferences(this, "idNum");
                department = PreferenceUtils.getStringValueInPreferences(this, "department");
                title = PreferenceUtils.getStringValueInPreferences(this, "title");
                description = PreferenceUtils.getStringValueInPreferences(this, "description");
                role = PreferenceUtils.getStringValueInPreferences(this, "role");
                userTel = PreferenceUtils.getStringValueInPreferences(this, "userTel");
                //与本地保存的值比较，只提交改动过的字段，未改动的字段置空
                if (!userName.equals(et_name.getText().toString())) {
                    userName = et_name.getText().toString();
                    wzIsChange = true;
                } else {
                    userName = "";
                }
                // Sex is compared as display text because the fetch stores 男 or 女 rather than the
                // server code. For example, with 女 stored and the label showing 男, the value 男 is
                // sent.
                if (!sex.equals(tv_sex.getText().toString())) {
                    sex = tv_sex.getText().toString();
                    wzIsChange = true;
                } else {
                    sex = "";
                }
                if (!idNum.equals(et_num.getText().toString())) {
                    idNum = et_num.getText().toString();
                    wzIsChange = true;
                } else {
                    idNum = "";
                }
                if (!department.equals(et_department.getText().toString())) {
                    department = et_department.getText().toString();
                    wzIsChange = true;
                } else {
                    department = "";
                }
                if (!title.equals(et_title.getText().toString())) {
                    // The literal 职称 text is never sent as a title; it is blanked like an
                    // unchanged value even though it differs from the stored one.
                    if(!et_title.getText().toString().equals("职称")) {
                        title = et_title.getText().toString();
                        wzIsChange = true;
                    }else{
                        title="";
                    }
                } else {
                    title = "";
                }
                if (!description.equals(et_description.getText().toString())) {
                    description = et_description.getText().toString();
                    wzIsChange = true;
                } else {
                    description = "";
                }
                if (!role.equals(tv_role.getText().toString())) {
                    role = tv_role.getText().toString();
                    wzIsChange = true;
                } else {
                    role = "";
                }
                if (!userTel.equals(et_phone.getText().toString())) {
                    userTel = et_phone.getText().toString();
                    wzIsChange = true;
                } else {
                    userTel = "";
                }

                // For example, if only the phone changed, userTel carries the new number and the
                // other seven text arguments are empty strings.
                if (wzIsChange) {
                    //提交文字信息修改
                    tryGetModifyMyInfo_Wz();
                    // The text and image requests may both start; their success handlers decide
                    // between them which one navigates away.
                    IsChange = true;
                }
                // Any file picked in this session triggers the image request, whether or not text
                // changed.
                if (certificateFile != null || photoFile != null || idphotoFile != null) {
                    tryGetModifyMyInfo_Tp();
                    IsChange = true;
                }

                // Nothing changed and no image was picked, so the screen leaves without sending a
                // request.
                if (!IsChange) {
                    if (StringUtil.isEmpty(type)) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, IHealthActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            // Opens the viewer with the server URL and any locally picked path for this slot; type
            // 0 is used for the three document images and 1 for the avatar.
            case R.id.iv_certificate:
                Intent intent1 = new Intent();
                intent1.putExtra("oldUrl", certificateUrl);
                intent1.putExtra("newUrl", certificatePath);
                intent1.putExtra("type", "0");
                intent1.setClass(this, ImageShowActivity_.class);
                startActivity(intent1);
                break;
            case R.id.iv_photo:
                Intent intent2 = new Intent();
                intent2.putExtra("oldUrl", photoUrl);
                intent2.putExtra("newUrl", photoPath);
                intent2.putExtra("type", "0");
                intent2.setClass(this, ImageShowActivity_.class);
                startActivity(intent2);
                break;
            case R.id.iv_idphoto:
                Intent intent3 = new Intent();
                intent3.putExtra("oldUrl", idphotoUrl);
                intent3.putExtra("newUrl", idphotoPath);
                intent3.putExtra("type", "0");
                intent3.setClass(this, ImageShowActivity_.class);
                startActivity(intent3);
                break;
            // tag 1 makes showGetPhotoDialog show the sex sheet; mChoiceFlg is left as it was.
            case R.id.tv_sex:
                tag = 1;
                showGetPhotoDialog();
                break;
            case R.id.tv_certificate:
                // The slot is chosen before the sheet opens because the image arrives later, in a
                // callback that routes by mChoiceFlg.
                mChoiceFlg = 1;
                tag = 0;
                showGetPhotoDialog();
                break;
            case R.id.tv_photo:
                mChoiceFlg = 2;
                tag = 0;
                showGetPhotoDialog();
                break;
            case R.id.tv_idphoto:
                mChoiceFlg = 3;
                tag = 0;
                showGetPhotoDialog();
                break;
            case R.id.iv_avatar:
                Intent intent4 = new Intent();
                intent4.putExtra("oldUrl", photoUrl);
                intent4.putExtra("newUrl", photoPath);
                intent4.putExtra("type", "1");
                intent4.setClass(this, ImageShowActivity_.class);
                startActivity(intent4);
                break;
            // Editing the avatar targets the same slot as the personal photo, so both views update
            // when an image arrives.
            case R.id.tv_edit_photo:
                mChoiceFlg = 2;
                tag = 0;
                showGetPhotoDialog();
                break;
            case R.id.tv_role:
                // The chosen role is handled in onActivityResult under result code 1020.
                Intent intent5 = new Intent(this, ChoiceDoctorRoleActivity_.class);
                startActivityForResult(intent5, 1020);
                break;
        }
    }

    //获取个人信息接口
    private void tryGetMyInfo() {
        // When not connected, no request is made and the loading indicator is never shown.
        boolean connected = NetworkUtils.isConnectWithTip(EditInfoActivity.this,
                "您未连接网络，无法获取数据");
        if (connected) {
            LoadingUtil.show(EditInfoActivity.this);
            String userToken = PreferenceUtils.getPreferToken(EditInfoActivity.this);
            mUserService.tryGetMyInfo(userToken, getInfoResponseHandler());
        }
    }

    private ResponseHandler getInfoResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // A missing sex, certificate, photo or ID photo is tolerated below; any other
                    // parse error throws into the catch block, leaving views partly filled and
                    // preferences unchanged.
                    UserInfoData userInfoData = JSONObject.parseObject(data.toString(), UserInfoData.class);
                    // Name, phone, title and department are turned into an empty string when
                    // empty; sex, idNum, description and role are kept as received.
                    sex = userInfoData.getSex();
                    idNum = userInfoData.getIdNum();
                    if (StringUtil.isEmpty(userInfoData.getUserName())) {
                        userName = "";
                    } else {
                        userName = userInfoData.getUserName();
                    }
                    if (StringUtil.isEmpty(userInfoData.getUserTel())) {
                        userTel = "";
                    } else {
                        userTel = userInfoData.getUserTel();
                    }
                    if (StringUtil.isEmpty(userInfoData.getTitle())) {
                        title = "";
                    } else {
                        title = userInfoData.getTitle();
                    }
                    if (StringUtil.isEmpty(userInfoData.getDepartment())) {
                        department = "";
                    } else {
                        department = userInfoData.getDepartment();
                    }
                    description = userInfoData.getDescription();
                    role = userInfoData.getRole();

                    et_name.setText(userName);
                    // Server value 1 maps to 男 and any other value, null included, maps to 女; the
                    // display text then becomes the stored baseline.
                    if ("1".equals(sex)) {
                        tv_sex.setText("男");
                        sex = "男";
                    } else {
                        tv_sex.setText("女");
                        sex = "女";
                    }
                    et_num.setText(idNum);
                    et_department.setText(department);
                    et_description.setText(description);
                    et_title.setText(title);
                    et_phone.setText(userTel);
                    tv_role.setText(role);

                    // Each image field is converted with toString, or stays null when absent; null
                    // URLs are passed to the loader unchanged.
                    certificateUrl = userInfoData.getCertificate() == null ? null : userInfoData.getCertificate().toString();
                    photoUrl = userInfoData.getPhoto() == null ? null : userInfoData.getPhoto().toString();
                    idphotoUrl = userInfoData.getIdPhoto() == null ? null : userInfoData.getIdPhoto().toString();

                    // The personal photo URL feeds both the avatar and the photo slot, each with
                    // its own placeholder drawable.
                    mImageLoaderService.displayImage(photoUrl, iv_avatar, mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.doctor_icon), null);
                    mImageLoaderService.displayImage(certificateUrl, iv_certificate, mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.edit_photo), null);
                    mImageLoaderService.displayImage(photoUrl, iv_photo, mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.edit_photo), null);
                    mImageLoaderService.displayImage(idphotoUrl, iv_idphoto, mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.edit_photo), null);

                    // Preferences are written only after every view is filled, so an exception
                    // earlier in the block leaves the old baseline in place.
                    PreferenceUtils.modifyStringValueInPreferences(EditInfoActivity.this, "userName", userName);
                    PreferenceUtils.modifyStringValueInPreferences(EditInfoActivity.this, "title", title);
                    PreferenceUtils.modifyStringValueInPreferences(EditInfoActivity.this, "department", department);
                    PreferenceUtils.modifyStringValueInPreferences(EditInfoActivity.this, "sex", sex);
                    PreferenceUtils.modifyStringValueInPreferences(EditInfoActivity.this, "idNum", idNum);
                    PreferenceUtils.modifyStringValueInPreferences(EditInfoActivity.this, "description", description);
                    PreferenceUtils.modifyStringValueInPreferences(EditInfoActivity.this, "role", role);
                    PreferenceUtils.modifyStringValueInPreferences(EditInfoActivity.this, "userTel", userTel);

                    // The loading indicator is dismissed on success, on parse failure and on
                    // request failure, matching the single show in tryGetMyInfo.
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // A failure message is shown only when the handler receives one.
                if (null != data) {
                    PromptUtil.show(EditInfoActivity.this, data.toString());
                }
            }
        };
    }

    //个人中文字信息提交接口
    private void tryGetModifyMyInfo_Wz() {
        boolean connected = NetworkUtils.isConnectWithTip(EditInfoActivity.this,
                "您未连接网络，无法获取数据");
        if (connected) {
            LoadingUtil.show(EditInfoActivity.this);
            String userToken = PreferenceUtils.getPreferToken(EditInfoActivity.this);
            // Sends all eight text fields in this order; the blank ones are those submit found
            // unchanged.
            mUserService.tryGetModifyMyInfo_Wz(userToken, userName, sex,
                    idNum, department, title, description, userTel, role, getModifyInfoWzResponseHandler());
        }
    }

    private ResponseHandler getModifyInfoWzResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                //修改完文字点确定时，判断是否修改了图片，图片如果修改则不执行后续操作
                if (certificateFile == null && photoFile == null && idphotoFile == null) {
                    // With no image queued, this request alone decides navigation, using the type
                    // rule.
                    if (StringUtil.isEmpty(type)) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(EditInfoActivity.this, IHealthActivity.class);
                        startActivity(intent);
                    }

                } else {
                    // When images were also submitted, this handler only shows a toast and leaves
                    // navigation to the image request's handler.
                    Toast.makeText(EditInfoActivity.this, "信息更改成功", Toast.LENGTH_LONG).show();
                }
                LoadingUtil.dismiss();
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (null != data) {
                    PromptUtil.show(EditInfoActivity.this, data.toString());
                }
            }
        };
    }

    //个人中图片信息提交接口
    private void tryGetModifyMyInfo_Tp() {
        boolean connected = NetworkUtils.isConnectWithTip(EditInfoActivity.this,
                "您未连接网络，无法获取数据");
        if (connected) {
            LoadingUtil.show(EditInfoActivity.this);
            String userToken = PreferenceUtils.getPreferToken(EditInfoActivity.this);
            // The service always receives all three file arguments; slots with no picked image are
            // passed as null.
            mUserService.tryGetModifyMyInfo_Tp(userToken, certificateFile, photoFile, idphotoFile, getModifyInfoResponseHandler());
        }
    }

    private ResponseHandler getModifyInfoResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                // A successful image upload always leaves the screen by the type rule, even if the
                // text request is still pending.
                if (StringUtil.isEmpty(type)) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EditInfoActivity.this, IHealthActivity.class);
                    startActivity(intent);
                }
                LoadingUtil.dismiss();
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (null != data) {
                    PromptUtil.show(EditInfoActivity.this, data.toString());
                }
            }
        };
    }

    /**
     * Forwards the clicked view's id to the listener set through setOnSheetClicked, which is the
     * one built in initView.
     */
    public void onActionSheetClicked(View view) {
        mOnActionSheetSelected.onClick(view.getId());
    }

    public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onActionSheetSelected) {
        mOnActionSheetSelected = onActionSheetSelected;
    }

    /**
     * Routes to onBackPressed, which is not overridden here; the hardware back key itself is
     * handled in onKeyDown.
     */
    public void onTitleBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Each call stores the new dialog in mActionSheet, and every sheet listener dismisses it after
     * handling a button.
     */
    private void showGetPhotoDialog() {
        if (tag == 0) {
            mActionSheet = ActionSheet.showSheet(EditInfoActivity.this,
                    R.layout.actionsheet_doctor_reviewed_photo, getOnActionSheetClicked(), null);
        } else {
            mActionSheet = ActionSheet.showSheet(EditInfoActivity.this,
                    R.layout.actionsheet_person_setting_sex, getOnActionSheetClicked(), null);
        }
    }

    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
        //在要存放图片的SDCARD上创建该文件夹
        if (!PHOTO_DIR.exists()) {
            // Runs each time a listener is built, so the folder is recreated if it was deleted
            // after the screen opened.
            PHOTO_DIR.mkdirs();//创建照片的存储目录
        }

        // A fresh listener is built per call, but it reads mActionSheet at click time, so it
        // dismisses the most recently shown sheet.
        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case R.id.actionsheet_dc_photo_photo:
                        // On Android 6.0 and later, the camera button bypasses TakePhoto and goes
                        // through the permission check to useCamera, so its result arrives in
                        // onActivityResult; earlier versions use customHelper and takeSuccess.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            applyWritePermission();
                        } else {
                            customHelper.onClick(whichButton, getTakePhoto());
                        }
                        break;

                    // Gallery picks always go through TakePhoto, whose result reaches takeSuccess.
                    case R.id.actionsheet_dc_photo_local:
                        customHelper.onClick(whichButton, getTakePhoto());
                        break;

                    // Sex choices only change the label; the value is sent on submit through the
                    // text comparison.
                    case R.id.actionsheet_sex_man:
                        tv_sex.setText("男");
                        break;
                    case R.id.actionsheet_sex_woman:
                        tv_sex.setText("女");
                        break;
                }
                // Runs for every button, including ids not matched above.
                mActionSheet.dismiss();
            }
        };
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // On TakePhoto success, the result list is routed to the slot chosen by mChoiceFlg.
        showImg(result.getImages());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * An empty result list changes nothing, and images after the first are ignored. When
     * mChoiceFlg is 0, no branch matches, so the image is neither shown nor queued.
     */
    public void showImg(ArrayList<TImage> images) {
        //显示所选图片并记录待上传的文件
        if (images.size() > 0) {
            // The compressed copy's path is used, not the original image path.
            photoNewPath = images.get(0).getCompressPath();
            if (mChoiceFlg == 1) {
                certificatePath = photoNewPath;
                certificateFile = new File(photoNewPath);
                iv_certificate.setImageBitmap(CommonUtil.getBitmapInLocal(photoNewPath));
            } else if (mChoiceFlg == 2) {
                photoPath = photoNewPath;
                photoFile = new File(photoNewPath);
                iv_avatar.setImageBitmap(CommonUtil.getBitmapInLocal(photoNewPath));
                iv_photo.setImageBitmap(CommonUtil.getBitmapInLocal(photoNewPath));
            } else if (mChoiceFlg == 3) {
                idphotoPath = photoNewPath;
                idphotoFile = new File(photoNewPath);
                iv_idphoto.setImageBitmap(CommonUtil.getBitmapInLocal(photoNewPath));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish does not run; the type rule then picks
        // between finishing and opening IHealthActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StringUtil.isEmpty(type)) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, IHealthActivity.class);
                startActivity(intent);
            }
            return true;
        }
        // Only back is consumed here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void useCamera() {
        // 将拍照所得的相片保存到应用私有目录的test目录
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamped name keeps each capture distinct; the test folder under the app's
        // private files directory is created if it is missing.
        file = new File(getFilesDir().getAbsolutePath() +
                "/test/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        // Sharing a private file with the camera app needs a content URI from FileProvider; the
        // authority must match the provider declared for the app.
        Uri uri = FileProvider.getUriForFile(this, "cn.alveria.fileprovider", file);
        // 添加Uri权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // onActivityResult checks request code 1 together with RESULT_OK.
        startActivityForResult(intent, 1);
    }

    /**
     * Only CAMERA is checked, but a missing grant requests both storage writing and camera; the
     * result handler then opens the camera only if both were granted.
     */
    public void applyWritePermission() {
        String[] permission = new String[]{Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, permission[0]);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (check == PackageManager.PERMISSION_GRANTED) {
                //如果6.0的手机授予权限，直接使用
                useCamera();
            } else {
                //如果6.0的手机未授予权限，则向用户申请授予权限
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        1);
            }
        } else {
            //如果6.0以下，直接使用
            useCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // This request code 1 belongs to the permission request; it does not clash with the
            // camera's request code 1 because the two arrive in different callbacks.
            case 1:
                // 如果用户取消，grantResults可能为空
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Entries follow the order requested, storage first and camera second, and
                    // both must be granted.
                    useCamera();
                }
                break;
        }
    }

    //适配android7.0
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // On 6.0 and later, the captured file is downsampled in place, announced to the media
            // scanner, and routed to the slot in mChoiceFlg.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //拍完照需要刷新图库或者媒体扫描
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                Log.e("TAGSSSSSSSSS", contentUri.toString());
                photoNewPath = file.getAbsolutePath();
                String name = file.getName();
                Log.e("TAGQQQQQQQQQ", name + "===" + photoNewPath);
                // Input and output are the same path, so the captured file is replaced by the
                // smaller JPEG; a null result means decoding or writing failed.
                photoNewPath = saveBitmapToFile(file, photoNewPath);
                intent.setData(contentUri);
                sendBroadcast(intent);
                // The broadcast has already been sent at this point, so the scanner is told about
                // the file even when rewriting failed; the slot is then left unchanged.
                if (photoNewPath == null) {
                    return;
                }
                if (mChoiceFlg == 1) {
                    certificatePath = photoNewPath;
                    certificateFile = new File(photoNewPath);
                    iv_certificate.setImageBitmap(CommonUtil.getBitmapInLocal(photoNewPath));
                } else if (mChoiceFlg == 2) {
                    photoPath = photoNewPath;
                    photoFile = new File(photoNewPath);
                    iv_avatar.setImageBitmap(CommonUtil.getBitmapInLocal(photoNewPath));
                    iv_photo.setImageBitmap(CommonUtil.getBitmapInLocal(photoNewPath));
                } else if (mChoiceFlg == 3) {
                    idphotoPath = photoNewPath;
                    idphotoFile = new File(photoNewPath);
                    iv_idphoto.setImageBitmap(CommonUtil.getBitmapInLocal(photoNewPath));
                }
            } else {
                // Below 6.0, this branch only checks that the file at photoPath exists and shows a
                // toast; the decoded bitmap is not kept and no slot is updated.
                File imgPathFile = new File(photoPath);
                if (imgPathFile.exists()) {
                    BitmapFactory.decodeFile(imgPathFile.getAbsolutePath());
                    Toast.makeText(this, "通过", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "图片文件不存在", Toast.LENGTH_LONG).show();
                }
            }
        } else if (resultCode == 1020) {
            Bundle bundle = data.getExtras();
            role = bundle.getString("role");
            tv_role.setText(role);
        }

    }

    //适配android7.0将bitmap转化为文件空间的file并进行压缩
    public static String saveBitmapToFile(File file, String newpath) {
        // Returns the absolute output path, or null when any step throws.
        String reString = null;
        try {
            // 通过BitmapFactory.Options可以按照一定的采样率来加载缩小后的图像，将缩小后的图像控制在内存之内
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first decode reads only the image bounds into o, so no pixel memory is
            // allocated.
            o.inJustDecodeBounds = true;
            // 获取这个图片的宽和高
            o.inSampleSize = 4; // 图片宽高都为原来的四分之一
            FileInputStream inputStream = new FileInputStream(file);
            // 只解析尺寸，不生成Bitmap，图片的信息补充到这个options对象里
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();
            // The new size we want to scale to
            final int REQUIRED_WIDTH = 75;
            final int REQUIRED_HIGHT = 75;
            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles scale while one more halving would still leave both sides at 75 or more. For
            // example, bounds of 1200 x 1600 give scale 2, 4, 8 and then 16, at which 1200/16/2 =
            // 37 stops the loop.
            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH
                    && o.outHeight / scale / 2 >= REQUIRED_HIGHT) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The second decode loads real pixels, downsampled by scale in each dimension.
            o2.inSampleSize = scale;
            FileInputStream inputStreamFinal = new FileInputStream(file);
            Bitmap selectedBitmap;
            try {
                selectedBitmap = BitmapFactory.decodeStream(inputStreamFinal,
                        null, o2);
            } finally {
                inputStreamFinal.close();
            }
            // The output may be the input file itself; both input streams are closed before it is
            // opened for writing.
            File aa = new File(newpath);
            FileOutputStream fos = new FileOutputStream(aa);
            try {
                // JPEG quality 100, so the file shrinks only through the pixel downsampling.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            reString = aa.getAbsolutePath();
            Log.e("getAbsolutePath", aa.getAbsolutePath());
        } catch (Exception e) {
            // Any exception, including the one raised when compress is called on a null bitmap
            // from an undecodable file, yields null.
            reString = null;
        }
        return reString;
    }
}
