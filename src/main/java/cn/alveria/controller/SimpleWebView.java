/*
 * Loads a page in a WebView and sends the app's token, timestamp and sign headers only to the host
 * of the first page, routing every link through shouldOverrideUrlLoading. Links with the yjk:
 * scheme are never loaded and act as commands to this screen. Every way back, whether the hardware
 * key, the title arrow or a goBack link, goes through closeWebView, which first walks the page
 * history and then returns 1008. When sfimg is "1" the sign button starts SignatureActivity, and
 * its 1015 result closes this screen with the same code.
 */
package cn.alveria.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.http.IHealthClient;
import cn.alveria.util.MD5;
import cn.alveria.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the page given by the "URL" extra under the "title" extra. Opened with sfimg "1" (an
 * agreement whose signature is to be taken again) it offers "签名", which opens SignatureActivity;
 * its upload result 1015 is passed back to the caller.
 */
public class SimpleWebView extends Activity {

    protected WebView showContentWebView;
    protected ProgressBar mProgressBar;
    protected TextView mTitleView;
    protected TextView tv_sign;
    // 要加载的地址
    protected String loadUrl;

    /**
     * These ids are only passed on to SignatureActivity; this screen does not use them itself.
     */
    private String residentID;
    private String signID;
    private String yszid;
    private String sfimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_simple_webview_new);
        // Without extras loadUrl stays null, and isSameHostAsLoadUrl then never matches.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loadUrl = bundle.getString("URL");
            residentID = bundle.getString("residentID");
            signID = bundle.getString("signID");
            yszid = bundle.getString("yszid");
            sfimg = bundle.getString("sfimg");
        }
        mProgressBar = (ProgressBar) findViewById(R.id.simple_progress);
        mTitleView = (TextView) findViewById(R.id.simple_webview_title_tv);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        showContentWebView = (WebView) findViewById(R.id.simple_webView);
        if (bundle != null) {
            mTitleView.setText(bundle.getString("title"));
        }
        // With any other value, or none, tv_sign is left as the layout defines it.
        if ("1".equals(sfimg)) {
            tv_sign.setVisibility(View.VISIBLE);
            tv_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SimpleWebView.this, SignatureActivity.class);
                    intent.putExtra("residentID", residentID);
                    intent.putExtra("signID", signID);
                    intent.putExtra("yszid", yszid);
                    intent.putExtra("sfimg", sfimg);
                    startActivityForResult(intent, 1015);
                }
            });
        }
        // Runs after the views and extras are read, since it loads loadUrl straight away.
        configWebViewOption();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebViewOption() {
        showContentWebView.getSettings().setJavaScriptEnabled(true);
        showContentWebView.getSettings().setSupportZoom(true);
        showContentWebView.getSettings().setBuiltInZoomControls(true);
        showContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A page closes this screen by going to "yjk:.../goBack".
                if (url.startsWith("yjk:")) {
                    // Other yjk: links are swallowed without effect.
                    if (url.endsWith("/goBack")) {
                        closeWebView();
                    }
                } else if (isSameHostAsLoadUrl(url)) {
                    // Links to the first page's host get fresh headers with a new timestamp; links
                    // to other hosts are loaded without them.
                    view.loadUrl(url, getHeaders());
                } else {
                    view.loadUrl(url);
                }
                // Returning true in every branch means the WebView never navigates on its own;
                // each link is either loaded here or dropped.
                return true;
            }
        });
        showContentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when a new load reports less.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
        showContentWebView.loadUrl(loadUrl, getHeaders());
    }

    /**
     * The same token, timestamp and sign the app's API requests carry.
     */
    private Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceUtils.getPreferToken(this);
        // A new timestamp is taken on every call, so each load carries its own sign.
        String timestamp = IHealthClient.getTimestamps(this);
        map.put("token", token);
        map.put("timestamp", timestamp);
        // The sign is the salted MD5 of the token followed by the timestamp.
        map.put("sign", MD5.MD5Salt(token + timestamp, "SIGN_SALT_PLACEHOLDER"));
        return map;
    }

    private boolean isSameHostAsLoadUrl(String url) {
        if (loadUrl == null) {
            return false;
        }
        String baseHost = Uri.parse(loadUrl).getHost();
        // Hosts compare case-insensitively; a URL with no host, or a loadUrl with no host, never
        // matches.
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any child returning 1015 closes this screen with
        // that code.
        super.onActivityResult(requestCode, resultCode, data);
        // Signature uploaded: the caller (SignedHistoryActivity) asked with 1015.
        if (resultCode == 1015) {
            setResult(1015);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it walks the page history first.
        closeWebView();
    }

    public void onTitleBackClicked(View v) {
        closeWebView();
    }

    /**
     * Back goes through the page history first. Closing returns 1008, on which a follow-up
     * creation screen closes and its list reloads. Opened from a notification with no main
     * screen alive, the app is started again.
     */
    protected void closeWebView() {
        if (showContentWebView.canGoBack()) {
            showContentWebView.goBack();
            return;
        }
        setResult(1008);
        finish();
        // finish only schedules the close, so the splash screen can still be started here;
        // FLAG_ACTIVITY_NEW_TASK gives it a task of its own.
        if (IHealthActivity.INSTANCE == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
