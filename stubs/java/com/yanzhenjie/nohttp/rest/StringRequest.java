// Stand-in for NoHttp 1.1.x rest.StringRequest (not served by the registry).
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public class StringRequest extends Request<String> {

    public StringRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(byte[] body, String charset) throws Exception {
        return body == null ? "" : new String(body, charset);
    }
}
