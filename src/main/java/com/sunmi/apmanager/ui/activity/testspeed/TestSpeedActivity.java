/*
 * Runs a speed test on the device identified by sn and animates its progress. init starts the test
 * with a start-speed request. The apStartSpeed reply shows the ping and sends the first get-speed
 * request. Each apGetSpeed reply then goes through handleSpeedData, which re-posts the poll every
 * 500 ms while the status is testing or fail, updates the dashboard and line chart, and on ok
 * opens the result screen and closes this one. Error replies, network loss or too many polls show
 * a retry dialog, and onStop blanks the views and cancels pending polls.
 */
package com.sunmi.apmanager.ui.activity.testspeed;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.TestSpeedResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.view.SpeedTestLineChart;
import com.sunmi.apmanager.ui.view.dashboard.DashboardView;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.constant.CommonNotifications;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.systembar.StatusBarUtil;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(R.layout.activity_test_speed)
public class TestSpeedActivity extends BaseBroadcastActivity {

    @ViewById(R.id.tvDelay)
    TextView tvDelay;
    @ViewById(R.id.tvDownload)
    TextView tvDownload;
    @ViewById(R.id.tvUpload)
    TextView tvUpload;
    @ViewById(R.id.dashboardView)
    DashboardView dashboardView;
    @ViewById(R.id.tvTesting)
    TextView tvTesting;
    @ViewById
    SpeedTestLineChart vSpeedLineChart;


    @Extra
    String sn;

    /**
     * Ping text from the start-speed reply, kept so testFinish can pass it on to the result
     * screen.
     */
    private String delay;

    private CommonDialog clearDialog;
    private CommonDialog testFailDialog;

    /**
     * Delay in milliseconds between get-speed polls, also used before the fail dialog in onResume.
     */
    private static final int INTERVAL_GET_SPEED = 500;
    /**
     * Speed in Mbps up to which the dashboard percent grows linearly; see getPercent.
     */
    private static final int CRITICAL_PERCENT = 65;
    /**
     * Polls allowed per test before it counts as failed; with 500 ms spacing that is about 25
     * seconds.
     */
    private static final int MAX_COUNT_GET_SPEED = 50;

    /**
     * Polls made in the current test; reset by startTest and on timeout, and read by setRandomData
     * to choose the phase.
     */
    private int requestSpeedCount = 0;

    /**
     * Set by startTest and cleared on the first download or upload point, so the chart is cleared
     * and recoloured once per phase.
     */
    private boolean isFirstDownloadTest;
    private boolean isFirstUploadTest;
    /**
     * Latest bandwidths from a get-speed reply, in the units that getSpeedInMbps divides by 1024.
     */
    private int downBand;
    private int upBand;

    /**
     * Set in onStop so onResume knows the pending polls were cancelled.
     */
    private boolean isStopped;

    /**
     * One decimal place for every Mbps value shown, e.g. 2.0.
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Carries the delayed polls and dialog; recycleHandler clears all of its callbacks.
     */
    private Handler handlerSpeed = new Handler();
    /**
     * Sends one get-speed request; the reply arrives as an apGetSpeed notification, so the poll
     * loop continues from didReceivedNotification.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            APCall.getInstance().routerGetSpeed(context, sn);
        }
    };

    @AfterViews
    void init() {
        initSpeedLineChart();
        startTest();
    }

    private void initSpeedLineChart() {
        vSpeedLineChart.setMaxPointCount(10);
        vSpeedLineChart.setIndicatorColor(ContextCompat.getColor(this, R.color.white_10a));
        vSpeedLineChart.setLineWidth(getResources().getDimension(R.dimen.dp_2));
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarFullTransparent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once onStop has cancelled the polls the test cannot continue, so coming back shows the
        // retry dialog after 500 ms; it is hidden first and shown again.
        if (isStopped && null != handlerSpeed) {
            hideTestFailDialog();
            handlerSpeed.postDelayed(this::showTestFailDialog, INTERVAL_GET_SPEED);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Blanks all results before cancelling polls, so a later retry starts from empty views.
        uiReset();
        isStopped = true;
        recycleHandler();
    }

    @Override
    public int[] getStickNotificationId() {
        // Subscribes to network loss plus the start-speed and get-speed replies that drive the
        // test.
        return new int[]{CommonNotifications.netDisconnection, NotificationConstant.apStartSpeed, NotificationConstant.apGetSpeed};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Losing the network fails the test at once, in whatever phase it is.
        if (CommonNotifications.netDisconnection == id) {
            showTestFailDialog();
        } else {
            // Notifications whose first argument is not a ResponseBean are ignored.
            if (null == args || !(args[0] instanceof ResponseBean)) return;
            ResponseBean bean = (ResponseBean) args[0];
            // WHAT_ERROR only triggers a connectivity check; no dialog is shown from here.
            if (ApErrorCode.WHAT_ERROR == bean.getErrCode()) {
                NetConnectUtils.isNetConnected(context);
            } else if (NotificationConstant.apStartSpeed == id) {
                if (bean.isErrCodeZero()) {
                    try {
                        // The ping is optional; a missing or unreadable value leaves the delay
                        // text unchanged, but polling still starts below.
                        if (bean.getResult() != null && bean.getResult().has("ping")) {
                            delay = bean.getResult().getString("ping");
                            setDelay(delay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The first poll is sent at once; later ones are posted by handleSpeedData.
                    APCall.getInstance().routerGetSpeed(context, sn);
                } else if (ApErrorCode.ERR_OUT_OF_MEMORY == bean.getErrCode()) {
                    showClearDialog();
                } else {
                    showTestFailDialog();
                }
            } else if (NotificationConstant.apGetSpeed == id) {
                try {
                    // A successful poll dismisses any fail dialog left by an earlier error. A
                    // malformed body or a non-numeric bandwidth throws inside handleSpeedData and
                    // is caught below, so no further poll is posted and no dialog appears.
                    if (bean.isErrCodeZero()) {
                        hideTestFailDialog();
                        Gson gson = new Gson();
                        TestSpeedResp resp = gson.fromJson(bean.getResult().toString(), TestSpeedResp.class);
                        // Replies without a speedtest object are dropped and post no further poll.
                        if (null == resp || null == resp.getSpeedtest()) return;
                        handleSpeedData(resp.getSpeedtest());
                    } else {
                        showTestFailDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the UI thread through the subclass override, since it is called from the reply
     * handler.
     */
    @UiThread
    void setDelay(String delay) {
        tvDelay.setText(delay);
    }

    /**
     * Resets the poll count and phase flags before asking the device to start; the reply continues
     * in didReceivedNotification.
     */
    private void startTest() {
        requestSpeedCount = 0;
        isFirstDownloadTest = true;
        isFirstUploadTest = true;
        APCall.getInstance().routerStartSpeed(context, sn);
    }

    /**
     * Removes every pending poll and delayed dialog posted on handlerSpeed.
     */
    private void recycleHandler() {
        if (handlerSpeed != null) {
            handlerSpeed.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Built once and reused; it cannot be cancelled, and confirming closes this screen.
     */
    @UiThread
    void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new CommonDialog.Builder(context)
                    .setTitle(R.string.dialog_title_out_of_memory)
                    .setMessage(R.string.dialog_msg_out_of_memory)
                    .setConfirmButton(R.string.str_confirm, (dialog, which) -> finish())
                    .create();
        }
        clearDialog.showWithOutTouchable(true);
        clearDialog.setCancelable(false);
    }

    @UiThread
    void showTestFailDialog() {
        if (testFailDialog == null) {
            testFailDialog = new CommonDialog.Builder(context)
                    .setTitle(R.string.speed_test_fail_title)
                    .setMessage(R.string.speed_test_fail_msg)
                    .setCancelButton(R.string.sm_cancel, (dialog, which) -> finish())
                    .setConfirmButton(R.string.str_retry, (dialog, which) -> reTest())
                    .create();
        }
        testFailDialog.setCancelable(false);
        testFailDialog.showWithOutTouchable(true);
    }

    @UiThread
    void hideTestFailDialog() {
        if (testFailDialog != null && testFailDialog.isShowing()) {
            testFailDialog.dismiss();
        }
    }

    /**
     * Parses both bandwidths, then either schedules the next poll and draws the current phase, or
     * finishes on ok. A status other than testing, fail or ok posts no poll and changes nothing.
     * Example: status testing, downStatus testing and downSpeed 20480 show 20.0 Mbps on the
     * dashboard.
     */
    private void handleSpeedData(TestSpeedResp.SpeedtestBean speedData) {
        downBand = Integer.parseInt(speedData.getDownBandwidth());
        upBand = Integer.parseInt(speedData.getUpBandwidth());
        String statusAll = speedData.getStatus();
        if (isTesting(statusAll)) {
            // 如果轮询超过规定的次数，视为测速失败
            if (requestSpeedCount < MAX_COUNT_GET_SPEED) {
                requestSpeedCount++;
                // A poll is posted only after a reply, so at most one is pending. Counting from
                // zero, replies 1 to 50 each post a poll and the 51st testing reply shows the fail
                // dialog instead.
                handlerSpeed.postDelayed(runnable, INTERVAL_GET_SPEED);
            } else {
                requestSpeedCount = 0;
                showTestFailDialog();
            }
            // Replies with neither per-phase status carry only bandwidths and get simulated
            // progress; otherwise download is drawn while it is testing, then upload.
            if (speedData.getDownStatus() == null && speedData.getUpStatus() == null) {
                handleOldVersionData(speedData);
            } else if (isTesting(speedData.getDownStatus())) {
                setDownloadStatus(speedData.getDownSpeed());
            } else if (isTesting(speedData.getUpStatus())) {
                setUploadStatus(speedData.getUpSpeed());
            }
        } else if (isTestOk(statusAll)) {
            // 测速完成
            testFinish();
        }
    }

    @UiThread
    void testFinish() {
        recycleHandler();
        // The upload text is set here because setUploadStatus only fills in the download result.
        tvUpload.setText(getString(R.string.str_speed_mbps, df.format(getSpeedInMbps(upBand))));
        dashboardView.setProgressColor(ContextCompat.getColor(context, R.color.c_download_start),
                ContextCompat.getColor(context, R.color.c_download_end));
        dashboardView.setText("");
        dashboardView.setPercent(0);
        // RESULT_OK lets the guide screen that started this one close itself.
        setResult(RESULT_OK);
        finish();
        // Passes sn, the ping and both speeds at one decimal; e.g. upBand 5120 becomes "5.0".
        TestSpeedResultActivity_.intent(context).sn(sn).delay(delay).upload(df.format(getSpeedInMbps(upBand))).download(df.format(getSpeedInMbps(downBand)))
                .start();
    }

    /**
     * Shows the live download speed, in Mbps on the dashboard and as the raw value on the chart;
     * the first call of a test clears the chart and switches it to the download style.
     */
    @UiThread
    void setDownloadStatus(int speed) {
        float speedInMbps = getSpeedInMbps(speed);
        tvTesting.setText(R.string.str_test_download_speed);
        dashboardView.setProgressColor(ContextCompat.getColor(context, R.color.c_download_start),
                ContextCompat.getColor(context, R.color.c_download_end));
        dashboardView.setText(df.format(speedInMbps));
        dashboardView.setPercent(getPercent(speedInMbps));
        if (isFirstDownloadTest) {
            vSpeedLineChart.clear();
            vSpeedLineChart.setLineColor(0xFF4B7AFA);
            vSpeedLineChart.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.bg_speed_test_download_line_fill));
            isFirstDownloadTest = false;
        }
        vSpeedLineChart.addPoint(speed);
    }

    @UiThread
    void setUploadStatus(int speed) {
        // Upload starting means download has ended, so its final bandwidth is written out first.
        tvDownload.setText(getString(R.string.str_speed_mbps, df.format(getSpeedInMbps(downBand))));
        float speedInMbps = getSpeedInMbps(speed);
        tvTesting.setText(R.string.str_test_upload_speed);
        dashboardView.setProgressColor(ContextCompat.getColor(context, R.color.c_upload_start),
                ContextCompat.getColor(context, R.color.c_upload_end));
        dashboardView.setText(df.format(speedInMbps));
        dashboardView.setPercent(getPercent(speedInMbps));
        if (isFirstUploadTest) {
            vSpeedLineChart.clear();
            vSpeedLineChart.setLineColor(0xFF92E900);
            vSpeedLineChart.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.bg_speed_test_upload_line_fill));
            isFirstUploadTest = false;
        }
        vSpeedLineChart.addPoint(speed);
    }

    private boolean isTestOk(String status) {
        return "ok".equalsIgnoreCase(status);
    }

    /**
     * "fail" counts as still running, so a failed phase or overall fail keeps polling until ok or
     * the 50-poll limit.
     */
    private boolean isTesting(String status) {
        return "testing".equalsIgnoreCase(status) ||
                "fail".equalsIgnoreCase(status);
    }

    /**
     * Called by the dialog's retry button: it blanks the views and sends a new start-speed
     * request, and startTest resets the count and phase flags.
     */
    @UiThread
    void reTest() {
        uiReset();
        startTest();
    }

    /**
     * For replies without per-phase status, it shows a non-zero download bandwidth, or failing
     * that a non-zero upload one, then draws a simulated point.
     */
    @UiThread
    void handleOldVersionData(TestSpeedResp.SpeedtestBean statusData) {
        if (!TextUtils.equals("0", statusData.getDownBandwidth())) {
            tvDownload.setText(getString(R.string.str_speed_mbps, df.format(getSpeedInMbps(downBand))));
        } else if (!TextUtils.equals("0", statusData.getUpBandwidth())) {
            tvUpload.setText(getString(R.string.str_speed_mbps, df.format(getSpeedInMbps(upBand))));
        }
        setRandomData();
    }

    /**
     * Puts every result back to the unknown text and empties the dashboard and chart.
     */
    private void uiReset() {
        tvDelay.setText(R.string.device_status_unknown);
        tvDownload.setText(R.string.device_status_unknown);
        tvUpload.setText(R.string.device_status_unknown);
        dashboardView.setText("");
        dashboardView.setPercent(0);
        tvTesting.setText("");
        vSpeedLineChart.clear();
    }

    /**
     * Example: 40 Mbps gives 40; 100 Mbps gives 65 + (int)(2 × ln 100 ≈ 9.21) = 74.
     */
    private int getPercent(float speedMbps) {
        int percent;
        // 线性区间，超出后按对数增长
        if (speedMbps <= CRITICAL_PERCENT) {
            percent = (int) speedMbps;
        } else {
            percent = CRITICAL_PERCENT + (int) (2 * Math.log(speedMbps));
        }
        return percent;
    }

    /**
     * The first ten polls, about five seconds, draw download and the rest draw upload.
     */
    private void setRandomData() {
        if (requestSpeedCount < 10) {
            setDownloadStatus(getRandomSpeedForOldVersion(downBand));
        } else {
            setUploadStatus(getRandomSpeedForOldVersion(upBand));
        }
    }

    /**
     * A random value at or below 0.3 gives 90 %, one below 0.7 gives 100 %, otherwise 110 %; e.g.
     * 10240 yields 9216, 10240 or 11264. Without a bandwidth it picks from 25600 up to just under
     * 81920, which is 25 to 80 Mbps.
     */
    private int getRandomSpeedForOldVersion(int value) {
        int speed;
        double random = Math.random();
        if (value > 0) {
            // 波动 10%
            if (random > 0.3) {
                if (random < 0.7) {
                    speed = (int) (value * 1.0);
                } else {
                    speed = (int) (value * 1.1);
                }
            } else {
                speed = (int) (value * 0.9);
            }
        } else {
            speed = (int) (25600 + random * (51200 + 5120));
        }
        return speed;
    }

    /**
     * Divides by 1024, e.g. 2048 gives 2.0.
     */
    private float getSpeedInMbps(int speedInKb) {
        return speedInKb / 1024f;
    }
}
