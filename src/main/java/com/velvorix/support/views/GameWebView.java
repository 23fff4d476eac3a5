/*
 * A WebView preset for in-app pages. init installs a client that loads every navigated URL inside
 * this same view. It also enables JavaScript, DOM storage, zoom and caching, and replaces
 * JavaScript alert() with a native AlertDialog. All four constructors call init, so the settings
 * apply however the view is created.
 */
package com.velvorix.support.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvorix.support.R;

public class GameWebView extends WebView {
    private WebSettings mWebSettings;

    public GameWebView(Context context) {
        super(context);
        init(context);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setWebViewClient(mWebViewClient);

        mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs may be loaded, but the two lines below stop pages loaded from file URLs from
        // reaching other file or cross-origin content.
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        // Honours the width in the page's viewport meta tag; together with the zoom settings
        // above, the user can pinch to scale the page.
        mWebSettings.setUseWideViewPort(true);
        // New-window requests go to the WebChromeClient; the one below does not override
        // onCreateWindow, so such requests are not opened.
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);// 启用地理定位
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Built from the WebView's own (activity) context, since a dialog needs a window
                // token; returning true tells the WebView the alert was handled here.
                new AlertDialog.Builder(view.getContext()).setTitle(R.string.egls_support_dialog_text_1).setMessage(message).setPositiveButton(
                        view.getContext().getString(R.string.egls_support_dialog_text_2), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // lets the page's script go on past alert()
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();
                return true;
            }
        });
    }

    /**
     * A field initializer runs before the constructor body, so this client already exists when
     * init passes it to setWebViewClient.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };
}
