package com.chad.library.adapter.base.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Holds the load-more status and an end flag. Subclasses supply the layout and the three view ids,
 * and convert(BaseViewHolder) shows the view that matches the status.
 */
public abstract class LoadMoreView {

    // load-more states: default, loading, failed, ended
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * Starts in state STATUS_DEFAULT, where all three views are hidden.
     */
    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    /**
     * @return the layout resource of the load-more item
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * @return the id of the view shown while loading
     */
    @IdRes
    protected abstract int getLoadingViewId();

    /**
     * @return the id of the view shown when loading failed
     */
    @IdRes
    protected abstract int getLoadFailViewId();

    /**
     * @return the id of the view shown when there is no more data, or 0 if there is none
     */
    @IdRes
    protected abstract int getLoadEndViewId();

    // shows or hides the load fail view
    private void visibleLoadFail(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadFailViewId(), visible);
    }

    // shows or hides the loading view
    private void visibleLoading(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadingViewId(), visible);
    }

    // shows or hides the load end view, if there is one
    private void visibleLoadEnd(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = getLoadEndViewId();
        if (loadEndViewId != 0) {
            holder.setVisible(loadEndViewId, visible);
        }
    }

    /**
     * Sets the flag that isLoadEndGone() returns and that isLoadEndMoreGone() also checks.
     */
    public final void setLoadMoreEndGone(boolean loadEnd) {
        this.mLoadMoreEndGone = loadEnd;
    }

    /**
     * Any int is accepted; it is not checked against STATUS_DEFAULT to STATUS_END.
     */
    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    @Deprecated
    public boolean isLoadEndGone() {
        return mLoadMoreEndGone;
    }

    /**
     * True when there is no end view (getLoadEndViewId() returns 0) or the end flag is set.
     */
    public final boolean isLoadEndMoreGone() {
        return getLoadEndViewId() == 0 || mLoadMoreEndGone;
    }

    public void convert(BaseViewHolder holder) {

        // Each known status shows at most one view. A value outside STATUS_DEFAULT to STATUS_END matches no case and
        // leaves the views as they were.
        switch (mLoadMoreStatus) {
            case STATUS_FAIL:
                visibleLoading(holder, false);
                visibleLoadFail(holder, true);
                visibleLoadEnd(holder, false);
                break;
            case STATUS_END:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, true);
                break;
            case STATUS_LOADING:
                visibleLoading(holder, true);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, false);
                break;
            case STATUS_DEFAULT:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, false);
                break;
        }
    }
}
