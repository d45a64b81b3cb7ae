/*
 * Every screen gets one lazily built LoadingDialog. All dialog and toast work goes through
 * runOnMain, so callers on any thread can use these methods. A show is skipped once the activity
 * is finishing or destroyed.
 */
package sunmi.common.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.commonlibrary.R;

import sunmi.common.notification.BaseNotification;

/**
 * Base of the app's screens: loading dialogs, short tips, the status bar, and the observer
 * bus. The ids from getStickNotificationId and getUnStickNotificationId are observed from
 * onCreate to onDestroy and delivered to didReceivedNotification.
 */
public class BaseActivity extends AppCompatActivity
        implements BaseView, BaseNotification.NotificationCenterDelegate {

    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    private LoadingDialog loadingDialog;
    /**
     * Time of the last isFastClick call in elapsed-realtime ms; it starts at 0, so the first call
     * counts as fast only if the device booted less than timeGap ms ago.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initStatusBar();
        for (int id : notNull(getStickNotificationId())) {
            BaseNotification.newInstance().addStickObserver(this, id);
        }
        for (int id : notNull(getUnStickNotificationId())) {
            BaseNotification.newInstance().addObserver(this, id);
        }
    }

    @Override
    protected void onDestroy() {
        // The getters are read again here to remove the observers, so a subclass must return the
        // same ids as in onCreate or some observers stay registered; removeObserver serves both
        // kinds.
        for (int id : notNull(getStickNotificationId())) {
            BaseNotification.newInstance().removeObserver(this, id);
        }
        for (int id : notNull(getUnStickNotificationId())) {
            BaseNotification.newInstance().removeObserver(this, id);
        }
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The getters return null by default; this turns null into an empty array, so the loops simply
     * run zero times.
     */
    private static int[] notNull(int[] ids) {
        return ids == null ? new int[0] : ids;
    }

    /**
     * Default status bar: white with dark icons. Screens with their own look override it.
     */
    protected void initStatusBar() {
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public int[] getStickNotificationId() {
        return null;
    }

    public int[] getUnStickNotificationId() {
        return null;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

    /**
     * True when the previous call was less than timeGap ms ago (a repeated tap).
     */
    public boolean isFastClick(int timeGap) {
        // Example: with timeGap 500, calls at 1000 and 1300 ms return false, then true; the stamp
        // moves on every call, so taps kept 300 ms apart all stay fast.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < timeGap;
        lastClickTime = now;
        return fast;
    }

    private void runOnMain(Runnable r) {
        // On the main thread the work runs inline, before this returns; from any other thread it
        // is queued to the UI thread and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            runOnUiThread(r);
        }
    }

    private void showLoading(String text, boolean dark, boolean cancelable) {
        runOnMain(() -> {
            // Rechecked inside the runnable, since a queued show may run after the activity began
            // finishing and its window may be gone.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // One dialog is created on first use and reused by every later show call.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show(text, dark, cancelable);
        });
    }

    @Override
    public void showLoadingDialog() {
        showLoading(null, false, false);
    }

    public void showLoadingDialog(String text) {
        showLoading(text, false, false);
    }

    @Override
    public void showDarkLoading() {
        showLoading(null, true, false);
    }

    @Override
    public void showDarkLoading(String text) {
        showLoading(text, true, false);
    }

    public void showDarkLoading(String text, boolean cancelable) {
        showLoading(text, true, cancelable);
    }

    @Override
    public void hideLoadingDialog() {
        runOnMain(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void shortTip(int resId) {
        shortTip(getString(resId));
    }

    @Override
    public void shortTip(String msg) {
        // The application context keeps the toast from holding on to this activity.
        runOnMain(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void showPermissionDeniedTip() {
        shortTip(R.string.toast_tip_no_permission);
    }
}
