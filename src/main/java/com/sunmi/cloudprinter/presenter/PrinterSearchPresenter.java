package com.sunmi.cloudprinter.presenter;

import com.sunmi.cloudprinter.bean.PrintRouter;
import com.sunmi.cloudprinter.constant.BtBleContract;
import com.sunmi.cloudprinter.contract.SetPrinterContract;
import com.sunmi.cloudprinter.rpc.IOTCloudApi;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import sunmi.common.base.BasePresenter;
import sunmi.common.bluetooth.BluetoothClient;
import sunmi.common.rpc.http.HttpCallback;

/**
 * Sets a cloud printer's Wi-Fi over Bluetooth, then binds it to the shop.
 * The printer's set-up service has one characteristic the app writes and one it subscribes to.
 * Every packet is one type byte followed by UTF-8 text:
 * TYPE_SN: app sends none, printer answers its SN;
 * TYPE_WIFI_LIST: app sends none, printer answers one packet per network "ssid\tencrypted(0|1)\trssi"
 * and an empty one at the end;
 * TYPE_WIFI_SET: app sends "ssid\tpassword", printer answers TYPE_WIFI_RESULT "1" (connected) or "0".
 */
public class PrinterSearchPresenter<V extends BtBleContract.View & SetPrinterContract.View>
        extends BasePresenter<V> implements BtBleContract.Presenter, SetPrinterContract.Presenter {

    public static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    public static final byte TYPE_SN = 1;
    public static final byte TYPE_WIFI_LIST = 2;
    public static final byte TYPE_WIFI_SET = 3;
    public static final byte TYPE_WIFI_RESULT = 4;

    private String sn;
    private int shopId;

    public PrinterSearchPresenter(V view) {
        super(view);
    }

    public static byte[] packet(byte type, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[body.length + 1];
        data[0] = type;
        System.arraycopy(body, 0, data, 1, body.length);
        return data;
    }

    @Override
    public void initMtuSuccess() {
        if (isViewAttached()) {
            mView.onInitNotify();
        }
    }

    @Override
    public void initMtuFailed() {
        // Packets stay within the default MTU, so subscribing goes on anyway.
        initMtuSuccess();
    }

    @Override
    public void initNotifySuccess(byte type) {
        if (isViewAttached()) {
            mView.onSendMessage(packet(type, ""));
        }
    }

    @Override
    public void initNotifyFailed() {
        if (isViewAttached()) {
            mView.bindFail(0, null, sn);
        }
    }

    @Override
    public void onNotify(byte[] data, byte type) {
        if (!isViewAttached()) {
            return;
        }
        String text = new String(Arrays.copyOfRange(data, 1, data.length), StandardCharsets.UTF_8);
        switch (type) {
            case TYPE_SN:
                sn = text;
                mView.setSn(sn);
                mView.onSendMessage(packet(TYPE_WIFI_LIST, ""));
                break;
            case TYPE_WIFI_LIST:
                String[] parts = text.split("\t");
                if (parts.length == 3) {
                    mView.initRouter(new PrintRouter(parts[0], "1".equals(parts[1]), Integer.parseInt(parts[2])));
                }
                break;
            case TYPE_WIFI_RESULT:
                if ("1".equals(text)) {
                    mView.wifiSetSuccess();
                } else {
                    mView.bindFail(TYPE_WIFI_SET, text, sn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the printer to join this network.
     */
    public void setWifi(String ssid, String password) {
        if (isViewAttached()) {
            mView.onSendMessage(packet(TYPE_WIFI_SET, ssid + "\t" + password));
        }
    }

    /**
     * @param sn the printer's Bluetooth address here
     */
    @Override
    public void sendData(BluetoothClient mBtClient, String sn, byte[] data) {
        mBtClient.write(sn, SERVICE, CHAR_WRITE, data, code -> {
            if (code != 0 && isViewAttached()) {
                mView.bindFail(data[0], null, this.sn);
            }
        });
    }

    /**
     * Binds the printer to the shop once it is on Wi-Fi; 4402 (already bound here) counts as done.
     */
    @Override
    public void bindPrinter(int type, String sn) {
        IOTCloudApi.bindPrinter(shopId, sn, new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (isViewAttached()) {
                    mView.bindSuccess(type, data, sn);
                }
            }

            @Override
            public void onFail(int code, String msg, String data) {
                if (!isViewAttached()) {
                    return;
                }
                if (code == 4402) {
                    mView.bindSuccess(type, data, sn);
                } else {
                    mView.bindFail(type, msg, sn);
                }
            }
        });
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}
