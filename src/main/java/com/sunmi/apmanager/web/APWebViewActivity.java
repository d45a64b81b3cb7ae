/*
 * Hosts a web page whose ApJSCall bridge lets it subscribe to notification opcodes and receive
 * their results. The page's register calls reach addStickObserver, which records the opcode and
 * subscribes this activity with BaseNotification. getStickNotificationId reports the recorded set,
 * and didReceivedNotification forwards the return data of any recorded id back to the page. A
 * broadcast receiver is registered only while the activity is resumed.
 */
package com.sunmi.apmanager.web;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.sunmi.apmanager.receiver.MyBroadcastReceiver;

import java.util.HashSet;
import java.util.Iterator;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.web.InternalWebViewActivity;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.log.LogCat;

@EActivity(resName = "activity_web_view_new")
public class APWebViewActivity extends InternalWebViewActivity implements ApJSCall.MqttRequestListener {

    @Extra
    SmDevice device;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Opcodes the page currently listens to; as a set, a repeated registration is kept once.
     */
    private final HashSet<Integer> mapOpcode = new HashSet<>();

    @Override
    protected void initJSCall() {
        // The listener is set right after construction because ApJSCall calls it without a null
        // check when the page registers.
        jsCall = new ApJSCall(this, vWebView, url, params, device);
        ((ApJSCall) jsCall).setListener(this);
    }

    @Override
    public int[] getStickNotificationId() {
        // Copies the set into an array in the set's iteration order, which HashSet does not fix.
        int[] ids = new int[mapOpcode.size()];
        Iterator<Integer> itr = mapOpcode.iterator();
        for (int i = 0; i < mapOpcode.size(); i++) {
            ids[i] = itr.next();
        }
        return ids;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if (args == null) {
            return;
        }
        // args[0] is cast to ResponseBean without a check, and empty return data is not sent to
        // the page.
        ResponseBean bean = (ResponseBean) args[0];
        if (mapOpcode.contains(id)) {
            String returnData = bean.getReturnData();
            LogCat.e(TAG, "11111 getReturn=" + returnData);
            if (!TextUtils.isEmpty(returnData)) {
                ((ApJSCall) jsCall).postToJs(returnData);
            }
        }
    }

    @Override
    public void addStickObserver(int type, int opcode) {
        mapOpcode.add(opcode);
        BaseNotification.newInstance().addStickObserver(context, opcode);
    }

    @Override
    public void removeObserver(int type, int opcode) {
        // Only drops the opcode from the set. The BaseNotification subscription stays, but later
        // notifications for it are ignored by didReceivedNotification.
        mapOpcode.remove(opcode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadCast();
        // Emits the notification event with an empty payload on every resume.
        jsCall.emitJsEvent(ApJSCall.EVENT_NAME_NOTIFICATION, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBroadCast();
    }

    protected void registerBroadCast() {
        // The receiver is created once and reused across each resume and pause pair.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver(context);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sunmi.assistant");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    protected void unregisterBroadCast() {
        if (mBroadcastReceiver == null) {
            return;
        }
        unregisterReceiver(mBroadcastReceiver);
    }

}
