/*
 * Process-wide entry point for sending requests through the xUtils HTTP engine. Each method hands
 * its parameters and callback straight to x.http(), so results and errors arrive through the
 * callback; only postCancelable returns a handle.
 */
package com.altedex.junirenlish.base;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpClient {
    private HttpClient instance;

    /**
     * Holder-class singleton: the instance is built on the first call, and class initialisation by
     * the JVM makes this thread-safe.
     */
    public static HttpClient getInstance() {
        return InstanceHolder.INSTANCE;

    }


    public void post(final HeaderRequestParams request, final StringCallback callback) {
        x.http().post(request, callback);
    }


    /**
     * Same as post, but returns the handle so the caller can cancel. A cancel ends in the
     * callback's onCancelled.
     */
    public Callback.Cancelable postCancelable(final HeaderRequestParams request, final StringCallback callback) {
        return x.http().post(request, callback);
    }

    public void get(final HeaderRequestParams request, final StringCallback callback) {
        x.http().get(request, callback);

    }

    /**
     * Same POST, but the callback receives the result as a File.
     */
    public void postFile(final HeaderRequestParams request,
                         final FileCallback callback) {
        x.http().post(request, callback);

    }

    /**
     * Takes plain RequestParams, so none of the HeaderRequestParams setup applies.
     */
    public void postParams(RequestParams params,StringCallback callback){
        x.http().post(params, callback);
    }


    private static class InstanceHolder {
        public static final HttpClient INSTANCE = new HttpClient();
    }

}
