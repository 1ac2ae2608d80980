/*
 * Holds a context, a parameter map and a callback, and sends them as a POST to a given path
 * through HttpClient.
 */
package com.altedex.junirenlish.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RequestSender {
    Map<String, Object> params = null;
    StringCallback callback = null;

    private Context context;

    /**
     * A null params becomes an empty map and a null callback becomes a no-op StringCallback, so
     * postRequest never passes null and the base loading and error handling still runs.
     */
    public RequestSender(Context context, Map<String, Object> params, StringCallback callback) {
        this.params = params;
        this.callback = callback;
        this.context=context;
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        if (this.callback == null) {
            this.callback = new StringCallback() {
                @Override
                public void successEnd(String result) {

                }
            };
        }


    }

    public void postRequest(String apiPath) {

        // Uses the three-argument HeaderRequestParams, so no session or device headers are sent;
        // the same map is reused on every call.
        HeaderRequestParams requestParams = new HeaderRequestParams(apiPath,context.getApplicationContext(), params);
        HttpClient.getInstance().post(requestParams, callback);
    }
}
