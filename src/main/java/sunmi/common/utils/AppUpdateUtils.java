package sunmi.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.commonlibrary.R;

import sunmi.common.view.dialog.CommonDialog;

/**
 * App 升级提示: 当前版本不支持设备的新功能时, 引导到应用市场更新
 */
public class AppUpdateUtils {

    private static final AppUpdateUtils INSTANCE = new AppUpdateUtils();

    private AppUpdateUtils() {
    }

    public static AppUpdateUtils getInstance() {
        return INSTANCE;
    }

    public void showAppUpgradeDialog(Context context) {
        new CommonDialog.Builder(context)
                .setTitle(R.string.str_app_upgrade_title)
                .setMessage(R.string.str_app_upgrade_tip)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_app_upgrade_now, (dialog, which) -> openMarket(context))
                .create().show();
    }

    private void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets the activity start even when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app handles market links, startActivity throws, and a short toast is shown
            // instead.
            ToastUtils.toastForShort(context, R.string.str_app_upgrade_no_market);
        }
    }
}
