/*
 * Differs from BaseActivity in three ways: only sticky notification ids are observed, the dialog
 * is built on the host activity, and loadingEnable gates every show. Main-thread work from other
 * threads goes through a Handler on the main looper. The tip methods return early when the
 * fragment has no context.
 */
package sunmi.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.commonlibrary.R;

import sunmi.common.notification.BaseNotification;

/**
 * Base of the app's fragments: loading dialogs (which can be switched off while the fragment's
 * tab is not shown), short tips and the observer bus, as in BaseActivity.
 */
public class BaseFragment extends Fragment
        implements BaseView, BaseNotification.NotificationCenterDelegate {

    protected Activity mActivity;
    private LoadingDialog loadingDialog;
    private boolean loadingEnable = true;
    /**
     * Bound to the main looper at construction, so posts from any thread run on the UI thread; a
     * Fragment has no runOnUiThread of its own.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] ids = getStickNotificationId();
        if (ids != null) {
            for (int id : ids) {
                BaseNotification.newInstance().addStickObserver(this, id);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The getter is read again here, so it must return the ids registered in onCreate or some
        // observers stay registered.
        int[] ids = getStickNotificationId();
        if (ids != null) {
            for (int id : ids) {
                BaseNotification.newInstance().removeObserver(this, id);
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public int[] getStickNotificationId() {
        return null;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

    /**
     * While false, the loading dialog is not shown.
     */
    public void setLoadingEnable(boolean enable) {
        // The flag only gates later shows; turning it off also hides a dialog already on screen,
        // while turning it back on shows nothing by itself.
        loadingEnable = enable;
        if (!enable) {
            hideLoadingDialog();
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // A posted runnable runs later, possibly after the fragment has detached, so the
            // runnables re-read state instead of trusting what held when they were posted.
            handler.post(r);
        }
    }

    private void showLoading(String text, boolean dark) {
        runOnMain(() -> {
            // getActivity() is read inside the runnable because a posted show may run after the
            // fragment has left its activity.
            Activity activity = getActivity();
            if (!loadingEnable || activity == null || activity.isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                // The dialog is tied to the activity present at the first show and is reused
                // afterwards.
                loadingDialog = new LoadingDialog(activity);
            }
            // Fragment loading dialogs are never cancelable.
            loadingDialog.show(text, dark, false);
        });
    }

    @Override
    public void showLoadingDialog() {
        showLoading(null, false);
    }

    @Override
    public void showDarkLoading() {
        showLoading(null, true);
    }

    @Override
    public void showDarkLoading(String text) {
        showLoading(text, true);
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
        // getString needs an attached fragment, so the tip is dropped when there is no context.
        if (getContext() != null) {
            shortTip(getString(resId));
        }
    }

    @Override
    public void shortTip(String msg) {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        // The application context is taken now, while the fragment is attached, so a posted toast
        // still works if the fragment detaches first.
        Context app = ctx.getApplicationContext();
        runOnMain(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void showPermissionDeniedTip() {
        shortTip(R.string.toast_tip_no_permission);
    }
}
