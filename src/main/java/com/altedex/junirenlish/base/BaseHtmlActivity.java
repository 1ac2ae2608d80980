/*
 * Base activity for web pages that builds a NewWebView inside webContainer during onCreate,
 * forwards pause and resume to it, and tears it down before the base onDestroy. Subclasses
 * configure the view in onWebViewReady and react to finished pages in onWebPageLoaded, which the
 * AdvancedWebView page-finished callback calls. Back presses go to the web view first.
 */
package com.altedex.junirenlish.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.widget.NewWebView;

import im.delight.android.webview.AdvancedWebView;

/**
 * 自定义BaseHtmlActivity class
 * <p/>
 * 添加共用方法
 */
@SuppressLint("ValidFragment")
public abstract class BaseHtmlActivity extends BaseActivity implements AdvancedWebView.Listener {

    public FrameLayout webContainer;//内容显示区域
    protected NewWebView webView;//html显示控件

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy; afterwards webView is null, so any later checks skip it.
        destroyWebView();

        super.onDestroy();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
        onWebPageLoaded();
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onDownloadRequested(String url, String fileName, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    /**
     * 销毁webView
     */
    public void destroyWebView() {
        try {
            // The view is removed from its parent before destroy, and the field is set to null so
            // pause, resume and back handling skip it; any exception here is printed and ignored.
            if (webView != null) {
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化webView
     */
    protected void initWebView() {

        // Returns with no web view if webContainer is still null; since onCreate calls this right
        // after super.onCreate, a container assigned later needs another call to initWebView.
        if (webContainer == null) {
            return;
        }
        // Built on the application context, taken from the currentActivity that
        // BaseActivity.onCreate has just set.
        webView = new NewWebView(currentActivity.getApplicationContext());
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.setBackgroundResource(R.color.text_white);
        webView.setFocusable(false);

        //添加自定义webView
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        // Index 0 places the web view beneath any other children of the container.
        webContainer.addView(webView, 0);
        //初始化webView
        webView.setListener(this, BaseHtmlActivity.this);
        webView.setGeolocationEnabled(false);
        webView.setMixedContentAllowed(true);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(false);
        //开启JavaScript脚本解析
        webView.getSettings().setJavaScriptEnabled(true);

        //由子类进行相关的操作
        onWebViewReady();

        //清空X-Requested-With请求头
        webView.addHttpHeader("X-Requested-With", "");

    }

    @Override
    public void onBackPressedSupport() {

        // Back finishes the activity only when there is no WebView or when webView.onBackPressed() returns
        // true.
        if (webView != null && !webView.onBackPressed()) {
            return;
        }
        //如果是最后一页了，则结束整个过程
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The null check is needed because initWebView may have returned early or destroyWebView
        // may already have run.
        if (webView != null)
            webView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    /**
     * 页面加载完成时调用，由子类实现
     */
    protected void onWebPageLoaded() {

    }

    /**
     * webView初始化完成后调用，由子类进行相关设置
     */
    protected void onWebViewReady() {
    }


}
