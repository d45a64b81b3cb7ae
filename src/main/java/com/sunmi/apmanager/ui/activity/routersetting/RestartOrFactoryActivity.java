/*
 * Shows the router network's devices and lets the user restart or factory-reset all of them, or
 * one online device, with operationType 0 meaning restart and any other value meaning reset. init
 * fetches the device list by sn. The reply arrives through didReceivedNotification, which parses
 * it into apChildBeans and rebinds the list. Confirming the dialog sends the restart or reset
 * call. Its reply, or for a reset the 15-second timer, ends in handleSuccess, which clears the
 * shared current-router fields and opens the main screen. Replies are ignored unless isRun shows
 * the screen is resumed.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.gson.ApChildBean;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.NetConnectUtils;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.router.AppApi;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

/**
 * 重启或恢复出厂设置页面
 */
@EActivity(resName = "activity_restart_factory")
public class RestartOrFactoryActivity extends BaseBroadcastActivity {

    @ViewById
    CommonBottomButton btnRestart;
    @ViewById
    TitleBarView titleBar;
    @ViewById
    SmRecyclerView rvRouter;

    /**
     * Serial number sent with every device call; it stays empty unless the launching intent
     * supplies it.
     */
    @Extra
    String sn = "";
    /**
     * 0 selects restart mode; any other value selects factory-reset mode for titles, dialog text,
     * calls and the timer.
     */
    @Extra
    int operationType;

    //与包含节点相关的变量
    List<ApChildBean> apChildBeans = new ArrayList<>();
    /**
     * Number of offline rows counted while the list binds; showList resets it to 0 before each new
     * adapter.
     */
    int isApAllOffline;
    private Drawable gray;
    private Drawable green;
    private boolean isRun;
    /**
     * Created only in reset mode, so in restart mode startTimer and cancelTimer do nothing.
     */
    private CountDownTimer timer;
    @Extra
    int modelType;

    /**
     * Runs once the views are bound, so titleBar, btnRestart and rvRouter are set and the sn and
     * operationType extras are already read.
     */
    @AfterViews
    void init() {
        setTextViewDrawableRight();
        rvRouter.init(0);
        if (operationType == 0) {
            titleBar.setAppTitle(R.string.str_restart_router);
            btnRestart.setText(R.string.str_restart_router_onekey);
        } else {
            titleBar.setAppTitle(R.string.str_recovery);
            btnRestart.setText(R.string.str_onekey_recovery);
            // Fallback for a reset reply that never comes. After 15 s (ticks are ignored) the
            // loading dialog is closed and the reset counts as done. A reply or a request error
            // cancels it first.
            timer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    hideLoadingDialog();
                    handleSuccess(R.string.tip_recovery_success);
                }
            };
        }
        // The loading dialog stays up until the next notification arrives, because
        // didReceivedNotification hides it before any other check.
        showLoadingDialog();
        APCall.getInstance().getRouterList(context, sn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isRun lets replies act only while the screen is in the foreground.
        isRun = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Click(resName = "btnRestart")
    public void restartClick(View v) {
        // A null devid makes the dialog send the call for the whole network rather than one
        // device.
        operateAllApDialog(null);
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apGetRouter,
                NotificationConstant.apReStart,
                NotificationConstant.apFactoryRecovery
        };
    }

    /**
     * Hides the loading dialog for every reply, then drops it if there are no args or the screen
     * is paused. A request error cancels the reset timer and runs a network connectivity check.
     * Otherwise the reply is routed by id: list, restart or reset.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        hideLoadingDialog();
        if (args == null || !isRun) {
            return;
        }
        ResponseBean response = (ResponseBean) args[0];
        if (ApErrorCode.WHAT_ERROR == response.getErrCode()) {
            cancelTimer();
            NetConnectUtils.isNetConnected(context);
        } else if (NotificationConstant.apGetRouter == id) {
            setRouterInfo(response);
        } else if (id == NotificationConstant.apReStart) {
            onResponse(response, R.string.tip_restart_success, R.string.tip_restart_fail);
        } else if (id == NotificationConstant.apFactoryRecovery) {
            // Stops the 15 s fallback so a real reset reply cannot be followed by a second success
            // pass.
            cancelTimer();
            onResponse(response, R.string.tip_recovery_success, R.string.tip_recovery_fail);
        }
    }

    /**
     * A zero error code counts as success. Any other code only shows the failure tip and leaves
     * the user on this screen.
     */
    private void onResponse(ResponseBean response, int successMsg, int failMsg) {
        if (response.isErrCodeZero()) {
            handleSuccess(successMsg);
        } else {
            shortTip(getString(failMsg));
        }
    }

    /**
     * Clears the shared current-router name, MAC and factory fields, because the device just
     * restarted or was reset, then goes to the main screen.
     */
    private void handleSuccess(@StringRes int successMsg) {
        MyNetworkCallback.CURRENT_ROUTER = "";
        MyNetworkCallback.CURRENT_NAME = "";
        MyNetworkCallback.CURRENT_MAC = "";
        MyNetworkCallback.CURRENT_FACTORY = 0;
        shortTip(successMsg);
        Router.withApi(AppApi.class).goToMain(context);
    }

    /**
     * 获取子AP或包含节点信息
     */
    void setRouterInfo(ResponseBean response) {
        // Cleared first so a repeated list reply replaces the rows instead of adding to them.
        apChildBeans.clear();
        try {
            // Expects result.sonconnect.devices. Each device must have online, devid, location,
            // role and ip. A missing key throws, skips showList, and leaves the list on screen
            // unchanged.
            JSONObject objResultList = response.getResult().getJSONObject("sonconnect");
            JSONArray objDevices = objResultList.getJSONArray("devices");
            for (int i = 0; i < objDevices.length(); i++) {
                JSONObject objDevicesChild = objDevices.getJSONObject(i);
                ApChildBean item = new ApChildBean();
                String online = objDevicesChild.getString("online");
                item.setOnline(online);
                item.setDevid(objDevicesChild.getString("devid"));
                item.setLocation(objDevicesChild.getString("location"));
                item.setRole(objDevicesChild.getString("role"));
                item.setIp(objDevicesChild.getString("ip"));
                // Online devices ("1") get sort key 0 and all others -1. Collections.sort then
                // orders the rows through ApChildBean's own comparison.
                if (TextUtils.equals(online, "1")) {
                    item.setSort(0);
                } else {
                    item.setSort(-1);
                }
                apChildBeans.add(item);
            }
            Collections.sort(apChildBeans);
            showList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets each dot's bounds to its own minimum size. setCompoundDrawables does not measure
     * drawables, so without bounds the dot would not be drawn.
     */
    private void setTextViewDrawableRight() {
        green = getResources().getDrawable(R.drawable.oval_green);
        green.setBounds(0, 0, green.getMinimumWidth(), green.getMinimumHeight());
        gray = getResources().getDrawable(R.drawable.oval_gray);
        gray.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
    }

    /**
     * Only the exact string "1" counts as online. Null or any other value shows the grey offline
     * style.
     */
    final void showTextDrawableColor(TextView tv, String online) {
        if (TextUtils.equals(online, "1")) {
            tv.setText(R.string.device_status_online);
            tv.setTextColor(ContextCompat.getColor(context, R.color.colorPercent2));
            tv.setCompoundDrawables(green, null, null, null);
        } else {
            tv.setText(R.string.device_status_offline);
            tv.setTextColor(ContextCompat.getColor(context, R.color.text_caption));
            tv.setCompoundDrawables(gray, null, null, null);
        }
    }

    /**
     * Builds a fresh adapter over apChildBeans and runs on the UI thread, because the list reply
     * may arrive off it.
     */
    @UiThread
    void showList() {
        isApAllOffline = 0;
        rvRouter.setAdapter(new BaseRecyclerAdapter<ApChildBean>(context, R.layout.activity_router_setting_restart_item, apChildBeans) {
            @Override
            public void convert(BaseRecyclerViewHolder h, ApChildBean item) {
                h.setText(R.id.tv_name, item.getLocation());
                h.setText(R.id.tv_model, Html.fromHtml(getString(R.string.str_dev_model) +
                        "<font color= '#333333'>" +
                        (item.getDevid().startsWith("WS") ? "TW010" : "W1") + "</font> "));
                h.setText(R.id.tv_type, operationType == 0 ? getString(R.string.str_restart_router) : getString(R.string.str_recovery));
                RelativeLayout rl = h.getView(R.id.rl_restart);
                String online = item.getOnline();
                TextView tvStatus = h.getView(R.id.tv_status);
                showTextDrawableColor(tvStatus, online);
                if (TextUtils.equals("1", online)) {
                    rl.setVisibility(View.VISIBLE);
                } else {
                    // Offline rows hide their per-device action, so only online devices can be
                    // restarted or reset one at a time.
                    isApAllOffline += 1;
                    rl.setVisibility(View.GONE);
                }
                rl.setOnClickListener(v -> operateAllApDialog(item.getDevid()));
                // Re-checked as each row binds. For example, with 3 devices all offline the count
                // reaches 3, which equals the size, so the one-key button is disabled.
                btnRestart.setEnabled(isApAllOffline != apChildBeans.size());
            }
        });
    }

    /**
     * 确认对话框
     */
    final void operateAllApDialog(String devid) {
        // The same dialog serves both modes and both scopes: devid null targets the whole network,
        // a devid targets that one device.
        new CommonDialog.Builder(context)
                .setMessage(operationType == 0 ? getString(R.string.str_tip_set_relaucher) : getRecoveryTip())
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton((operationType == 0 ? getString(R.string.str_restart_router) : getString(R.string.str_recovery)),
                        R.color.caution_primary, (dialog, which) -> {
                            dialog.dismiss();
                            showLoadingDialog();
                            if (operationType == 0) {
                                if (devid == null) {
                                    //一键重启
                                    APCall.getInstance().restartRouter(context, sn);
                                } else {
                                    APCall.getInstance().restartSingleRouter(context, sn, devid);
                                }
                            } else {
                                if (devid == null) {
                                    APCall.getInstance().recoverRouter(context, sn);
                                } else {
                                    APCall.getInstance().recoverSingleRouter(context, sn, devid);
                                }
                                // Only the reset path arms the timer; a restart waits for its
                                // reply alone.
                                startTimer();
                            }
                        })
                .create().show();
    }

    private CharSequence getRecoveryTip() {
        String str1 = getString(R.string.str_tip_set_factory_recover);
        String str2 = getString(R.string.str_tip_set_factory_recover_tip);
        SpannableString spannable = new SpannableString(str1 + str2);
        // Only the appended warning text, from str1.length() to the end, is shrunk to 85% and
        // coloured orange. For example, texts of 10 and 5 chars style chars 10–15.
        spannable.setSpan(new RelativeSizeSpan(0.85f), str1.length(), spannable.length(), 0);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_orange)), str1.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void startTimer() {
        if (timer != null) {
            timer.start();
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
