/*
 * Hosts a web credit shop inside a WebView. startAty passes the page address in the intent, and
 * initData loads it with JavaScript on and exposes an object to the page as duiba_app. Each of
 * that object's four methods hands the page's arguments to the static creditsListener on the UI
 * thread, and does nothing while no listener is set. onBack walks back through the page history
 * when it can and returns false otherwise, while the title bar's back button closes the screen.
 */
package com.norritia.english.view.shop;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norritia.english.view.AbstractAppActivity;

/**
 * 积分商城 (兑吧): 在 WebView 里打开服务器给的地址, 页面通过 js 对象 duiba_app 回调 creditsListener
 */
public class CreditActivity extends AbstractAppActivity implements View.OnClickListener {

    /**
     * Each callback gets the WebView that raised it, followed by the page's arguments unchanged.
     */
    public interface CreditsListener {
        public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        public void onLoginClick(WebView webView, String currentUrl);

        public void onCopyCode(WebView webView, String code);

        public void onLocalRefresh(WebView webView, String credits);
    }

    /**
     * Request code passed to startActivityForResult, so the opening activity can tell this
     * screen's result apart in onActivityResult.
     */
    public static final int REQUEST_CREDIT = 1088;
    private static final String URL = "url";

    /**
     * Static, so every instance of this screen shares it; it must be set before the page calls
     * back, because post drops calls while it is null.
     */
    public static CreditsListener creditsListener;

    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.aty_credit);
        findViewById(R.id.btnBack).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps links the page follows inside this WebView instead
        // of handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // JavascriptInterface methods are called on a WebView background thread, not the UI
        // thread, so each one only wraps its work for post.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void copyCode(final String code) {
                post(new Runnable() {
                    public void run() {
                        creditsListener.onCopyCode(webView, code);
                    }
                });
            }

            @JavascriptInterface
            public void localRefresh(final String credits) {
                post(new Runnable() {
                    public void run() {
                        creditsListener.onLocalRefresh(webView, credits);
                    }
                });
            }

            @JavascriptInterface
            public void login() {
                post(new Runnable() {
                    public void run() {
                        // getUrl is read inside the Runnable because WebView methods have to be
                        // called on the UI thread.
                        creditsListener.onLoginClick(webView, webView.getUrl());
                    }
                });
            }

            @JavascriptInterface
            public void share(final String url, final String thumbnail, final String title, final String subtitle) {
                post(new Runnable() {
                    public void run() {
                        creditsListener.onShareClick(webView, url, thumbnail, title, subtitle);
                    }
                });
            }
        }, "duiba_app");
        // Loads whatever address the starter put under the URL key; startAty is the only place
        // here that sets it.
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    /**
     * Runs r on the UI thread only when a listener is set; otherwise the page's call has no
     * effect.
     */
    private void post(Runnable r) {
        if (creditsListener != null) {
            runOnUiThread(r);
        }
    }

    @Override
    public boolean onBack() {
        // True tells the caller the back key was used to go back a page; false means the WebView
        // had no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    public static void startAty(Activity context, String url) {
        Intent i = new Intent(context, CreditActivity.class);
        i.putExtra(URL, url);
        context.startActivityForResult(i, REQUEST_CREDIT);
    }
}
