package cn.alveria.controller;

import android.os.Bundle;

/**
 * The health assessment page of a resident ("URL" extra).
 */
public class SimpleWebViewForJKPG extends SimpleWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleView.setText("健康评估");
    }
}
