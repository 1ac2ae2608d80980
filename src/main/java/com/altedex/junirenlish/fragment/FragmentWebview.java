/*
 * Displays article HTML from the fragment arguments in a WebView, with a button that opens a share
 * dialog for the same article. onViewCreated first configures the WebView (text zoom, JavaScript,
 * clients and back-key handling). It then reads the arguments into fields, builds the page with
 * CommonUtils.buildHtmlContent and loads it as base64 data. The share click reads those same
 * fields, so it depends on onViewCreated having run first. Text zoom starts from a stored
 * preference and can change later when a StoreWebTextsizeMsg arrives through EventBus.
 */
package com.altedex.junirenlish.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.altedex.junirenlish.EventMsg.StoreWebTextsizeMsg;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.widget.ShareDialog;

import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragmentwebview)
public class FragmentWebview extends BaseFragment {

    private View rootView;
    private LayoutInflater inflater;
    @ViewInject(R.id.webview)
    public WebView webView;
    private String htmlStr;
    private String titleStr;
    private String title;
    private String contentFileName;
    @ViewInject(R.id.lt_share)
    public LinearLayout shareLayout;
    private int textSize=14;

    /**
     * The bundle is expected to carry the string keys title, mtitlestr, mcontenfilestr and
     * mcontenstr, which onViewCreated reads; nothing is checked here.
     */
    public static FragmentWebview newInstance(Bundle bundle) {
        FragmentWebview fragment = new FragmentWebview();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void onInitFragment() {
    }


    @Event(value = {R.id.lt_share}, type = View.OnClickListener.class)
    private void onlt_shareClick(View v) {
        // Builds the share link as base + "/learnfile?" with three URL-encoded query parameters;
        // an empty stored base falls back to the fixed default.
        String finalBaseUrl=PreferenceUtils.getString(activity, PrefKeys.baseShareArticleUrlKey);
        if (!AppUtils.isUsableString(finalBaseUrl)) {
            finalBaseUrl="http://app.example/#";
        }
        try {
            // URLEncoder.encode throws if title, titleStr or contentFileName is null, and the
            // catch below swallows it, so a missing argument means no dialog is shown rather than
            // a crash.
            ShareDialog shareDialog = new ShareDialog(activity, false, finalBaseUrl + "/learnfile?mtitle=" + URLEncoder.encode(title, "UTF-8") + "&mtitlestr=" + URLEncoder.encode(titleStr, "UTF-8") + "&mfilename=" + URLEncoder.encode(contentFileName, "UTF-8"));
            shareDialog.setShareTitle(title);
            shareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void configureWebView() {

// 初始化设置，WebSettings相当于一个浏览器的设置的集合
        WebSettings settings = webView.getSettings();
        // Text zoom is a percentage of normal size; a negative stored value is treated as unset
        // and replaced by 120, so text renders at 1.2 times the default.
        int storeTextSize = PreferenceUtils.getInt(activity.getApplicationContext(), PrefKeys.webViewTextSizeKey);
        if (storeTextSize < 0) {
            storeTextSize = 120;
        }
        settings.setTextZoom(storeTextSize);
        settings.setJavaScriptEnabled(true); // 设置支持的JavaScript功能
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setSupportZoom(true);// 设置支持缩放
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        }
        // WebViewClient相当于一个Browser，将自己定义的WebViewClient对象设置进去，可以覆写一些关键性的函数，让网页内点击跳转时，不通过调用系统浏览器来激活网页
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 当一个页面加载结束的时候调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.logDebug("-------------onPageFinished------------------");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            /**
             * 加载页面的主机发生错误的时候调用
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.logDebug("-------------onReceivedError------------------");
            }

            /**
             * 在网页上的所有加载都经过这个方法，这个函数我们可以做很多操作，比如知道什么URL呀什么的，通过view.loadUrl(url);让网页定向到另一个网页
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this chat scheme are not loaded in the WebView but handed to the
                // system as an ACTION_VIEW intent; if no app handles it, startActivity throws, the
                // catch logs it and goBack is skipped.
                if (url.contains("mqqwpa://im/chat")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        webView.goBack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Every other link loads in this same WebView; returning true below tells the
                    // WebView the app has handled the URL itself, so no external browser opens.
                    view.loadUrl(url);
                }
                return true;
            }

            /**
             * 页面开始加载的时候调用
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        // WebChromeClient是用来辅助WebView处理Javascript的对话框，网站图标，网站标题等等
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            /**
             * 网页的标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        webView.setOnKeyListener(new View.OnKeyListener() {//监听物理返回键

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN keeps one press of back from stepping back twice,
                // once for down and once for up; when there is no history, returning false lets
                // the host handle back as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Subscribe
    public void onEvent(StoreWebTextsizeMsg msg) {
        try {
            // getSize is applied as the new text-zoom percentage, the same unit as the stored
            // preference; any exception while reaching the WebView, such as before it is injected,
            // is only printed.
            webView.getSettings().setTextZoom(msg.getSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        inflater = LayoutInflater.from(mActivity.getApplicationContext());
        // AppUtils.hideShare is a static switch read once per view creation; changing it later
        // does not update a fragment already on screen.
        if(AppUtils.hideShare){
            shareLayout.setVisibility(View.GONE);
        }else{
            shareLayout.setVisibility(View.VISIBLE);
        }

        // Configuration runs before loadData so the zoom, clients and JavaScript setting apply to
        // the very first page load.
        configureWebView();
        titleStr = getArguments().getString("mtitlestr");
        title = getArguments().getString("title");
        contentFileName = getArguments().getString("mcontenfilestr");
        // replaceAll treats its first argument as a regex, but this pattern has no special
        // characters, so every occurrence of the one hex color in the built HTML is swapped for
        // the other.
        htmlStr = CommonUtils.buildHtmlContent(getArguments().getString("mcontenstr")).replaceAll("#337FE5", "#5091d2");
        LogUtil.logDebug("-----htmlStr-----" + htmlStr);
        // Base64 keeps characters such as # and % in the HTML from being read as URL syntax by
        // loadData; getBytes uses the platform charset, which must match the UTF-8 declared on the
        // next line, and NO_PADDING omits trailing = signs.
        String webDataString = Base64.encodeToString(htmlStr.getBytes(), Base64.NO_PADDING);
        webView.loadData(webDataString, "text/html;charset=UTF-8", "base64");
    }
}
