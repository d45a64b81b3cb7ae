/*
 * Detail screen for one device on an access point named by sn. It shows the access type, MAC, IP,
 * live speeds, total flow and signal, and offers rename, priority (white list) and black-list
 * actions. While the screen is resumed, a Timer asks for signal status every 5 seconds, and each
 * successful signal reply triggers a traffic request, so both readings refresh together. Replies
 * arrive through didReceivedNotification, which sends each notification id to a handler that
 * updates the views or reverts a switch on failure. User actions pass through confirmation dialogs
 * that build a JSON list and call APCall with a loading dialog shown.
 */
package com.sunmi.apmanager.ui.activity;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.HelpUtils;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.systembar.StatusBarUtil;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;

/**
 * init calls contains on devType and accessType and showTitleName reads devName's length, so these
 * extras must be non-null when the views are ready.
 */
@EActivity(resName = "activity_query_dev_list_des") //获取dev list详情
public class QueryDevListDetailsActivity extends BaseBroadcastActivity {
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "silContentType")
    SettingItemLayout silContentType;
    @ViewById(resName = "silMac")
    SettingItemLayout silMac;
    @ViewById(resName = "silIp")
    SettingItemLayout silIp;
    @ViewById(resName = "tvDownloadSpeed")
    TextView tvDownloadSpeed;
    @ViewById(resName = "tvUploadSpeed")
    TextView tvUploadSpeed;
    @ViewById(resName = "tvFlow")
    TextView tvFlow;
    @ViewById(resName = "tvSignalStatus")
    TextView tvSignalStatus;
    @ViewById(resName = "silPriority")
    SettingItemLayout silPriority;
    @ViewById(resName = "silBlackList")
    SettingItemLayout silBlackList;

    //跳转传参
    @Extra
    String accessType;
    @Extra
    String devType;
    @Extra
    String devName;
    @Extra
    String mac;
    @Extra
    String ip;
    @Extra
    String sn;

    /**
     * Starts as devName and takes the text confirmed in the rename dialog; ModifyNameSuccess shows
     * it in the title once the reply succeeds, and the next rename dialog opens with it.
     */
    private String modifyName = "";

    /**
     * True only between onResume and onPause; didReceivedNotification drops replies that arrive
     * outside that window.
     */
    private boolean isRun;
    /**
     * Timer and task are created anew on each resume and cancelled and cleared on pause.
     */
    private Timer timer = null;
    private TimerTask myTask = null;

    @AfterViews
    void init() {
        // Tapping the right side of the title bar opens the rename dialog.
        titleBar.getRightLayout().setOnClickListener(v->editName());
        titleBar.setAppTitle(showTitleName(devName));

        silContentType.setEndContent(accessType);
        modifyName = devName;

        if (!TextUtils.isEmpty(mac)){
            // The MAC is displayed upper-case, looked up lower-case in signalStatusGot, and sent
            // upper-case by modifyDevName.
            silMac.setEndContent(mac.toUpperCase());
        }

        silIp.setEndContent(ip);

        // Wired devices get a fixed unknown status here, because signalStatusGot never updates the
        // status for them.
        if (isWire()){
            tvSignalStatus.setText(Html.fromHtml(getString(R.string.str_dev_signal) + "<font color=#57D146>" + getString(R.string.device_status_unknown) + "</font>"));
        }

        // The initial state is set before the listener below is attached, so it cannot open the
        // confirmation dialog.
        silPriority.setChecked(devType.contains("white"));
        silPriority.setOnCheckedChangeListener((view,isChecked)->changePriorityStatus(isChecked));
        // The switch is hidden when devType or accessType contains the literal checked here.
        silPriority.setVisibility(devType.contains("sunmi") || accessType.contains("SUNMI")?View.GONE: View.VISIBLE);

        // Only switching on opens the black-list dialog; switching off does nothing here.
        silBlackList.setOnCheckedChangeListener((v, boo) -> {
            if (boo) {
                addBlackListDialog();
            }
        });
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarFullTransparent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
        // A timer delay of 0 means a signal request goes out as soon as the screen resumes.
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
        closeTimer();
    }

    @Override
    public int[] getStickNotificationId() {
        // Subscribes to the six reply types that didReceivedNotification routes.
        return new int[]{
                NotificationConstant.apSignalStatus,
                NotificationConstant.apGetTraffic,
                NotificationConstant.apBlackAdd,
                NotificationConstant.apWhiteAdd,
                NotificationConstant.apWhiteDelete,
                NotificationConstant.apModifyDevName,
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden for every reply, including ones dropped below.
        hideLoadingDialog();
        if (args == null || !isRun) return;
        try {
            // args[1] is read as a string that must contain sn, so replies for other access points
            // return early. If the cast or index throws, the trace is printed and the reply is
            // still handled.
            if (!((String) args[1]).contains(sn)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (args[0] instanceof ResponseBean) {
            ResponseBean responseBean = (ResponseBean) args[0];
            if (ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {//网络连接失败
                NetConnectUtils.isNetConnected(context);
            } else if (NotificationConstant.apSignalStatus == id) {
                signalStatusGot(responseBean);
            } else if (NotificationConstant.apGetTraffic == id) {
                trafficGot(responseBean);
            } else if (NotificationConstant.apBlackAdd == id) {
                addBlackSuccess(responseBean);
            } else if (NotificationConstant.apWhiteAdd == id) {
                whiteAddSuccess(responseBean);
            } else if (NotificationConstant.apWhiteDelete == id) {
                whiteDeleteSuccess(responseBean);
            } else if (NotificationConstant.apModifyDevName == id) {
                ModifyNameSuccess(responseBean);
            }
        }
    }
    /**
     * On success the title shows modifyName, shortened by showTitleName.
     */
    @UiThread
    void ModifyNameSuccess(ResponseBean responseBean){
       if (responseBean.isErrCodeZero()) {
           shortTip(getString(R.string.str_modify_success));
           titleBar.setAppTitle(showTitleName(modifyName));
       } else {
           shortTip(getString(R.string.str_modify_fail));
       }
    }
    /**
     * On failure the switch is put back on, because removing the priority was rejected.
     */
    @UiThread
    void whiteDeleteSuccess(ResponseBean responseBean){
        if (responseBean.isErrCodeZero()) {
            shortTip(getString(R.string.str_cancel_success));
        } else {
            silPriority.setChecked(true);
            shortTip(R.string.tip_save_fail);
        }
    }
    /**
     * A MAC that already exists in the white list counts as success; any other failure turns the
     * switch back off.
     */
    @UiThread
    void whiteAddSuccess(ResponseBean responseBean){
        if (responseBean.isErrCodeZero() || ApErrorCode.ERR_CODE_MAC_ALREADY_EXIST == responseBean.getErrCode()) {
            shortTip(getString(R.string.str_open_success));
        } else {
            silPriority.setChecked(false);
            shortTip(R.string.tip_save_fail);
        }
    }
    /**
     * Success closes the screen with RESULT_OK and the launching intent; failure unchecks the
     * black-list switch.
     */
    @UiThread
    void addBlackSuccess(ResponseBean responseBean){
        if (responseBean.isErrCodeZero()) {
            shortTip(getString(R.string.str_dev_black_add_success));
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            shortTip(getString(R.string.str_dev_black_add_fail));
            silBlackList.setChecked(false);
        }
    }

    @UiThread
    void trafficGot(ResponseBean responseBean){
        if (responseBean.isErrCodeZero()) {
            try {
                JSONObject traffic = responseBean.getResult().getJSONObject("traffic_stats");
                JSONArray trafficStats = traffic.getJSONArray("hosts");
                for (int i = 0; i < trafficStats.length(); i++) {
                    JSONObject item = (JSONObject) trafficStats.opt(i);
                    String ips = item.getString("ip");
                    int curRxBytes = item.getInt("cur_rx_bytes");
                    int curTxBytes = item.getInt("cur_tx_bytes");
                    long totlaBytes = item.getLong("total_rx_bytes");
                    if (ips.equalsIgnoreCase(ip)){
                        setSpeedFlow(tvDownloadSpeed,curRxBytes);
                        setSpeedFlow(tvUploadSpeed,curTxBytes);
                        tvFlow.setText(String.format("%s%s", getString(R.string.str_dev_flow), HelpUtils.speedConsumeFlow(totlaBytes)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats a byte rate. Zero shows 0.00 KB/s, negatives show --, and any other value picks its
     * unit from the integer quotient number / 1024. Example: 512 gives 0, so 512.00 B/s; 1536
     * gives 1, so 1.50 KB/s; 3145728 gives 3072, so 3.00 MB/s.
     */
    public void setSpeedFlow(TextView t,int number) {
        String unit;
        String num = "";
        if (number == 0) {
            unit = " KB/s";
            num = "0.00";
        } else if (number < 0) {
            unit = "";
            num = "--";
        } else {
            float digit;
            int mod = number / 1024;
            DecimalFormat df = new DecimalFormat("0.00");
            if (mod > 1024) {
                unit = " MB/s";
                digit = (float) number / 1024 / 1024;
                num = df.format(digit);
            } else if (mod < 1) {
                unit = " B/s";
                digit = number;
                num = df.format(digit);
            } else {
                unit = " KB/s";
                digit = (float) number / 1024;
                num = df.format(digit);
            }
        }

        setFortString(t, num, unit);
    }

    /**
     * Enlarges the number to 1.75 times its size and makes it bold over indices 0 to
     * number.length(), leaving the unit at normal size.
     */
    public void setFortString(TextView textView, String number, String unit) {
        String temp = number + unit;
        SpannableString spannableString = new SpannableString(temp);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.75f);
        spannableString.setSpan(sizeSpan, 0, number.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, number.length(), 0);
        textView.setText(spannableString);
    }

    /**
     * For wireless devices, an rssilist entry keyed by the lower-case MAC with rssi 20 or more
     * shows good, while a lower value or a missing entry shows normal. setStatus is marked
     * UiThread, so the text change runs on the UI thread.
     */
    private void signalStatusGot(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            try {
                //有线不判断信号状态
                if (!isWire()) {
                    JSONObject jsonObject = responseBean.getResult();
                    JSONObject rssi = jsonObject.getJSONObject("rssilist");
                    if (rssi.has(mac.toLowerCase())) {
                        JSONObject status = rssi.getJSONObject(mac.toLowerCase());
                        if (20 <= status.getInt("rssi")){
                            setStatus(R.string.str_dev_signal_good);
                        } else {
                            setStatus(R.string.str_dev_signal_nromal);
                        }
                    } else {
                        setStatus(R.string.str_dev_signal_nromal);
                    }
                }
                //信号状态返回之后再去请求流量
                APCall.getInstance().getTraffic(context, sn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    void setStatus(int statId){
        tvSignalStatus.setText(Html.fromHtml(getString(R.string.str_dev_signal) + "<font color=#57D146>" + getString(statId) + "</font>"));
    }

    /**
     * The Timer runs the task on its own background thread, right away and then every 5000 ms, and
     * each run asks for signal status.
     */
    private void startTimer() {
        timer = new Timer();
        myTask = new TimerTask() {
            @Override
            public void run() {
                APCall.getInstance().getSignalStatus(context, sn);
            }
        };
        timer.schedule(myTask, 0, 5000);
    }

    /**
     * Both are cancelled and nulled because a cancelled Timer cannot be scheduled again;
     * startTimer always builds fresh ones.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
    }

    private boolean isWire(){
        // A device counts as wired only when accessType equals the localized wired-access string
        // exactly.
        return TextUtils.equals(accessType,getString(R.string.str_wired_access));
    }

    /**
     * The switch has already changed when this runs, so cancel flips it back and confirm adds the
     * device to the white list or removes it according to the new state.
     */
    private void changePriorityStatus(boolean isChecked) {
        new CommonDialog.Builder(this)
                .setTitle(isChecked ? R.string.str_set_white_dev : R.string.str_cancel_white_dev)
                .setCancelButton(R.string.sm_cancel, (dialog, which) -> {
                    if (silPriority.isChecked()) {
                        silPriority.setChecked(false);
                    } else {
                        silPriority.setChecked(true);
                    }
                })
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    if (isChecked) {
                        addWhiteList();
                    } else {
                        deleteWhiteList();
                    }
                })
                .create().show();
    }

    private void addBlackListDialog() {
        // Cancel unchecks the black-list switch; confirm sends the black-list request.
        new CommonDialog.Builder(context)
                .setTitle(R.string.tip_add_to_blacklist)
                .setCancelButton(R.string.sm_cancel, (dialog, which) -> {
                    silBlackList.setChecked(false);
                })
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    addBlackList();
                }).create().show();
    }

    private String showTitleName(String name){
        // Names longer than 15 characters are cut to their first 15 followed by "...", so a
        // 20-character name shows 15 characters plus "...".
        return name.length()>15?name.substring(0,15)+"...":name;
    }

    private void editName() {
        new InputDialog.Builder(context)
                .setTitle(R.string.str_please_input_name)
                .setHint(R.string.str_tip_input32)
                .setCancelButton(R.string.sm_cancel)
                .setInitInputContent(modifyName)
                .setInputWatcher(new InputDialog.TextChangeListener() {
                    @Override
                    public void onTextChange(EditText editText, Editable s) {
                        if (TextUtils.isEmpty(s.toString())) {
                            return;
                        }
                        // Text is written back only when its trimmed form exceeds 32 characters;
                        // it is then cut to exactly 32 with the cursor at the end, so shorter text
                        // keeps its surrounding spaces.
                        String etNameStr = s.toString().trim();
                        if (etNameStr.length() > 32) {
                            shortTip(R.string.str_tip_input32);
                            do {
                                etNameStr = etNameStr.substring(0, etNameStr.length() - 1);
                            } while (etNameStr.length() > 32);
                            editText.setText(etNameStr);
                            editText.setSelection(etNameStr.length());
                        }
                    }
                })
                .setConfirmButton(R.string.str_confirm,(d,name)->{
                    // The dialog stays open on empty or over-long input and is dismissed only just
                    // before the rename request is sent.
                    modifyName = name;
                    if (TextUtils.isEmpty(modifyName)) {
                        shortTip(getString(R.string.tip_input_name));
                    } else {
                        if (modifyName.length() > 32) {
                            shortTip(getString(R.string.str_tip_input32));
                            return;
                        }
                        d.dismiss();
                        modifyDevName(modifyName);
                    }
                }).create().show();
    }

    private void deleteWhiteList() {
        // Sends a white_list array holding one entry with name and mac; the loop runs once because
        // count is 1.
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            int count = 1;
            for (int i = 0; i < count; i++) {
                JSONObject list = new JSONObject();
                list.put("name", devName);
                list.put("mac", mac);
                array.put(list);
            }
            object.put("white_list", array);
            showLoadingDialog();
            APCall.getInstance().deleteWhite(context, sn, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addWhiteList() {
        try {
            // Same payload shape as deleteWhiteList: one name and mac entry under white_list.
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject list = new JSONObject();
            list.put("name", devName);
            list.put("mac", mac);
            array.put(list);
            object.put("white_list", array);

            showLoadingDialog();
            APCall.getInstance().addWhite(context, sn, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addBlackList() {
        try {
            // Same payload shape as the white-list calls, but under the black_list key.
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject list = new JSONObject();
            list.put("name", devName);
            list.put("mac", mac);
            array.put(list);
            object.put("black_list", array);

            showLoadingDialog();
            APCall.getInstance().addBlack(context, sn, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改拓扑设备名称
     */
    private void modifyDevName(String name) {
        try {
            // The payload is an aliaslist holding one entry with the new alias and the upper-cased
            // MAC.
            JSONObject list = new JSONObject();
            list.put("alias", name);
            list.put("mac", mac.toUpperCase());
            JSONArray array = new JSONArray();
            array.put(list);
            JSONObject object = new JSONObject();
            object.put("aliaslist", array);

            showLoadingDialog();
            APCall.getInstance().modifyDevName(context, sn, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
