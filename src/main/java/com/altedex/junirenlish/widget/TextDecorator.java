/*
 * Builds styled text for one TextView. decorate wraps the string in a SpannableString. Each setter
 * adds a span over the half-open range start..end and returns this for chaining. build() must come
 * last, since only it puts the text into the view, and it switches on link handling only when a
 * clickable span was added.
 */
package com.altedex.junirenlish.widget;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.altedex.junirenlish.widget.textdecorator.callback.OnTextClickListener;

/**
 * Colours and click handlers on ranges of a TextView's text. Calls chain; build() shows the result.
 */
public class TextDecorator {

    private final TextView textView;
    private final String content;
    private final SpannableString spannable;
    private boolean clickable;

    private TextDecorator(TextView textView, String content) {
        this.textView = textView;
        this.content = content;
        this.spannable = new SpannableString(content);
    }

    public static TextDecorator decorate(TextView textView, String content) {
        return new TextDecorator(textView, content);
    }

    public TextDecorator setTextColor(@ColorRes int colorRes, int start, int end) {
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorRes)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Backgrounds lying inside the range are replaced by this one.
     */
    public TextDecorator setBackgroundColor(@ColorRes int colorRes, int start, int end) {
        for (BackgroundColorSpan old : spannable.getSpans(start, end, BackgroundColorSpan.class)) {
            // Only fully covered backgrounds are removed. An old span 2..4 goes under a new range
            // 0..6, while an old span 0..8 stays beneath the new one.
            if (spannable.getSpanStart(old) >= start && spannable.getSpanEnd(old) <= end) {
                spannable.removeSpan(old);
            }
        }
        spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(textView.getContext(), colorRes)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public TextDecorator makeTextClickable(final OnTextClickListener listener, final int start, final int end,
                                           final boolean underline) {
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    // Passes the clicked text: content hello world with range 6..11 gives world.
                    listener.onClick(widget, content.substring(start, end));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // keeps the colour given by setTextColor
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickable = true;
        return this;
    }

    public void build() {
        if (clickable) {
            // LinkMovementMethod is what routes taps to ClickableSpan, and the transparent
            // highlight stops the tapped range from being tinted.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        textView.setText(spannable);
    }
}
