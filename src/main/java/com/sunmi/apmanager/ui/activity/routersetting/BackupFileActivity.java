/*
 * Screen that runs a backup of the device identified by sn and shows its outcome. A tap on
 * btnBackupAll opens a name dialog; a valid name goes to backupStart, which switches the view to
 * the in-progress state and sends the backup request. Replies arrive through
 * didReceivedNotification: a successful start begins progress polling, and each progress reply
 * either polls again or ends in backupSuccess or backupFail. oprationType records the current
 * state and decides what btnOperate and the back key do, while fileName is kept so a failed backup
 * can be retried under the same name.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;

/**
 * 本地备份
 */
@EActivity(resName = "activity_router_setting_backup_file")
public class BackupFileActivity extends BaseActivity {

    /**
     * Screen states held in oprationType; the field starts at 0, which matches none of them, so
     * before any backup the back key just finishes and btnOperate does nothing.
     */
    private static final int OPERATE_TYPE_SURE = 100;
    private static final int OPERATE_TYPE_RETYR = 101;
    private static final int OPERATE_TYPE_BACKUP_NOW = 102;

    @ViewById
    Button btnOperate;
    @ViewById
    TitleBarView titleBar;
    @ViewById
    Button btnBackupAll;
    @ViewById
    ImageView ivStatusImg;
    @ViewById
    TextView tvStatusTip;
    @Extra
    String sn = "";
    private int oprationType;
    /**
     * Cleared before each name dialog; on retry it selects basebackup, where false sends 1 and
     * true sends 0.
     */
    private boolean isAuth;
    /**
     * Name used for the current attempt, reused by retry and cleared to empty after success.
     */
    private String fileName;

    @AfterViews
    void init() {
        ivStatusImg.setBackgroundResource(R.mipmap.ic_ap_backup);
        tvStatusTip.setVisibility(View.GONE);
        btnBackupAll.setVisibility(View.VISIBLE);
        btnOperate.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While a backup is running, back asks for confirmation instead of leaving at once.
        if (oprationType == OPERATE_TYPE_BACKUP_NOW) {
            exitDialog();
        } else {
            finish();
        }
    }

    @Click(resName = "btnBackupAll")
    public void backupAllClick(View view){
        if (isFastClick(1500)) {
            return;
        }

        // Resets isAuth, so a later retry sends basebackup 1, the same as the first attempt.
        isAuth = false;
        backFileName(isAuth);
    }

    @Click(resName = "btnOperate")
    public void operateClick(View view) {
        if (isFastClick(1500)) {
            return;
        }
        // SURE closes the screen, RETRY resends with the stored fileName, and BACKUP_NOW asks
        // before exiting.
        if (oprationType == OPERATE_TYPE_SURE) {
            finish();
        } else if (oprationType == OPERATE_TYPE_RETYR) {
            // With isAuth false this resends backupStart(fileName, 1, 1).
            if (isAuth) {
                backupStart(fileName, 0, 1);
            } else {
                backupStart(fileName, 1, 1);
            }
        } else if (oprationType == OPERATE_TYPE_BACKUP_NOW) {
            exitDialog();
        }
    }

    /**
     * 启动备份操作
     * @param fileName 备份名字
     * @param baseBackup basebackup 参数
     * @param authBackup authbackup 参数
     */
    private void backupStart(String fileName, int baseBackup, int authBackup) {
        try {
            // Builds {"backup":{"filename":name,"basebackup":b,"authbackup":a}} as the request
            // body.
            JSONObject param = new JSONObject();

            JSONObject backup = new JSONObject();
            backup.put("filename", fileName);
            backup.put("basebackup", baseBackup);
            backup.put("authbackup", authBackup);

            param.put("backup", backup);

            // The in-progress state is set only after the JSON is built, so a JSONException leaves
            // the screen as it was and sends nothing.
            backupNow();
            APCall.getInstance().apCloudBackup(context, this.sn, param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // Notification ids this screen listens for: the start reply and each progress reply.
        return new int[]{
                NotificationConstant.apCloudBackup,
                NotificationConstant.apCloudBackupProgress
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The first argument is cast to ResponseBean for both ids.
        ResponseBean response = (ResponseBean) args[0];
        // On WHAT_ERROR only a network check runs; the state is not changed and polling does not
        // continue, so the screen stays in progress.
        if (ApErrorCode.WHAT_ERROR == response.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
            return;
        }

        if (id == NotificationConstant.apCloudBackup) {
            // A zero error code on the start reply begins polling; any other code shows failure.
            if (response.isErrCodeZero()) {
                //启动轮询
                APCall.getInstance().apCloudBackupProgress(context, sn);
            }  else {
                //失败
                backupFail();
            }

        } else if (id == NotificationConstant.apCloudBackupProgress) {
            // A non-zero error code on a progress reply does nothing, so polling stops and the
            // screen stays in progress.
            if (response.isErrCodeZero()) {
                try {
                    String state = response.getResult().getString("state");
                    // "success" and "fail" end the backup; any other state, e.g. still running,
                    // sends another progress request as soon as a reply arrives.
                    if (TextUtils.equals(state, "success")) {
                        backupSuccess();
                    } else if (TextUtils.equals(state, "fail")) {
                        backupFail();
                    } else {
                        //启动轮询
                        APCall.getInstance().apCloudBackupProgress(context, sn);
                    }
                } catch (JSONException e) {
                    // A reply without a readable state also stops polling, leaving the in-progress
                    // view.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 退出备份提示弹窗
     */
    private void exitDialog() {
        // Confirming finishes the screen; the cancel button keeps it open and the backup state is
        // unchanged.
        new CommonDialog.Builder(BackupFileActivity.this)
                .setTitle(R.string.str_tip_backup_now)
                .setCancelButton(R.string.str_continue)
                .setConfirmButton(R.string.str_exit, (dialog, which) -> finish())
                .create()
                .show();
    }

    /**
     * 显示备份中
     */
    private void backupNow() {
        ivStatusImg.setBackgroundResource(R.mipmap.ic_ap_backup);
        tvStatusTip.setVisibility(View.VISIBLE);
        tvStatusTip.setText(R.string.str_backup_now);
        tvStatusTip.setTextColor(getResources().getColor(R.color.text_main));
        btnBackupAll.setVisibility(View.GONE);

        btnOperate.setVisibility(View.GONE);
        oprationType = OPERATE_TYPE_BACKUP_NOW;
    }

    /**
     * Runs on the main thread because it is reached from the notification callback.
     */
    @UiThread
    void backupSuccess() {
        ivStatusImg.setBackgroundResource(R.mipmap.ic_ap_backup_success);
        tvStatusTip.setVisibility(View.VISIBLE);
        tvStatusTip.setText(R.string.str_backup_success);
        tvStatusTip.setTextColor(getResources().getColor(R.color.text_main));
        btnBackupAll.setVisibility(View.GONE);

        btnOperate.setVisibility(View.VISIBLE);
        btnOperate.setText(R.string.str_confirm);
        oprationType = OPERATE_TYPE_SURE;
        // Success clears the name, so the next backup needs a new name from the dialog.
        fileName = "";
    }

    @UiThread
    void backupFail() {
        ivStatusImg.setBackgroundResource(R.mipmap.ic_ap_backup_fail);
        tvStatusTip.setVisibility(View.VISIBLE);
        tvStatusTip.setText(R.string.str_backup_fail);
        tvStatusTip.setTextColor(getResources().getColor(R.color.caution_primary));
        btnBackupAll.setVisibility(View.GONE);

        btnOperate.setVisibility(View.VISIBLE);
        btnOperate.setText(R.string.str_retry);
        // fileName is kept here so the RETRY branch in operateClick can resend it.
        oprationType = OPERATE_TYPE_RETYR;
    }

    /**
     * The isAuth parameter shadows the field, and the lambda's fileName shadows the field, which
     * is why this.fileName is used for the stored name.
     */
    private void backFileName(boolean isAuth) {
        new InputDialog.Builder(context)
                .setTitle(R.string.str_textview_set_file_name)
                .setHint(R.string.str_tip_input32)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_backup_start, (dialog, fileName) -> {
                    // Each failed check shows a tip and returns without dismissing, so the user
                    // can correct the input; the network is checked before the name.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        shortTip(R.string.toast_network_Exception);
                        return;
                    }
                    this.fileName = fileName;
                    if (TextUtils.isEmpty(this.fileName)) {
                        shortTip(getString(R.string.str_textview_input_file_name));
                        return;
                    }
                    // Names up to 32 characters pass; a 33-character name is rejected and the
                    // dialog stays open.
                    if (this.fileName.length() > 32) {
                        shortTip(getString(R.string.str_filename_length_less64));
                        return;
                    }
                    dialog.dismiss();
                    // With isAuth false this sends basebackup 1 and authbackup 1; the dialog is
                    // dismissed only after every check has passed.
                    backupStart(this.fileName, !isAuth ? 1 : 0, 1);
                }).create().show();
    }
}
