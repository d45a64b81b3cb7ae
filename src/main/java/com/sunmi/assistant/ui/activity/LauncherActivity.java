/*
 * Chooses the first screen from the saved sign-in flag, the main screen through AppApi or the
 * login route, and finishes itself either way so Back does not return here.
 */
package com.sunmi.assistant.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.xiaojinzi.component.impl.Router;

import sunmi.common.router.AppApi;
import sunmi.common.utils.SpUtils;

/**
 * Start screen: main when someone is signed in, otherwise sign-in.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SpUtils.isLoginSuccess()) {
            Router.withApi(AppApi.class).goToMain(this);
        } else {
            Router.with(this).host("login").path("login").forward();
        }
        finish();
    }
}
