/*
 * Shows a web page inside a dialog using the X5 WebView library, with JavaScript enabled and a
 * native object exposed to the page under the name "test". The constructor asks the launcher's
 * UserLogin, if there is one, to getInitInfo. The main page is loaded each time the dialog is
 * shown. Link navigation is kept inside this view and limited to the main page's host. The back
 * key walks back through web history until the main page is reached, then dismisses the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.jsinterface.AndroidtoJs;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class UserComicDialog extends BaseDialog {
    private WebView webview;
    private static final String MainUrl = "http://book.meetacg.com/tv/tv/TVActivity.html";

    public UserComicDialog(@NonNull Context context) {
        super(context);
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin != null) {
            userLogin.getInitInfo();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_mall_dialog;
    }

    @Override
    public void initView(View rooView) {
        // Looked up on the dialog itself rather than on rooView.
        webview = (WebView) findViewById(R.id.wb);
        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.addJavascriptInterface(new AndroidtoJs(getContext()), "test");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // URLs on the same host as the main page load in this view. Returning true
                // swallows every other URL, which is then not opened at all. A URL with no host
                // yields null, which compares unequal and is dropped too.
                if (Uri.parse(MainUrl).getHost().equalsIgnoreCase(Uri.parse(s).getHost())) {
                    webview.loadUrl(s);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Loading on each show means reopening the dialog always starts again at the main
                // page.
                webview.loadUrl(MainUrl);
            }
        });
    }


    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            // History is walked back only while it exists and the current page is not the main URL
            // (compared ignoring case).
            if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack() && !webview.getUrl().equalsIgnoreCase(MainUrl)) {
                webview.goBack();
                // Returning true consumes the key so the base class does not handle it; otherwise
                // back dismisses the dialog and still reaches the base class.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
