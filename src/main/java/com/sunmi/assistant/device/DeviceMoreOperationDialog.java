/*
 * Bottom-anchored dialog that offers rename and delete actions for a device. The caller attaches
 * handlers through the two setters. The window is set up so the screen behind stays visible and
 * touchable while the dialog is open.
 */
package com.sunmi.assistant.device;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sunmi.assistant.R;

public class DeviceMoreOperationDialog extends Dialog {

    private final TextView tvDeviceRename;
    private final TextView tvDeviceDelete;

    public DeviceMoreOperationDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);

        // The view is inflated with no parent, so its root layout params are dropped.
        // addContentView therefore supplies full screen width and a height from the dp_48
        // dimension.
        View view = LayoutInflater.from(context).inflate(R.layout.device_dialog_delete_device, null);
        int w = context.getResources().getDisplayMetrics().widthPixels;
        addContentView(view, new ViewGroup.LayoutParams(w,
                (int) context.getResources().getDimension(R.dimen.dp_48)));

        tvDeviceRename = view.findViewById(R.id.tvDeviceRename);
        tvDeviceDelete = view.findViewById(R.id.tvDeviceDelete);

        Window w_ = getWindow();
        if (w_ != null) {
            w_.setGravity(Gravity.BOTTOM);
            w_.setWindowAnimations(R.style.BottomDialog_Animation);
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
            // With dim 0 and no cancel on outside touch, the screen stays usable and the dialog
            // stays open until it is dismissed in code.
            w_.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            w_.setDimAmount(0);
        }
        setCanceledOnTouchOutside(false);
    }

    /**
     * A null listener removes any handler set before.
     */
    public void setOnRenameClickListener(@Nullable View.OnClickListener listener) {
        tvDeviceRename.setOnClickListener(listener);
    }

    public void setOnDeleteClickListener(@Nullable View.OnClickListener listener) {
        tvDeviceDelete.setOnClickListener(listener);
    }

}
