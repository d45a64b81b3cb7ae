/*
 * Screen that offers either to skip a test or to clear caches on the access point named by sn.
 * Clearing shows a loading dialog, sends a drop-caches call, then waits for the dropCaches reply.
 * Success closes the screen with RESULT_OK, and failure shows a tip and keeps the screen open.
 */
package com.sunmi.apmanager.ui.activity;

import android.content.Intent;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.sunmicall.ResponseBean;

@EActivity(resName = "activity_clear_space")
public class ClearSpaceActivity extends BaseActivity {
    /**
     * Serial of the access point that clear() sends the drop-caches request to.
     */
    @Extra
    String sn;

    @Click(resName = "btnNotTest")
    void notTestClick() {
        // The doNotTest flag lets the caller tell a skip apart from a successful clear, which also
        // returns RESULT_OK but with an empty intent.
        setResult(RESULT_OK, new Intent().putExtra("doNotTest", true));
        finish();
    }
    @Click(resName = "btnClear")
    void clearClick() {
        showDarkLoading(getString(R.string.tip_toast_clearing));
        clear();
    }

    @Override
    public int[] getUnStickNotificationId() {
        return new int[]{
                NotificationConstant.dropCaches,
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The dialog is hidden before any checks, so it also closes for replies that match no
        // branch.
        hideLoadingDialog();
        if (args != null && args[0] instanceof ResponseBean) {
            ResponseBean responseBean = (ResponseBean) args[0];
            if (ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {//网络连接失败
                NetConnectUtils.isNetConnected(context);
            } else if (NotificationConstant.dropCaches == id) {//清理缓存
                if (responseBean.isErrCodeZero()) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    shortTip(R.string.tip_clear_fail);
                }
            }
        }
    }

    private void clear() {
        APCall.getInstance().dropCaches(context, sn);
    }


    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
