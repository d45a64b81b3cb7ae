/*
 * Builds the three prompt dialogs used while adding a device: already bound to another account,
 * unreadable QR code, and invalid typed serial number. Each call returns a new CommonDialog that
 * is not yet shown, with a title, a message and one confirm button, so the caller decides when to
 * show it.
 */
package sunmi.common.utils;

import android.content.Context;

import com.commonlibrary.R;

import sunmi.common.view.dialog.CommonDialog;

/**
 * 设备添加流程中共用的提示弹窗
 */
public class CommonDialogHelper {

    /**
     * 设备已被其他账号绑定
     */
    public static CommonDialog createBindByOtherDialog(Context context) {
        return new CommonDialog.Builder(context)
                .setTitle(R.string.str_device_bind_by_other)
                .setMessage(R.string.str_device_bind_by_other_tip)
                .setConfirmButton(R.string.str_confirm)
                .create();
    }

    /**
     * 二维码无法识别
     */
    public static CommonDialog createScanErrorDialog(Context context) {
        return new CommonDialog.Builder(context)
                .setTitle(R.string.str_scan_error)
                .setMessage(R.string.str_scan_error_tip)
                .setConfirmButton(R.string.str_confirm)
                .create();
    }

    /**
     * 手动输入的序列号无效
     */
    public static CommonDialog createManualSnErrorDialog(Context context) {
        return new CommonDialog.Builder(context)
                .setTitle(R.string.str_sn_error)
                .setMessage(R.string.str_sn_error_tip)
                .setConfirmButton(R.string.str_confirm)
                .create();
    }
}
