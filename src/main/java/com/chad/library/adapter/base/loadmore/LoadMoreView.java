package com.chad.library.adapter.base.b;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Holds the load-more status and an end flag. Subclasses supply the layout and the three view ids,
 * and a(BaseViewHolder) shows the view that matches the status.
 */
public abstract class a {

    // load-more states: default, loading, failed, ended
    public static final int c = 1;
    public static final int d = 2;
    public static final int e = 3;
    public static final int f_4 = 4;

    /**
     * Starts in state c, where all three views are hidden.
     */
    private int a = c;
    private boolean b_3 = false;

    /**
     * @return the layout resource of the load-more item
     */
    @LayoutRes
    public abstract int a();

    /**
     * @return the id of the view shown while loading
     */
    @IdRes
    protected abstract int e();

    /**
     * @return the id of the view shown when loading failed
     */
    @IdRes
    protected abstract int c();

    /**
     * @return the id of the view shown when there is no more data, or 0 if there is none
     */
    @IdRes
    protected abstract int b();

    // shows or hides the load fail view
    private void b(BaseViewHolder holder, boolean visible) {
        holder.c(c(), visible);
    }

    // shows or hides the loading view
    private void c(BaseViewHolder holder, boolean visible) {
        holder.c(e(), visible);
    }

    // shows or hides the load end view, if there is one
    private void a(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = b();
        if (loadEndViewId != 0) {
            holder.c(loadEndViewId, visible);
        }
    }

    /**
     * Sets the flag that f() returns and that g() also checks.
     */
    public final void a(boolean loadEnd) {
        this.b_3 = loadEnd;
    }

    /**
     * Any int is accepted; it is not checked against c to f_4.
     */
    public void a(int loadMoreStatus) {
        this.a = loadMoreStatus;
    }

    public int d() {
        return a;
    }

    @Deprecated
    public boolean f() {
        return b_3;
    }

    /**
     * True when there is no end view (b() returns 0) or the end flag is set.
     */
    public final boolean g() {
        return b() == 0 || b_3;
    }

    public void a(BaseViewHolder holder) {

        // Each known status shows at most one view. A value outside c to f_4 matches no case and
        // leaves the views as they were.
        switch (a) {
            case e:
                c(holder, false);
                b(holder, true);
                a(holder, false);
                break;
            case f_4:
                c(holder, false);
                b(holder, false);
                a(holder, true);
                break;
            case d:
                c(holder, true);
                b(holder, false);
                a(holder, false);
                break;
            case c:
                c(holder, false);
                b(holder, false);
                a(holder, false);
                break;
        }
    }
}
