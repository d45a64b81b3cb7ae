/*
 * Shows and edits the camera's motion detection settings over the LAN. The sound level, movement
 * level and detection time are read on start and again after every save. Each row opens a
 * single-choice dialog, and the pick is sent back together with the other two current values.
 * Answers come through didReceivedNotification, keyed by the get and set operation ids. The fields
 * change only when a get answer succeeds, so the rows show what the camera last reported.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.AlertDialog;
import android.content.Intent;

import com.sunmi.ipc.R;
import com.sunmi.ipc.rpc.IPCCall;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SettingItemLayout;

/**
 * Motion detection of the camera: how sensitive it is to sound and to movement, and when it
 * watches. Read from and set on the camera on the LAN.
 */
@EActivity(resName = "activity_setting_md")
public class MDSettingActivity extends BaseActivity {

    private static final int OP_SET_MD = 12594, OP_GET_MD = 12596;

    @ViewById(resName = "sil_voice_exception")
    SettingItemLayout mSoundDetection;
    @ViewById(resName = "sil_active_exception")
    SettingItemLayout mActiveDetection;
    @ViewById(resName = "sil_time_setting")
    SettingItemLayout mDetectionTime;

    @Extra
    SunmiDevice mDevice;

    /**
     * Indexes into ipc_md_levels (both levels) and ipc_md_times (time), as last reported by the
     * camera; 0 until the first successful read.
     */
    private int soundLevel, activeLevel, time;

    @AfterViews
    void init() {
        // Only sends the request; the values arrive later as an OP_GET_MD notification.
        IPCCall.getInstance().getMdSetting(context, mDevice.getIp());
    }

    @UiThread
    void updateDetectionView() {
        // The camera's values are used directly as array indexes, so each must lie within its
        // string array.
        String[] levels = getResources().getStringArray(R.array.ipc_md_levels);
        mSoundDetection.setEndContent(levels[soundLevel]);
        mActiveDetection.setEndContent(levels[activeLevel]);
        mDetectionTime.setEndContent(getResources().getStringArray(R.array.ipc_md_times)[time]);
    }

    private void choose(int title, int items, int checked, ChoiceListener listener) {
        // Dismisses on the first tap, then hands the tapped index to the listener; tapping the
        // already checked entry still triggers a save.
        new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, checked, (dialog, which) -> {
            dialog.dismiss();
            listener.onChoose(which);
        }).show();
    }

    private interface ChoiceListener {
        void onChoose(int which);
    }

    /**
     * The fields stay as they were until the camera is read again after the set answer.
     */
    private void set(int sound, int active, int when) {
        showLoadingDialog();
        IPCCall.getInstance().setMdSetting(context, mDevice.getIp(), sound, active, when);
    }

    @Click(resName = "sil_voice_exception")
    void soundAbnormalDetection() {
        // Sends all three values with only the sound level replaced, e.g. sound 0 picked as 2 with
        // active 1 and time 0 sends (2, 1, 0).
        choose(R.string.ipc_md_sound, R.array.ipc_md_levels, soundLevel, which -> set(which, activeLevel, time));
    }

    @Click(resName = "sil_active_exception")
    void activeAbnormalDetection() {
        choose(R.string.ipc_md_active, R.array.ipc_md_levels, activeLevel, which -> set(soundLevel, which, time));
    }

    @Click(resName = "sil_time_setting")
    void detectionTimeSetting() {
        choose(R.string.ipc_md_time, R.array.ipc_md_times, time, which -> set(soundLevel, activeLevel, which));
    }

    /**
     * Re-reads the settings whatever the result code.
     */
    @OnActivityResult(1001)
    void onSoundDetectionResult(int resultCode, Intent data) {
        init();
    }

    @OnActivityResult(1002)
    void onActiveDetectionResult(int resultCode, Intent data) {
        init();
    }

    @OnActivityResult(1003)
    void onDetectionTimeResult(int resultCode, Intent data) {
        init();
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{OP_SET_MD, OP_GET_MD};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        ResponseBean res = (ResponseBean) args[0];
        if (id == OP_SET_MD) {
            hideLoadingDialog();
            // A failed set is reported, but either way the settings are read again, so the rows
            // reflect the camera rather than the attempted choice.
            if (res.getErrCode() != 0) {
                shortTip(R.string.tip_set_fail);
            }
            init();
        } else if (id == OP_GET_MD && res.getErrCode() == 0 && res.getResult() != null) {
            // optInt gives 0 for a missing key, which shows the first entry of each array.
            soundLevel = res.getResult().optInt("sound_level");
            activeLevel = res.getResult().optInt("active_level");
            time = res.getResult().optInt("time");
            updateDetectionView();
        }
    }
}
