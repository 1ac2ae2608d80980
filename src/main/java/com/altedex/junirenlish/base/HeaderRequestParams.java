/*
 * Builds xUtils request parameters for the app's API calls. Every entry of the caller's map
 * becomes a body parameter: null values are passed as null and others as their toString text.
 * Cookies are turned on. The four-argument constructor also adds a stored session id and user id
 * when both are usable, plus fixed device and version headers. When AppUtils.sendLogs is false the
 * caller's original map is logged as JSON.
 */
package com.altedex.junirenlish.base;

import android.content.Context;
import android.os.Build;

import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.ta.utdid2.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Description 网络请求参数类
 */

public class HeaderRequestParams extends RequestParams {


    public HeaderRequestParams(String url, Context context, Map<String, ?> params) {
        super(url);

        // Copied so the caller's map is never changed; the extended constructor adds its session
        // entries only to this copy.
        Map<String,Object> newMap=new HashMap<>();

        newMap.putAll(params) ;

        setUseCookie(true);
        // Both branches add the same body parameters; they differ only in the debug log.
        if(AppUtils.sendLogs){
            for (Map.Entry<String, Object> entry : newMap.entrySet()) {
                addBodyParameter(entry.getKey(),entry.getValue()==null?null:entry.getValue().toString());
            }
        }else{
            for (Map.Entry<String, Object> entry : newMap.entrySet()) {
                addBodyParameter(entry.getKey(),entry.getValue()==null?null:entry.getValue().toString());
            }

            LogUtil.logDebug("参数："+ CommonUtils.getInstance().toJson(params));
        }


    }

    /**
     * The last argument is never read. This overload differs from the first only by adding the
     * session and device headers.
     */
    public HeaderRequestParams(String url, Context context, Map<String, ?> params, String unused) {
        super(url);
        Map<String,Object> newMap=new HashMap<>();

        newMap.putAll(params) ;
        String accessId= PreferenceUtils.getString(context.getApplicationContext(),"article_accesid");
        String sessionId =PreferenceUtils.getString(context.getApplicationContext(),"article_jession");
        // The session header and body entries are added only when both stored values are usable;
        // otherwise the request goes out without them.
        if(AppUtils.isUsableString(accessId)&&AppUtils.isUsableString(sessionId)){
            setHeader("PHPSESSID",sessionId);
            newMap.put("PHPSESSID",sessionId);
            newMap.put("uid",accessId);
        }

        // An exception here stops the remaining headers but not the body setup below.
        try {
            // Falls back to 3.2.0 when no usable version is stored.
            String headerVersion = PreferenceUtils.getString(context.getApplicationContext(), PrefKeys.baseNewsVersionKey);
            if(!AppUtils.isUsableString(headerVersion)){//防止头为空
                headerVersion="3.2.0";
            }
            addHeader("source","ShareApp");
            addHeader("deviceid",UTDevice.getUtdid(context.getApplicationContext()));
            // deviceToken is the device id with the same fixed string as the mac header appended.
            addHeader("deviceToken",UTDevice.getUtdid(context.getApplicationContext())+"02:00:00:00:00:02");
            addHeader("mac","02:00:00:00:00:02");
            addHeader("version",headerVersion);
            // Connection: close is requested only on API levels above HONEYCOMB_MR2.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                addHeader("Connection", "close");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        setUseCookie(true);

        if(AppUtils.sendLogs){
            for (Map.Entry<String, Object> entry : newMap.entrySet()) {
                addBodyParameter(entry.getKey(),entry.getValue()==null?null:entry.getValue().toString());
            }
        }else{
            for (Map.Entry<String, Object> entry : newMap.entrySet()) {
                addBodyParameter(entry.getKey(),entry.getValue()==null?null:entry.getValue().toString());
            }

            // The log shows the caller's map, so the session entries added above do not appear in
            // it.
            LogUtil.logDebug("参数："+ CommonUtils.getInstance().toJson(params));
        }

    }
}
