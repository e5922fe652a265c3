/*
 * A WebView subclass that adds no behaviour of its own; both constructors pass their arguments
 * straight to WebView.
 */
package cn.alveria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView used by the content pages.
 */
public class ObservableWebView extends WebView {

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
