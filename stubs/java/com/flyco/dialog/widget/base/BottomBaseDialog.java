// Stand-in for FlycoDialog's BottomBaseDialog (not served by the registry): only the members this app calls.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;

/** A full-width BaseDialog at the bottom of the screen. */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        super(context);
        // No slide-in or slide-out animation here, unlike FlycoDialog's BottomBaseDialog, which
        // moves its content up from the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
