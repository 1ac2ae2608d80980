/*
 * Shows short toasts built with the application context, from either a string resource or text.
 * The checked variant skips null contexts and null or empty text.
 */
package com.altedex.junirenlish.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, int resId) {
        // Unlike showToastIfNotEmpty, this does not check for a null context.
        makeToast(context, context.getResources().getText(resId)).show();
    }

    public static void showToastIfNotEmpty(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        if (text != null && !text.equals("")) {
            makeToast(context, text).show();
        }
    }

    public static Toast makeToast(Context context, CharSequence text) {
        return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }
}
