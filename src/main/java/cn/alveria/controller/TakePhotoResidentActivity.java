/*
 * Collects a photo of the resident holding an ID card, then passes that photo's path and the
 * resident's signing data to the next screen. initView copies the resident fields from the intent
 * extras and makes the image container open an action sheet. From that sheet, the camera button on
 * API 23+ checks permissions and starts the system camera, whose result arrives in
 * onActivityResult. The gallery button, and the camera button on older devices, go through the
 * TakePhoto library and arrive in takeSuccess and showImg. Both paths set imagePath1 and
 * idCardPhoto, and onSubmitClicked will not continue while idCardPhoto is null. The path in
 * idCardPhoto is saved in the instance state, so it can be restored if the activity is recreated
 * during the camera round trip.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.model.ResidentNewDetail;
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

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_take_photo_resident)
public class TakePhotoResidentActivity extends TakePhotoActivity implements TakePhoto.TakeResultListener {

    public static final int RESULT_PACKAGE_CODE = 4;

    /**
     * Assigned in onCreate to the most recently created instance of this activity.
     */
    public static TakePhotoResidentActivity instance = null;

    /**
     * 返回按钮
     */
    @ViewById(R.id.hospital_record_title_bar_back)
    protected RelativeLayout rl_back;

    @ViewById(R.id.record_image_container1)
    protected LinearLayout record_image_container1;

    @ViewById(R.id.tv_add1)
    protected TextView tv_add1;

    /**
     * 显示照相照的相片
     */
    @ViewById(R.id.record_image_view1)
    protected ImageView selectedView1;

    /**
     * Made visible, and tv_add1 hidden, once a photo has been shown from either the library path
     * or the camera path.
     */
    @ViewById(R.id.l_updata1)
    protected LinearLayout updata1;

    /**
     * 相片的存储路径
     */
    public String imagePath1;


    /**
     * actionsheet
     */
    private Dialog mActionSheet;
    private Dialog mActionSheet1;
    /**
     * The callback stored by setOnSheetClicked; onActionSheetClicked forwards view ids to it.
     */
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected1;
    private UserService mUserService;
    public ImageLoaderService mImageLoaderService;
    /**
     * A folder under the external storage root. It is created whenever getOnActionSheetClicked
     * builds a callback.
     */
    private File PHOTO_DIR;
    /**
     * photo
     */
    private CustomHelper customHelper;

    /**
     * The current photo; null means no photo has been chosen, and in that case submit is refused.
     * Its absolute path is kept in the instance state under "idCardPhoto".
     */
    private File idCardPhoto = null;
    /**
     * The compressed path from the last library result. The pre-M branch of onActivityResult also
     * checks whether this file exists.
     */
    private String photoPath = "";
    /**
     * resident ID
     */
    protected String mResidentID;
    /**
     * groupID
     */
    protected String groupID;
    /**
     * Replaced by the serializable "tags" extra in initView and forwarded as it is on submit; if
     * that extra is missing, this becomes null.
     */
    public ArrayList<ResidentNewDetail.UserTagsBean> tags = new ArrayList<>();
    List<String> tagsType = new ArrayList<>();
    public String mTags = "";

    /**
     * sex
     */
    public String sex ="";
    /**
     * age
     */
    public String age ="";
    /**
     * doctorID
     */
    public String doctorID ="";
    public String signType ="";



    public String qytype ="";

    /**
     * Like the other resident fields, these are overwritten in initView by Bundle.getString, which
     * returns null for a missing key. Any extra the caller leaves out therefore replaces the
     * empty-string default with null, and that null is what gets forwarded.
     */
    public String groupName = "";
    public String residentIDNum = "";
    public String qyxyid = "";
    /**
     * yszid
     */
    public String yszid = "";

    /**
     * residentName
     */
    public String residentName = "";

    public String sjzt;

    public String lastJzrq;

    /**
     * ysid
     */
    public String ysid ="";
    public String jgCode ="";

    /**
     * age
     */
    int Age;
    public String contractStatus = "";
    public String Tag ="0";
    public String choiceLable ="0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before the content view is set. The generated
        // subclass sets the layout only after this onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The service for accessing user data
        mUserService = ActivityUtil.getApplication(TakePhotoResidentActivity.this).getUserSevice(
                TakePhotoResidentActivity.this);
        // Create image loader service
        mImageLoaderService = ActivityUtil.getApplication(TakePhotoResidentActivity.this)
                .getImageLoaderManager();

        PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/jkDoctor");
        // This helper handles the gallery button, and the camera button below API 23, by passing
        // the button id and the TakePhoto instance to the library.
        customHelper = CustomHelper.of(1,600, 780,true, true, false);
        instance = TakePhotoResidentActivity.this;
        // Restores the photo file after recreation, so that a camera result delivered to a new
        // instance can still find the file it wrote.
        if (savedInstanceState != null && savedInstanceState.getString("idCardPhoto") != null) {
            idCardPhoto = new File(savedInstanceState.getString("idCardPhoto"));
        }
    }


    /**
     * 当onStop执行后再次回到此界面执行的操作
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 当启动另一个界面时执行的操作
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null photo is not saved, so after a restore idCardPhoto stays null.
        if (idCardPhoto != null) {
            outState.putString("idCardPhoto", idCardPhoto.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 加载相关组件
     */
    @AfterViews
    public void initView() {
        Bundle bundle = this.getIntent().getExtras();
        // With no extras at all, only mResidentID is set (to an empty string) and every other
        // field keeps its default.
        if (bundle != null) {
            mResidentID = bundle.getString("mResidentID");
            residentIDNum = bundle.getString("residentIDNum");
            groupID = bundle.getString("groupID");
            tags = (ArrayList<ResidentNewDetail.UserTagsBean>)bundle.getSerializable("tags");
            sex = bundle.getString("sex");
            age = bundle.getString("age");
            ysid = bundle.getString("ysid");
            yszid = bundle.getString("yszid");
            qytype = bundle.getString("qytype");
            doctorID = bundle.getString("doctorID");
            groupName = bundle.getString("groupName");
            contractStatus = bundle.getString("contractStatus");
            Tag = bundle.getString("Tag");
            jgCode = bundle.getString("jgCode");
            signType = bundle.getString("signType");
            // The extra is read under the key "qyid" but stored in qyxyid. qyxyid later decides
            // which screen submit opens.
            qyxyid = bundle.getString("qyid");
            residentName = bundle.getString("residentName");
            sjzt = bundle.getString("sjzt");
            lastJzrq = bundle.getString("lastJzrq");
        } else {
            mResidentID = "";
        }

        // Set the clicked callback for the list item
        setOnSheetClicked(getOnActionSheetClicked());

        record_image_container1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGetPhotoDialog();
            }
        });



    }


    public void onActionSheetClicked(View v) {
        // Throws if called before initView has set the callback.
        mOnActionSheetSelected.onClick(v.getId());
    }

    public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onActionSheetClicked) {
        mOnActionSheetSelected = onActionSheetClicked;
    }

    /**
     * The event listener when the button submit is clicked
     *
     * @param nv
     */
    public void onSubmitClicked(View nv) {
        // Both conditions must hold before anything is sent: a network connection, then a photo
        // passing isValidateInfo.
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            if (isValidateInfo()) {
                //标签选择需要的参数

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("mResidentID", mResidentID);
                bundle.putString("imagePath1", imagePath1);
                bundle.putSerializable("tags",tags);
                bundle.putString("sex",sex);
                bundle.putString("age",age);
                bundle.putString("signType",signType);

                bundle.putString("qytype",qytype);
                // The receiving screen takes yszid under "groupID" and groupName under "yszName".
                // These keys differ from the ones initView reads.
                bundle.putString("groupID",yszid);
                bundle.putString("yszName",groupName);
                bundle.putString("residentIDNum",residentIDNum);
                bundle.putString("qyxyid",qyxyid);
                bundle.putString("residentName",residentName);
                bundle.putString("sjzt",sjzt);
                bundle.putString("lastJzrq",lastJzrq);
                // qyxyid is sent under both "qyxyid" and "qyid".
                bundle.putString("qyid",qyxyid);
                intent.putExtras(bundle);

                bundle.putString("signType",signType);
                intent.putExtras(bundle);
                // With no qyxyid, the next screen is tag selection; otherwise the service pack
                // screen opens directly.
                if(StringUtil.isEmpty(qyxyid)) {
                    intent.setClass(this, ChoiceLableActivityNew_.class);
                }else {
                    intent.setClass(this, ChoiceServicePackActivity_.class);
                }
                startActivity(intent);


            }
        }
    }
    /**
     * The event listener when the title back button is clicked
     *
     * @param tv
     */
    public void onTitleBackClicked(View tv) {
        //删除该文件的缓存
        PreferenceUtils.modifyStringValueInPreferences(this, "image1", null);
        onBackPressed();
    }

    /**
     * Show a pop up dialog for user to choose to take picture by camera or from gallery
     */
    private void showGetPhotoDialog() {
        // mActionSheet must be assigned here before any button is pressed, because the sheet
        // callback dismisses it.
        mActionSheet = ActionSheet.showSheet(this,R.layout.actionsheet_sign_resident_photo,
                getOnActionSheetClicked(), null);
    }

    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdirs();
            }
        return new ActionSheet.OnActionSheetSelected() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case R.id.actionsheet_sr_photo_photo:
                        // On API 23+, the camera button bypasses the TakePhoto library: the photo
                        // comes back through onActivityResult with request code 1 rather than
                        // through takeSuccess.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            applyWritePermission();
                        }else {
                            customHelper.onClick(whichButton, getTakePhoto());
                        }
                        break;
                    case R.id.actionsheet_sr_photo_local:
                        customHelper.onClick(whichButton, getTakePhoto());
                        break;
                    default:
                        break;
                }
                // The sheet is dismissed after every button, including ids that match no case.
                mActionSheet.dismiss();
            }
        };
    }



    /**
     * Check the inputed data first, and shown the error message
     */
    private boolean isValidateInfo() {
        String errorStr = "";
        boolean mIsCanLogin = true;
        // The only check is that a photo exists. The error text is shown only when a check has
        // failed.
        if (idCardPhoto == null) {
            mIsCanLogin = false;
            errorStr = "请上传居民手持身份证照片";
        }
        if (!errorStr.isEmpty()) {
            showMsg(errorStr);
        }
        return mIsCanLogin;
    }



    private void showMsg(String str) {
        PromptUtil.show(this, str);
    }

    /**
     * 返回键清除缓存并关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: it clears the cached preference and finishes directly, without
        // calling onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //删除该文件的缓存
            PreferenceUtils.modifyStringValueInPreferences(this, "image1", null);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The base class processes the library result first; the images it returns are then shown.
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

    public void showImg(ArrayList<TImage> images) {
        // An empty result list leaves the previous photo and views unchanged. Only the first
        // image's compressed path is used, and it becomes both imagePath1 and idCardPhoto.
        if (images.size() > 0) {
            photoPath = images.get(0).getCompressPath();
            imagePath1 = photoPath;
            idCardPhoto = new File(imagePath1);
            selectedView1.setImageBitmap(CommonUtil.getBitmapInLocal(imagePath1));
            tv_add1.setVisibility(View.GONE);
            updata1.setVisibility(View.VISIBLE);
        }
    }
    //权限判断和申请
    public void applyWritePermission() {
        String[] mPermissionList = new String[]{
                Manifest.permission.CAMERA
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int hasCameraPermission = ContextCompat.checkSelfPermission(
                    TakePhotoResidentActivity.this,mPermissionList[0]);
            // Both camera and storage permissions must be granted to open the camera at once.
            // Otherwise both are requested with code 1, storage first and camera second, and
            // onRequestPermissionsResult relies on that order.
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(TakePhotoResidentActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                //进入到这里代表没有权限.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1);
            }
        }else{
            //调用拍照的方法
            useCamera();
        }

    }

    /*权限使用摄像机后,转到拍照的方法*/
    private void useCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file in the app's internal files directory, for example
        // files/test/<current millis>.jpg. This replaces any earlier idCardPhoto before the camera
        // returns.
        idCardPhoto = new File(getFilesDir().getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
        idCardPhoto.getParentFile().mkdirs();
        // A content Uri from the FileProvider lets the camera app write into internal storage,
        // which a plain file Uri cannot reach on newer Android versions.
        Uri uri = FileProvider.getUriForFile(
                TakePhotoResidentActivity.this,
                "cn.alveria.fileprovider",//这里就是我们在Manifest中填写provider的authorities属性
                idCardPhoto);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // EXTRA_OUTPUT makes the camera write the full-size image to idCardPhoto, so no bitmap
        // comes back in the result intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The request code is 1, the same code used for the permission request. onActivityResult
        // checks for it.
        startActivityForResult(takePictureIntent, 1);
    }
    //权限申请后的回调方法
    //参数: requestCode,允许权限请求的返回码,跟进行权限请求时的请求码是同一个
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens only if at least two results came back and both are granted; any denial
        // silently does nothing.
        if(requestCode == 1&&grantResults.length > 1&&grantResults[0] == PackageManager.PERMISSION_GRANTED
                &&grantResults[1] == PackageManager.PERMISSION_GRANTED){
            //调用使用摄像机的方法
            useCamera();
        }
    }
    //使用相机，将拍摄的照片返回显示。
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode是最开始startActivityForResult()传递过来的值
        //resultcode是secondActivity返回传递过来的值
        //data返回的intent
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than an OK result for request code 1 sets idCardPhoto to null, and
        // submit is then refused until a new photo is set.
        if(requestCode == 1&&resultCode == RESULT_OK){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                //通知媒体库扫描该文件
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                //file:///storage/emulated/0/test/1525850842321.jpg
                Uri uri = Uri.fromFile(idCardPhoto);
                Log.e("TAGSSSSSSSSS",uri.toString());


                imagePath1 = idCardPhoto.getAbsolutePath();
                String filename = idCardPhoto.getName();
                Log.e("TAGQQQQQQQQQ" ,  filename + "===" +imagePath1);
                // The same path is both the input and the output, so the captured file is
                // overwritten with the recompressed image. If that fails, the photo is discarded
                // and the views stay unchanged.
                imagePath1 = saveBitmapToFile(idCardPhoto,imagePath1);
                if (imagePath1 == null) {
                    idCardPhoto = null;
                    return;
                }
                // The media scan broadcast is sent only after a successful recompression.
                intent.setData(uri);
                this.sendBroadcast(intent);
                selectedView1.setImageBitmap(BitmapFactory.decodeFile(idCardPhoto.getAbsolutePath()));
                tv_add1.setVisibility(View.GONE);
                updata1.setVisibility(View.VISIBLE);

            }else{
                //以下为普通相机拍照(需在拍照前自行添加存储介质读写权限)
                File tempFile = new File(photoPath);
                if (tempFile.exists()) {
                    BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                    Toast.makeText(TakePhotoResidentActivity.this, "通过", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TakePhotoResidentActivity.this, "图片文件不存在", Toast.LENGTH_LONG).show();
                }
            }
        }else{
            idCardPhoto = null;
        }
    }
    /**
     * 压缩图片
     * @param file 要压缩的图片文件
     * @param newpath 压缩后图片的保存路径
     * @return 保存后的绝对路径，失败时为null
     */
    public static String saveBitmapToFile(File file, String newpath) {
        try {
            String path = null;
            // 数值越高，图片像素越低
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, no bitmap is allocated and outWidth/outHeight report
            // the full image size; inSampleSize does not change them.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 4;
            FileInputStream is = new FileInputStream(file);
            BitmapFactory.decodeStream(is, null, options); //加载流
            is.close();
            int scale = 1;
            // Doubles the scale while both dimensions, halved at the next scale, stay at least 75.
            // For 3000x4000: at 16, 3000/16/2 = 93 and 4000/16/2 = 125, so the scale becomes 32;
            // at 32, 3000/32/2 = 46 stops the loop. The decode is then about 93x125. A 100x100
            // image gives 100/1/2 = 50 and keeps scale 1.
            while ((options.outWidth / scale / 2 >= 75) && (options.outHeight / scale / 2 >= 75)) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            is =new FileInputStream(file);
            Bitmap b = BitmapFactory.decodeStream(is, null, o2);
            is.close();
            b = CustomHelper.compressImage(b);
            final File filedir = new File(newpath);
            final OutputStream out = new FileOutputStream(filedir);
            try {
                // The image goes through CustomHelper.compressImage first and is then written as
                // JPEG at quality 100.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            path=filedir.getAbsolutePath();
            Log.e("getAbsolutePath",filedir.getAbsolutePath());
            return path;
        } catch (Exception e) {
            Log.e("saveBitmapToFile", "save failed", e);
        }
        return null;
    }

}
