/*
 * Starts and binds the play service for an activity and keeps the bound service in a static field
 * that any class can read. bind resolves the top-level activity, wraps it in a new ContextWrapper,
 * starts the service so it outlives the binding, and records the ConnectionForwarder under that
 * wrapper. unbind looks the forwarder up by the wrapper held in the returned ServiceBinding. The
 * forwarder sets boundService when the connection arrives, clears it on disconnect, and passes
 * each event on to the caller's connection.
 */
package com.altedex.junirenlish.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

public class PlayServiceConnector {

    public static final String TAG = "a";
    @Nullable
    public static PlayService boundService;
    /**
     * Keyed by the wrapper created in bind, so only the ServiceBinding holding that same wrapper
     * can find the forwarder again.
     */
    private static final WeakHashMap<Context, ConnectionForwarder> connections = new WeakHashMap<>();


    /**
     * The context must be an Activity or the cast throws, and an embedded child activity is
     * swapped for its parent. Returns null if bindService fails, in which case nothing is
     * recorded.
     */
    public static ServiceBinding bind(@NonNull Context context, ServiceConnection callback) {
        Activity realActivity = ((Activity) context).getParent();
        if (realActivity == null) {
            realActivity = (Activity) context;
        }
        ContextWrapper contextWrapper = new ContextWrapper(realActivity);
        contextWrapper.startService(new Intent(contextWrapper, PlayService.class));

        ConnectionForwarder forwarder = new ConnectionForwarder(callback);
        if (contextWrapper.bindService(new Intent().setClass(contextWrapper, PlayService.class), forwarder, Context.BIND_AUTO_CREATE)) {
            connections.put(contextWrapper, forwarder);
            return new ServiceBinding(contextWrapper);
        }
        return null;
    }

    public static void unbind(@Nullable ServiceBinding token) {
        if (token == null) {
            return;
        }
        ContextWrapper contextWrapper = token.context;
        ConnectionForwarder forwarder = connections.remove(contextWrapper);
        if (forwarder == null) {
            return;
        }
        contextWrapper.unbindService(forwarder);
        // boundService is cleared only once no recorded binding remains, since the other bindings
        // share the same service.
        if (connections.isEmpty()) {
            boundService = null;
        }
    }

    public static boolean isBound() {
        return boundService != null;
    }

    public static final class ConnectionForwarder implements ServiceConnection {

        private final ServiceConnection wrappedConnection;

        public ConnectionForwarder(ServiceConnection connection) {
            this.wrappedConnection = connection;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the local PlayBinder from PlayService.onBind, so it holds only for
            // a service in this process.
            PlayService.PlayBinder binder = (PlayService.PlayBinder) service;
            boundService = binder.getService();
            if (wrappedConnection != null) {
                wrappedConnection.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (wrappedConnection != null) {
                wrappedConnection.onServiceDisconnected(name);
            }
            boundService = null;

        }
    }

    public static final class ServiceBinding {
        public ContextWrapper context;

        public ServiceBinding(ContextWrapper context) {
            this.context = context;
        }
    }
}
