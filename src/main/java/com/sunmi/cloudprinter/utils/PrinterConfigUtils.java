package com.sunmi.cloudprinter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sunmi.cloudprinter.R;
import com.sunmi.cloudprinter.bean.PrinterInfo;

import java.util.function.Consumer;

import sunmi.common.view.dialog.BottomDialog;

/**
 * Bottom dialogs of adding a cloud printer. Confirming hands the dialog to the caller, which
 * dismisses it when it is done (so a dismiss listener does not run before the confirm action).
 */
public class PrinterConfigUtils {

    /**
     * bind_status 1 or 3: the printer is bound by another account.
     */
    public static boolean isPrinterCannotBind(int bindStatus) {
        return bindStatus == 1 || bindStatus == 3;
    }

    /**
     * The printer needs its Wi-Fi set over Bluetooth first; info may be null (no SN scanned).
     */
    public static Dialog createBottomBluetoothDialog(Activity activity, PrinterInfo info, Consumer<Dialog> onConfirm) {
        return create(activity, R.string.printer_title_bluetooth, info,
                activity.getString(R.string.printer_tip_bluetooth), R.string.str_next, onConfirm);
    }

    /**
     * The printer's bind state: bound by another account (confirm only closes), or ready to bind.
     */
    public static Dialog createBottomBindStatusDialog(Activity activity, PrinterInfo info, Consumer<Dialog> onConfirm) {
        boolean cannot = isPrinterCannotBind(info.getBindStatus());
        return create(activity, R.string.printer_title_bind, info,
                activity.getString(cannot ? R.string.str_device_bind_by_other_tip : R.string.printer_tip_bind),
                cannot ? R.string.str_confirm : R.string.str_bind, onConfirm);
    }

    private static Dialog create(Activity activity, int title, PrinterInfo info, String tip, int ok,
                                 Consumer<Dialog> onConfirm) {
        View content = LayoutInflater.from(activity).inflate(R.layout.printer_dialog_info, null);
        ImageView ivImage = content.findViewById(R.id.ivImage);
        TextView tvModel = content.findViewById(R.id.tvModel);
        TextView tvSn = content.findViewById(R.id.tvSn);
        ((TextView) content.findViewById(R.id.tvTip)).setText(tip);
        if (info == null) {
            ivImage.setVisibility(View.GONE);
            tvModel.setVisibility(View.GONE);
            tvSn.setVisibility(View.GONE);
        } else {
            Glide.with(activity).load(info.getImgUrl()).into(ivImage);
            tvModel.setText(info.getModel());
            tvSn.setText(activity.getString(R.string.str_dev_sn, info.getSn()));
        }
        Dialog dialog = new BottomDialog.Builder(activity)
                .setTitle(title)
                .setContent(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT))
                .setOkButton(ok)
                .setCancelButton(R.string.sm_cancel)
                .create();
        // Replaces BottomDialog's dismiss-then-click with the caller's action alone.
        dialog.findViewById(R.id.tv_bottom_ok).setOnClickListener(v -> onConfirm.accept(dialog));
        return dialog;
    }
}
