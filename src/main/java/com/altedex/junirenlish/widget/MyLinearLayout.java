/*
 * LinearLayout that claims every touch event reaching it, so touches on its empty areas are not
 * passed on to its parent.
 */
package com.altedex.junirenlish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public MyLinearLayout(Context context, AttributeSet attributeset)
    {
        super(context,attributeset);

    }

    public MyLinearLayout(Context context)
    {
        super(context);

    }


}
