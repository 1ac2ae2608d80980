package com.altedex.junirenlish.widget.textdecorator.callback;

import android.view.View;

/**
 * Tap on a part of a TextView made clickable by TextDecorator; text is that part.
 */
public interface OnTextClickListener {
    void onClick(View view, String text);
}
