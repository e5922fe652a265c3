/*
 * Shows a resident's signing record (avatar, name, ID-card photo and protocol photo) loaded
 * through the user service, and lets the matching doctor replace the two photos and upload them.
 * initView reads the intent extras and loads the record. It turns on photo taps and the submit bar
 * only when the stored "oid" equals the "ysid" extra and "state" is "0". A tap sets the static
 * flgview to 1 or 2 and opens an action sheet. The picked image returns through TakePhoto's
 * takeSuccess, or on API 23+ through onActivityResult after the camera permission check. Both
 * routes store the new file in idCardPhoto or protocolPhoto and set isChange, which submit checks
 * before calling tryUpdateSignPhoto.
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
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.ResidentSignFromData;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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

@EActivity(R.layout.activity_sign_from)
public class ResidentSignFormActivity extends TakePhotoActivity implements TakePhoto.TakeResultListener {

    private final static Logger LOGGER = Logger.getLogger(ResidentSignFormActivity.class);


    @ViewById(R.id.main_mine_sv)
    protected PullToRefreshScrollView mRefreshScrollView;
    /**
     * Not injected; initView fills it with the inner ScrollView of the pull-to-refresh wrapper.
     */
    protected ScrollView mScrollView;
    @ViewById(R.id.title_bar_back)
    protected RelativeLayout r_back;//头部返回
    @ViewById(R.id.iv_avatar)
    protected CircleImageView iv_avatar;
    @ViewById(R.id.tv_resident_name)
    protected TextView tv_resident_name;
    @ViewById(R.id.iv_id_card)
    protected ImageView iv_id_card;
    @ViewById(R.id.iv_sign)
    protected ImageView iv_sign;
    @ViewById(R.id.record_submit_layout)
    protected RelativeLayout submitLayout;
    /**
     * Start as the values from the loaded record; idImagePath and protocolPhotoPath are replaced
     * by local file paths once the user picks a new photo.
     */
    protected String avatarUrl,idImagePath,protocolPhotoPath;
    protected String residentID;
    protected String sex;

    /**
     * Set by showGetPhotoDialog and dismissed by the sheet listener after a button press, so the
     * listener relies on a sheet having been shown first.
     */
    private Dialog mActionSheet;
    private CustomHelper customHelper;
    private Dialog mActionSheet1;

    /**
     * Camera output target created in useCamera; kept as a field because onActivityResult needs
     * the same file after the camera returns.
     */
    public File file;
    /**
     * Stay null until the user picks a new photo; tryUpdateSignPhoto sends both as they stand, so
     * an unreplaced slot goes up as null. Pull-to-refresh resets both to null.
     */
    public File idCardPhoto=null;
    public File protocolPhoto=null;
    private String photoPath ="";
    /**
     * Static, so all instances share it; 1 routes the next picked photo to the ID-card slot, 2 to
     * the protocol slot. It is never set back to 0 after a tap.
     */
    private static int flgview=0;

    /**
     * ysid, yszid, signID and state come from the extras "ysid", "yszid", "qyid" and "state"; ysId
     * comes from the "oid" preference and is compared with ysid to decide edit rights.
     */
    public String ysid="";
    public String yszid="";
    public String ysId="";
    public String signID="";
    public  String state="";


    private ImageLoaderService mImageLoaderService;
    private File PHOTO_DIR;

    private UserService mUserService;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
    private ActionSheet.OnActionSheetSelected mOnActionSheetSelected1;
    /**
     * Becomes true only after a photo pick lands in a slot; submit uploads only when it is true,
     * otherwise it shows a prompt and closes the screen.
     */
    public   boolean isChange =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The services come from the application object here, before initView and the request
        // methods use them.
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        // Folder on external storage; getOnActionSheetClicked creates it when it is missing.
        PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/jkDoctor");
        // One helper serves every gallery pick and every camera pick below API 23; it drives
        // TakePhoto, whose result arrives in takeSuccess.
        customHelper = CustomHelper.of(1,600,780, true, true, false);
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
    protected void initView() {

        // With no extras at all, residentID stays null and the other ids keep their empty-string
        // defaults, and the record is still requested with an empty signID.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            residentID=bundle.getString("residentID");
            ysid=bundle.getString("ysid");
            yszid=bundle.getString("yszid");
            signID=bundle.getString("qyid");
            state=bundle.getString("state");
        }
        // Runs before the edit-rights check below, so the record loads for every viewer, editable
        // or not.
        tryGetResidentSignFrom(signID);
        ysId = PreferenceUtils.getStringValueInPreferences(ResidentSignFormActivity.this,"oid");
        // Registers the listener that onActionSheetClicked forwards XML button clicks to; building
        // it also ensures PHOTO_DIR exists.
        setOnSheetClicked(getOnActionSheetClicked());
        if (ysId.equals(ysid)){
            // Example: oid "12", ysid "12" and state "0" turn on both photo taps and submit; state
            // "1", an empty state or a different oid hides the submit bar and leaves the photos
            // read-only.
            if(!StringUtil.isEmpty(state)) {
                if (state.equals("0")){
                    iv_id_card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tells showImg or onActivityResult which slot the next photo fills.
                            flgview=1;
                            showGetPhotoDialog();
                        }
                    });
                    iv_sign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            flgview=2;
                            showGetPhotoDialog();
                        }
                    });

                    submitLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The upload sends whatever files were picked since the screen loaded
                            // or was last refreshed.
                            if (isChange){
                                tryUpdateSignPhoto(residentID);
                            }else {
                                PromptUtil.show(ResidentSignFormActivity.this, "签约信息未修改");
                                finish();
                            }
                        }
                    });
                }else {
                    submitLayout.setVisibility(View.GONE);
                }
            }else {
                submitLayout.setVisibility(View.GONE);
            }
        }else {
            submitLayout.setVisibility(View.GONE);
        }
        mScrollView = mRefreshScrollView.getRefreshableView();
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Discards unsent picks so the reloaded server images and the submit state agree.
                isChange=false;
                idCardPhoto=null;
                protocolPhoto=null;
                tryGetResidentSignFrom(signID);
                // Called as soon as tryGetResidentSignFrom returns, not from the response handler;
                // the loading dialog covers the request itself.
                mRefreshScrollView.onRefreshComplete();
            }
        });
        r_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 菜单点击事件，在XML中定义每个按钮的点击事件
     * 
     */
    public void onActionSheetClicked(View target) {
        // Passes the clicked view's id to the listener from getOnActionSheetClicked, which matches
        // it against the sheet's button ids.
        mOnActionSheetSelected.onClick(target.getId());
    }

    public void setOnSheetClicked(ActionSheet.OnActionSheetSelected listener) {
        mOnActionSheetSelected = listener;
    }

    /**
     * Shows the photo-source sheet with a fresh listener and keeps the dialog so that listener can
     * dismiss it.
     */
    private void showGetPhotoDialog() {
        mActionSheet = ActionSheet.showSheet(this, R.layout.actionsheet_sign_resident_photo,
                getOnActionSheetClicked(), null);
    }

    /**
     * Each call builds a new listener; it acts only on the camera and local buttons, and any other
     * id just dismisses the sheet.
     */
    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
        if (!PHOTO_DIR.exists()) {
            PHOTO_DIR.mkdirs();
        }

        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case R.id.actionsheet_sr_photo_photo:
                        // From API 23 the camera button bypasses TakePhoto and goes through the
                        // runtime permission check and the activity's own camera intent; older
                        // versions use the helper for both buttons.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            applyWritePermission();
                        }else {
                            customHelper.onClick(whichButton, getTakePhoto());
                        }
                        break;
                    case R.id.actionsheet_sr_photo_local:
                        customHelper.onClick(whichButton, getTakePhoto());
                        break;
                }
                // Runs for every button, including ids outside the switch, and uses the dialog
                // stored by showGetPhotoDialog.
                mActionSheet.dismiss();
            }
        };
    }
    private void tryGetResidentSignFrom(String signID) {
        // Without a network the helper shows the tip and nothing is requested, so the screen keeps
        // its current content.
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            // The response is handled by getResponseHandler, which fills the name and the three
            // images.
            mUserService.tryGetResidentSignFrom(userToken,signID , getResponseHandler());
        }
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                // Dismissed before parsing, so a failure inside the try below cannot leave the
                // dialog showing.
                LoadingUtil.dismiss();
                try {
                    // fastjson maps the response text onto ResidentSignFromData; any failure here
                    // or while filling views is only printed, leaving the views not yet filled
                    // unchanged.
                    ResidentSignFromData residentSignFrom = JSONObject.parseObject(data.toString(),ResidentSignFromData.class);
                    avatarUrl=residentSignFrom.getAvatar();
                    sex=residentSignFrom.getSex();
                    idImagePath=residentSignFrom.getIdCardPhoto();
                    protocolPhotoPath=residentSignFrom.getProtocolPhoto();
                    tv_resident_name.setText(residentSignFrom.getResidentName());

                    // Chooses the avatar placeholder: an empty sex or "1" uses the boy drawable,
                    // any other value such as "2" the girl drawable.
                    if (StringUtil.isEmpty(sex)){
                    mImageLoaderService.displayImage(avatarUrl,
                            iv_avatar,
                            mImageLoaderService.defaultDisplayImageOptionsNoCacheBuilder(R.drawable.alarm_avatar_boy), null);
                    }else if(sex.equals("1")){
                        mImageLoaderService.displayImage(avatarUrl,
                                iv_avatar,
                                mImageLoaderService.defaultDisplayImageOptionsNoCacheBuilder(R.drawable.alarm_avatar_boy), null);
                    }else {
                        mImageLoaderService.displayImage(avatarUrl,
                                iv_avatar,
                                mImageLoaderService.defaultDisplayImageOptionsNoCacheBuilder(R.drawable.alarm_avatar_girl), null);
                    }

                    // Both photo slots use the id_card drawable as their placeholder.
                    mImageLoaderService.displayImage(idImagePath,
                            iv_id_card,
                            mImageLoaderService.defaultDisplayImageOptionsNoCacheBuilder(R.drawable.id_card), null);
                    mImageLoaderService.displayImage(protocolPhotoPath,
                            iv_sign,
                            mImageLoaderService.defaultDisplayImageOptionsNoCacheBuilder(R.drawable.id_card), null);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                // Only logged; the user sees no message and the previous content stays.
                ResidentSignFormActivity.LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();
            }
        };
    }
    /**
     * TakePhoto delivers gallery picks and pre-API 23 camera shots here.
     */
    @Override
    public void takeSuccess(TResult result) {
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
     * Uses only the first image's compressed path; an empty list does nothing and extra images are
     * ignored. If flgview is neither 1 nor 2, only photoPath changes and no slot is marked
     * changed.
     */
    public void showImg(ArrayList<TImage> images) {
        if (images.size()>0){
            photoPath = images.get(0).getCompressPath();
            if(flgview==1)   // 身份证
            {
                idImagePath = photoPath;
                idCardPhoto = new File(idImagePath);
                iv_id_card.setImageBitmap(CommonUtil.getBitmapInLocal(idImagePath));
                isChange=true;
            }else if(flgview==2) // 有效协议
            {
                protocolPhotoPath = photoPath;
                protocolPhoto = new File(protocolPhotoPath);
                iv_sign.setImageBitmap(CommonUtil.getBitmapInLocal(protocolPhotoPath));
                isChange=true;
            }
        }
    }


    /**
     * Sends the pending files together with signID, residentID and yszid; a null file means that
     * slot was not changed.
     */
    private void tryUpdateSignPhoto(String residentID) {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryUpdateSignPhoto(userToken,signID,residentID,yszid, idCardPhoto,protocolPhoto,null, getUpdateResponseHandler());
        }
    }
    /**
     * Only success closes the screen; on failure the activity stays with isChange still true, so
     * submit can be pressed again.
     */
    private ResponseHandler getUpdateResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                PromptUtil.show(ResidentSignFormActivity.this, "上传成功");
                finish();
            }
            @Override
            public void onRequestFailed(Object data) {
                // Logged under the method name "getResponseHandler", the same label the load
                // handler uses.
                ResidentSignFormActivity.LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();
            }
        };
    }

    /**
     * Builds a camera intent that writes to a file in the "test" folder under the app's internal
     * files directory, named by the current time in milliseconds.
     */
    private void useCamera() {
        // 指定开启系统相机的Action
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        /** 这里需要将拍摄的照片完整地保存下来
         *
         */
        //创建拍照存储的图片文件
        file = new File(getFilesDir().getAbsolutePath()+  "/test/"+ System.currentTimeMillis() + ".jpg");

        if (!file.getParentFile().exists()) {
            //如果文件夹不存在，则创建
            file.getParentFile().mkdirs();
        }
        // The authority string must match a FileProvider the app declares, or getUriForFile
        // throws; the camera receives a content URI instead of a plain file path.
        Uri fileUri = FileProvider.getUriForFile(this, "cn.alveria.fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Request code 1 is the value onActivityResult checks for camera results.
        startActivityForResult(intent, 1);

    }

    // 调用系统相机申请拍照权限回调

    public void applyWritePermission() {

        // Both CAMERA and WRITE_EXTERNAL_STORAGE are checked below; if either is missing, both are
        // requested with code 1 and onRequestPermissionsResult continues the flow.
        String [] permissions = {Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //验证是否许可权限
            boolean hasPermission = false;
            int checkPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            // CAMERA and storage are already granted.
            if (checkPermission == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
            if (hasPermission) {

                useCamera();


            } else {
                //去申请需要的权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1);
            }
        }
        else {
            useCamera();
        }
    }

    /**
     * If either permission is denied nothing follows: the sheet is already closed and the user
     * gets no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // grantResults follows the order of the requested array, so index 0 here is
                // WRITE_EXTERNAL_STORAGE and index 1 is CAMERA. Both must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //同意权限申请
                    useCamera();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only camera results from useCamera are handled here; the superclass call above lets
        // TakePhoto process its own results.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                Uri photoUrl = Uri.fromFile(file);
                Log.e("TAGSSSSSSSSS",photoUrl.toString());

                // Destination equals the source path, so saveBitmapToFile overwrites the camera
                // file with the downscaled JPEG.
                photoPath = file.getAbsolutePath();
                String  name = file.getName();
                Log.e("TAGQQQQQQQQQ",name +"==="+photoPath);
                photoPath  = saveBitmapToFile(file,photoPath);
                // A failed decode or write ends here without filling a slot or marking a change.
                if (photoPath == null) {
                    return;
                }

                // Tells the media scanner about the new file; it lies in the app's own files, so the
                // gallery does not list it.
                scannerIntent.setData(photoUrl);
                sendBroadcast(scannerIntent);
                // Same slot routing as showImg.
                if(flgview==1)   // 身份证
                {
                    idImagePath = photoPath;
                    idCardPhoto = new File(idImagePath);
                    iv_id_card.setImageBitmap(CommonUtil.getBitmapInLocal(idImagePath));
                    isChange=true;
                }else if(flgview==2) // 有效协议
                {
                    protocolPhotoPath = photoPath;
                    protocolPhoto = new File(protocolPhotoPath);
                    iv_sign.setImageBitmap(CommonUtil.getBitmapInLocal(protocolPhotoPath));
                    isChange=true;
                }
            }else{
                        File file = new File(photoPath);
        if (file.exists()) {
            BitmapFactory.decodeFile(file.getAbsolutePath());
            Toast.makeText(ResidentSignFormActivity.this,"通过",Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ResidentSignFormActivity.this,"图片文件不存在",Toast.LENGTH_LONG).show();
        }
            }
        }


        }


    /**
     * Reads the image twice: first only its bounds, then at a power-of-two sample size, and writes
     * the result to newpath as a JPEG at quality 100. Returns the written file's absolute path, or
     * null on any exception.
     */
    public static  String saveBitmapToFile(File file,String newpath){

        String absolutePath=null;
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth
            // and outHeight, which already reflect the sample size 4 set here.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 4;

            FileInputStream inputStream = new FileInputStream(file);
            //这一句必须要有哦~
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE = 75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Example for a 4000x3000 photo: the first pass sampled it by 4, so it reads as 1000x750.
            // The scale doubles while both halves stay at least 75, giving 2, 4 and 8. At 8,
            // 1000/8/2 = 62 is below 75, so the loop stops and the image decodes at 500x375. The
            // result is always a power of two.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            // o2 carries only the computed scale, so the final image is the original size divided
            // by scale, e.g. 4000x3000 divided by 8.
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A new stream is opened because the bounds pass consumed the first one.
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // here i override the original image file
            File aa = new File(newpath);
            FileOutputStream outputStream = new FileOutputStream(aa);
            try {
                // If decoding produced no bitmap, this call throws and the catch turns the result
                // into null.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } finally {
                outputStream.close();
            }
            absolutePath = aa.getAbsolutePath();
            Log.e("getAbsolutePath",aa.getAbsolutePath());
        }catch (Exception e){
            // Any failure, whether reading, decoding or writing, yields null, which
            // onActivityResult treats as a reason to drop the photo.
            absolutePath = null;
        }


        return absolutePath;
    }


}
