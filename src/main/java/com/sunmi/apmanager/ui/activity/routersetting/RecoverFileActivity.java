/*
 * Screen that restores a backup file onto the device named by sn and tracks the outcome through a
 * small state machine held in operateType. From the default state the button opens the backup file
 * picker. A picked id starts a 30-second countdown and sends the restore request, and the UI
 * switches to its recovering state. Notification callbacks then drive the flow: the restore
 * acknowledgement starts progress polling, a success state triggers a router restart, and the
 * restart notification starts a second countdown whose end is shown as success. Both countdowns
 * share one Timer, one task and closeTimer, and each failure path switches the button to retry.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.Timer;
import java.util.TimerTask;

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
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_recover_file")
public class RecoverFileActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "iv_status_img")
    ImageView ivStatusImg;
    @ViewById(resName = "tv_status_tip")
    TextView tvStatusTip;
    @ViewById
    CommonBottomButton cbbOperate;
    /**
     * Device serial injected from the launch intent; it is passed to every APCall request and to
     * the file picker.
     */
    @Extra
    String sn = "";
    /**
     * 选中的备份文件id
     */
    private String fileNameId = "";

    /**
     * Request code for the backup file picker; onActivityResult acts only on results carrying this
     * code.
     */
    private final static int REQUEST_CODE = 999;

    /**
     * Arbitrary distinct tags for the four button states; operateClick and onBackPressed branch on
     * them.
     */
    private final static int OPERATE_TYPE_SURE = 100;
    private final static int OPERATE_TYPE_RETYR = 101;
    private final static int OPERATE_TYPE_RECOVER_NOW = 102;
    private final static int OPERATE_TYPE_DEFAULT = 103;
    private int operateType;

    /**
     * Restart countdown length in seconds. It stays at 100 unless the restart notification
     * supplies restart_duration.
     */
    int restartDuration = 100;
    /**
     * Hold whichever countdown was started last; closeTimer cancels through these references.
     */
    private Timer timer = null;
    private TimerTask myTask = null;
    /**
     * Seconds elapsed in the restart countdown and in the connecting countdown; closeTimer resets
     * both to zero.
     */
    int timerNum;
    int timerNumConnecting;

    /**
     * Counts seconds after the restart request and shows success when the count reaches
     * restartDuration. With the default 100, the first tick at 0 s makes 1, so success shows at
     * about 99 s.
     */
    private void startTimer() {
        timer = new Timer();
        myTask = new TimerTask() {
            @Override
            public void run() {
                timerNum++;
                // The counter is bumped on the Timer thread, but the comparison and the UI calls
                // run on the main thread.
                runOnUiThread(() -> {
                    if (timerNum >= restartDuration) {
                        recoverSuccess();
                        closeTimer();
                    }
                });
            }
        };
        // A zero initial delay means the first tick fires immediately, followed by one tick every
        // 1000 ms.
        timer.schedule(myTask, 0, 1000);
    }

    /**
     * Watchdog for the restore phase. If no success or failure ends it within about 29 seconds (30
     * ticks starting at 0 s), the screen shows failure.
     */
    private void startTimerConnecting() {
        timer = new Timer();
        myTask = new TimerTask() {
            @Override
            public void run() {
                timerNumConnecting++;
                runOnUiThread(() -> {
                    if (timerNumConnecting >= 30) {
                        recoverFail();
                        closeTimer();
                    }
                });
            }
        };
        timer.schedule(myTask, 0, 1000);
    }

    /**
     * Stops the active countdown and resets both counters, so a later startTimer or
     * startTimerConnecting counts from zero.
     */
    final void closeTimer() {
        timerNum = 0;
        timerNumConnecting = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks that would otherwise touch the views after the activity is
        // destroyed.
        closeTimer();
    }

    @AfterViews
    void init() {
        // The title bar's back icon goes through onBackPressed, so it gets the same exit
        // confirmation during recovery.
        titleBar.getLeftImg().setOnClickListener(this);
        recoverInit();
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // While a restore is running, leaving requires confirmation; in every other state the
        // screen closes at once.
        if (operateType == OPERATE_TYPE_RECOVER_NOW) {//恢复中弹窗
            exitDialog();
        } else {
            finish();
        }
    }

    /**
     * 按钮操作
     */
    @Click(resName = "cbbOperate")
    public void operateClick(View view) {
        if (operateType == OPERATE_TYPE_SURE) {//确定按钮关闭界面
            finish();
        } else if (operateType == OPERATE_TYPE_RETYR) {//重试按钮，文件如果不存在跳转到选择文件
            // Retry with no remembered file reopens the picker; otherwise the same file id is sent
            // again.
            if (TextUtils.isEmpty(fileNameId)) {
                shortTip(getString(R.string.str_selected_file));
                BackupFileListActivity_
                        .intent(context)
                        .sn(sn)
                        .startForResult(REQUEST_CODE);
            } else {
                recoverStart(fileNameId);
            }
        } else if (operateType == OPERATE_TYPE_RECOVER_NOW) {//恢复中弹窗提示
            exitDialog();
        } else if (operateType == OPERATE_TYPE_DEFAULT) {//默认状态点击，直接跳转到选择文件页面
            // The initial state has no file yet, so the button always goes to the picker.
            BackupFileListActivity_
                    .intent(context)
                    .sn(sn)
                    .startForResult(REQUEST_CODE);
        }
    }

    private void exitDialog() {
        new CommonDialog.Builder(this)
                .setTitle(R.string.str_tip_recover_now)
                .setCancelButton(R.string.str_continue)
                .setConfirmButton(R.string.str_exit, (dialog, which) -> {
                    // Only the confirm button finishes the activity; the cancel button just closes
                    // the dialog and recovery continues.
                    finish();
                })
                .create().show();
    }

    /**
     * 开始恢复动作
     */
    private void recoverStart(String fileNameId) {
        try {
            // The request payload is a single field, for example {"id":"<chosen id>"}.
            JSONObject item = new JSONObject();
            item.put("id", fileNameId);
            /*
             * 恢复开始，发送命令，调用JSONRPC接口
             */
            recoverNow();
            APCall.getInstance().apCloudRestore(this, sn, item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and leaves the screen in its current
        // state.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            fileNameId = data.getStringExtra("id");
            // The connecting watchdog starts just before the request, so a restore that never
            // reports back still ends in failure.
            startTimerConnecting();
            recoverStart(fileNameId);
        }

    }

    @Override
    public int[] getStickNotificationId() {
        // The three notification ids that didReceivedNotification handles below.
        return new int[]{
                NotificationConstant.apCloudRestore,
                NotificationConstant.apCloudRestoreProgress,
                NotificationConstant.apReStart
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Every handled notification carries its ResponseBean as the first argument.
        ResponseBean responseBean = (ResponseBean) args[0];
        // On this error code the network check runs and the handler returns without changing the
        // screen state or stopping any countdown.
        if (ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
            return;
        }
        // 恢复开始，调用JSONRPC后的通知回调
        if (id == NotificationConstant.apCloudRestore) {
            // A zero error code only means the restore command was accepted; completion is learned
            // by polling progress.
            if (responseBean.isErrCodeZero()) {
                /*
                 * 恢复命令发送成功， 后台回调，开始轮询远程恢复进度信息
                 */
                APCall.getInstance().apCloudRestoreProgress(context, sn);
            } else {
                /*
                 * 恢复命令发送失败，直接显示恢复失败
                 */
                closeTimer();
                recoverFail();
            }
        }
        // 恢复进度查询的接口回调
        else if (id == NotificationConstant.apCloudRestoreProgress) {
            if (responseBean.isErrCodeZero()) {
                try {
                    JSONObject data = responseBean.getResult();
                    String state = data.getString("state");
                    // Matching is by substring, so any state text containing "success" or "fail"
                    // counts; any other value, such as an in-progress state, triggers another
                    // poll.
                    if (state.contains("success")) {
                        /*
                         * 恢复成功，重启路由器
                         */
                        closeTimer();
                        // The connecting watchdog is stopped here, and the restart acknowledgement
                        // then starts the restart countdown.
                        APCall.getInstance().restartRouter(context, sn);
                    } else if (state.contains("fail")) {
                        /*
                         * 恢复失败，显示恢复失败，按钮改为重试
                         */
                        recoverFail();
                    } else {
                        /*
                         * 恢复中，调用轮询进度接口
                         */
                        APCall.getInstance().apCloudRestoreProgress(context, sn);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                closeTimer();
                recoverFail();
            }
        } else if (id == NotificationConstant.apReStart) {
            // The countdown starts on every restart notification, whatever its error code, so
            // success is shown after restartDuration even if the restart reply reports an error.
            startTimer();
            // 接口调用回调监听
            if (responseBean.isErrCodeZero()) {
                if (responseBean.getResult() == null) {
                    return;
                }
                try {
                    // The countdown compares against restartDuration on each tick, so a value read
                    // here takes effect at once. For example, 60 makes success appear at about 59
                    // s.
                    restartDuration = responseBean.getResult().getInt("restart_duration");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void recoverInit() {
        // Initial state: the status text is hidden and the enabled button leads to the picker.
        ivStatusImg.setBackgroundResource(R.mipmap.ic_ap_recover);
        tvStatusTip.setVisibility(View.GONE);
        cbbOperate.setEnabled(true);
        //默认状态
        operateType = OPERATE_TYPE_DEFAULT;
    }

    @UiThread
    void recoverNow() {
        ivStatusImg.setBackgroundResource(R.mipmap.ic_ap_recover);
        tvStatusTip.setVisibility(View.VISIBLE);
        tvStatusTip.setText(R.string.str_recovering_config);
        tvStatusTip.setTextColor(getResources().getColor(R.color.text_main));
        // Disabling the button leaves back navigation and the title bar icon, through the exit
        // dialog, as the only ways to act while a restore runs.
        cbbOperate.setEnabled(false);
        //恢复中需要弹窗提示
        operateType = OPERATE_TYPE_RECOVER_NOW;
    }

    @UiThread
    void recoverSuccess() {
        ivStatusImg.setBackgroundResource(R.mipmap.ic_ap_backup_success);
        tvStatusTip.setVisibility(View.VISIBLE);
        tvStatusTip.setText(R.string.str_recover_success);
        tvStatusTip.setTextColor(getResources().getColor(R.color.text_main));
        cbbOperate.setEnabled(true);
        cbbOperate.setText(R.string.str_confirm);
        //重置按钮为确定，点击后销毁
        operateType = OPERATE_TYPE_SURE;
        // Clearing the id means a later retry would go through the picker again instead of reusing
        // this file.
        fileNameId = "";
    }

    @UiThread
    void recoverFail() {
        ivStatusImg.setBackgroundResource(R.mipmap.ic_ap_backup_fail);
        tvStatusTip.setVisibility(View.VISIBLE);
        tvStatusTip.setText(R.string.str_recover_fail);
        tvStatusTip.setTextColor(getResources().getColor(R.color.caution_primary));
        cbbOperate.setEnabled(true);
        // fileNameId is kept here, so retry sends the same file again without reopening the
        // picker.
        cbbOperate.setText(R.string.str_retry);
        //重置按钮为重试，点击后如果文件存在直接恢复
        operateType = OPERATE_TYPE_RETYR;
    }
}
