/*
 * Keeps a broadcast receiver for the "com.sunmi.assistant" action registered only while the
 * activity is resumed. It registers in onResume and unregisters in onPause, so the two calls
 * always come in pairs.
 */
package com.sunmi.apmanager.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.sunmi.apmanager.receiver.MyBroadcastReceiver;

import sunmi.common.base.BaseActivity;

public abstract class BaseBroadcastActivity extends BaseActivity {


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
        // The receiver is created once, on first resume, and the same instance is registered again
        // on later resumes.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver(context);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sunmi.assistant");
        //注册broadcast
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    protected void unregisterBroadCast() {
        // Skips unregistering when no receiver was ever created.
        if (mBroadcastReceiver == null) {
            return;
        }
        //反注册
        unregisterReceiver(mBroadcastReceiver);
    }
}
