package cn.alveria.controller;

import android.os.Bundle;

/**
 * The message board page ("URL" extra). Closing returns 1018, on which the caller reloads its
 * unread-message badge.
 */
public class SimpleWebViewForLY extends SimpleWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleView.setText("留言");
    }

    @Override
    protected void closeWebView() {
        if (showContentWebView.canGoBack()) {
            showContentWebView.goBack();
            return;
        }
        setResult(1018);
        finish();
    }
}
