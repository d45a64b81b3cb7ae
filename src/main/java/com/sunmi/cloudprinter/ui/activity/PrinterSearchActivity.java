/*
 * Walks a cloud printer through set-up: it scans over Bluetooth LE for devices advertising the
 * presenter's service UUID and lists each device once. Tapping one stops the scan and connects,
 * and the contract's view callbacks then carry the steps: MTU, the notify subscription, the serial
 * number, the list of Wi-Fi networks, sending the chosen network and binding. The fields mac and
 * sn carry the connected address and the reported serial number between these steps. One
 * RecyclerView first shows printers and then, once the serial number arrives, networks. The result
 * screen's answer becomes this activity's result.
 */
package com.sunmi.cloudprinter.ui.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.cloudprinter.R;
import com.sunmi.cloudprinter.bean.PrintRouter;
import com.sunmi.cloudprinter.bean.PrinterInfo;
import com.sunmi.cloudprinter.constant.BtBleContract;
import com.sunmi.cloudprinter.contract.SetPrinterContract;
import com.sunmi.cloudprinter.presenter.PrinterSearchPresenter;
import com.sunmi.cloudprinter.rpc.PrinterApi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.Collections;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.bluetooth.BluetoothClient;
import sunmi.common.bluetooth.connect.options.BleConnectOptions;
import sunmi.common.bluetooth.connect.response.BleNotifyResponse;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.InputDialog;

/**
 * Finds cloud printers in set-up mode over Bluetooth, lists the Wi-Fi networks the chosen one
 * sees, sends it the network and password, then binds it to the shop and shows the result.
 * Returns RESULT_OK once bound, or 2 to try again.
 */
@SuppressLint({"Registered", "MissingPermission"})
@EActivity(resName = "activity_printer_search")
public class PrinterSearchActivity extends BaseMvpActivity<PrinterSearchPresenter<PrinterSearchActivity>>
        implements BtBleContract.View, SetPrinterContract.View {

    // Request code for the result screen. The subclass routes code 101 to onResult, so the two
    // values must stay equal.
    private static final int REQUEST_RESULT = 101;

    @ViewById
    TitleBarView titleBar;
    @ViewById
    TextView tvTip;
    @ViewById
    RecyclerView rvList;

    // Passed to the presenter in init and used again for the printer-info lookup after binding.
    @Extra
    int shopId;
    @Extra
    int source;

    private BluetoothClient btClient;
    private BluetoothLeScanner scanner;
    // Address of the printer being set up. It is set in connect and used by the notify
    // subscription, every send, and the disconnect in onDestroy. It stays null until a printer is
    // tapped.
    private String mac;
    // Filled by setSn. wifiSetSuccess binds the printer under this serial number.
    private String sn;
    // The printer list and the network list share rvList; setSn swaps the adapter from the first
    // to the second.
    private final ItemAdapter<ScanResult> printerAdapter = new ItemAdapter<>();
    private final ItemAdapter<PrintRouter> routerAdapter = new ItemAdapter<>();

    @Override
    protected PrinterSearchPresenter<PrinterSearchActivity> initPresenter() {
        return new PrinterSearchPresenter<>(this);
    }

    // The presenter gets the shop id before any step can bind. getBluetoothLeScanner returns null
    // while Bluetooth is off, and the adapter is null on devices without Bluetooth. In either case
    // startScan does nothing and the searching tip stays over an empty list.
    @AfterViews
    void init() {
        mPresenter.setShopId(shopId);
        btClient = new BluetoothClient(this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        printerAdapter.setOnItemClickListener((holder, result, position) -> connect(result));
        rvList.setAdapter(printerAdapter);
        tvTip.setText(R.string.printer_tip_searching);
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        startScan();
    }

    private void startScan() {
        if (scanner != null) {
            // Matches only devices that advertise the set-up service UUID, and uses default scan
            // settings.
            ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(new ParcelUuid(PrinterSearchPresenter.SERVICE)).build();
            scanner.startScan(Collections.singletonList(filter),
                    new ScanSettings.Builder().build(), scanCallback);
        }
    }

    // A device is reported again on every advertisement it sends, so results are de-duplicated by
    // MAC address. For example, a second report for an address already listed returns before add,
    // and the name shown stays the one from the first report.
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            for (ScanResult r : printerAdapter.getData()) {
                if (r.getDevice().getAddress().equals(result.getDevice().getAddress())) {
                    return;
                }
            }
            printerAdapter.add(result);
        }
    };

    private void stopScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    // Scanning stops before connecting and the connection is retried up to 2 times. Code 0 means
    // connected. On failure the scan restarts, and the existing list is kept, so the
    // de-duplication stops old devices from being added twice.
    private void connect(ScanResult result) {
        stopScan();
        mac = result.getDevice().getAddress();
        showDarkLoading();
        btClient.connect(mac, new BleConnectOptions.Builder().setConnectRetry(2).build(), (code, services) -> {
            if (code == 0) {
                onInitMtu();
            } else {
                hideLoadingDialog();
                shortTip(R.string.printer_tip_connect_fail);
                startScan();
            }
        });
    }

    // Reports success straight away, so the presenter moves on without a request to the printer.
    @Override
    public void onInitMtu() {
        // The set-up packets fit the default MTU, so nothing is negotiated.
        mPresenter.initMtuSuccess();
    }

    // Subscribes to the notify characteristic of the connected printer. Each notification goes to
    // onResponse. A subscription result of 0 asks the presenter for the serial number (TYPE_SN);
    // any other code reports failure.
    @Override
    public void onInitNotify() {
        btClient.notify(mac, PrinterSearchPresenter.SERVICE, PrinterSearchPresenter.CHAR_NOTIFY,
                new BleNotifyResponse() {
                    @Override
                    public void onNotify(java.util.UUID service, java.util.UUID character, byte[] value) {
                        PrinterSearchActivity.this.onResponse(value);
                    }

                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            mPresenter.initNotifySuccess(PrinterSearchPresenter.TYPE_SN);
                        } else {
                            mPresenter.initNotifyFailed();
                        }
                    }
                });
    }

    // Null or empty notifications are dropped, because message[0] would fail on them. The first
    // byte is passed alongside the whole message.
    @Override
    public void onResponse(byte[] message) {
        if (message != null && message.length > 0) {
            mPresenter.onNotify(message, message[0]);
        }
    }

    // Every write goes through the presenter, addressed to the printer connected in connect.
    @Override
    public void onSendMessage(byte[] message) {
        mPresenter.sendData(btClient, mac, message);
    }

    // Hides the loading shown since the connect and switches the list to networks. From here a tap
    // chooses a network instead of connecting to a printer.
    @Override
    public void setSn(String sn) {
        this.sn = sn;
        hideLoadingDialog();
        tvTip.setText(R.string.printer_tip_choose_wifi);
        routerAdapter.setOnItemClickListener((holder, router, position) -> chooseRouter(router));
        rvList.setAdapter(routerAdapter);
    }

    // Networks are appended one at a time as they arrive; nothing removes duplicates here.
    @Override
    public void initRouter(PrintRouter router) {
        routerAdapter.add(router);
    }

    // An open network is sent with an empty password and no dialog. Otherwise the dialog shows the
    // network name as its hint. The loading stays up until the presenter reports success or
    // failure.
    private void chooseRouter(PrintRouter router) {
        if (!router.isHasPwd()) {
            showDarkLoading();
            mPresenter.setWifi(router.getName(), "");
            return;
        }
        new InputDialog.Builder(this)
                .setTitle(R.string.printer_title_wifi_password)
                .setHint(router.getName())
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, password) -> {
                    dialog.dismiss();
                    showDarkLoading();
                    mPresenter.setWifi(router.getName(), password);
                })
                .create().show();
    }

    // Binds with type 0 and the serial number stored by setSn.
    @Override
    public void wifiSetSuccess() {
        mPresenter.bindPrinter(0, sn);
    }

    // Posts notification 600, then shows the result with bind status 10. The loading dialog stays
    // up until the info request returns.
    @Override
    public void bindSuccess(int type, String content, String sn) {
        BaseNotification.newInstance().postNotificationName(600);
        showResult(sn, 10);
    }

    // Without a serial number, or with a type other than 0, only a toast is shown and the network
    // list stays up for another try. Otherwise the result screen still opens, with status 11.
    @Override
    public void bindFail(int type, String content, String sn) {
        hideLoadingDialog();
        if (TextUtils.isEmpty(sn) || type != 0) {
            shortTip(R.string.printer_tip_wifi_fail);
            return;
        }
        showResult(sn, 11);
    }

    /**
     * The result screen shows the printer as the cloud knows it, with status 10 (bound) or 11.
     */
    private void showResult(String sn, int bindStatus) {
        // Looks up the printer by company, shop and serial number. The bind status is written onto
        // the returned info before the result screen is opened for a result.
        PrinterApi.get().getInfo(SpUtils.getCompanyId(), shopId, sn, new RetrofitCallback<PrinterInfo>() {
            @Override
            public void onSuccess(int code, String msg, PrinterInfo data) {
                hideLoadingDialog();
                data.setBindStatus(bindStatus);
                PrinterConfigResultActivity_.intent(PrinterSearchActivity.this).device(data)
                        .startForResult(REQUEST_RESULT);
            }

            @Override
            public void onFail(int code, String msg, PrinterInfo data) {
                hideLoadingDialog();
                shortTip(R.string.toast_network_error);
            }
        });
    }

    // Whatever code the result screen returns becomes this activity's result, and the activity
    // closes.
    @OnActivityResult(REQUEST_RESULT)
    void onResult(int resultCode, Intent data) {
        setResult(resultCode);
        finish();
    }

    // Stops a scan that may still be running and disconnects only if a printer was ever tapped
    // (mac is not null).
    @Override
    protected void onDestroy() {
        stopScan();
        if (mac != null) {
            btClient.disconnect(mac);
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * One line per printer (its Bluetooth name) or Wi-Fi network.
     */
    private static class ItemAdapter<T> extends SimpleArrayAdapter<T> {

        @Override
        public int getLayoutId() {
            return R.layout.item_printer_search;
        }

        /**
         * Both adapters share this row. A network shows its name; a scan result shows its
         * Bluetooth name, or its MAC address when the name is null or empty.
         */
        @Override
        public void setupView(@NonNull BaseViewHolder<T> holder, T item, int position) {
            TextView tvName = holder.getView(R.id.tvName);
            if (item instanceof PrintRouter) {
                tvName.setText(((PrintRouter) item).getName());
            } else {
                ScanResult r = (ScanResult) item;
                String name = r.getDevice().getName();
                tvName.setText(TextUtils.isEmpty(name) ? r.getDevice().getAddress() : name);
            }
        }
    }
}
