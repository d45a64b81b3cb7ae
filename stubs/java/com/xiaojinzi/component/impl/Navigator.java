// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// one navigation: looks "host/path" up among the registered hosts, asks the route for its
// Intent, adds the extras and flags, starts it (for a result when a request code is set and the
// context is an Activity, so the result reaches that Activity's onActivityResult), then runs the
// after-action. Runs on the main thread; a failure goes to the callback's onError.
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import com.xiaojinzi.component.bean.RouterBean;
import com.xiaojinzi.component.support.Action;
import com.xiaojinzi.component.support.CallbackAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Navigator {
    private final Context context;
    private final Bundle bundle = new Bundle();
    private final List<Integer> flags = new ArrayList<>();
    private String host;
    private String path;
    private Integer requestCode;
    private Action afterAction;

    Navigator(Context context) {
        this.context = context;
    }

    public Navigator host(String host) {
        this.host = host;
        return this;
    }

    public Navigator path(String path) {
        this.path = path;
        return this;
    }

    public Navigator putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Navigator putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public Navigator putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Navigator putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public Navigator putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public Navigator putAll(Bundle extras) {
        if (extras != null) {
            bundle.putAll(extras);
        }
        return this;
    }

    public Navigator addIntentFlags(int... intentFlags) {
        for (int flag : intentFlags) {
            flags.add(flag);
        }
        return this;
    }

    public Navigator afterAction(Action action) {
        this.afterAction = action;
        return this;
    }

    public Navigator requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void navigate() {
        forward(null);
    }

    public void forward() {
        forward(null);
    }

    public void forward(CallbackAdapter callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start(callback);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> start(callback));
        }
    }

    /**
     * Unlike the Component library, which passes each navigation through its global and page
     * interceptors before the Intent is started, this stub runs none and builds and starts the
     * route's Intent at once.
     */
    private void start(CallbackAdapter callback) {
        String hostAndPath = host + "/" + path;
        try {
            RouterBean bean = RouterCenter.getInstance().find(hostAndPath);
            if (bean == null) {
                throw new IllegalStateException("no route registered for " + hostAndPath);
            }
            Intent intent = bean.getCustomerIntentCall().get(new RouterRequest(context));
            intent.putExtras(bundle);
            for (int flag : flags) {
                intent.addFlags(flag);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (requestCode != null) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(new RouterErrorResult(e));
            } else {
                Log.e("Router", "navigation to " + hostAndPath + " failed", e);
            }
            return;
        }
        if (afterAction != null) {
            afterAction.run();
        }
    }
}
