/*
 * Shows a server page in a WebView, with the title taken from the "type" extra. initView builds a
 * bearer-token header and an absolute URL from the "URL" extra, then configWebViewOption sets up
 * the clients and JavaScript bridge and loads the page. Inside the page, link navigation is
 * blocked, and SSL errors and HTTP auth challenges cancel the load. The back key steps back
 * through the WebView history before closing. Closing starts SplashActivity when
 * IHealthActivity.INSTANCE is null.
 */
package cn.alveria.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.view.ObservableWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：显示内容的webview页面
 *
 */
public class WebViewForShowContent extends Activity {
	private final static Logger LOGGER = Logger
			.getLogger(WebViewForShowContent.class);

	private static final String BACK_URL = "alveria:back";
	/**
	 * 加载的URL
	 */
	private String loadUrl = null;

	/**
	 * 加载的图片URL
	 */
	private String imgUrl = null;

	/**
	 * 页面类型，同时用作标题
	 */
	private String urlType = null;

	private ObservableWebView showContentWebView;

	/**
	 * 进度条
	 */
	private ProgressBar mProgressBar;

	/**
	 * 标题text
	 */
	private TextView mTitleView;

	/**
	 * Holds the Authorization header. It is sent only with the initial loadUrl call, not with
	 * later requests made by the page.
	 */
	private Map<String, String> tokenMap;

	private RelativeLayout sharedLayout;

	/**
	 * 处理JavaScript调用的native方法
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Set in onCreate after the view is built. It is cleared in onDestroy only if it still points
	 * to this instance, so a newer instance's value is not erased when an older one is destroyed.
	 */
	public static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		initView();
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tokenMap = new HashMap<String, String>(1);
		// The header value is "Bearer " followed by the stored token.
		tokenMap.put(
				"Authorization",
				new StringBuilder("Bearer ").append(
						PreferenceUtils.getPreferToken(this)).toString());


		Intent intent = getIntent();
		// The "URL" extra is a path joined to the base URL. Extras are required here: a missing
		// bundle throws.
		loadUrl = IHealthClient.getBaseUrlWithoutMysdapi()
				+ intent.getExtras().getString("URL");

		urlType = intent.getExtras().getString("type");

		LOGGER.method("initView").debug(loadUrl);
		sharedLayout = (RelativeLayout) findViewById(R.id.webview_title_bar_shared);
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		mTitleView = (TextView) findViewById(R.id.webview_title_tv);

		mProgressBar.setMax(100);
		mTitleView.setText(urlType);
		// imgUrl is read only for these three page types. It is used only by onSharedClicked,
		// which logs it.
		if ("健康资讯".equals(urlType) || "健康教育".equals(urlType) || "官方赛事".equals(urlType)) {
			sharedLayout.setVisibility(View.GONE);
			imgUrl = intent.getExtras().getString("imgUrl");
		} else {
			sharedLayout.setVisibility(View.GONE);

		}

		showContentWebView = (ObservableWebView) findViewById(R.id.webView);

		configWebViewOption();
	}

	/**
	 * 配置webView选项
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void configWebViewOption() {
		showContentWebView.getSettings().setJavaScriptEnabled(true);
		showContentWebView.requestFocus();
		showContentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 覆写shouldOverrideUrlLoading 自己处理URL
		showContentWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView webView,
										   SslErrorHandler handler, SslError error) {
				// Cancelling aborts the load on any certificate error, so the page does not show.
				handler.cancel();
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
												  HttpAuthHandler handler, String host, String realm) {
				// HTTP authentication challenges are refused, so protected pages fail to load.
				handler.cancel();
			}

			/**
			 * 拦截页面内的所有跳转
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from following links, so taps on links inside
				// the page do nothing.
				return true;
			}

		});
		showContentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webview, int progess) {
				mProgressBar.setProgress(progess);
				// At 100 the bar is hidden, and nothing in this class makes it visible again for
				// later loads.
				if (progess == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(webview, progess);
			}
		});
		// Exposed to page scripts as "loadGoogle". clickOnAndroid calls the page's wave() back on
		// the main thread; changeImage does nothing.
		showContentWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				mHandler.post(new Runnable() {
					public void run() {
						showContentWebView.loadUrl(new StringBuilder("javascript:")
								.append("wave()").toString());
					}
				});
			}

			@JavascriptInterface
			public void changeImage(String path) {
			}
		}, "loadGoogle");
		showContentWebView.loadUrl(loadUrl, tokenMap);
	}

	/**
	 * Capture key pressing event: the back key goes back in the webview history if possible,
	 * otherwise closes the page; any other key is passed on
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the previous WebView page while there is one, and closes the screen
			// only when the history is exhausted. Either way, the key is consumed.
			if (showContentWebView.canGoBack()) {
				showContentWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				closeWebView();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void closeWebView() {
		this.finish();
		// After this screen finishes, SplashActivity is started in a new task if no
		// IHealthActivity instance exists.
		if (IHealthActivity.INSTANCE == null) {
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}

	public void onTitleBackClicked(View v) {
		closeWebView();
	}

	@SuppressWarnings({ "deprecation" })
	public void onSharedClicked(View v) {
		getIntent().getExtras();
		// Logs the image URL against the mobile API base; nothing is shared.
		LOGGER.method("onSharedClicked").debug(IHealthClient.getBaseUrlWithoutMobileapi() + imgUrl);
	}

}
