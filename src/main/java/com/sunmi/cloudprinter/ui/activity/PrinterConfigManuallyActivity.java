/*
 * Lets the user type a printer serial number and bind that printer to a shop. The bind button
 * fetches the printer's info. A printer already bound elsewhere (status 1 or 3) gets a dialog. A
 * Bluetooth-provisioned printer goes through permission and adapter checks to the search screen.
 * Any other printer is bound directly through IOTCloudApi, and the outcome is shown in the result
 * screen. Both child screens start with request code 100. A returned RESULT_OK or 2 is passed to
 * this screen's caller and closes this screen.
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
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.sunmi.cloudprinter.R;
import com.sunmi.cloudprinter.bean.PrinterInfo;
import com.sunmi.cloudprinter.rpc.IOTCloudApi;
import com.sunmi.cloudprinter.rpc.PrinterApi;
import com.sunmi.cloudprinter.utils.PrinterConfigUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.http.HttpCallback;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonDialogHelper;
import sunmi.common.utils.MultiEditTextWatcher;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_printer_config_manually")
public class PrinterConfigManuallyActivity extends BaseActivity {

    /**
     * Injected by the generated subclass. It is sent in getInfo and in the bind call, and it is
     * forwarded to the search screen.
     */
    @Extra
    int shopId;
    /**
     * Read only to forward it to PrinterSearchActivity_.
     */
    @Extra
    int source;

    @ViewById
    EditText etSn;
    @ViewById
    Button btnBind;

    /**
     * Kept in a field so the enable button's lambda in the dialog can reach the adapter.
     */
    private BluetoothAdapter btAdapter;
    /**
     * The dialog currently on screen, so showDialog can dismiss it before showing the next one.
     */
    private Dialog dialog;

    @AfterViews
    void init() {
        MultiEditTextWatcher.build()
                .setButtons(btnBind)
                .addEditText(etSn)
                .create();
    }

    @Click(resName = "btnBind")
    void clickBind() {
        // Trimming keeps leading and trailing spaces typed around the serial number out of the
        // request.
        getDeviceInfo(etSn.getText().toString().trim());
    }

    private void getDeviceInfo(final String sn) {
        // The loading view stays up until showDialog, onFail or gotoPrinterBindResult hides it. On
        // the direct bind path it therefore lasts through both network calls.
        showDarkLoading();
        PrinterApi.get().getInfo(SpUtils.getCompanyId(), shopId, sn, new RetrofitCallback<PrinterInfo>() {
            @Override
            public void onSuccess(int code, String msg, final PrinterInfo device) {
                // bind_status 为 1 或 3 时，设备已被其他账号绑定
                if (device.getBindStatus() == 1 || device.getBindStatus() == 3) {
                    showDialog(CommonDialogHelper.createBindByOtherDialog(PrinterConfigManuallyActivity.this));
                    return;
                }
                // 判断产品是否需要蓝牙配网
                if (device.getBluetooth() == 1) {
                    // 蓝牙配网流程
                    showDialog(PrinterConfigUtils.createBottomBluetoothDialog(PrinterConfigManuallyActivity.this, device, bluetoothDialog -> {
                        // Runs when the Bluetooth dialog's callback fires; it continues through
                        // checkBluetooth.
                        checkBluetooth();
                    }));
                } else {
                    // No loading hide here; the bind call's result reaches gotoPrinterBindResult,
                    // which hides it.
                    bindPrinter(device);
                }
            }

            @Override
            public void onFail(int code, String msg, PrinterInfo device) {
                hideLoadingDialog();
                // Only code 5012 shows the serial number error dialog. Every other failure code
                // shows the network error toast.
                if (code == 5012) {
                    showDialog(CommonDialogHelper.createManualSnErrorDialog(PrinterConfigManuallyActivity.this));
                } else {
                    shortTip(R.string.toast_network_error);
                }
            }
        });
    }

    final void bindPrinter(final PrinterInfo device) {
        IOTCloudApi.bindPrinter(shopId, device.getSn(), new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                bindSuccess(device);
            }

            @Override
            public void onFail(int error, String msg, String data) {
                // 4402: 设备已绑定到该门店
                if (error == 4402) {
                    bindSuccess(device);
                } else {
                    // PrinterConfigResultActivity reads 11 as failure and shows its retry layout.
                    // It reads 10 as success.
                    device.setBindStatus(11);
                    gotoPrinterBindResult(device);
                }
            }

            // Shared by a real success and by error 4402. Both mark the device 10, post
            // notification 600 and open the result screen.
            private void bindSuccess(PrinterInfo device) {
                device.setBindStatus(10);
                BaseNotification.newInstance().postNotificationName(600);
                gotoPrinterBindResult(device);
            }
        });
    }

    final void checkBluetooth() {
        // When this returns false nothing else happens here. onRequestPermissionsResult calls this
        // method again once exactly two results come back, all granted.
        if (PermissionUtils.getLocationPermission(this)) {
            btAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
            // Only STATE_OFF asks the user to turn Bluetooth on. In that case the search screen is
            // opened later by btReceiver when the state reaches STATE_ON. Any other state goes
            // straight to the search screen.
            if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                new CommonDialog.Builder(this)
                        .setTitle(R.string.str_prompt)
                        .setMessage(R.string.str_tip_start_blue)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.sm_enable, (dialog, which) -> btAdapter.enable())
                        .create()
                        .show();
                return;
            }
            gotoPrinterConfig();
        }
    }

    private void showDialog(@NonNull Dialog dialog) {
        hideLoadingDialog();
        // The old dialog is dismissed even when the activity is destroyed, so nothing stays
        // attached to it.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // These callbacks arrive after network calls, so the activity may already be gone. A new
        // dialog is shown only while the activity is alive.
        if (!isDestroyed()) {
            this.dialog = dialog;
            this.dialog.show();
        }
    }

    private void gotoPrinterConfig() {
        // Request code 100 is the one handled by the @OnActivityResult(100) method below.
        PrinterSearchActivity_.intent(this).shopId(shopId).source(source).startForResult(100);
    }

    private void gotoPrinterBindResult(PrinterInfo device) {
        hideLoadingDialog();
        PrinterConfigResultActivity_.intent(this).device(device).startForResult(100);
    }

    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // The fallback 1000 is not STATE_ON, so an intent without the state extra is
                // ignored.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000) == BluetoothAdapter.STATE_ON) {
                    gotoPrinterConfig();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the calls stay paired and
        // Bluetooth changes are only acted on while this screen is in front.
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
        // Any result count other than two, or any denied entry, stops here without a retry.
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

    @OnActivityResult(100)
    void onActivityResult(int resultCode, Intent data) {
        // 2 is the retry code set by PrinterConfigResultActivity. Both codes are handed to this
        // screen's caller and the screen closes. Other codes, such as RESULT_CANCELED, leave the
        // user here.
        if (resultCode == RESULT_OK || resultCode == 2) {
            setResult(resultCode);
            finish();
        }
    }
}
