/*
 * Plugs a shared Gson instance into xUtils response parsing; both request hooks are empty, so
 * requests go out exactly as built.
 */
package com.altedex.junirenlish.base;

import com.altedex.junirenlish.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Leaves requests untouched and reads each response's JSON text into the requested type.
 */
public class NoOpResponseParser implements ResponseParser<String> {

    public NoOpResponseParser() {
    }


    @Override
    public void beforeRequest(UriRequest request) throws Throwable {

    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        // Uses the full generic resultType, so generic targets such as a list of models parse
        // correctly; malformed text makes Gson throw out of parse.
        return CommonUtils.getInstance().getGson().fromJson(result, resultType);
    }
}
