/*
 * Holds the status code of an article-service response, and isDataNormal reports whether it is 0;
 * subclasses add the payload.
 */
package com.altedex.junirenlish.EventMsg;

/**
 * Envelope of the article service responses; the payload is each subclass's serviceData.
 */
public class BaseArticleBean {

    // response status, 0 when the request was served normally
    private int code;

    public boolean isDataNormal() {
        return code == 0;
    }
}
