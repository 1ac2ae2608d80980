// Stand-in for com.melnykov.fab.FloatingActionButton (the served one is built on the old support
// library and cannot take an AndroidX RecyclerView): only the members this app calls.
package com.melnykov.fab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

/** A round ImageButton that slides out of view while a list scrolls down and back in when it scrolls up. */
public class FloatingActionButton extends ImageButton {
    private static final int COLOR_NORMAL = 0xFF2196F3;
    private boolean mVisible = true;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library's fab_ layout attributes (colours, type, shadow) are ignored here. The button is
     * always a flat circle in one fixed colour, with no shadow.
     */
    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(COLOR_NORMAL);
        setBackground(circle);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0) {
                    hide();
                } else if (dy < 0) {
                    show();
                }
            }
        });
    }

    public void show() {
        if (!mVisible) {
            mVisible = true;
            animate().translationY(0).setDuration(200).start();
        }
    }

    public void hide() {
        if (mVisible) {
            mVisible = false;
            int distance = getHeight() + (getParent() instanceof android.view.View ? ((android.view.View) getParent()).getHeight() - getBottom() : 0);
            animate().translationY(distance).setDuration(200).start();
        }
    }
}
