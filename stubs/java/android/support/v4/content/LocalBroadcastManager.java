/*
 * Stand-in for the Android support library's LocalBroadcastManager (support-core-utils), which the
 * Paho Android service uses to pass its results from MqttService to MqttAndroidClient inside the
 * app: receivers registered with an IntentFilter get matching broadcasts on the main thread, never
 * outside the process.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        appContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        // one per application (a new one when the process's application is a new one)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                filters.remove(i);
            }
        }
    }

    /** Queues the intent for every matching receiver; false when none matches. */
    public synchronized boolean sendBroadcast(Intent intent) {
        boolean matched = false;
        for (int i = 0; i < receivers.size(); i++) {
            if (filters.get(i).match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                    intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                BroadcastReceiver receiver = receivers.get(i);
                mainHandler.post(() -> {
                    synchronized (LocalBroadcastManager.this) {
                        if (!receivers.contains(receiver)) {
                            return;
                        }
                    }
                    receiver.onReceive(appContext, intent);
                });
                matched = true;
            }
        }
        return matched;
    }
}
