/*
 * Shows a web page by building a fresh WebView and placing it in contentLayout. loadUrl recreates
 * the WebView on every call, clears the container, adds the new view filling it, and then loads
 * the address. onViewCreated reads the "id" argument into newsId, so the fragment needs a non-null
 * arguments Bundle from newInstance; otherwise getArguments() is null and the call throws.
 * onDestroy empties the container and drops the WebView reference.
 */
package com.altedex.junirenlish.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.fragmentnews)
public class FragmentNewslist extends BaseFragment {

    private static String DEFAULT_NEWS_ID="19218";
    private LayoutInflater inflater;
    private View rootView;
    private WebView webView;
    private String newsId="";

    @ViewInject(R.id.lt_content)
    public LinearLayout contentLayout;



    /**
     * Because initWebView runs first, each call replaces webView with a new instance, and the
     * previous one is only detached by removeAllViews. The RelativeLayout.LayoutParams fail
     * LinearLayout's own params check, so addView converts them through generateLayoutParams, and
     * the MATCH_PARENT sizes carry over.
     */
    private void loadUrl(String url){
        this.initWebView();
        contentLayout.removeAllViews();
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView,relParams);
        webView.loadUrl(url);
    }



    public static FragmentNewslist newInstance(Bundle data) {
        FragmentNewslist fragment = new FragmentNewslist();
        fragment.setArguments(data);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Built with the activity as its context, so the WebView cannot outlive a usable activity
        // reference.
        webView = new WebView(activity);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        //Set web view support js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url) {
                // Keep navigation inside this WebView
                view.loadUrl(url);
                // Returning true cancels the default handling, because the URL has already been
                // loaded into this same view.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Detaches the WebView from the injected container before the reference is cleared.
        contentLayout.removeAllViews();
       // 释放WebView资源
        webView = null;
        super.onDestroy();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.inflater = LayoutInflater.from(mActivity.getApplicationContext());
        newsId= getArguments().getString("id");
    }

}
