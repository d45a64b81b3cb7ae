/*
 * Entry screen for backing up and restoring the device whose serial arrives in the sn extra. Each
 * of its three rows opens a further screen (new backup, restore, or backup management) and passes
 * sn along unchanged.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.view.View;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.view.TitleBarView;

/**
 * 备份恢复主页
 */
@EActivity(resName = "activity_router_setting_backup")
public class BackupActivity extends BaseActivity {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @Extra
    String sn;

    @Click(resName = "rl_backup")
    public void backupClick(View view) {
        // When isFastClick(1000) returns true the tap is dropped and no screen opens; the other
        // two handlers use the same guard.
        if (isFastClick(1000)) {
            return;
        }
        BackupFileActivity_.intent(context).sn(sn).start();
    }

    @Click(resName = "rl_recover")
    public void recoveryClick(View view) {
        if (isFastClick(1000)) {
            return;
        }

        RecoverFileActivity_.intent(context).sn(sn).start();
    }

    @Click(resName = "rl_manger")
    public void managerClick(View view) {
        if (isFastClick(1000)) {
            return;
        }

        BackupMangerActivity_.intent(context).sn(sn).start();
    }
}
