package com.chad.library.adapter.base.b;

import resources.library.adapter.ids.LayoutIds;
import resources.library.adapter.ids.ViewIds;

/**
 * Supplies the load-more layout and the loading, failure and end view ids from the shared resource
 * id classes.
 */
public final class b extends a {

    @Override
    public int a() {
        return LayoutIds.quick_view_load_more;
    }

    @Override
    protected int e() {
        return ViewIds.load_more_loading_view;
    }

    @Override
    protected int c() {
        return ViewIds.load_more_load_fail_view;
    }

    @Override
    protected int b() {
        return ViewIds.load_more_load_end_view;
    }
}
