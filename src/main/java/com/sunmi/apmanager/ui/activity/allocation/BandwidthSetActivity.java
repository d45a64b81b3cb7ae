/*
 * Screen for editing an AP's upload and download bandwidth, where the values entered are the
 * stored values divided by 1024. init() fills the two fields from the qos part of the qosObject
 * extra. Save validates the input, writes the scaled values into a fresh copy of that JSON, and
 * sends it with APCall while a loading dialog shows. The reply arrives through
 * didReceivedNotification for apSetQos, which either opens AllocationActivity with the saved JSON
 * (when isDefault is set) or returns RESULT_OK to the caller.
 */
package com.sunmi.apmanager.ui.activity.allocation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.view.ConfirmDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.TitleBarView;

@EActivity(R.layout.activity_bandwidth_set)
public class BandwidthSetActivity extends BaseBroadcastActivity {
    @ViewById
    TitleBarView titleBar;
    @ViewById
    SettingItemEditTextLayout selUp;
    @ViewById
    SettingItemEditTextLayout selDown;
    @Extra
    String sn;
    @Extra
    String qosObject;
    @Extra
    boolean isDefault;

    /**
     * Values first shown in the fields, in entry units; onBackPressed compares against them to
     * detect edits.
     */
    private String mUp;
    private String mDown;

    /**
     * JSON last sent by setQos; it is forwarded to AllocationActivity after a successful save, or
     * "" is sent if it is still null.
     */
    private JSONObject setJSONObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener(v -> onBackPressed());
        showText();
    }

    @Override
    public void onBackPressed() {
        // Any difference from the loaded values takes the dialog branch instead of closing at
        // once.
        if (!TextUtils.equals(selUp.getEditTextText(), mUp)
                || !TextUtils.equals(selDown.getEditTextText(), mDown)) {
            new ConfirmDialog(context);
        } else {
            finish();
        }
    }

    @Click(resName = "cbbSave")
    public void nextClick(View view) {
        String upStr = selUp.getEditTextText();
        String downStr = selDown.getEditTextText();


        if (TextUtils.isEmpty(upStr) || TextUtils.isEmpty(downStr)) {
            shortTip(getString(R.string.tip_inout_bandwidth));
            return;
        }
        int up = Integer.parseInt(upStr);
        int down = Integer.parseInt(downStr);
        // Accepts 1 to 1000 in each direction; e.g. entering 10 and 50 sends 10240 and 51200.
        if (up < 1 || up > 1000 || down < 1 || down > 1000) {
            shortTip(R.string.tip_set_more_bandwidth);
            return;
        }
        setQos(up * 1024, down * 1024);
    }

    @Override
    public int[] getStickNotificationId() {
        // Subscribes this screen to the apSetQos notification, the only id didReceivedNotification
        // acts on.
        return new int[]{NotificationConstant.apSetQos};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Hides the dialog before any checks so it closes even when args is null.
        hideLoadingDialog();
        if (args == null) {
            return;
        }
        ResponseBean rb = (ResponseBean) args[0];
        if (id == NotificationConstant.apSetQos) {
            if (rb.isErrCodeZero()) {
                shortTip(R.string.tip_save_success);
                if (isDefault) {
                    AllocationActivity_.intent(context).sn(sn)
                            .qosObject(setJSONObject == null ? "" : setJSONObject.toString()).start();
                    finish();
                } else {
                    // Hands back the launching intent unchanged as the result data.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            } else {
                shortTip(R.string.tip_save_fail);
            }
        }
    }

    private void showText() {
        String up;
        String down;
        try {
            JSONObject qosS = new JSONObject(qosObject);
            JSONObject qlS = qosS.getJSONObject("qos");
            up = qlS.getString("up_bandwidth");
            down = qlS.getString("down_bandwidth");
            // Integer division, so a stored "10240" shows as 10 and "1500" as 1.
            mUp = String.valueOf(Integer.parseInt(up) / 1024);
            mDown = String.valueOf(Integer.parseInt(down) / 1024);
            selUp.setEditTextText(mUp);
            selDown.setEditTextText(mDown);
            CommonHelper.setSelectionEnd(selUp.getEditText());
            CommonHelper.setSelectionEnd(selDown.getEditText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setQos(int up, int down) {
        try {
            // Parsed anew from the extra on each save, so repeated saves start from the original
            // payload rather than a previous edit.
            setJSONObject = new JSONObject(qosObject);
            JSONObject qosJsonObject = setJSONObject.getJSONObject("qos");
            qosJsonObject.put("enable", true);
            qosJsonObject.put("source", "manual");
            // Bandwidths are stored as strings, matching how showText reads them back.
            qosJsonObject.put("up_bandwidth", String.valueOf(up));
            qosJsonObject.put("down_bandwidth", String.valueOf(down));
            setJSONObject.put("qos", qosJsonObject);
            showLoadingDialog();
            APCall.getInstance().setQos(this, sn, setJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
