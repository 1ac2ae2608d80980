/*
 * Hosts a WebView whose content is chosen by the int extra "type". Type 0 reads an encrypted local
 * explanation file, decrypts it and shows it as HTML, with a font-size popup; type 1 shows a
 * bundled asset page; types 2 to 4 load fixed remote pages. onCreate reads the type before
 * initWebView, which uses it to pick the text zoom. initFontPopup builds the popup that the right
 * title opens. The zoom percentage is kept in the webViewTextSizeKey preference and can be changed
 * live from the popup.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.TextFileUtil;
import com.altedex.junirenlish.widget.ToastUtils;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CoomonWebviewActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    public WebView webView;
    @ViewInject(R.id.tv_righttitle)
    public TextView rightTitle;
    private PopupWindow fontPopup;
    private View popupView;
    /**
     * This is the activity window's attribute object. Its alpha dims the screen while the popup is
     * open and is restored when the popup closes.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * The text zoom percentage: 100, 120, 140 or 160 once a button is chosen.
     */
    private int fontZoom;

    private String explainDir;
    private String explainName;
    /**
     * Stays -1 when the extra is absent; no branch in onCreate matches, so no page or title is set
     * by it.
     */
    private int type=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain_webview);
        // The type must be read before initWebView, because that method checks for type 1 to fix
        // the zoom at 100.
        type=getIntent().getIntExtra("type",-1);
        initWebView();
        initFontPopup();
        // Only type 0 shows the right-hand "font settings" title that opens the popup.
        if(type==0){
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText("字体设置");
            setTitleWithBack("重点讲解");
            explainDir=getIntent().getStringExtra("subStr");
            explainName=getIntent().getStringExtra("explainname");
            loadExplainData();
        }else if(type==1){
            setTitleWithBack("关于我们");
            webView.loadUrl("file:///android_asset/about_us.html");
        }else if (type==2){
            setTitleWithBack("淘宝优惠券");
            webView.loadUrl("http://coupons.example");
        }else if (type==3){
            setTitleWithBack("用户协议");
            webView.loadUrl("http://static.agreements.example/docs/secret.html");
        }else if (type==4){
            setTitleWithBack("隐私声明");
            webView.loadUrl("http://static.agreements.example/docs/use.html");
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    public void initWebView(){
        WebSettings webSettings = webView.getSettings();
        int webviewZoom=PreferenceUtils.getInt(currentActivity.getApplicationContext(),PrefKeys.webViewTextSizeKey);
        // A negative stored zoom falls back to 120. Type 1 ignores the preference and always
        // renders at 100 percent.
        if(webviewZoom<0)webviewZoom=120;
        if(type==1){
            webSettings.setTextZoom(100);
        }else {
            webSettings.setTextZoom(webviewZoom);
        }
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is on, while all three kinds of file access from page content are turned off.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages loaded over https still load http sub-resources; the setting exists only
            // from Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page start and finish are forwarded to onLoading and onLoadComplete.
                onLoadComplete();
                LogUtil.logDebug("-------------onPageFinished------------------");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onLoading();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.logDebug("-------------onReceivedError------------------");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("mqqwpa://im/chat")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        webView.goBack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return  true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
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

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });


        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Back steps through WebView history while there is any. Returning false otherwise
                // lets the activity handle Back as usual.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack(); // goBack()表示返回webView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void loadExplainData(){
        // Both the directory and the name must be usable strings; otherwise nothing loads and the
        // page stays blank.
        if(!(AppUtils.isUsableString(explainDir)&&AppUtils.isUsableString(explainName))){
            return;
        }

        try {
            // The file name on disk is derived from explainName with md5HexWithSalt and the built key,
            // inside the explainDir directory. The file text is decrypted and then wrapped into an
            // HTML page.
            String md5Name= DesCryptoUtil.md5HexWithSalt(explainName,DesCryptoUtil.buildKey());
            String absPath=explainDir+"/"+md5Name;
            String content= TextFileUtil.readText(absPath);
            content=DesCryptoUtil.decryptString(content);
            // loadDataWithBaseURL takes the content as it is, not URL-encoded, so a '#' or '%' in
            // the text stays in the page.
            webView.loadDataWithBaseURL(null,CommonUtils.buildHtmlContent(content),"text/html","UTF-8",null);

        }catch (Exception e){
            // Any failure in reading, decrypting or building the HTML ends here with an error
            // toast instead of a page.
            e.printStackTrace();
            ToastUtils.showToastIfNotEmpty(currentActivity,"初始化数据失败，请反馈给我们！");
        }

    }

    @Event(value = {R.id.tv_righttitle},type = View.OnClickListener.class)
    private void ontv_righttitleClick(View view){
        fontPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is dimmed to half opacity before the popup shows; the dismiss listener set in
        // initFontPopup brings it back to 1.
        windowParams.alpha = 0.5f;
        getWindow().setAttributes(windowParams);
        fontPopup.setFocusable(true);
        // Being focusable and outside-touchable lets a tap outside close the popup, which runs
        // that dismiss listener.
        fontPopup.setOutsideTouchable(true);
        fontPopup.setAnimationStyle(R.style.anim_popup_centerbar);
        fontPopup.showAtLocation(popupView,Gravity.CENTER,0,0);
    }

    protected void initFontPopup(){

        popupView= LayoutInflater.from(currentActivity).inflate(R.layout.dialog_fontset,null);
        RadioGroup sizeGroup = popupView.findViewById(R.id.playdialog_rg_size);
        fontZoom= PreferenceUtils.getInt(currentActivity.getApplicationContext(),PrefKeys.webViewTextSizeKey);
        // A stored zoom of zero or below becomes 120 and is written back.
        if(fontZoom<=0){
            fontZoom=120;
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.webViewTextSizeKey,fontZoom);
        }
        // Only the four preset zooms select a button; any other stored value leaves the group
        // unchecked.
        if(fontZoom==100){
            sizeGroup.check(R.id.playdialog_size01);
        }else if(fontZoom==120){
            sizeGroup.check(R.id.playdialog_size02);
        }else if(fontZoom==140){
            sizeGroup.check(R.id.playdialog_size03);
        }else if (fontZoom==160){
            sizeGroup.check(R.id.playdialog_size04);
        }
        // Taps here change only fontZoom; nothing is stored or applied until OK is pressed.
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.playdialog_size01){
                    fontZoom=100;
                }else if(checkedId==R.id.playdialog_size02){
                    fontZoom=120;
                }else if(checkedId==R.id.playdialog_size03){
                    fontZoom=140;
                }else if(checkedId==R.id.playdialog_size04){
                    fontZoom=160;
                }
            }
        });
        popupView.findViewById(R.id.dia_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK first stores the zoom, then dismisses the popup, which also restores the
                // window alpha. It then applies the zoom to the visible page at once.
                PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.webViewTextSizeKey,fontZoom);
                fontPopup.dismiss();
                try {
                    webView.getSettings().setTextZoom(fontZoom);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // The popup spans the full screen width and is as tall as its content.
        fontPopup=new PopupWindow(popupView, DensityUtil.getScreenWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
        fontPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // windowParams is fetched once here and reused by the click handler and the dismiss
        // listener, so initFontPopup must run before the right title can be tapped.
        windowParams = getWindow().getAttributes();
        fontPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                getWindow().setAttributes(windowParams);
            }
        });
    }
}
