/*
 * Lets a user photograph an identity card, reads its fields by on-device OCR, has the user confirm
 * them, then looks up the resident. Depending on the lookup it opens a detail screen, a search
 * screen or a web form that creates a new record. Photos arrive either through the TakePhoto
 * helper (takeSuccess, then showImg) or, when the card image is tapped on Android 6+, through the
 * system camera after a permission check (useCamera, then onActivityResult). Both paths end in
 * OCRFORPATH, which fills the shared card fields and opens showNumDialog. Confirming that dialog
 * writes the edits back to the fields and starts trySearchResidentList, whose handler picks the
 * next screen by result count.
 */
package cn.alveria.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.model.DataValueBean;
import cn.alveria.model.ResidentData;
import cn.alveria.model.ResidentResult;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.CustomHelper;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.OCRFORPATH;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import com.alibaba.apigateway.client.ApiGatewayClient;
import com.alibaba.fastjson.JSONObject;
import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photo_card)
public class CardActivity extends TakePhotoActivity implements View.OnClickListener, TakePhoto.TakeResultListener {

    private final static Logger LOGGER = Logger.getLogger(CardActivity.class);
    private static final int RESULT_REQUEST_CODE = 3;


    private static String defaultPhotoAddress = null;
    private static Uri imageUri = null;
    private File PHOTO_DIR;

    @ViewById(R.id.l_id_card)
    protected LinearLayout photoLayout;
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.iv_card)
    protected ImageView iv_card;
    @ViewById(R.id.scanning_card)
    protected LinearLayout scanning_card;
    @ViewById(R.id.find_card)
    protected LinearLayout find_card;

    private UserService mUserService;
    /**
     * These six fields hold the current card data and are shared state. OCR, the server response
     * handler, the request-1017 result and the confirm dialog each overwrite them; the resident
     * search and creatFile read them.
     */
    protected String Number;
    protected String name;
    protected String address;
    protected String birth;
    protected String sex;
    protected String nationality;
    /**
     * Photo file of the card, set by showImg and by useCamera (as the camera's output target);
     * tryGetCardNum uploads it.
     */
    protected File image;
    protected String errString;
    private CustomHelper customHelper;
    /**
     * Path handed to OCR; stays empty until a photo has been taken.
     */
    private String photoPath = "";
    // 设置正反面
    protected String side = "front";

    private ImageLoaderService mImageLoaderService;

    OCRFORPATH ocrforpath = new OCRFORPATH();

    private static final int CAMERA_REQUEST_CODE = 2;
    /**
     * Key passed to TR_StartUP on every OCR run; nothing in this class assigns it.
     */
    public String TimeKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Directory under external storage; it is created on first start if absent, and mkdirs
        // also creates missing parents.
        PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/jkDoctor");
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        // The helper built here is the one every customHelper.onClick call below uses to drive
        // TakePhoto.
        customHelper = CustomHelper.of(1, 520, 520, true, false, false);

        if (!PHOTO_DIR.exists()) {
            // 如果文件夹不存在，则新建一个
            PHOTO_DIR.mkdirs();
        }
        // The gateway client is initialised here so it is ready before any service request this
        // screen makes.
        initGatewaySdk();
    }

    @SuppressWarnings("deprecation")
    @AfterViews
    public void initView() {

        // 获取屏幕的宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp = photoLayout.getLayoutParams();
        // Keeps the card preview at a 15:8 aspect from the screen width, with integer division; a
        // width of 1080 gives 1080*8/15 = 576 px.
        lp.height = width * 8 / 15;
        photoLayout.setLayoutParams(lp);

        rl_back.setOnClickListener(this);
        iv_card.setOnClickListener(this);
        scanning_card.setOnClickListener(this);
        find_card.setOnClickListener(this);
    }

    /**
     * 初始化网关SDK（使用HTTPS）
     */
    private void initGatewaySdk() {
        ApiGatewayClient.init(getApplicationContext(), true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_card:
                // On Android 6+ tapping the card goes to the system camera via a runtime CAMERA
                // permission check; older versions use the TakePhoto helper instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    applyWritePermission();
                } else {
                    customHelper.onClick(v, getTakePhoto());
                }

                break;
            // The scan button always uses the TakePhoto helper, whose result comes back through
            // takeSuccess.
            case R.id.scanning_card:
                customHelper.onClick(v, getTakePhoto());
                break;
            case R.id.find_card:
                // Opens the manual resident search with the same type and status filters used for
                // multi-match results.
                Intent searchIntent = new Intent(this, SearchResidentActivity_.class);
                searchIntent.putExtra("residentType", "0");
                searchIntent.putExtra("contractStatus", "0");
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取身份证号码
     */
    private void tryGetCardNum() {

        // Without a network connection this shows the given tip and returns before the loading
        // indicator appears, so there is nothing to dismiss.
        if (!NetworkUtils.isConnectWithTip(this,
                "您未连接网络，无法获取数据")) {
            return;
        }

        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        String idUrl = PreferenceUtils.getStringValueInPreferences(this, "idUrl");
        // Sends the saved photo, the card side and the stored idUrl to the server; the reply is
        // handled by trygetCardResponseHandler.
        mUserService.tryGetCardNum(userToken, image, side, idUrl, trygetCardResponseHandler());
    }

    /**
     * 获取身份证内关键字信息
     */
    private ResponseHandler trygetCardResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {

                // The response text is parsed into DataValueBean, whose values replace all six
                // shared card fields.
                DataValueBean dataValueBean = JSONObject.parseObject(data.toString(), DataValueBean.class);
                Number = dataValueBean.getIdNum();
                name = dataValueBean.getName();
                address = dataValueBean.getAddress();
                birth = dataValueBean.getBirth();
                nationality = dataValueBean.getNation();
                sex = dataValueBean.getSex();

                // The confirm dialog is shown before the loading indicator is dismissed; on
                // failure only the log entry and the dismiss happen, with no prompt.
                showNumDialog();

                LoadingUtil.dismiss();

            }

            @Override
            public void onRequestFailed(Object data) {
                LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();

            }

        };
    }

    private void showNumDialog() {
        // The dialog is shown first and its window content set afterwards. The two focus flags are
        // cleared so that the EditTexts in the custom layout can receive focus and the soft
        // keyboard, which is asked to appear.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_confirm);
        // 填充数据

        final EditText et_name = (EditText) win.findViewById(R.id.et_name);
        final EditText et_sex = (EditText) win.findViewById(R.id.et_sex);
        final EditText et_nation = (EditText) win.findViewById(R.id.et_nation);
        final EditText et_birth = (EditText) win.findViewById(R.id.et_birth);
        final EditText et_address = (EditText) win.findViewById(R.id.et_address);
        final EditText et_num = (EditText) win.findViewById(R.id.et_num);
        Button close = (Button) win.findViewById(R.id.bt_close);
        Button bt_sure = (Button) win.findViewById(R.id.bt_sure);

        // Fields may be null if no recognition has filled them yet; the user can correct any value
        // before confirming.
        et_name.setText(name);
        et_sex.setText(sex);
        et_nation.setText(nationality);
        et_birth.setText(birth);
        et_address.setText(address);
        et_num.setText(Number);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirming reads back every box except et_birth. Birth is instead rebuilt from
                // the ID number, and keeps its earlier value when the number is shorter than 14
                // characters.
                name = et_name.getText().toString();
                sex = et_sex.getText().toString();
                nationality = et_nation.getText().toString();
                address = et_address.getText().toString();
                Number = et_num.getText().toString();
                // 出生日期取自身份证号第7到14位
                if (Number.length() >= 14) {
                    // Concatenates characters 7 to 14 of the number, year then month then day; a
                    // number whose characters 7–14 are 19900307 gives birth "19900307".
                    birth = Number.substring(6, 10) + Number.substring(10, 12) + Number.substring(12, 14);
                }
                dialog.dismiss();
                // The search uses the values just confirmed, so the user's edits take effect
                // before the lookup.
                trySearchResidentList();
            }
        });
    }

    private void trySearchResidentList() {

        if (!NetworkUtils.isConnectWithTip(this,
                "您未连接网络，无法获取数据")) {
            return;
        }
        LoadingUtil.show(this);
        String userToken = PreferenceUtils
                .getPreferToken(this);
        // Searches the resident list by the confirmed ID number; the handler routes by how many
        // residents match.
        mUserService.tryGetResidentList(userToken, 0,
                "",
                Number, "0", "0", 0, 10, "", "", getResponseHandler(Number));
    }


    private ResponseHandler getResponseHandler(final String residentIDNum) {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                // A null success payload only hides the loading indicator; nothing is shown to the
                // user.
                if (data == null) {
                    LoadingUtil.dismiss();
                } else {
                    Log.d("--onSuccess--", data.toString());
                    try {

                        // Any parse error, including a missing list that would make size() throw,
                        // lands in the catch below and shows a parse-failure prompt.
                        ResidentData residentData = JSONObject.parseObject(data.toString(), ResidentData.class);
                        List<ResidentResult> ResultList = residentData.getList();
                        // Exactly one match opens the signing detail screen, with that resident's
                        // ID number, ID, name, contract status and sex passed as extras.
                        if (ResultList.size() == 1) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("residentIDNum",
                                    ResultList.get(0).getResidentIDNum());
                            bundle.putString("residentID",
                                    ResultList.get(0).getResidentID());
                            bundle.putString("residentName",
                                    ResultList.get(0).getResidentName());
                            bundle.putString("contractStatus",
                                    ResultList.get(0).getContractStatus());
                            bundle.putString("sex",
                                    ResultList.get(0).getSex());
                            intent.putExtras(bundle);
                            intent.setClass(CardActivity.this, ResidentDetailSignActivity_.class);
                            startActivity(intent);

                        }
                        // No match asks whether to create a record; confirming leads to creatFile.
                        if (ResultList.size() == 0) {
                            showDialog();
                        }
                        // Several matches open the search screen, pre-filtered with the same flags
                        // and given the ID number to search for.
                        if (ResultList.size() > 1) {
                            Intent searchIntent = new Intent(CardActivity.this, SearchResidentActivity_.class);
                            searchIntent.putExtra("residentType", "0");
                            searchIntent.putExtra("contractStatus", "0");
                            searchIntent.putExtra("Number", Number);
                            startActivity(searchIntent);
                        }
                        // The three size checks are mutually exclusive, and the loading indicator
                        // is dismissed after whichever branch ran.
                        LoadingUtil.dismiss();


                    } catch (Exception e) {
                        LoadingUtil.dismiss();
                        e.printStackTrace();
                        PromptUtil.show(CardActivity.this, "数据解析失败");

                    }
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LOGGER.method("getResponseHandler")
                        .debug("onRequstFailed", data);
                LoadingUtil.dismiss();
                // The failure payload's text is shown as the message only when a payload is
                // present.
                if (data != null) {
                    PromptUtil.show(CardActivity.this,
                            data.toString());
                }
            }

        };
    }


    /**
     * 新建档案
     */
    protected void creatFile() {
        // xzCode comes from preferences under that key and is added to the form URL together with
        // the card fields.
        String xzCode = PreferenceUtils.getStringValueInPreferences(this, "xzCode");
        String doctorId = PreferenceUtils.getPreferToken(this);
        Intent addIntent = new Intent();
        addIntent.setClass(this, SimpleWebView.class);

        // The query values come from the last confirmed or recognised fields and are URL-encoded
        // before concatenation. doctorId carries the user token from preferences.
        addIntent.putExtra(
                "URL",
                IHealthClient.getBaseUrlWithoutMysdapi()
                        + "wvHR/addGrjkda.htm?" + "xzCode=" + xzCode
                        + "&&" + "doctorId=" + doctorId
                        + "&&" + "name=" + Uri.encode(name)
                        + "&&" + "address=" + Uri.encode(address)
                        + "&&" + "num=" + Uri.encode(Number)
                        + "&&" + "birth=" + Uri.encode(birth)
                        + "&&" + "sex=" + Uri.encode(sex)
        );
        addIntent.putExtra("title", "新建档案");
        startActivity(addIntent);

    }

    /**
     * Shown when the search finds no resident; only the positive button goes on to the new-record
     * form.
     */
    protected void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("该居民还没有建档，是否去创建？");

        builder.setTitle("提示");

        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        creatFile();

                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The TakePhoto result is forwarded to showImg, which starts OCR on the compressed image.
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
        // An empty image list is ignored. Otherwise only the first image is used, and its
        // compressed path becomes both photoPath and the upload file.
        if (images.size() > 0) {
            photoPath = images.get(0).getCompressPath();
            image = new File(photoPath);
            OCRFORPATH(photoPath, TimeKey);
        }
    }


    /* 调用识别引擎函数，将识别到的字段显示出来 */
    public void OCRFORPATH(String path, String TimeKey) {
        // 引擎接口的调用顺序是 TR_StartUP->TR_SetXXX->TR_Loadxxxx->TR_RECxxxx->TR_ClearUP
        TRECAPIImpl trecapiImpl = new TRECAPIImpl();
        // tRet starts as a failure status and is replaced by each engine call's result.
        TStatus tRet = TStatus.TR_FAIL;

        tRet = trecapiImpl.TR_StartUP(null, TimeKey);

        // An expired engine returns here before TR_ClearUP; every later failure calls TR_ClearUP
        // before returning. On any early return the card fields keep their previous values and no
        // dialog appears.
        if (tRet == TStatus.TR_TIME_OUT) {
            System.out.print("引擎过期\n");
            return;
        }

        // 设置走直接取身份证头像
        trecapiImpl.TR_SetParam(TParam.T_SET_HEADIMG, 1);

        // 调用此接口表示使用TIDCARD2引擎
        tRet = trecapiImpl.TR_SetSupportEngine(TengineID.TIDCARD2);
        if (tRet != TStatus.TR_OK) {
            // 引擎不支持
            System.out.print("引擎不支持\n");
            trecapiImpl.TR_ClearUP();
            return;
        }

        // Loads the image from the file path; this is the only step that differs from
        // OCRForBitMap565.
        tRet = trecapiImpl.TR_LoadImage(path);
        if (tRet != TStatus.TR_OK) {
            // 加载图片失败
            System.out.print("引擎加载图片失败\n");
            trecapiImpl.TR_ClearUP();
            return;
        }

        // Recognition results are read after TR_FreeImage and before TR_ClearUP, and each
        // requested field is written straight into the shared card fields.
        trecapiImpl.TR_RECOCR();
        trecapiImpl.TR_FreeImage();

        String JsonStr = trecapiImpl.TR_GetOCRStringBuf();
        name = trecapiImpl.TR_GetOCRFieldStringBuf(TFieldID.NAME);
        System.out.print("name ----\n" + name + "\n");
        sex = trecapiImpl.TR_GetOCRFieldStringBuf(TFieldID.SEX);
        nationality = trecapiImpl.TR_GetOCRFieldStringBuf(TFieldID.FOLK);
        birth = trecapiImpl.TR_GetOCRFieldStringBuf(TFieldID.BIRTHDAY);
        address = trecapiImpl.TR_GetOCRFieldStringBuf(TFieldID.ADDRESS);
        Number = trecapiImpl.TR_GetOCRFieldStringBuf(TFieldID.NUM);

        // 获取头像
        byte[] hdata = trecapiImpl.TR_GetHeadImgBuf();
        int hsize = trecapiImpl.TR_GetHeadImgBufSize();
        // The head image is decoded only when both the reported size and the buffer are non-empty.
        // TR_ClearUP then releases the engine, and the confirm dialog opens with the recognised
        // values.
        if (hsize > 0 && (hdata != null) && hdata.length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(hdata, 0, hsize);
        }
        // 释放引擎占用资源
        trecapiImpl.TR_ClearUP();

        // 弹出结果对话框
        showNumDialog();
    }

    // 识别函数二，与函数一类似，区别是输入的是一张bitmap 图片
    void OCRForBitMap565(Bitmap bitmap565, String TimeKey) {

        // Runs the same engine sequence on an in-memory bitmap. It only prints the recognised
        // name; it writes no card fields and opens no dialog.
        TRECAPIImpl trecapiImpl = new TRECAPIImpl();
        TStatus tRet = TStatus.TR_FAIL;

        tRet = trecapiImpl.TR_StartUP(null, TimeKey);
        if (tRet == TStatus.TR_TIME_OUT) {
            System.out.print("引擎过期\n");
            return;
        }

        // 设置走直接取头像
        trecapiImpl.TR_SetParam(TParam.T_SET_HEADIMG, 1);

        // 调用此接口表示使用TIDCARD2引擎
        tRet = trecapiImpl.TR_SetSupportEngine(TengineID.TIDCARD2);
        if (tRet != TStatus.TR_OK) {
            // 引擎不支持
            System.out.print("引擎不支持\n");
            trecapiImpl.TR_ClearUP();
            return;
        }

        tRet = trecapiImpl.TR_LoadMemBitMap(bitmap565);
        if (tRet != TStatus.TR_OK) {
            // 加载图片失败
            System.out.print("引擎加载图片失败\n");
            trecapiImpl.TR_ClearUP();
            return;
        }

        trecapiImpl.TR_RECOCR();
        trecapiImpl.TR_FreeImage();

        String JsonStr = trecapiImpl.TR_GetOCRStringBuf();

        String pszFieldText = trecapiImpl.TR_GetOCRFieldStringBuf(TFieldID.NAME);
        System.out.print("name ----\n" + pszFieldText + "\n");

        byte[] hdata = trecapiImpl.TR_GetHeadImgBuf();
        int hsize = trecapiImpl.TR_GetHeadImgBufSize();
        if (hsize > 0 && (hdata != null) && hdata.length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(hdata, 0, hsize);
        }

        trecapiImpl.TR_ClearUP();

    }


    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file named by the current time in milliseconds under the app's
        // private files directory, created together with its parent folder.
        image = new File(getFilesDir().getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
        image.getParentFile().mkdirs();
        // 通过FileProvider封装过的路径，提供给外部调用
        Uri uriForFile = FileProvider.getUriForFile(CardActivity.this,
                "cn.alveria.fileprovider", image);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //对目标应用临时授权该Uri所代表的文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        // Request code 1 is the value onActivityResult checks before running OCR on this file.
        startActivityForResult(intent, 1);
    }

    public void applyWritePermission() {

        // Only CAMERA is checked here; when it is already granted the camera opens at once with no
        // request.
        String[] permissions = {Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            // 检查该权限是否已经获取
            // 如果没有授予该权限，就去提示用户请求
            if (check == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                // Two permissions are requested, and the result handler opens the camera when
                // the CAMERA entry is granted, wherever it sits in this array.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        } else {
            useCamera();
        }

    }

    /**
     * 在requestPermissions()方法触发后，系统会弹出一个权限request提示框，这里对应的就是那个提示框
     *
     * @param requestCode  requestPermissions()中传递的参数
     * @param permissions  requestPermissions()中申请的权限
     * @param grantResults 权限申请的结果，PERMISSION_GRANTED：允许申请； PERMISSION_DENIED：拒绝申请
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the requestPermissions call above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // The loop is bounded by both arrays, so an interrupted request with empty arrays
                // opens nothing. The camera opens only for a granted CAMERA entry, which appears
                // once in the request, and storage permission alone never opens it.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        useCamera();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is processed as a camera capture; a cancelled capture
        // does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //广播通知系统相册更新
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Uses the file chosen in useCamera. Broadcasting it asks the media scanner to
                // index the new photo before OCR runs on it.
                Uri contentUri = Uri.fromFile(image);
                Log.e("TAGSSSSSSSSS", contentUri.toString());
                photoPath = image.getAbsolutePath();
                String fileName = image.getName();
                Log.e("TAGQQQQQQQQQ", fileName + "===" + image);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                // OCR runs synchronously here on the main thread, then opens the confirm dialog.
                OCRFORPATH(this.photoPath, TimeKey);
            } else {
                // On versions below Android 6 this checks photoPath for an existing file and shows
                // a toast when none is found; OCR is not called.
                File f = new File(photoPath);
                if (f.exists()) {
                    //根据地址把那张图片转成bitmap
                    Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                } else {
                    Toast.makeText(CardActivity.this, "图片文件不存在", Toast.LENGTH_LONG).show();
                }

            }
        } else if (requestCode == 1017) {
            // Request code 1017 is handled regardless of resultCode and needs a result Intent with
            // extras; a missing key leaves its field null before the confirm dialog opens.
            Bundle b = data.getExtras();

            // 回传识别结果
            name = b.getString("name");
            sex = b.getString("sex");
            nationality = b.getString("nationality");
            Number = b.getString("Number");
            birth = b.getString("birth");
            address = b.getString("address");
            showNumDialog();
        }

    }

}
