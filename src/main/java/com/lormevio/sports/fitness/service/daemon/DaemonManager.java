/*
 * Keeps chosen services running by starting them and holding a binding that restarts and rebinds
 * them when the connection drops. start stores the application context, the worker service class
 * and the interval in static fields that the receivers and job service in this package read.
 * keepAlive starts the service, then binds it once per class; the connection callbacks keep the
 * connections map in step with live bindings. startServiceSafely is the shared start path.
 */
package com.lormevio.sports.fitness.service.daemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared static keep-alive state. start must run first, because keepAlive and
 * startServiceSafely return early while enabled is false.
 */
public final class DaemonManager {

    /**
     * Default is six minutes; a null interval passed to start keeps whatever value is already
     * here.
     */
    private static int intervalMs = 360_000;
    public static final int DEFAULT_INTERVAL_MS = 360_000;
    private static final int MIN_INTERVAL_MS = 180_000;
    /**
     * An entry is added only once a binding connects and is removed when it drops, so while one
     * exists keepAlive only restarts the service without binding again.
     */
    static final Map<Class<? extends Service>, ServiceConnection> connections = new HashMap<>();
    static boolean enabled = false;
    static Context appContext;
    static Class<? extends AbsWorkService> serviceClass;

    private DaemonManager() {}

    public static void start(
            @NonNull final Context appContext, @NonNull final Class<? extends AbsWorkService> serviceClass,
            @Nullable final Integer intervalMs) {
        DaemonManager.appContext = appContext;
        DaemonManager.serviceClass = serviceClass;
        if (intervalMs != null)
            DaemonManager.intervalMs = intervalMs;
        enabled = true;
    }

    public static void keepAlive(@NonNull final Class<? extends Service> service) {
        if (!enabled)
            return;
        final Intent intent = new Intent(appContext, service);
        // The explicit start comes before binding so the service runs on its own and not only
        // while bound.
        startServiceSafely(intent);
        final ServiceConnection conn = connections.get(service);
        if (conn == null) {
            appContext.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(final ComponentName name, final IBinder binder) {
                    // Storing this connection object lets onServiceDisconnected pass the same
                    // instance back to bindService.
                    connections.put(service, this);
                }

                @Override
                public void onServiceDisconnected(final ComponentName name) {
                    // Restart the service and bind to it again
                    connections.remove(service);
                    startServiceSafely(intent);
                    if (!enabled) return;
                    appContext.bindService(intent, this, Service.BIND_AUTO_CREATE);
                }

                @Override
                public void onBindingDied(final ComponentName name) {
                    // A dead binding is handled exactly like a disconnect: drop the entry,
                    // restart, rebind.
                    onServiceDisconnected(name);
                }
            }, Service.BIND_AUTO_CREATE);
        }
    }

    static void startServiceSafely(final Intent intent) {
        if (!enabled) return;
        try {
            appContext.startService(intent);
        } catch (final Exception ignored) {}
    }

    static int getIntervalMs() {
        // Clamps to at least three minutes, e.g. start with 60_000 gives 180_000, while 400_000
        // stays 400_000.
        return Math.max(intervalMs, MIN_INTERVAL_MS);
    }
}
