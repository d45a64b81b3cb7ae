/*
 * The MVP variant of the broadcast base activity. It registers a receiver for the
 * "com.sunmi.assistant" action in onResume and unregisters it in onPause, so broadcasts reach it
 * only while the activity is in the foreground.
 */
package com.sunmi.apmanager.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.sunmi.apmanager.receiver.MyBroadcastReceiver;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.BasePresenter;

public abstract class BaseMvpBroadcastActivity<T extends BasePresenter> extends BaseMvpActivity<T> {


    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadCast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBroadCast();
    }

    protected void registerBroadCast() {
        // Created lazily and reused, so each resume registers the same receiver that the matching
        // pause removes.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver(context);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sunmi.assistant");
        //注册broadcast
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    protected void unregisterBroadCast() {
        // Returns early when the receiver was never built, so there is nothing to unregister.
        if (mBroadcastReceiver == null) {
            return;
        }
        //反注册
        unregisterReceiver(mBroadcastReceiver);
    }
}
