// Stand-in for the Alibaba Cloud feedback SDK (com.alibaba.sdk.android.feedback, not served by the
// registry): only the members this app calls. There is no feedback service behind it.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public final class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";
    private static Application application;
    private static FeedbackErrorCallback errorCallback;
    private static Callable leaveCallback;
    private static JSONObject appExtInfo;

    private FeedbackAPI() {
    }

    /**
     * The key and secret are ignored here; the real SDK uses them to reach its feedback service.
     */
    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void addErrorCallback(FeedbackErrorCallback callback) {
        // Stored but never called in this stub, so no error is ever reported.
        errorCallback = callback;
    }

    public static void addLeaveCallback(Callable callback) {
        leaveCallback = callback;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    /** No feedback screen exists here; the request is only logged. */
    public static void openFeedbackActivity() {
        Log.i(TAG, "openFeedbackActivity, ext=" + appExtInfo);
    }

    /** Nobody can answer, so there are never unread replies: 0, on the main looper. */
    public static void getFeedbackUnreadCount(final IUnreadCountCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0);
            }
        });
    }
}
