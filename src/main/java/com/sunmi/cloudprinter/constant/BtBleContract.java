/*
 * Declares the Bluetooth binding contract: the presenter binds a printer by operation type and SN
 * and sends raw bytes through a given client. The view gets raw replies and bind results carrying
 * the same type and SN.
 */
package com.sunmi.cloudprinter.constant;

import sunmi.common.base.BaseView;
import sunmi.common.bluetooth.BluetoothClient;

public interface BtBleContract {

    interface Presenter {
        /**
         * @param type 操作类型
         * @param sn device SN
         */
        void bindPrinter(int type, String sn);

        void sendData(BluetoothClient mBtClient, String sn, byte[] data);

    }

    interface View extends BaseView {
        /**
         * 返回蓝牙消息
         */
        void onResponse(byte[] message);

        /**
         * 设置绑定成功
         */
        void bindSuccess(int type, String content, String sn);

        /**
         * 设置绑定失败
         */
        void bindFail(int type, String content, String sn);
    }
}
