/*
 * Shows a bottom sheet with four share targets; tapping one shares either audio or a web page,
 * depending on the mode fixed at construction, and then closes the sheet. The static share methods
 * read a JSON share config from preferences and fall back to a built-in message and link when it
 * is absent or fails to parse. For the two WeChat targets they also copy an app id and secret from
 * that config into the platform config. They then build a share request and report the outcome
 * with a toast. setUiBeforShow relies on the layouts that onCreateView looked up.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.altedex.junirenlish.EventMsg.UpdateShareBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseApplication;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.AppUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.laughfly.rxsociallib.PlatformConfig;
import com.laughfly.rxsociallib.SocialModel;
import com.laughfly.rxsociallib.share.ShareBuilder;
import com.laughfly.rxsociallib.share.ShareResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 底部弹出分享对话框
 * 
 */
public class ShareDialog extends BottomBaseDialog<ShareDialog>{
	
	/**
	 * Stay null until onCreateView runs; each one is bound to one platform in setUiBeforShow.
	 */
	LinearLayout momentsLayout,wechatLayout,qqZoneLayout,qqLayout;
	Activity activity=null;
	/**
	 * Chosen at construction: true routes every tap to shareAudio, false to shareWebPage.
	 */
	boolean audioMode=false;
	/**
	 * Used as the audio URI in audio mode and as the page URL in web-page mode, where an empty
	 * value selects the configured or built-in link.
	 */
	String audioUrl="";
	/**
	 * Only the web-page share reads this, and an empty value selects the default title; call
	 * setShareTitle before the user taps a target.
	 */
	String shareTitle="";

	public static String PLATFORM_WECHAT="Wechat";
	public static String PLATFORM_WECHAT_MOMENTS="WechatMoments";
	public static String PLATFORM_QQ_ZONE="QQZone";
	public static String PLATFORM_QQ="QQ";
	
	/**
	 * In web-page mode audioUrl must not be null, because shareWebPage calls isEmpty on it.
	 */
	public ShareDialog(Activity ctx,boolean audioMode,String audioUrl) {
		super(ctx);
		getWindow().setDimAmount(0.35f);   //设置半透明
		this.activity=ctx;
		this.audioMode=audioMode;
		this.audioUrl=audioUrl;
	}
	
	/**分享APP宣传链接
	 * @param platformName
     */
	public static void shareAppLink(String platformName){
		// Empty URL and title make shareWebPage use the link from the preferences config, or the
		// built-in link, and the default title.
		shareWebPage(platformName, "", "");
	}
	
	public void setShareTitle(String title){
		this.shareTitle=title;
	}
	
	@Override
	public View onCreateView() {
		View inflate = View.inflate(mContext, R.layout.dia_bottom_share, null);
		momentsLayout = (LinearLayout) inflate.findViewById(R.id.lt_1);
		wechatLayout = (LinearLayout) inflate.findViewById(R.id.lt_2);
		qqZoneLayout = (LinearLayout) inflate.findViewById(R.id.lt_3);
		qqLayout= (LinearLayout) inflate.findViewById(R.id.lt_4);
		
		return inflate;
	}

	@Override
	public void setUiBeforShow() {
		// All four listeners follow one pattern and differ only in the platform name they pass.
		momentsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(audioMode){
					shareAudio(PLATFORM_WECHAT_MOMENTS, audioUrl);
				}else{
					shareWebPage(PLATFORM_WECHAT_MOMENTS, audioUrl, shareTitle);
				}
				// Dismissing right after starting the share is fine for the result, because the
				// toasts use the application context rather than this dialog.
				dismiss();
			}
		});
		
		wechatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(audioMode){
					shareAudio(PLATFORM_WECHAT, audioUrl);
				}else{
					shareWebPage(PLATFORM_WECHAT, audioUrl, shareTitle);
				}
				dismiss();
			}
		});
		
		qqZoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(audioMode){
					shareAudio(PLATFORM_QQ_ZONE, audioUrl);
				}else{
					shareWebPage(PLATFORM_QQ_ZONE, audioUrl, shareTitle);
				}
				dismiss();
			}
		});
		
		qqLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(audioMode){
					shareAudio(PLATFORM_QQ, audioUrl);
				}else{
					shareWebPage(PLATFORM_QQ, audioUrl, shareTitle);
				}
				dismiss();
			}
		});
	}
	
	/**分享App网址链接到第三方
	 * @param platformName 平台名称
	 * @param webPageUrl 为空时使用默认链接
	 * @param shareTitle 为空时使用默认标题
	 */
	public static void shareWebPage(String platformName,String webPageUrl,String shareTitle){
        UpdateShareBean shareBean = null;
        // The share config is stored as JSON in preferences. If it is missing, unusable or fails
        // to parse, shareBean stays null and the built-in message and link are used.
        String configs=PreferenceUtils.getString(BaseApplication.getAppInstance(), PrefKeys.configKey);
        try {
			if(!AppUtils.isUsableString(configs)){
				shareBean=null;
			}else{
				shareBean = CommonUtils.getInstance().getGson().fromJson(configs, UpdateShareBean.class);
			}
		} catch (Exception e) {
			shareBean=null;
			e.printStackTrace();
		}
		String msg="初中英语学习的好助手；好伙伴";
		String targetUrl = "http://app.example/share.html?a=0000";
		// Fields of this config object are overwritten below for WeChat targets before it is given
		// to ShareBuilder.
		PlatformConfig platformConfig=SocialModel.getPlatformConfig(platformName);
        if (shareBean!=null){
			msg=shareBean.getData().getShareMsg();
			targetUrl= shareBean.getData().getShareTargetUrl();
			// Only WeChat and WeChat Moments take the configured credentials, and only when the
			// config carries a non-null app id; the secret is copied alongside it. QQ targets use
			// the platform config unchanged.
			if(platformName.equals(PLATFORM_WECHAT)||platformName.equals(PLATFORM_WECHAT_MOMENTS)){
				if(shareBean.getData().getWxAppId()!=null){
					platformConfig.appId=shareBean.getData().getWxAppId();
					platformConfig.appSecret=shareBean.getData().getWxAppSecret();
				}
			}
        }
        ShareBuilder shareBuilder = new ShareBuilder(BaseApplication.getAppInstance(), platformName,platformConfig);
        
        // Example: shareAppLink passes "" and "", so the title becomes the default one and the web
        // URL becomes targetUrl, which comes from the config if it parsed or from the built-in
        // link otherwise.
        shareBuilder.setTitle(shareTitle.isEmpty()?"初中英语宝":shareTitle)
                .setText(msg)
                .setWebUrl(webPageUrl.isEmpty()?targetUrl:webPageUrl)
                .setThumbResId(R.mipmap.ic_launcher);
        
        // The share starts on subscribe; onNext shows the success toast and onError the failure
        // toast, and the Disposable is not kept, so the share cannot be cancelled from here.
        shareBuilder.build().toObservable2().subscribe(new Observer<ShareResult>() {
            @Override
            public void onNext(ShareResult shareResult) {
                Toast.makeText(BaseApplication.getAppInstance(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(BaseApplication.getAppInstance(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }
        });
	}
	
	/**分享音频到第三方
	 * @param platformName
	 * @param audioUrl
     */
	public static void shareAudio(String platformName,String audioUrl){
        UpdateShareBean shareBean = null;
        // Same config lookup and fallback as shareWebPage.
        String configs=PreferenceUtils.getString(BaseApplication.getAppInstance(), PrefKeys.configKey);
        try {
			if(!AppUtils.isUsableString(configs)){
				shareBean=null;
			}else{
				shareBean = CommonUtils.getInstance().getGson().fromJson(configs, UpdateShareBean.class);
			}
		} catch (Exception e) {
			shareBean=null;
			e.printStackTrace();
		}
		String msg="初中英语学习的好助手；好伙伴";
		String targetUrl = "http://app.example/share.html?a=0000";
		PlatformConfig platformConfig=SocialModel.getPlatformConfig(platformName);
        if (shareBean!=null){
			msg=shareBean.getData().getShareMsg();
			targetUrl= shareBean.getData().getShareTargetUrl();
			// Same WeChat credential override as in shareWebPage.
			if(platformName.equals(PLATFORM_WECHAT)||platformName.equals(PLATFORM_WECHAT_MOMENTS)){
				if(shareBean.getData().getWxAppId()!=null){
					platformConfig.appId=shareBean.getData().getWxAppId();
					platformConfig.appSecret=shareBean.getData().getWxAppSecret();
				}
			}
        }
        Log.e("--------", "audioUrl=========="+audioUrl);
        ShareBuilder shareBuilder = new ShareBuilder(BaseApplication.getAppInstance(), platformName,platformConfig);
        // Audio shares always use a fixed title and the configured or built-in target URL as the
        // web link, with audioUrl as the audio URI; shareTitle is not used here.
        shareBuilder.setTitle("我在初中英语宝等你~").setText(msg).setAudioUri(audioUrl).setWebUrl(targetUrl)
                .setThumbResId(R.mipmap.ic_launcher);
        // Results are reported with the same success and failure toasts as the web-page share.
        shareBuilder.build().toObservable2().subscribe(new Observer<ShareResult>() {
            @Override
            public void onNext(ShareResult shareResult) {
                Toast.makeText(BaseApplication.getAppInstance(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(BaseApplication.getAppInstance(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }
        });
	}
	
}
