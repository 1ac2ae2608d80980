/*
 * Static helpers for configuring SwipeRefreshLayout. They provide a shared four-color spinner and
 * listener setup, null-tolerant toggles for the enabled and refreshing states, and a binding to an
 * AppBarLayout so the pull gesture only works while the bar is fully expanded.
 */
package com.altedex.junirenlish.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

public class SwipeRefreshHelper {
    /**
     * The throwing constructor blocks instantiation, including through reflection.
     */
    private SwipeRefreshHelper() {
        throw new AssertionError();
    }

    public static void bindRefreshAndAppBar(final SwipeRefreshLayout refreshLayout, AppBarLayout appBarLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(listener);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and negative values while collapsing,
                // for example -120 after scrolling 120 pixels up. This disables pull-to-refresh
                // until the offset is back at 0.
                if (verticalOffset >= 0) {
                    /**
                     *一个简单的解决滑动冲突的方法就是，当图片完全展开的时候，咱们设置SwipeRefreshLayout可以滑动，
                     * 而一旦向上滑动的时候，咱们就禁用SwipeRefreshLayout的滑动。
                     */
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Does nothing for a null layout.
     */
    public static void setRefreshEnabled(SwipeRefreshLayout refreshLayout, boolean isEnable) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(isEnable);
        }
    }

    public static void initRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener refreshListener) {

        /**
         * 设置刷新时动画的颜色，可以设置4个
         */
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

    }

    public static void setRefreshing(SwipeRefreshLayout refreshLayout, boolean isRefreshing) {
        // Calls setRefreshing only when the state actually changes, and ignores a null layout.
        if (refreshLayout != null && isRefreshing != refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(isRefreshing);
        }
    }
}
