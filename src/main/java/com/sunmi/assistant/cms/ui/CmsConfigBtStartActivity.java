/*
 * Guide screen that starts the Bluetooth configuration flow. The debounced scan button checks
 * location permission and Bluetooth state. It asks to switch Bluetooth on when it is off, and
 * otherwise opens the QR scan page with a URL rule and an ActivityHandler. After a scan, the
 * handler launches CmsConfigBtScanActivity_; depending on that screen's result, it either finishes
 * its host or opens CmsConfigBtWifiActivity_. A receiver registered while resumed opens the scan
 * page once Bluetooth reports STATE_ON. RESULT_OK for REQUEST_CONFIG closes this guide with
 * RESULT_OK.
 */
package com.sunmi.assistant.cms.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsBindInfo;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConfig;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.router.IActivityHandler;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.activity.QrcodeScanActivity_;
import sunmi.common.view.dialog.CommonDialog;

/**
 * Cms bluetooth config guide page
 */
@EActivity(resName = "activity_cms_config_bt_start")
public class CmsConfigBtStartActivity extends BaseActivity {

    /**
     * Milliseconds passed to isFastClick to debounce the scan button.
     */
    private static final int CLICK_INTERVAL = 1000;
    /**
     * The same request code is used for the scan, bind-check and Wi-Fi pages, and
     * ActivityHandler.onActivityResult checks for it.
     */
    static final int REQUEST_CONFIG = 1000;
    /**
     * Written as a regular expression: "\\?" matches a literal '?', and ".+" needs at least one
     * more character after "source=cms".
     */
    private static final String SCAN_REG = CommonConfig.SUNMI_STORE_URL + "api/qc/cn\\?ch1=4&ch2=8&source=cms.+";

    @Extra
    ShopItem shop;
    @ViewById
    TitleBarView vTitleBar;
    @ViewById
    TextView tvTip1;
    @ViewById
    TextView tvTip2;

    /**
     * Kept as a field so the confirm lambda in the "turn on" dialog can call enable on it.
     */
    private BluetoothAdapter btAdapter;

    @AfterViews
    void init() {
        initTips();
    }

    private void initTips() {
        String text = getString(R.string.cms_config_bt_start_tip_help);
        String tipText = getString(R.string.cms_config_bt_start_tip2, text);
        // The styled span runs from the help text to the end of the formatted tip. This relies on
        // cms_config_bt_start_tip2 containing the help text, since indexOf otherwise gives -1.
        int startIndex = tipText.indexOf(text);
        int endIndex = tipText.length();
        SpannableStringBuilder style = new SpannableStringBuilder(tipText);
        int color = ContextCompat.getColor(this, R.color.text_caption);
        // Adding 0.5f before the int cast rounds to the nearest pixel; for example 12.6 becomes
        // 13.
        int dimension = (int) (getResources().getDimension(R.dimen.sp_12) + 0.5f);
        style.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(dimension), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip2.setText(style);
    }

    @Click(resName = "btnScan")
    void clickScan() {
        if (isFastClick(CLICK_INTERVAL)) {
            return;
        }
        checkBluetooth();
    }

    @OnActivityResult(REQUEST_CONFIG)
    void onActivityResult(int resultCode, Intent data) {
        // Only RESULT_OK closes the guide; any other code leaves it open for another scan.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Scan the binding device
     */
    private void gotoScanPage() {
        // The ActivityHandler carries the shop into the pages that follow the scan.
        QrcodeScanActivity_.intent(this)
                .scanRule(SCAN_REG)
                .scanTip(getString(R.string.cms_config_scan_tip))
                .handler(new ActivityHandler(shop))
                .startForResult(REQUEST_CONFIG);
    }

    private void checkBluetooth() {
        // When permission is not yet granted, nothing happens here; onRequestPermissionsResult
        // calls back into this method once both permissions are granted.
        if (PermissionUtils.getLocationPermission(this)) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            btAdapter = bluetoothManager.getAdapter();
            // Only STATE_OFF prompts. Every other state, including turning on or off, goes
            // straight to the scan page.
            if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                new CommonDialog.Builder(this).setTitle(R.string.str_prompt)
                        .setMessage(R.string.str_tip_start_blue)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.str_open,
                                (dialog, which) -> btAdapter.enable())
                        .create().show();

            } else {
                gotoScanPage();
            }
        }
    }

    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default value of ERROR means a missing state extra never counts as STATE_ON.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    gotoScanPage();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is live only between onResume and onPause, so a state change while paused
        // is not seen.
        registerReceiver(btReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(btReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Exactly two results are expected. Any other count, or any denied entry, ends here
        // without retrying.
        if (grantResults.length != 2) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        checkBluetooth();
    }

    /**
     * Serializable handler that carries the shop through the scan flow. It reacts to the scan
     * page's result and to results of the pages it starts.
     */
    public static final class ActivityHandler implements IActivityHandler, Serializable {
        private final ShopItem shop;

        public ActivityHandler(ShopItem shop) {
            this.shop = shop;
        }

        @Override
        public void onReturnResult(Activity activity, int requestCode, @Nullable Intent data) {
            // Forwards the extras of the scan page's data into the new intent.
            // CmsConfigBtScanActivity_ fills scanResult only if a "scanResult" key is among them.
            CmsConfigBtScanActivity_.intent(activity)
                    .shop(shop)
                    .extras(data)
                    .startForResult(REQUEST_CONFIG);
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
            if (requestCode == REQUEST_CONFIG) {
                // RESULT_OK or 2000 finishes the host with the same code. Code 2002 with
                // "extra_info" opens the Wi-Fi page for that device. Other codes do nothing.
                if (resultCode == RESULT_OK || resultCode == 2000) {
                    activity.setResult(resultCode);
                    activity.finish();
                } else if (resultCode == 2002 && data != null && data
                        .hasExtra("extra_info")) {
                    CmsBindInfo device = data.getParcelableExtra("extra_info");
                    CmsConfigBtWifiActivity_.intent(activity)
                            .shop(shop)
                            .device(device)
                            .startForResult(REQUEST_CONFIG);
                }
            }
        }
    }
}
