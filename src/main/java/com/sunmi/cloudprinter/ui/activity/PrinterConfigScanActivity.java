/*
 * Processes a scanned code for printer setup. parseUrl parses scanResult off the UI thread, and
 * handleResult then picks a branch on the UI thread. The screen either offers Bluetooth setup,
 * looks the printer up by serial number and offers binding, or shows an error. Outcomes end the
 * activity through finish(), mostly via the dismiss listener from setDialogDismissFinish, and
 * report back to the caller by result code. Code 11 comes from gotoPrinterConfig once Bluetooth is
 * usable, and code 10 carries the printer under "printer_info" after a bind attempt. A
 * BroadcastReceiver, active only between onResume and onPause, also calls gotoPrinterConfig when
 * the adapter turns on.
 */
package com.sunmi.cloudprinter.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sunmi.cloudprinter.R;
import com.sunmi.cloudprinter.bean.PrinterInfo;
import com.sunmi.cloudprinter.rpc.IOTCloudApi;
import com.sunmi.cloudprinter.rpc.PrinterApi;
import com.sunmi.cloudprinter.utils.PrinterConfigUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

import sunmi.common.base.BaseActivity;
import sunmi.common.exception.SunmiSchemeParseException;
import sunmi.common.model.SunmiScheme;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.http.HttpCallback;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonDialogHelper;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.SunmiSchemeUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_printer_config_scan")
public class PrinterConfigScanActivity extends BaseActivity {

    @Extra
    int shopId;
    @Extra
    int source;
    @Extra
    String scanResult;

    private BluetoothAdapter btAdapter;
    private CommonDialog errorDialog;

    @AfterViews
    void init() {
        showDarkLoading();
        parseUrl();
    }

    @Background
    void parseUrl() {
        LogCat.d(TAG, "scan url=" + scanResult);
        showDarkLoading();
        SunmiScheme scheme = null;
        try {
            // A parse failure is caught and leaves scheme null, which handleResult turns into the
            // error dialog.
            scheme = SunmiSchemeUtils.parse(this, Utils.getEnv(context), scanResult);
        } catch (SunmiSchemeParseException e) {
            e.printStackTrace();
        }
        handleResult(scheme);
    }

    @UiThread
    void handleResult(SunmiScheme scheme) {
        if (scheme == null) {
            showErrorDialog();
            return;
        }
        String host = scheme.getHost();
        String path = scheme.getPath();
        String sn = scheme.getParam("sn");
        // There are three cases. A scheme with neither host nor path offers Bluetooth setup with
        // no printer known. Host "printer" with path "/bind" (case-insensitive) and a non-empty sn
        // fetches that printer. Anything else is an error, for example host "printer" with an
        // empty sn.
        if (TextUtils.isEmpty(host) && TextUtils.isEmpty(path)) {
            hideLoadingDialog();
            // Confirming runs checkBluetooth, and the dismiss listener set next finishes the
            // activity however the dialog closes.
            Dialog btDialog = PrinterConfigUtils.createBottomBluetoothDialog(this, null, dialog -> checkBluetooth());
            setDialogDismissFinish(btDialog);
            btDialog.show();
        } else if ("printer".equalsIgnoreCase(host) && "/bind".equalsIgnoreCase(path) && !TextUtils.isEmpty(sn)) {
            getPrinterInfo(sn);
        } else {
            showErrorDialog();
        }
    }

    private void getPrinterInfo(String sn) {
        // The lookup is scoped to the stored company id and this shopId; loading stays visible
        // until a callback runs.
        PrinterApi.get().getInfo(SpUtils.getCompanyId(), shopId, sn, new RetrofitCallback<PrinterInfo>() {
            @Override
            public void onSuccess(int code, String msg, PrinterInfo printerInfo) {
                hideLoadingDialog();
                Dialog bindDialog;
                // Checks run in order. A status that cannot be bound only shows that status, with
                // a plain dismiss action. Otherwise a printer whose bluetooth flag is 1 goes
                // through Bluetooth setup. Any other printer is bound directly from the dialog's
                // action.
                if (PrinterConfigUtils.isPrinterCannotBind(printerInfo.getBindStatus())) {
                    bindDialog = PrinterConfigUtils.createBottomBindStatusDialog(PrinterConfigScanActivity.this,
                            printerInfo, Dialog::dismiss);
                } else if (printerInfo.getBluetooth() == 1) {
                    bindDialog = PrinterConfigUtils.createBottomBluetoothDialog(PrinterConfigScanActivity.this,
                            printerInfo, dialog -> checkBluetooth());
                } else {
                    bindDialog = PrinterConfigUtils.createBottomBindStatusDialog(PrinterConfigScanActivity.this, printerInfo,
                            dialog -> bindPrinter(printerInfo));
                }
                setDialogDismissFinish(bindDialog);
                bindDialog.show();
            }

            @Override
            public void onFail(int code, String msg, PrinterInfo data) {
                // Code 5012 shows the scan error dialog, which finishes on dismiss; any other
                // failure shows a network-error toast and finishes at once.
                if (code == 5012) {
                    showErrorDialog();
                } else {
                    hideLoadingDialog();
                    shortTip(R.string.toast_network_error);
                    finish();
                }
            }
        });
    }

    final void bindPrinter(PrinterInfo info) {
        // Either way the caller gets result code 10 with the printer attached, and only the bind
        // status differs: 10 after success or code 4402, 11 after any other failure.
        IOTCloudApi.bindPrinter(shopId, info.getSn(), new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                bindSuccess(info);
            }

            @Override
            public void onFail(int code, String msg, String data) {
                // 4402 is handled like a successful bind
                if (code == 4402) {
                    bindSuccess(info);
                } else {
                    info.setBindStatus(11);
                    gotoPrinterBindResult(info);
                }
            }

            private void bindSuccess(PrinterInfo printerInfo) {
                printerInfo.setBindStatus(10);
                // Notification 600 is posted only on the success path, before the result is
                // returned.
                BaseNotification.newInstance().postNotificationName(600);
                gotoPrinterBindResult(printerInfo);
            }
        });
    }

    final void checkBluetooth() {
        // When getLocationPermission returns false nothing happens here;
        // onRequestPermissionsResult re-enters this method after both permissions are granted.
        if (PermissionUtils.getLocationPermission(this)) {
            BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            btAdapter = manager.getAdapter();
            // Only STATE_OFF prompts to enable; any other state goes straight to configuration.
            // After enable() succeeds, btReceiver sees STATE_ON and continues the flow.
            if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                new CommonDialog.Builder(this)
                        .setTitle(R.string.str_prompt)
                        .setMessage(R.string.str_tip_start_blue)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.sm_enable, (di, which) -> btAdapter.enable())
                        .create()
                        .show();
            } else {
                gotoPrinterConfig();
            }
        }
    }

    final void showErrorDialog() {
        hideLoadingDialog();
        // The error dialog is built once and reused, so its dismiss listener is attached only
        // once.
        if (errorDialog == null) {
            errorDialog = CommonDialogHelper.createScanErrorDialog(this);
            setDialogDismissFinish(errorDialog);
        }
        errorDialog.show();
    }

    final void setDialogDismissFinish(Dialog dialog) {
        dialog.setOnDismissListener(di -> finish());
    }

    private void gotoPrinterConfig() {
        // Result 11 with no data; the start screen's handler answers it by opening the printer
        // search screen.
        setResult(11);
        finish();
    }

    private void gotoPrinterBindResult(PrinterInfo printerInfo) {
        Intent intent = new Intent();
        intent.putExtra("printer_info", printerInfo);
        setResult(10, intent);
        finish();
    }

    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // 1000 is a fallback that equals no adapter state, so an intent without the extra
                // is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000);
                if (state == BluetoothAdapter.STATE_ON) {
                    gotoPrinterConfig();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so Bluetooth changes are acted on only while
        // this screen is in front; the two calls must stay paired.
        registerReceiver(btReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(btReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when exactly two results arrive and each is granted; a denial or an empty
        // array from a cancelled request leaves the screen as it is.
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
}
