/*
 * Captures a hand-drawn signature, saves it as a JPEG in the app's private files directory,
 * Base64-encodes that file, then either returns the image to the caller or uploads it, depending
 * on which extras started the activity. onCreate wires the pad and buttons, then copies the intent
 * extras into fields that the save click reads later. The save click must run
 * addSignatureToGallery before showImage or an upload, because that call sets the shared photo and
 * imageName fields. Each upload shows a loading indicator that its response handler dismisses.
 */
package cn.alveria.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.SignaturePad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 签名页面
 */
@SuppressLint("NewApi")
public class SignatureActivity extends Activity {
    public SignaturePad mSignaturePad;
    public ImageView mClearButton;
    public TextView mSaveButton;
    public RelativeLayout rl_back;
    /**
     * Set by addSignatureToGallery on every save and then read by showImage and
     * tryUpdateSignPhoto.
     */
    File photo;
    String imageName;
    private UserService mUserService;
    private String residentID;
    private String sfimg;
    private String signID;
    private String yszid;
    private String sfInterview;
    public String ysid;
    public String saveTag;
    public String grdabh;
    public String sflx;
    public String sfcs;
    public String base64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        setContentView(R.layout.activity_signature);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mClearButton = (ImageView) findViewById(R.id.signature_clear);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        mSaveButton = (TextView) findViewById(R.id.tv_save);
        // Keeps save and clear enabled only while the pad holds a signature, so a blank pad cannot
        // be saved.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
                // Requests a redraw of the pad after it has been cleared.
                mSignaturePad.postInvalidate();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                // If the file cannot be written, nothing is returned or uploaded and only a
                // "signature storage failed" toast is shown.
                if (addSignatureToGallery(signatureBitmap)) {
                    String base64 = showImage();
                    // Extras are tested in a fixed priority: sfInterview, then sfimg, then Tag.
                    // For example, with both sfInterview and sfimg set, the result is 1019 and
                    // sfimg is ignored.
                    if (!StringUtil.isEmpty(sfInterview)) {
                        Intent intent = new Intent(SignatureActivity.this, SimpleWebView.class);
                        intent.putExtra("photo", imageName);
                        intent.putExtra("base64", base64);
                        SignatureActivity.this.setResult(1019, intent);
                        SignatureActivity.this.finish();
                    } else if (!StringUtil.isEmpty(sfimg)) {
                        // Only sfimg "1" uploads the file; any other non-empty value returns name
                        // and Base64 with result 1011.
                        if (sfimg.equals("1")) {
                            tryUpdateSignPhoto();
                        } else {
                            Intent intent = new Intent(SignatureActivity.this, SimpleAgreementWebView.class);
                            intent.putExtra("photo", imageName);
                            intent.putExtra("base64", base64);
                            SignatureActivity.this.setResult(1011, intent);
                            SignatureActivity.this.finish();
                        }
                    } else if (!StringUtil.isEmpty(saveTag)) {
                        // "qy" 不做处理
                        if (saveTag.equals("sf")) {
                            // Uploads the Base64 string rather than the file; any tag other than
                            // "sf" leaves the activity open with nothing sent.
                            tryUpSfSignPhoto(base64);
                        }
                    } else {
                        // With no routing extra at all, the default is the same 1011 result that
                        // non-"1" sfimg values produce.
                        Intent intent = new Intent(SignatureActivity.this, SimpleAgreementWebView.class);
                        intent.putExtra("photo", imageName);
                        intent.putExtra("base64", base64);
                        SignatureActivity.this.setResult(1011, intent);
                        SignatureActivity.this.finish();
                    }
                } else {
                    Toast.makeText(SignatureActivity.this, "签名储存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Extras that are absent leave their fields null; the save branches test these fields with
        // StringUtil.isEmpty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            residentID = bundle.getString("residentID");
            sfimg = bundle.getString("sfimg");
            signID = bundle.getString("signID");
            yszid = bundle.getString("yszid");
            sfInterview = bundle.getString("sfInterview");
            ysid = bundle.getString("ysid");
            saveTag = bundle.getString("Tag");
            grdabh = bundle.getString("grdabh");
            sflx = bundle.getString("sflx");
            sfcs = bundle.getString("sfcs");
        }
    }

    /**
     * Creates only the last directory level under getFilesDir. If mkdir fails, the later
     * FileOutputStream throws and the save reports failure.
     */
    @SuppressLint("NewApi")
    public File getAlbumStorageDir(String albumName) {
        // 存放在应用私有目录下
        File file = new File(getApplicationContext().getFilesDir().getAbsolutePath(), albumName);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * JPEG stores no alpha, so the signature is drawn onto an opaque white bitmap of the same size
     * before compressing at quality 80.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    public boolean addSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // Names are Signature_<millis>.jpg, so two saves within the same millisecond share a
            // name and the second overwrites the first.
            imageName = String.format("Signature_%d.jpg", System.currentTimeMillis());
            photo = new File(getAlbumStorageDir("SignaturePad"),imageName);
            saveBitmapToJPG(signature, photo);
            // Asks the media scanner, by broadcast with the file URI, to index the new file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(photo);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            // True only if both the write and the broadcast finish without an exception. On
            // failure imageName (and photo, if already set) keep the new values.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕获返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the whole file into a buffer sized by photo.length() and encodes it with commons-codec
     * in one unchunked line. Any exception is printed and the initial empty value is returned.
     */
    public String showImage() {
        String base64 = "";
        try {
            byte[] buffer = new byte[(int) photo.length()];
            FileInputStream finputstream = new FileInputStream(photo);
            finputstream.read(buffer);
            finputstream.close();
            base64 = new String(Base64.encodeBase64(buffer));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * Sends the saved File itself, not Base64, together with signID, residentID and yszid. Nothing
     * is sent without a network connection.
     */
    private void tryUpdateSignPhoto() {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryUpdateSignPhoto(userToken, signID, residentID, yszid, null, null, photo, getUpdateResponseHandler());
        }
    }

    /**
     * Success returns result 1015 and finishes. Failure only dismisses the loading indicator, so
     * the activity stays open for another try.
     */
    private ResponseHandler getUpdateResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                PromptUtil.show(SignatureActivity.this, "上传成功");
                Intent intent = new Intent();
                intent.setClass(SignatureActivity.this, SimpleWebView.class);
                SignatureActivity.this.setResult(1015, intent);
                SignatureActivity.this.finish();
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
            }
        };
    }

    /**
     * Sends the Base64 text with grdabh, sflx and sfcs, all taken from the extras.
     */
    public void tryUpSfSignPhoto(String base64) {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryUpSfSignPhoto(userToken, grdabh, sflx, sfcs, base64, getSfPhotoResponseHandler());
        }
    }

    /**
     * Success finishes without setting a result. Failure keeps the activity open and shows the
     * server's message when one is given.
     */
    private ResponseHandler getSfPhotoResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    Toast.makeText(SignatureActivity.this, "上传签字成功", Toast.LENGTH_LONG).show();
                    LoadingUtil.dismiss();
                    SignatureActivity.this.finish();
                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(SignatureActivity.this, data.toString());
                }
            }
        };
    }
}
