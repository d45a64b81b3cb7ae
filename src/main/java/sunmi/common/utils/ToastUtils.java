/*
 * Shows toasts from any thread by posting the creation and display of each Toast onto the main
 * looper through one shared Handler. Resource-id overloads resolve the string on the calling
 * thread and then delegate to the String variants. A null context, a zero resource id or an empty
 * string makes each method return without showing anything. toastCenter can add an icon above the
 * text and centres the toast.
 */
package sunmi.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * Toast显示
 * <p>
 * 根据传递Context感觉调用Toast.makeText，使用UI线程显示消息提示
 * 供子线程调用
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void toastForLong(Context ctx, @StringRes int resId) {
        if (ctx == null || resId == 0) {
            return;
        }
        toastForLong(ctx, ctx.getResources().getString(resId));
    }

    /**
     * formatArgs are applied with String.format rules through getString(resId, formatArgs).
     */
    public static void toastForLong(Context ctx, @StringRes int resId, Object... formatArgs) {
        if (ctx == null || resId == 0) {
            return;
        }
        toastForLong(ctx, ctx.getResources().getString(resId, formatArgs));
    }

    @SuppressLint("ShowToast")
    public static void toastForLong(Context ctx, String str) {
        if (ctx == null || TextUtils.isEmpty(str)) {
            return;
        }
        // The lambda holds ctx until the main thread runs it.
        handler.post(() -> Toast.makeText(ctx, str, Toast.LENGTH_LONG).show());
    }

    public static void toastForShort(Context ctx, @StringRes int resId) {
        if (ctx == null || resId == 0) {
            return;
        }
        toastForShort(ctx, ctx.getResources().getString(resId));
    }

    public static void toastForShort(Context ctx, @StringRes int resId, Object... formatArgs) {
        if (ctx == null || resId == 0) {
            return;
        }
        toastForShort(ctx, ctx.getResources().getString(resId, formatArgs));
    }

    @SuppressLint("ShowToast")
    public static void toastForShort(Context ctx, String str) {
        if (ctx == null || TextUtils.isEmpty(str)) {
            return;
        }
        handler.post(() -> Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show());
    }

    /**
     * An icon of 0 means a text-only centred toast.
     */
    public static void toastCenter(Context ctx, String str, @DrawableRes int icon) {
        if (ctx == null || TextUtils.isEmpty(str)) {
            return;
        }
        handler.post(() -> {
            Toast toast = Toast.makeText(ctx, str, Toast.LENGTH_SHORT);
            if (icon != 0) {
                // The icon is added only when the toast has a default view; the null check skips
                // it when getView returns null.
                LinearLayout layout = (LinearLayout) toast.getView();
                ImageView i = new ImageView(ctx);
                i.setImageResource(icon);
                LinearLayout.LayoutParams imgParam = new
                        LinearLayout.LayoutParams(100, 100);
                imgParam.gravity = Gravity.CENTER_HORIZONTAL;
                imgParam.setMargins(50, 40, 50, 40);
                i.setLayoutParams(imgParam);
                if (layout != null) {
                    layout.addView(i, 0);
                }
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }


}
