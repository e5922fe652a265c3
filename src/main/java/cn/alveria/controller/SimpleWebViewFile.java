/*
 * Shows a web page in a WebView, taking the URL and the header title from the launching intent's
 * extras, and sends token, timestamp and sign headers with the first load. Clicked links go
 * through shouldOverrideUrlLoading, which rebuilds those headers only when the target host matches
 * the first URL's host and loads other hosts plainly. A yjk-scheme URL whose last path segment is
 * "goBack" is treated as a close request. That request, the back key and the title's back button
 * all reach closeWebView, which steps back through history and finishes the activity with result
 * code 1008 only when no history is left.
 */
package cn.alveria.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.util.MD5;
import cn.alveria.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class SimpleWebViewFile extends Activity {
    private final static Logger LOGGER = Logger.getLogger(SimpleWebViewFile.class);
    private WebView showContentWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleView;
    // 返回界面的标志地址
    private static final String BACK_URL = "alveria:back";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older instance never wipes a newer one's reference.
     */
    public static Context mContext;
    // 要加载的地址
    private String loadUrl = null;
    /**
     * Created on the main thread, so runnables posted from JavaScript interface calls, which
     * arrive off the UI thread, touch the WebView on the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_simple_webview);
        mContext = SimpleWebViewFile.this;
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
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    private void initView() {
        Intent intent = getIntent();// 创建Intent对象
        // Requires the intent to carry extras; this URL is both the first page loaded and the base
        // host for header decisions.
        loadUrl = intent.getExtras().getString("URL");
        LOGGER.method("initView").debug(loadUrl);

        mProgressBar = (ProgressBar) this.findViewById(R.id.simple_progress);
        // 设置底部进度条
        mTitleView = (TextView) this.findViewById(R.id.simple_webview_title_tv);// 获取title头标签对象
        // Matches the 0 to 100 range that onProgressChanged reports.
        mProgressBar.setMax(100);
        mTitleView.setText(intent.getExtras().getString("title"));// 获取intent中传递的参数（title）并显示在title控件中

        showContentWebView = (WebView) findViewById(R.id.simple_webView);
        configWebViewOption();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void configWebViewOption() {
        // 设置WebView属性，能够执行Javascript脚本
        showContentWebView.getSettings().setSupportZoom(true);
        showContentWebView.getSettings().setBuiltInZoomControls(true);
        showContentWebView.getSettings().setJavaScriptEnabled(true);
        // 使页面获得焦点
        showContentWebView.requestFocus();
        showContentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条覆盖在内容区域外侧

        showContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 页面跳转前执行的动作
                super.onPageStarted(view, url, favicon);
                Log.d("--URL--", url + "==");
                String[] urlString = url.split(":");
                if (urlString[0].equals("yjk")) {
                    int index_ = url.lastIndexOf("/");
                    if (url.substring(index_ + 1, url.length()).equals("goBack")) {
                        closeWebView();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面跳转时执行的动作
                mProgressBar.setVisibility(View.VISIBLE);// 点击超链接继续时显示进度条
                Log.d("--URL1--", url + "==");
                String[] urlString = url.split(":");
                // A yjk URL with any other last segment is swallowed, because true is returned and
                // nothing loads it.
                if (urlString[0].equals("yjk")) {
                    int index_ = url.lastIndexOf("/");
                    if (url.substring(index_ + 1, url.length()).equals("goBack")) {
                        closeWebView();
                    }
                } else if (!isSameHostAsLoadUrl(url)) {
                    view.loadUrl(url);
                } else {
                    // Built on every same-host navigation so that each load gets a fresh timestamp
                    // and a matching sign.
                    Map<String, String> map = new HashMap<>();
                    String token = PreferenceUtils.getPreferToken(SimpleWebViewFile.this);
                    String timestamp = IHealthClient.getTimestamps(SimpleWebViewFile.this);
                    String sign = MD5.MD5Salt(token + timestamp, "SIGN_SALT_PLACEHOLDER");
                    map.put("token", token);
                    map.put("timestamp", timestamp);
                    map.put("sign", sign);
                    view.loadUrl(url, map);
                }
                // True tells the WebView not to load the URL itself, so every load comes from the
                // branches above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling on any certificate error means such pages never load.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                handler.cancel(); // 取消HTTP认证请求
            }

        });

        showContentWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);// 设置进度值
                // Hidden only at exactly 100; a partial load leaves the bar visible.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);// 加载完网页进度条消失
                }
                super.onProgressChanged(view, newProgress);

            }

        });

        // Page script reaches this object as "loadGoogle"; clickOnAndroid answers by calling the
        // page's own wave() function.
        showContentWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnAndroid() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContentWebView.loadUrl("javascript:wave()");
                    }
                });
            }

            @JavascriptInterface
            public void changeImage(String url) {
            }

        }, "loadGoogle");

        // Cleared before the first load so that cached copies are not used in its place.
        showContentWebView.clearCache(true);
        Map<String, String> map = new HashMap<>();
        String token = PreferenceUtils.getPreferToken(SimpleWebViewFile.this);
        String timestamp = IHealthClient.getTimestamps(SimpleWebViewFile.this);
        // Sign covers the token followed by the timestamp, so the same timestamp must be sent in
        // its own header.
        String sign = MD5.MD5Salt(token + timestamp, "SIGN_SALT_PLACEHOLDER");
        map.put("token", token);
        map.put("timestamp", timestamp);
        map.put("sign", sign);
        showContentWebView.loadUrl(loadUrl,map);
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // The back key is always consumed here: it either goes back one page or closes.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (showContentWebView.canGoBack()) { // 表示按返回键
                showContentWebView.goBack(); // 后退
            } else {
                this.closeWebView();
            }
            return true; // 已处理
        }
        return super.onKeyDown(keyCoder, event);
    }

    private boolean isSameHostAsLoadUrl(String url) {
        // Null URLs, or a base URL with no host, count as different hosts, so the target gets no
        // headers.
        if (loadUrl == null || url == null) {
            return false;
        }
        String baseHost = Uri.parse(loadUrl).getHost();
        String host = Uri.parse(url).getHost();
        // Hosts are compared ignoring case, so "A.com" and "a.com" match.
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    private void closeWebView() {
        // History is checked first, so the activity only finishes once there is nothing left to go
        // back to.
        if (showContentWebView.canGoBack()) {
            showContentWebView.goBack();
        } else {
            Intent intentCreate = new Intent(this, HealthyInterviewCreateActivity_.class);
            // The caller sees result code 1008 with this intent in onActivityResult.
            setResult(1008, intentCreate);
            finish();
            // After finishing, SplashActivity is started in a new task when
            // IHealthActivity.INSTANCE is null.
            if (IHealthActivity.INSTANCE == null) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Public, with a single View parameter, which is the signature a layout's onClick attribute
     * requires.
     */
    public void onTitleBackClicked(View v) {
        this.closeWebView();
    }

}
