package com.altedex.junirenlish.base;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Leaves requests untouched and returns null from parse for every response.
 */
public class NoOpResponseParser implements ResponseParser<Object> {

    public NoOpResponseParser() {
    }


    @Override
    public void beforeRequest(UriRequest request) throws Throwable {

    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, Object result) throws Throwable {

        return null;
    }
}
