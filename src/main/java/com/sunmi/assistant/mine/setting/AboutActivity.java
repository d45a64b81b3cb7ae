/*
 * Shows the installed app version and checks the cloud for a newer one when the version row is
 * tapped. onClick shows a loading dialog and calls WebApi.checkUpgrade. The success handler parses
 * the returned JSON and either opens the upgrade dialog through forceUpdate or shows a
 * latest-version tip, while a failure shows a network error tip.
 */
package com.sunmi.assistant.mine.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sunmi.assistant.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.cloud.WebApi;
import sunmi.common.rpc.http.HttpCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.dialog.CommonDialog;

/**
 * 关于：当前版本，点版本行检查更新
 */
@EActivity(R.layout.activity_setting_about)
public class AboutActivity extends BaseActivity {

    @ViewById(R.id.tvVersion)
    TextView tvVersion;
    @ViewById(R.id.sil_version)
    SettingItemLayout silVersion;

    @AfterViews
    void init() {
        // The version text comes from the installed package via CommonHelper, not from the server.
        tvVersion.setText(CommonHelper.getAppVersionName(this));
    }

    @Click(R.id.sil_version)
    void onClick(View v) {
        showLoadingDialog();
        WebApi.getInstance().checkUpgrade(new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                hideLoadingDialog();
                // {"has_new_version":1, "url":"..."}: a newer version must be installed
                try {
                    // A null reply is parsed as an empty object, so optInt returns 0 and the
                    // latest-version tip shows.
                    JSONObject json = new JSONObject(data == null ? "{}" : data);
                    // Only exactly 1 counts; for example, has_new_version 0, 2 or a missing key
                    // all fall through to the tip.
                    if (json.optInt("has_new_version") == 1) {
                        forceUpdate(json.optString("url"));
                        return;
                    }
                } catch (JSONException e) {
                    // read as no new version
                }
                shortTip(R.string.mine_tip_latest_version);
            }

            @Override
            public void onFail(int code, String msg, String data) {
                hideLoadingDialog();
                shortTip(R.string.toast_network_error);
            }
        });
    }

    @UiThread
    void forceUpdate(String url) {
        new CommonDialog.Builder(this)
                .setTitle(R.string.str_app_upgrade_title)
                .setMessage(R.string.str_app_upgrade_tip)
                .setConfirmButton(R.string.str_app_upgrade_now, (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .create().show();
    }
}
