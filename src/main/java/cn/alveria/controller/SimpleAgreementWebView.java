/*
 * Shows a signing agreement page in a WebView and fills it with resident and contract fields from
 * the launching Intent by calling the page's createQyxy function after each page load. It collects
 * a signature from SignatureActivity and an ID photo from the camera or the TakePhoto library, and
 * shows both in the page as Base64 through JavaScript calls. Submitting runs a chain of server
 * calls, each started from the previous handler's success callback: an eligibility check
 * (tryIsCanContracted, or isCanRenewContract when qytype is non-empty), then the ID photo upload,
 * then the signature upload, then tryContractedResidents. Results pass along the chain through
 * fields such as imgPath and partBPhotoPath. A Timer posts to a main-thread Handler once a second
 * so the submit button stays disabled for a countdown, and on success earlier screens are finished
 * through their static instance fields.
 */
package cn.alveria.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.model.DoctorGroupMemberData;
import cn.alveria.model.ImgPathData;
import cn.alveria.model.IsCanRenewContract;
import cn.alveria.model.StateData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.CustomHelper;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.MD5;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Base64;

/**
 * Extends TakePhotoActivity so the library's picker reports back through takeSuccess, takeFail and
 * takeCancel, and implements OnClickListener for the sign, submit, upload-photo and title-bar back
 * views.
 */
public class SimpleAgreementWebView extends TakePhotoActivity implements View.OnClickListener {

    private static final String BACK_URL = "alveria:back";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * finishing an older instance does not wipe the reference held by a newer one.
     */
    public static Context mContext;

    private static final Logger LOGGER = Logger.getLogger(SimpleAgreementWebView.class);

    private ProgressBar mProgressBar;
    private TextView mTitleView;
    private RelativeLayout barBack;
    private WebView showContentWebView;

    private String loadUrl = null;
    private final Handler mHandler = new Handler();
    protected String partA;
    protected String partB;
    protected String homeTel;
    protected String address;
    protected String groupName;
    protected String idNum;
    protected String mobile;
    protected String other;
    protected String startDate;
    protected String endDate;
    protected String tags;
    protected String groupID;
    protected String residentID;
    protected String doctorList;
    protected String packageList;
    protected String protocolType;
    protected String partASign;
    private TextView tv_sign;
    private TextView tv_submit;
    private TextView tvUpPhoto;
    private Dialog dialog;
    private Button btCamera;
    private Button btGallery;
    private Button btcannel;
    private CustomHelper customHelper;
    /**
     * Holds a file path to the ID photo until showImage runs, after which it holds the Base64 text
     * of that photo; any code that builds a File from it has to run before that replacement.
     */
    public String imagePath1;
    /**
     * Server path returned by the ID photo upload and sent with the contract request; stays empty
     * if that upload never succeeds.
     */
    private String imgPath = "";
    public String residentIDNum;
    public String qyid;
    public String qytype;
    public String price;
    public String sex;
    public String age;
    public String sbh;
    public String signDate;
    public String zdjg;
    public String captain;
    /**
     * Becomes true only once a signature result with a non-empty file name has come back.
     */
    private Boolean IsSign;

    private Timer mTimer;
    /**
     * Created on the main thread in initView, so the timer thread's messages are handled on the UI
     * thread where tv_submit may be changed.
     */
    private Handler handler;
    /**
     * Seconds left in the submit countdown; reset to 30 on each submit and decremented by the
     * timer task once a second.
     */
    private int interval = 30;
    /**
     * Re-read from preferences before each server call rather than cached once.
     */
    private String jgSfEj;

    /**
     * 拍照生成的文件
     */
    private File idCardPhoto = null;
    /**
     * Signature image file under the SignaturePad directory, rebuilt from the file name returned
     * by SignatureActivity and uploaded by tryUpSignPhoto.
     */
    protected File partBSign;
    String partBSignFileName;
    /**
     * Server path of the uploaded signature, handed straight to tryContractedResidents.
     */
    public String partBPhotoPath;
    private UserService mUserService;

    /**
     * Doctor entries parsed from the doctorList JSON text each time a page finishes loading.
     */
    List<DoctorGroupMemberData.ListBean> doctorListNew = new ArrayList<>();
    /**
     * Package names split out of packageList in onPageFinished; built with Arrays.asList, so the
     * list has a fixed size.
     */
    public List<String> packageArray = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_simple_webview_file);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        // The same helper configuration serves both the gallery button and the pre-M camera button
        // in showDialog.
        customHelper = CustomHelper.of(1, 600, 780, true, true, false);
        mContext = this;
        // Reads the Intent extras, wires the views and starts the first page load, so everything
        // after this depends on those fields being set.
        initView();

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
        // mTimer is created in initView, so it exists for any instance that got through onCreate;
        // cancelling stops the countdown task that would otherwise keep posting to the handler.
        mTimer.cancel();
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    private void initView() {
        IsSign = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra key is spelled "loardUrl", and the starting activity must use this exact
            // spelling.
            loadUrl = bundle.getString("loardUrl");
            residentID = bundle.getString("residentID");
            groupID = bundle.getString("groupID");
            groupName = bundle.getString("groupName");
            doctorList = bundle.getString("doctorListString");
            partA = bundle.getString("partA");
            partB = bundle.getString("partB");
            homeTel = bundle.getString("homeTel");
            address = bundle.getString("address");
            groupName = bundle.getString("groupName");
            packageList = bundle.getString("packageListString");
            mobile = bundle.getString("mobile");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
            tags = bundle.getString("tags");
            idNum = bundle.getString("idNum");
            residentIDNum = bundle.getString("residentIDNum");
            qyid = bundle.getString("qyid");
            qytype = bundle.getString("qytype");
            price = bundle.getString("price");
            sex = bundle.getString("sex");
            age = bundle.getString("age");
            sbh = bundle.getString("sbh");
            signDate = bundle.getString("signDate");
            zdjg = bundle.getString("zdjg");
            captain = bundle.getString("captain");
            other = bundle.getString("other");
            imagePath1 = bundle.getString("imagePath1");
        }
        // Presets the ID photo from a path passed in, so the upload chain has a file even if no
        // new photo is taken here.
        if (!StringUtil.isEmpty(imagePath1)) {
            idCardPhoto = new File(imagePath1);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.simple_progress);
        mTitleView = (TextView) findViewById(R.id.simple_webview_title_tv);
        barBack = (RelativeLayout) findViewById(R.id.simple_webview_title_bar_back);
        mProgressBar.setMax(100);
        showContentWebView = (WebView) findViewById(R.id.simple_webView);
        mTitleView.setText("签约协议书");
        // Runs after the extras are read because the initial load uses loadUrl, and the
        // page-finished callback reads the contract fields.
        configWebViewOption();
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tvUpPhoto = (TextView) findViewById(R.id.tv_up_photo);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // tv_submit gets no listener here; it is attached only after a signature result arrives in
        // onActivityResult, so submitting is impossible before signing.
        tv_sign.setOnClickListener(SimpleAgreementWebView.this);
        tvUpPhoto.setOnClickListener(this);
        barBack.setOnClickListener(this);
        mTimer = new Timer();

        // What 0 shows the remaining seconds on a waiting background, and what 1 re-enables the
        // button with its ready text and green background.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        tv_submit.setText(interval + "s后，可重试");
                        tv_submit.setBackgroundResource(R.color.confirm_sign_submit);
                        break;
                    case 1:
                        tv_submit.setText("确认信息无误，确认提交");
                        tv_submit.setEnabled(true);
                        tv_submit.setBackgroundResource(R.color.green_title_bar);
                        break;
                }
            }
        };
    }


    /**
     * Installs a WebViewClient that adds auth headers to same-origin navigations and injects the
     * form data when each page finishes, then loads loadUrl with the same headers and turns on
     * JavaScript.
     */
    private void configWebViewOption() {
        //设置WebView属性，能够执行Javascript脚本
        showContentWebView.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Allows remote debugging of the page's content on API 19 and above.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        showContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Off-origin links are loaded without the extra headers, so the token and sign are
                // sent only to the host, scheme and port of loadUrl.
                if (!isSameOrigin(url)) {
                    view.loadUrl(url);
                    return true;
                }
                Map<String, String> map = new HashMap<>();

                // The sign is a salted MD5 of the token followed by the timestamp, recomputed for
                // every navigation so each request carries a fresh timestamp.
                String token = PreferenceUtils.getPreferToken(SimpleAgreementWebView.this);
                String timestamp = IHealthClient.getTimestamps(SimpleAgreementWebView.this);
                String sign = MD5.MD5Salt(token + timestamp, "YOUR_SIGN_SALT");
                map.put("token", token);
                map.put("timestamp", timestamp);
                map.put("sign", sign);
                view.loadUrl(url, map);
                return true;
            }


            // Called after every page finish, including later same-origin navigations, so
            // createQyxy is invoked again on each page.
            @Override
            public void onPageFinished(WebView view, String url) {
                //在这里执行你想调的js函数
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("partA", partA);
                jsonObject.put("partB", partB);
                jsonObject.put("homeTel", homeTel);
                jsonObject.put("address", address);
                jsonObject.put("groupName", groupName);
                jsonObject.put("idNum", idNum);
                // Normalizes the field in place: "男" or "1" becomes "1", any other non-empty value
                // such as "0" becomes "2", and null or empty is left unchanged; the normalized
                // value is also what tryContractedResidents later sends.
                if (!StringUtil.isEmpty(sex)) {
                    if (sex.equals("男") || sex.equals("1")) {
                        sex = "1";
                    } else {
                        sex = "2";
                    }
                }
                jsonObject.put("xingbie", sex);
                jsonObject.put("age", age);
                jsonObject.put("mobile", mobile);
                jsonObject.put("jmybkh", sbh);
                jsonObject.put("other", other);
                jsonObject.put("fwbfy", price);
                jsonObject.put("startDate", startDate);
                jsonObject.put("endDate", endDate);
                jsonObject.put("signDate", signDate);
                jsonObject.put("zdjg", zdjg);
                // The page's partASign key is filled from captain, not from partA.
                jsonObject.put("partASign", captain);

                // doctorList arrives as JSON array text, so it is wrapped as {"list": ...} to
                // parse into DoctorGroupMemberData, whose getList supplies the entries.
                String doctorLists = "{\"list\":" + doctorList + "}";
                DoctorGroupMemberData memberData = JSONObject.parseObject(doctorLists, DoctorGroupMemberData.class);
                doctorListNew = memberData.getList();
                jsonObject.put("doctorList", doctorListNew);

                // Turns array text into names: ["a","b"] loses its quotes to [a,b], substring
                // drops the brackets to a,b, and the split gives [a, b]; "[]" yields a single
                // empty string, and a name containing a comma or quote is split or altered.
                String packageLists = packageList.replace("\"", "");
                packageLists = packageLists.substring(1, packageLists.length() - 1);

                packageArray = Arrays.asList(packageLists.split(","));
                jsonObject.put("packageList", packageArray);
                // 转义后再放入单引号包裹的js字符串
                String json = jsonObject.toJSONString().replace("\\", "\\\\").replace("'", "\\'");
                showContentWebView.loadUrl("javascript:createQyxy('" + json + "')");
            }
        });
        // The first load gets the same token, timestamp and sign headers as same-origin
        // navigations.
        Map<String, String> map = new HashMap<>();

        String token = PreferenceUtils.getPreferToken(this);
        String timestamp = IHealthClient.getTimestamps(this);
        String sign = MD5.MD5Salt(token + timestamp, "YOUR_SIGN_SALT");
        map.put("token", token);
        map.put("timestamp", timestamp);
        map.put("sign", sign);
        showContentWebView.loadUrl(loadUrl, map);
        showContentWebView.getSettings().setSupportZoom(false);
        showContentWebView.getSettings().setBuiltInZoomControls(true);
        showContentWebView.getSettings().setJavaScriptEnabled(true);
        showContentWebView.requestFocus();
        showContentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    private boolean isSameOrigin(String url) {
        if (loadUrl == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(loadUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    /**
     * Back steps through WebView history first and only then finishes the activity; the delete key
     * is consumed so super never handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (showContentWebView.canGoBack()) {
                    showContentWebView.goBack();
                    return true;
                }
                // canGoBack was just false, so closeWebView finishes the activity here.
                closeWebView();
                return true;
            case KeyEvent.KEYCODE_DEL:
                return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Used by several success handlers too; while the WebView has history it only navigates back
     * and does not finish the activity.
     */
    private void closeWebView() {
        if (showContentWebView.canGoBack()) {
            showContentWebView.goBack();
        } else {
            finish();
        }
    }

    public void onTitleBackClicked(View view) {
        closeWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The signature result is recognized in onActivityResult by result code 1011, not by
            // this request code 1010.
            case R.id.tv_sign:
                Intent intent = new Intent();//创建Intent对象。
                intent.setClass(this, SignatureActivity.class);//指定要启动的Activity。
                //完成Activity的启动。
                startActivityForResult(intent, 1010);
                break;
            case R.id.tv_submit:
                // Fixed contract values that are set on every submit before the eligibility check
                // runs.
                protocolType = "1";
                partASign = partA;
                // Resetting to 30 before scheduling restarts the countdown on each submit.
                interval = 30;
                tv_submit.setEnabled(false);
                // A non-empty qytype selects the renewal check; both paths continue into
                // tryUpIDCardPhoto when the server allows signing.
                if (!StringUtil.isEmpty(qytype)) {
                    //续约接口，新接口
                    isCanRenewContract();
                } else {
                    tryIsCanContracted();
                }
                // Runs on the Timer thread: starting at 30, ticks at 0 to 28 seconds send what 0
                // while interval is 30 down to 2, the tick at about 29 seconds sees 1 and sends
                // what 1, and later ticks keep sending what 1 until the Timer is cancelled in
                // onDestroy.
                TimerTask timerTask = new TimerTask() {

                    @Override
                    public void run() {


                        Message message = new Message();
                        if (interval > 1) {
                            message.what = 0;
                        } else {
                            message.what = 1;
                        }
                        handler.sendMessage(message);
                        interval--;

                    }
                };
                // No initial delay, then one tick every 1000 ms on the activity's single Timer.
                mTimer.schedule(timerTask, 0, 1000);
                break;

            case R.id.simple_webview_title_bar_back:
                closeWebView();
                break;
            case R.id.tv_up_photo:
                showDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera capture started by useCamera, which writes the photo to
        // idCardPhoto.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // From API 23 the captured file is compressed in place, scanned and shown in the page;
            // below that it is only checked for existence, and the decoded bitmap is discarded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(idCardPhoto);
                Log.e("TAGSSSSSSSSS", contentUri.toString());
                imagePath1 = idCardPhoto.getAbsolutePath();
                String fileName = idCardPhoto.getName();
                Log.e("TAGQQQQQQQQQ", fileName + "===" + imagePath1);

                // Passing the photo's own path as the target makes saveBitmapToFile replace the
                // original file with the smaller JPEG; it returns null on any failure.
                imagePath1 = saveBitmapToFile(idCardPhoto, imagePath1);
                if (imagePath1 == null) {
                    // Clearing the photo on failure means the upload chain later finds no file and
                    // stops in tryUpIDCardPhoto.
                    idCardPhoto = null;
                    PromptUtil.show(this, "图片处理失败");
                    return;
                }

                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);


                // showImage still reads imagePath1 as a path here; its Base64 result replaces it,
                // and Base64 text holds no quotes, so it fits in the JavaScript string unescaped.
                imagePath1 = showImage();
                showContentWebView.loadUrl("javascript:showPhotoImage('" + imagePath1 + "')");
            } else {
                File f1 = new File(imagePath1);
                if (f1.exists()) {
                    BitmapFactory.decodeFile(f1.getAbsolutePath());
                    Toast.makeText(this, "通过", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "图片文件不存在", Toast.LENGTH_LONG).show();
                }
            }

        } else if (resultCode == 1011 && requestCode != 0) {
            // Signature results are matched by result code 1011 with any non-zero request code;
            // only the file name and a Base64 copy come back, so partBSign is rebuilt under the
            // SignaturePad directory.
            partBSignFileName = data.getStringExtra("photo");
            String base64 = data.getStringExtra("base64");
            partBSign = new File(getAlbumStorageDir("SignaturePad"), partBSignFileName);
            // Only a non-empty file name shows the signature, enables the submit listener and
            // marks the agreement as signed.
            if (!StringUtil.isEmpty(partBSignFileName)) {
                showContentWebView.loadUrl("javascript:showSignImage('" + base64 + "')");
                tv_submit.setOnClickListener(SimpleAgreementWebView.this);
                tv_submit.setBackgroundResource(R.color.green_title_bar);
                IsSign = true;
            }
        }
    }


    @SuppressLint("NewApi")
    public File getAlbumStorageDir(String albumName) {
        File file = new File(getApplicationContext().getFilesDir().getAbsolutePath(), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * 检查居民能否签约
     */
    private void tryIsCanContracted() {

        // With no connection the helper is given the offline message and no request is made, so
        // the submit button waits for the countdown to re-enable it.
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            return;
        }
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(SimpleAgreementWebView.this);
        jgSfEj = PreferenceUtils.getStringValueInPreferences(this, "jgSfEj");
        mUserService.tryIsCanContracted(userToken, residentID,jgSfEj, getIsCheckResponseHandler());
    }

    /**
     * State "1" continues to the photo uploads; any other non-empty state is treated as already
     * signed and leaves for the resident detail screen; an empty state only closes the loading
     * dialog.
     */
    private ResponseHandler getIsCheckResponseHandler() {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                LoadingUtil.dismiss();
                try {
                    StateData stateData = JSONObject.parseObject(data
                            .toString(), StateData.class);
                    String state = stateData.getState();
                    if (!StringUtil.isEmpty(state)) {
                        if (state.equals("1")) {
                            tryUpIDCardPhoto();
                        }else {
                            Toast.makeText(SimpleAgreementWebView.this, "已签约成功", Toast.LENGTH_LONG).show();
                            Intent intentCreate = new Intent(SimpleAgreementWebView.this, ResidentDetailActivityNew_.class);
                            intentCreate.putExtra("residentIDNum", residentIDNum);
                            intentCreate.putExtra("residentID", residentID);
                            // The ysid extra carries the login token read from preferences.
                            String ysid = PreferenceUtils.getPreferToken(SimpleAgreementWebView.this);
                            intentCreate.putExtra("ysid", ysid);
                            intentCreate.putExtra("yszid", groupID);
                            SimpleAgreementWebView.this.startActivity(intentCreate);
                            SimpleAgreementWebView.this.closeWebView();
                            //跳转之后，销毁之前的activity
                            ConfirmActivity.instance.finish();
                            // These static instance fields are read directly; a null one throws
                            // into the catch below, and the remaining finish calls are skipped.
                            ConfirmDoctorMemberActivity.instance.finish();
                            ChoiceDoctorGroupActivity.instance.finish();
                            ChoiceServicePackActivity.instance.finish();
                            ChoiceLableActivityNew.instance.finish();
                            ResidentDetailSignActivity.instance.finish();
                            TakePhotoResidentActivity.instance.finish();
                        }
                    }

                } catch (Exception e) {
                    // Parse or navigation errors are only logged, so the chain stops with no
                    // message to the user.
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(SimpleAgreementWebView.this, data.toString());
                }
            }
        };
    }

    /**
     * 上传居民签名照片
     */
    public void tryUpSignPhoto() {
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            return;
        }
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        jgSfEj = PreferenceUtils.getStringValueInPreferences(this, "jgSfEj");
        // Runs after the ID photo upload succeeds and sends the signature file built in
        // onActivityResult.
        mUserService.tryUpSignPhoto(userToken, residentID, partBSign, getPhotoResponseHandler());
    }

    private ResponseHandler getPhotoResponseHandler() {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    ImgPathData imgPathData = JSONObject.parseObject(data
                            .toString(), ImgPathData.class);
                    // The returned image path is the signature's server location, which the
                    // contract request needs.
                    partBPhotoPath = imgPathData.getImgPath();
                    // Dismissed before the next step because tryContractedResidents shows the
                    // loading dialog again.
                    LoadingUtil.dismiss();
                    tryContractedResidents(partBPhotoPath);
                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(SimpleAgreementWebView.this, data.toString());
                }
            }
        };
    }

    /**
     * 签约居民
     */
    private void tryContractedResidents(String partBPhotoPath) {
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            return;
        }
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(SimpleAgreementWebView.this);
        jgSfEj = PreferenceUtils.getStringValueInPreferences(this, "jgSfEj");
        // Sends every collected field, including the sex value normalized in onPageFinished and
        // imgPath from the ID photo upload, and ends the chain.
        mUserService.tryContractedResidents(userToken, residentID, groupID, groupName, doctorList, packageList, protocolType, partA,
                partB, homeTel, address, idNum, mobile, other, startDate, endDate, tags, captain, partBPhotoPath, jgSfEj, qyid, qytype,sex,age,price,sbh,zdjg,imgPath, getResponseHandler());
    }

    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // A renewal closes this screen and finishes five earlier screens; a new
                    // contract also opens the resident detail screen and finishes seven.
                    if (!StringUtil.isEmpty(qytype)) {
                        Toast.makeText(SimpleAgreementWebView.this, "续约成功", Toast.LENGTH_LONG).show();
                        SimpleAgreementWebView.this.closeWebView();
                        //跳转之后，销毁之前的activity
                        ConfirmActivity.instance.finish();
                        ConfirmDoctorMemberActivity.instance.finish();
                        ChoiceDoctorGroupActivity.instance.finish();
                        ChoiceServicePackActivity.instance.finish();
                        TakePhotoResidentActivity.instance.finish();

                    } else {
                        Toast.makeText(SimpleAgreementWebView.this, "签约成功", Toast.LENGTH_LONG).show();
                        Intent intentCreate = new Intent(SimpleAgreementWebView.this, ResidentDetailActivityNew_.class);
                        intentCreate.putExtra("residentIDNum", residentIDNum);
                        intentCreate.putExtra("residentID", residentID);
                        String ysid = PreferenceUtils.getPreferToken(SimpleAgreementWebView.this);
                        intentCreate.putExtra("ysid", ysid);
                        intentCreate.putExtra("yszid", groupID);
                        SimpleAgreementWebView.this.startActivity(intentCreate);
                        SimpleAgreementWebView.this.closeWebView();
                        //跳转之后，销毁之前的activity
                        ConfirmActivity.instance.finish();
                        ConfirmDoctorMemberActivity.instance.finish();
                        ChoiceDoctorGroupActivity.instance.finish();
                        ChoiceServicePackActivity.instance.finish();
                        ChoiceLableActivityNew.instance.finish();
                        ResidentDetailSignActivity.instance.finish();
                        TakePhotoResidentActivity.instance.finish();
                    }

                    LoadingUtil.dismiss();

                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(SimpleAgreementWebView.this, data.toString());
                }
            }
        };
    }

    /**
     * 提交续约申请
     */
    private void isCanRenewContract() {
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            return;
        }
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        // Renewal eligibility is checked with the existing qyid plus the chosen group, not with
        // jgSfEj.
        mUserService.tryIsCanRenewContract(userToken, residentID, qyid, groupID, groupName, getIsCanRenewContractHandler());

    }

    private ResponseHandler getIsCanRenewContractHandler() {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    IsCanRenewContract mData = JSONObject.parseObject(data
                            .toString(), IsCanRenewContract.class);
                    String type = mData.getType();
                    // Only type "1" continues to the uploads; any other value, including an empty
                    // one, is reported as renewed and closes the flow.
                    if (!StringUtil.isEmpty(type)) {
                        if (type.equals("1")) {
                            tryUpIDCardPhoto();
                        } else {
                            Toast.makeText(SimpleAgreementWebView.this, "续约成功", Toast.LENGTH_LONG).show();
                            SimpleAgreementWebView.this.closeWebView();
                            //跳转之后，销毁之前的activity
                            ConfirmActivity.instance.finish();
                            ConfirmDoctorMemberActivity.instance.finish();
                            ChoiceDoctorGroupActivity.instance.finish();
                            ChoiceServicePackActivity.instance.finish();
                            TakePhotoResidentActivity.instance.finish();
                        }

                    } else {
                        Toast.makeText(SimpleAgreementWebView.this, "续约成功", Toast.LENGTH_LONG).show();
                        SimpleAgreementWebView.this.closeWebView();
                        //跳转之后，销毁之前的activity
                        ConfirmActivity.instance.finish();
                        ConfirmDoctorMemberActivity.instance.finish();
                        ChoiceDoctorGroupActivity.instance.finish();
                        ChoiceServicePackActivity.instance.finish();
                        TakePhotoResidentActivity.instance.finish();
                    }

                    LoadingUtil.dismiss();

                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(SimpleAgreementWebView.this, data.toString());
                }
            }
        };
    }

    /**
     * 上传居民图片
     */
    public void tryUpIDCardPhoto() {
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            return;
        }
        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        jgSfEj = PreferenceUtils.getStringValueInPreferences(this, "jgSfEj");
        // Without an ID photo the loading dialog is closed and nothing further is sent, so neither
        // the signature upload nor the contract request runs.
        if (idCardPhoto != null) {
            mUserService.tryUpIDCardPhoto(userToken, residentID, idCardPhoto, getIDPhotoResponseHandler());
        } else {
            LoadingUtil.dismiss();
        }
    }

    private ResponseHandler getIDPhotoResponseHandler() {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    ImgPathData imgPathData = JSONObject.parseObject(data
                            .toString(), ImgPathData.class);
                    // Stores the ID photo's server path for tryContractedResidents before moving
                    // on to the signature upload.
                    imgPath = imgPathData.getImgPath();
                    LoadingUtil.dismiss();
                    tryUpSignPhoto();
                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(SimpleAgreementWebView.this, data.toString());
                }
            }
        };
    }

    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
        // Builds a bottom sheet: y is set to the display height to pin the window to the bottom,
        // and MATCH_PARENT width spans the screen.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        btCamera = (Button) view.findViewById(R.id.bt_changehead_camera);
        btGallery = (Button) view.findViewById(R.id.bt_changehead_gallery);
        btcannel = (Button) view.findViewById(R.id.bt_changehead_cannel);
        btCamera.setText("拍照");
        btCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera goes through the permission check and useCamera, with
                // results in onActivityResult; earlier versions use the TakePhoto library, with
                // results in takeSuccess.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    applyWritePermission();
                } else {
                    customHelper.onClick(v, getTakePhoto());
                }
                // The dialog closes right after the capture or permission request starts, in both
                // branches.
                dialog.dismiss();
            }
        });
        btGallery.setText("从手机相册选择");
        btGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery picks always go through TakePhoto and arrive in takeSuccess.
                customHelper.onClick(v, getTakePhoto());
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


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The library's result list is handed to showImg, which uses only the first image.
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
        // An empty result leaves the current photo untouched; otherwise the first image's
        // compressed path becomes the ID photo and is shown in the page.
        if (images.size() > 0) {
            imagePath1 = images.get(0).getCompressPath();
            imagePath1 = showImage();
            showContentWebView.loadUrl("javascript:showPhotoImage('" + imagePath1 + "')");
        }
    }

    /**
     * Points idCardPhoto at the file named by imagePath1, reads it into a buffer sized to the file
     * length and returns it as Base64 with no line breaks; on an IOException it returns an empty
     * string.
     */
    public String showImage() {
        String path = "";
        try {
            idCardPhoto = new File(imagePath1);
            byte[] data = new byte[(int) idCardPhoto.length()];
            FileInputStream fin = new FileInputStream(idCardPhoto);
            fin.read(data);
            fin.close();
            path = new String(Base64.encodeBase64(data));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return path;
    }

    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp gives each capture its own file under files/test, and the parent
        // folders are created before the camera writes there.
        idCardPhoto = new File(getFilesDir().getAbsolutePath() + "/test/"
                + System.currentTimeMillis() + ".jpg");

        //如果路径不存在，则创建
        idCardPhoto.getParentFile().mkdirs();

        // The authority string must match the FileProvider declared for this app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(SimpleAgreementWebView.this, "cn.alveria.fileprovider", idCardPhoto);//通过FileProvider创建一个content类型的Uri

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一行表示对目标应用临时授权该Uri所代表的文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//设置Uri，可在onActivityResult读取该内容
        // Request code 1 ties the capture to the first branch of onActivityResult.
        startActivityForResult(intent, 1);//1是requestCode
    }

    public void applyWritePermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Only the camera permission is checked, but a missing one triggers a request for both
            // storage and camera.
            int hasCameraPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                // This permission request code 1 is separate from the activity-result code 1 used
                // by useCamera.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1);
            }
        } else {
            useCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Index 1 is the CAMERA entry in the array requested above; the storage result is
                // ignored, and a denial leaves nothing to do.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    useCamera();
                }
                break;
            default:
                break;
        }
    }

    //压缩照片方法

    public static String saveBitmapToFile(File file,String newpath){


        // Stays null unless the scaled image is written, so callers read null as failure.
        String back = null;
        try {

            BitmapFactory.Options opts =new BitmapFactory.Options();

            // The first decode reads only the image size, and the reported width and height are
            // the full dimensions whatever inSampleSize is set to.
            opts.inJustDecodeBounds = true;

            opts.inSampleSize = 4;
            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream,null,opts);
            inputStream.close();

            int sampleSize = 1;
            // Doubles the factor while one more halving keeps both sides at least 75 pixels; for
            // 3000x4000 it stops at 32, giving about 93x125, and images under 150 pixels on either
            // side keep factor 1.
            while (opts.outWidth / sampleSize / 2 >= 75
                    && opts.outHeight / sampleSize / 2 >= 75) {
                sampleSize *= 2;
            }
            opts.inSampleSize = sampleSize; //设置缩放比例,这个数字越大,图片大小越小.

            // The second decode loads pixels at the chosen factor from a fresh stream, because the
            // first stream was consumed and closed.
            opts.inJustDecodeBounds = false;

            FileInputStream inputStream2 = new FileInputStream(file);
            Bitmap bm = BitmapFactory.decodeStream(inputStream2,null,opts);
            inputStream2.close();

            // When newpath names the source file, as in onActivityResult, the original photo is
            // overwritten.
            File myCaptureFile = new File(newpath);

            FileOutputStream fos = new FileOutputStream(myCaptureFile);

            try {
                // Written as JPEG at quality 100; if decoding returned null the
                // NullPointerException lands in the catch and the method returns null.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }

            back = myCaptureFile.getAbsolutePath();

            Log.e("getAbsolutePath",myCaptureFile.getAbsolutePath());

        } catch (Exception e) {

            // Any failure, whether from I/O, decoding or writing, returns null instead of a path.
            return null;

        }

        return back;

    }

}
