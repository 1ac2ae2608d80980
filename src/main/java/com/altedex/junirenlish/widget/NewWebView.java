/*
 * Web view that reports each scroll change to a listener as being at the bottom, at the top or in
 * between.
 */
package com.altedex.junirenlish.widget;

import android.content.Context;

import im.delight.android.webview.AdvancedWebView;

public class NewWebView extends AdvancedWebView {


    public NewWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height times scale gives the on-screen content height, and being within 1 px of
        // the viewport's bottom counts as the bottom: content 1000 at scale 2, with height 800 and
        // scrollY 1200, hits 2000 exactly. Since this test comes first, a page that fits the view
        // at scrollY 0 reports bottom, not top.
        if (Math.abs(( getContentHeight()  * getScale()) - (getHeight() + getScrollY())) < 1) {
            // 在底部
            scrollListener.onScrolledToBottom( l,   t,   oldl,   oldt);
        } else if (getScrollY() == 0) {
            // 在顶部
            scrollListener.onScrolledToTop( l,   t,   oldl,   oldt);


        } else {
            // 在中间
            scrollListener.onScrolledToMiddle( l,   t,   oldl,   oldt);

        }
    }

    public   void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener){

        this.scrollListener=onScrollChangeListener;
    }
   private OnScrollChangeListener scrollListener;
   public interface OnScrollChangeListener {
       void onScrolledToTop( int l, int t, int oldl, int oldt);

       void onScrolledToBottom( int l, int t, int oldl, int oldt);

       void onScrolledToMiddle( int l, int t, int oldl, int oldt);}


}
