/*
 * Handler that passes messages to an IHandler held only weakly, so queued messages do not keep the
 * receiver alive. Once the receiver is collected, messages are dropped silently, so the caller
 * must keep its own strong reference.
 */
package com.altedex.junirenlish.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private final WeakReference<IHandler> handlerRef;

    /**
     * Binds to the current thread's Looper, as the plain Handler constructor does.
     */
    public WeakHandler(IHandler handler) {
        this.handlerRef = new WeakReference<>(handler);
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper);
        this.handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = this.handlerRef.get();
        if (handler != null && msg != null) {
            handler.onMessage(msg);
        }
    }

    public interface IHandler {
        void onMessage(Message message);
    }
}
