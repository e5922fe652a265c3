/*
 * Collects what a resident signing needs: a hand-held ID card photo, a signed protocol photo and
 * one or more service packages, then passes them on to the doctor-group screen. Photos arrive
 * through TakePhoto via takeSuccess and showImg (gallery, and camera below API 23), or on API 23+
 * through a direct camera intent whose file is downscaled by saveBitmapToFile inside
 * onActivityResult. The static photoSlot, set by whichever image container was tapped, decides
 * which slot receives the image. Packages come back as results of request code 4 and are held in
 * two static, index-aligned lists: servicePackAddList, shown by the adapter, and packageList, the
 * ids sent on as JSON. Every exit path clears both lists and the image1/image2 preferences, and a
 * 1006 result from the next screen opens the resident detail and closes this one.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ServicePackAddAdapter;
import cn.alveria.model.ResidentNewDetail;
import cn.alveria.model.ServicePackAdd;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.CommonUtil;
import cn.alveria.util.CustomHelper;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.ActionSheet;
import cn.alveria.view.ListViewForScrollView;

import com.alibaba.fastjson.JSON;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

// 居民签约
@EActivity(R.layout.activity_new_sign_resident)
public class SignResidentNewActivity extends TakePhotoActivity implements AdapterView.OnItemLongClickListener, TakePhoto.TakeResultListener {

    /**
     * Static, so the chosen packages outlive any one instance of this activity and are shared with
     * the adapter built in onCreate. It stays index-aligned with packageList, because entries are
     * appended to both lists together and removed from both at the same position.
     */
    public static final List<ServicePackAdd> servicePackAddList = new ArrayList<ServicePackAdd>();
    /**
     * Matched in onActivityResult against the request code that tv_add passes as the literal 4,
     * which is the same value.
     */
    public static final int RESULT_PACKAGE_CODE = 4;
    // 当前选择的图片框（1：身份证照片，2：签约协议照片）
    private static int photoSlot = 0;
    /**
     * Holds only the package ids, in the same order as servicePackAddList; on submit it is
     * serialized with fastjson into a JSON array string.
     */
    private static final List<String> packageList = new ArrayList<String>();
    private File PHOTO_DIR;
    @ViewById(R.id.hospital_record_title_bar_back)
    protected RelativeLayout rl_back;
    /**
     * Target file of the current direct camera capture. useCamera sets it and onActivityResult
     * reads it, so it must not change between launching the camera and receiving the result.
     */
    public File file;
    @ViewById(R.id.list_service_pack)
    protected ListViewForScrollView packageListView;
    // 照片选择对话框
    private Dialog mActionSheet;
    /**
     * Kept as a field so the delete listener can dismiss the sheet that showDeletePackSheet
     * opened.
     */
    private Dialog mDeleteSheet;
    // 用户接口
    private UserService mUserService;
    // 图片接口
    public ImageLoaderService mImageLoaderService;
    // 身份证照片对象
    private File idCardPhoto = null;
    // 签约协议照片对象
    private File protocolPhoto = null;
    // 居民详细ID
    private String mResidentID;
    // 照片路径
    private String photoPath = "";
    // take_photo
    private CustomHelper customHelper;

    @ViewById(R.id.record_image_container1)
    protected LinearLayout record_image_container1;
    @ViewById(R.id.record_image_container2)
    protected LinearLayout record_image_container2;
    @ViewById(R.id.record_image_view1)
    protected ImageView selectedView1;
    @ViewById(R.id.record_image_view2)
    protected ImageView selectedView2;
    // 选择服务包
    @ViewById(R.id.tv_add)
    protected TextView tv_add;
    @ViewById(R.id.tv_add1)
    protected TextView tv_add1;
    @ViewById(R.id.tv_add2)
    protected TextView tv_add2;
    @ViewById(R.id.l_updata1)
    protected LinearLayout updata1;
    @ViewById(R.id.l_updata2)
    protected LinearLayout updata2;
    /**
     * Wraps the static servicePackAddList, so each change to that list here is followed by
     * notifyDataSetChanged.
     */
    public ServicePackAddAdapter mServicePackAddAdapter;
    /**
     * Staging fields for the latest package-picker result; they are copied into a new
     * ServicePackAdd in onActivityResult.
     */
    private String fwbmc;
    private String fwbms;
    private String fwbjg;
    private String packageID;
    /**
     * Overwritten by each picker result; getStringExtra gives null when the extra is absent, so
     * the value may become null.
     */
    public String gxhbj = "";
    /**
     * Photo-sheet listener stored in initView; onActionSheetClicked forwards view ids to it. The
     * next field does the same for the delete sheet.
     */
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected1;
    public ArrayList<ResidentNewDetail.UserTagsBean> tags;
    /**
     * Position from the last long press, used as the index into both package lists.
     */
    public int deletePosition;
    /**
     * sex and age are read from the incoming extras and forwarded both to the package picker and
     * to the next screen.
     */
    public String sex = "";
    public String age = "";
    // 两个图片的路径
    public String imagePath1, imagePath2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        this.mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        this.mServicePackAddAdapter = new ServicePackAddAdapter(this, servicePackAddList, mImageLoaderService);
        PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/jkDoctor");
        // Helper configuration that is later handed, together with the clicked button id, to the
        // TakePhoto calls.
        customHelper = CustomHelper.of(1, 600, 780, true, true, false);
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

    // 初始化界面
    @AfterViews
    public void initView() {
        // Without extras only mResidentID gets a value, the empty string; tags stays null and sex
        // and age keep their "" defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.mResidentID = bundle.getString("mResidentID");
            this.tags = (ArrayList<ResidentNewDetail.UserTagsBean>) bundle.getSerializable("tags");
            this.sex = bundle.getString("sex");
            this.age = bundle.getString("age");
        } else {
            this.mResidentID = "";
        }
        // Both listeners are stored here so the layout click handlers onActionSheetClicked and
        // onActionSheetClicked1 can forward to them.
        setOnSheetClicked(getOnActionSheetClicked());
        setOnSheetClicked1(getOnActionSheetClicked1());
        this.packageListView.setAdapter(this.mServicePackAddAdapter);
        this.packageListView.setOnItemLongClickListener(this);
        // 图片容器点击事件
        this.record_image_container1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the dialog opens and read when the image arrives, in showImg or
                // onActivityResult: 1 means the ID card slot, 2 the protocol slot.
                photoSlot = 1;
                showGetPhotoDialog();
            }
        });
        this.record_image_container2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoSlot = 2;
                showGetPhotoDialog();
            }
        });
        // 选择服务包
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the package picker with "sign", age and sex extras; its reply is handled
                // under RESULT_PACKAGE_CODE.
                Intent ss = new Intent();
                ss.putExtra("sign", "sign");
                ss.putExtra("age", age);
                ss.putExtra("sex", sex);
                ss.setClass(SignResidentNewActivity.this, ServicePackAddActivity_.class);
                startActivityForResult(ss, 4);
            }
        });

        this.rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the same state as onTitleBackClicked and onKeyDown: the image1/image2
                // preferences are set to null and both static lists are emptied, because otherwise
                // the static lists would carry this session's packages into the next visit.
                PreferenceUtils.modifyStringValueInPreferences(SignResidentNewActivity.this, "image1", null);
                PreferenceUtils.modifyStringValueInPreferences(SignResidentNewActivity.this, "image2", null);
                packageList.clear();
                servicePackAddList.clear();
                SignResidentNewActivity.this.finish();
            }
        });


    }

    // 图片对话框点击处理方法
    public void onActionSheetClicked(View view) {
        // Routes a click from the photo sheet layout to the stored listener by the clicked view's
        // id.
        mOnActionSheetSelected.onClick(view.getId());
    }

    // 图片对话框点击事件处理
    public void setOnSheetClicked(ActionSheet.OnActionSheetSelected actionsheetseleted) {
        mOnActionSheetSelected = actionsheetseleted;
    }

    /**
     * The network check comes first and shows the given tip when offline; then isValidateInfo
     * runs. Only when both pass are the photo paths, the JSON id list, tags, sex and age bundled
     * for the next screen.
     */
    public void onSubmitClicked(View view) {
        String connectNoticeStr = "您未连接网络，无法获取数据";
        if (NetworkUtils.isConnectWithTip(this, connectNoticeStr)) {
            if (isValidateInfo()) {
                // 服务包列表
                final String packagelistString = JSON.toJSONString(packageList);
                Intent intent = new Intent(this, ChoiceDoctorGroupImageActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("mResidentID", mResidentID);
                bundle.putString("imagePath1", imagePath1);
                bundle.putString("imagePath2", imagePath2);
                bundle.putString("packageListString", packagelistString);
                bundle.putSerializable("tags", this.tags);
                bundle.putString("sex", this.sex);
                bundle.putString("age", this.age);
                intent.putExtras(bundle);
                // That screen's result code 1006 is handled at the end of onActivityResult.
                startActivityForResult(intent, 1006);
                // Both lists are emptied right after launching, so coming back here shows no
                // packages, and a new submit needs packages chosen again; the photo fields are
                // kept.
                packageList.clear();
                servicePackAddList.clear();
                mServicePackAddAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Same clearing as the other exit paths, but it leaves through onBackPressed rather than
     * finish.
     */
    public void onTitleBackClicked(View view) {
        PreferenceUtils.modifyStringValueInPreferences(SignResidentNewActivity.this, "image1", null);
        PreferenceUtils.modifyStringValueInPreferences(SignResidentNewActivity.this, "image2", null);
        packageList.clear();
        servicePackAddList.clear();
        onBackPressed();
    }

    // 获取照片对话框
    private void showGetPhotoDialog() {
        // A fresh listener is built on each opening, which also creates PHOTO_DIR if it is
        // missing.
        this.mActionSheet = ActionSheet.showSheet(this, R.layout.actionsheet_sign_resident_photo, getOnActionSheetClicked(), null);
    }

    // 获取照片事件处理
    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
        if (!PHOTO_DIR.exists())
            PHOTO_DIR.mkdirs();
        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                // whichButton is the id of the view tapped in the sheet layout. On API 23+ the
                // camera button goes through the permission check to useCamera; otherwise, and
                // always for the gallery button, TakePhoto handles it and delivers to takeSuccess.
                // The sheet is dismissed after any button, including unknown ones.
                switch (whichButton) {
                    case R.id.actionsheet_sr_photo_photo:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            applyWritePermission();
                        } else {
                            //选择拍照
                            customHelper.onClick(whichButton, getTakePhoto());
                        }

                        break;
                    case R.id.actionsheet_sr_photo_local:
                        //选择本地相册
                        customHelper.onClick(whichButton, getTakePhoto());
                        break;
                    default:
                        break;
                }
                mActionSheet.dismiss();
            }
        };
    }

    // 有效信息校验
    private boolean isValidateInfo() {
        // Checks run in a fixed order and only the first failure is reported. For example, with a
        // token and an ID photo but no protocol photo, the protocol message shows even when no
        // package is chosen, and the method returns false.
        boolean mIsCanLogin = true;
        String errorStr = "";

        if (StringUtil.isEmpty(PreferenceUtils.getPreferToken(SignResidentNewActivity.this))) {
            errorStr = "用户token为空";
            mIsCanLogin = false;
        } else if (this.idCardPhoto == null) {
            errorStr = "请上传居民手持身份证照片";
            mIsCanLogin = false;
        } else if (this.protocolPhoto == null) {
            errorStr = "请上传居民签约协议照片";
            mIsCanLogin = false;
        } else if (servicePackAddList.size() == 0) {
            errorStr = "请选择家庭服务包";
            mIsCanLogin = false;
        }

        // 有错误提示错误
        if (!errorStr.isEmpty()) {
            showMsg(errorStr);
        }

        return mIsCanLogin;
    }

    private void showMsg(String message) {
        PromptUtil.show(this, message);
    }

    // 长按删除服务包
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("--onSuccess--", (position - 1) + "");
        // Returning true consumes the long press, so no ordinary item click follows it.
        this.deletePosition = position;
        showDeletePackSheet();
        return true;
    }

    public void onActionSheetClicked1(View view) {
        mOnActionSheetSelected1.onClick(view.getId());
    }

    public void setOnSheetClicked1(ActionSheet.OnActionSheetSelected actionsheetseleted) {
        mOnActionSheetSelected1 = actionsheetseleted;
    }

    // 替换删除
    private void showDeletePackSheet() {
        // The sheet's tv_quit button deletes the package and tv_calendar only closes the sheet.
        this.mDeleteSheet = ActionSheet.showSheet(this, R.layout.actionsheet_delete_service_pack_choice, getOnActionSheetClicked1(), null);
    }

    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked1() {
        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                // tv_quit removes the entry at deletePosition from both lists so they stay
                // aligned; the sheet is then dismissed after the switch in every case.
                switch (whichButton) {
                    case R.id.tv_quit:
                        servicePackAddList.remove(deletePosition);
                        mServicePackAddAdapter.notifyDataSetChanged();
                        packageList.remove(deletePosition);
                        mDeleteSheet.dismiss();
                        break;
                    case R.id.tv_calendar:
                        mDeleteSheet.dismiss();
                        break;
                    default:
                        break;
                }
                mDeleteSheet.dismiss();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the saved images and lists, finishes, and returns true so the
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PreferenceUtils.modifyStringValueInPreferences(SignResidentNewActivity.this, "image1", null);
            PreferenceUtils.modifyStringValueInPreferences(SignResidentNewActivity.this, "image2", null);
            packageList.clear();
            servicePackAddList.clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 系统拍照成功后
    @Override
    public void takeSuccess(TResult result) {
        // TakePhoto's success path; the returned images go to showImg.
        super.takeSuccess(result);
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
     * Uses only the first image's compressed path; an empty list leaves everything unchanged, and
     * photoSlot 0 fills neither slot.
     */
    public void showImg(ArrayList<TImage> images) {
        if (images.size() > 0) {
            this.photoPath = images.get(0).getCompressPath();
            if (photoSlot == 1) {
                // Filling a slot records the path for submit and the File for validation, shows
                // the bitmap, and swaps the add prompt for the preview container.
                imagePath1 = photoPath;
                this.idCardPhoto = new File(imagePath1);
                this.selectedView1.setImageBitmap(CommonUtil.getBitmapInLocal(imagePath1));
                tv_add1.setVisibility(View.GONE);
                updata1.setVisibility(View.VISIBLE);
            } else if (photoSlot == 2) {
                imagePath2 = photoPath;
                this.protocolPhoto = new File(imagePath2);
                this.selectedView2.setImageBitmap(CommonUtil.getBitmapInLocal(imagePath2));
                tv_add2.setVisibility(View.GONE);
                updata2.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Direct camera capture, used on API 23+ once permission is granted; its result comes back to
     * onActivityResult under request code 1.
     */
    private void useCamera() {
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        file = new File(getFilesDir()
                .getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
        // Creates the test directory so the camera app can write there on first use.
        file.getParentFile().mkdirs();
        // The content URI uses the given FileProvider authority, and the read grant flag is added
        // to the intent.
        Uri imageuri = FileProvider.getUriForFile(this, "cn.alveria.fileprovider", file);
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
        startActivityForResult(intent1, 1);
    }

    public void applyWritePermission() {


        // Only CAMERA is checked here, though both the storage and the camera permission are
        // requested when it is missing.
        String[] permission = new String[]{Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                /*
                 * 先判断是否有权限。
                 */
            if (ContextCompat.checkSelfPermission(this, permission[0]) == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
           /*
            * 申请权限
            */
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 1);
            }
        } else {
            useCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission request code 1, sent by applyWritePermission.
        if (requestCode == 1) {
            // Opens the camera when the camera permission (second in the request) is granted.
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //调用相机拍照
                useCamera();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result for request code 1. On API 23+ the captured file is downscaled in place,
        // since the new path is its own path, and then the media scanner is told about it; the
        // file lies in the app's own files, so the gallery does not list it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                Uri uri = Uri.fromFile(file);

                Log.e("TAGSSSSSSSSS", uri.toString());
                this.photoPath = file.getAbsolutePath();// 图片全路径
                String fileName = file.getName();// 图片名字
                Log.e("TAGQQQQQQQQQ", fileName + "===" + photoPath);
                // Passing the file together with its own path makes the downscaled image replace
                // the original; null stops before the broadcast and leaves the slots unchanged.
                photoPath = saveBitmapToFile(file, photoPath);
                if (photoPath == null) {
                    showMsg("图片处理失败");
                    return;
                }
                intent1.setData(uri);
                this.sendBroadcast(intent1);// 通知媒体库扫描该文件（应用私有目录，相册中看不到）
                // Same slot assignment as showImg, using the downscaled path.
                if (photoSlot == 1) {
                    imagePath1 = photoPath;
                    this.idCardPhoto = new File(imagePath1);
                    this.selectedView1.setImageBitmap(CommonUtil.getBitmapInLocal(imagePath1));
                    tv_add1.setVisibility(View.GONE);
                    updata1.setVisibility(View.VISIBLE);
                } else if (photoSlot == 2) {
                    imagePath2 = photoPath;
                    this.protocolPhoto = new File(imagePath2);
                    this.selectedView2.setImageBitmap(CommonUtil.getBitmapInLocal(imagePath2));
                    tv_add2.setVisibility(View.GONE);
                    updata2.setVisibility(View.VISIBLE);

                }
            } else {
                // Below API 23 this branch only checks that photoPath names an existing file and
                // shows a toast; no slot is filled.
                File photoFile = new File(photoPath);
                if (photoFile.exists()) {
                    BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    Toast.makeText(this, "通过", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "图片文件不存在", Toast.LENGTH_LONG).show();

                }
            }


        } else if (requestCode == RESULT_PACKAGE_CODE) {
            // resultCode is not checked here; a missing data intent or a missing packageID adds
            // nothing.
            if (data != null) {
                this.fwbmc = data.getStringExtra("fwbmc");
                this.fwbjg = data.getStringExtra("fwbjg");
                this.fwbms = data.getStringExtra("fwbms");
                this.packageID = data.getStringExtra("packageID");
                this.gxhbj = data.getStringExtra("gxhbj");
                Log.d("--onSuccess--", String.valueOf(this.packageID));
                if (this.packageID != null) {
                    // 服务包尚未添加时才加入列表
                    boolean flag = true;
                    // Linear scan by id. With ids [a, b] in the list, a returned b sets flag to
                    // false and nothing is added; a returned c is appended to both lists at index
                    // 2.
                    for (int i = 0; i < servicePackAddList.size(); i++)
                        if (this.packageID.equals(servicePackAddList.get(i).getId())) {
                            flag = false;
                        }
                    if (flag) {
                        ServicePackAdd servicePackAdd = new ServicePackAdd();
                        servicePackAdd.setFwbmc(this.fwbmc);
                        // The picker's fwbms value is stored through setFwblb.
                        servicePackAdd.setFwblb(this.fwbms);
                        servicePackAdd.setFwbjg(this.fwbjg);
                        servicePackAdd.setId(this.packageID);
                        servicePackAdd.setGxhbj(this.gxhbj);
                        servicePackAdd.setName(data.getStringExtra("name"));
                        servicePackAddList.add(servicePackAdd);
                        mServicePackAddAdapter.notifyDataSetChanged();
                        packageList.add(packageID);
                    }
                }
            }
        } else if (requestCode == 1006 && resultCode == 1006) {
            // Opens the resident detail with the resident id, and the stored preference token as
            // the "ysid" extra.
            Intent intent = new Intent(this, ResidentDetailActivityNew_.class);
            intent.putExtra("residentID", mResidentID);
            String ysid = PreferenceUtils.getPreferToken(this);
            intent.putExtra("ysid", ysid);
            startActivity(intent);
            finish();
            // Also finishes the static instance of ResidentDetailSignActivity, so both signing
            // screens close.
            ResidentDetailSignActivity.instance.finish();
            Log.d("--onSuccess--", "ServicePackAddFragment");
            finish();
        }
    }

    /**
     * Decodes the file at a reduced sample size and writes it as JPEG to newpath. It returns the
     * written file's absolute path, or null when any step throws.
     */
    public static String saveBitmapToFile(File file, String newpath) {
        String absolutePath;
        try {
            // BitmapFactory方法加载图片大小到内存中
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the dimensions into options; no pixels are decoded.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 4;
            FileInputStream in1 = new FileInputStream(file);
            try {
                BitmapFactory.decodeStream(in1, null, options);
            } finally {
                in1.close(); //关闭第一次IO流调用BitmapFactory生成的文件流
            }
            int i = 1;
            // Doubles the sample size until either side, divided by i and then by 2, drops below
            // 75. The first pass sampled the sides by 4: 3000x4000 reads as 750x1000, stops at i=8
            // and decodes to 375x500. An image already under 600 px on a side keeps i=1.
            while (true) {
                if (options.outWidth / i / 2 < 75 // 不断的用宽度和高度除以inSampleSize的值与期望的宽度和高度进行比较，当接近期望的时候中止循环，
                        || options.outHeight / i / 2 < 75) {

                    break;
                }
                i *= 2;
            }
            // The second pass decodes the pixels with the sample size i found by the loop.
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = i;
            //inJustDecodeBounds设置成false和true，分别加载一次
            FileInputStream in2 = new FileInputStream(file);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in2, null, options2);
            } finally {
                in2.close(); //关闭第二次IO流调用BitmapFactory生成的文件流
            }
            // The output is opened only after in2 is closed, so newpath may safely be the same
            // path as the source file.
            File file2 = new File(newpath);
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            try {
                // Quality 100, so the JPEG re-encode changes the size mainly through the sampling.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            absolutePath = file2.getAbsolutePath();
            Log.e("getAbsolutePath", file2.getAbsolutePath());

        } catch (Exception e) {
            // Any exception, such as a missing file, ends with null, which the caller reports as a
            // failure.
            absolutePath = null;
        }
        return absolutePath;
    }

}
