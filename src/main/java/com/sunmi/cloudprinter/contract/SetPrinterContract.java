package com.sunmi.cloudprinter.contract;

import com.sunmi.cloudprinter.bean.PrintRouter;

import sunmi.common.base.BaseView;

/**
 * Set Cloud Printer
 *
 */
public interface SetPrinterContract {

    /**
     * Outgoing bytes reach the view through onSendMessage, so this presenter sends nothing over
     * Bluetooth itself.
     */
    interface View extends BaseView {
        void onInitMtu();

        void initRouter(PrintRouter router);

        void onInitNotify();

        void onSendMessage(byte[] message);

        void wifiSetSuccess();

        void setSn(String sn);
    }

    /**
     * initNotifySuccess and onNotify both take a byte type for the notification.
     */
    interface Presenter {
        /**
         * onNotify and send Mtu success
         */
        void initMtuSuccess();

        /**
         * onNotify and send Mtu failed
         */
        void initMtuFailed();

        /**
         * notify success
         */
        void initNotifySuccess(byte type);

        /**
         * notify failed
         */
        void initNotifyFailed();


        /**
         * 蓝牙返回数据接收, 进行蓝牙通道配置
         */
        void onNotify(byte[] data, byte type);
    }
}
