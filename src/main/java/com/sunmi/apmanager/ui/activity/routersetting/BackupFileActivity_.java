/*
 * Wraps the backup-file screen so its views, button clicks, sn extra and two result callbacks are
 * wired before the parent's init() runs. onCreate makes its own OnViewChangedNotifier current,
 * registers this activity with it and reads the sn extra, runs the parent onCreate, restores the
 * earlier notifier and then inflates the layout. Each setContentView override fires that notifier,
 * which calls onViewChanged to look up the views, attach the two button handlers and call init().
 * backupSuccess and backupFail are passed to the main thread, and IntentBuilder_ builds the launch
 * intent with sn and starts it from a context or fragment.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.TitleBarView;

public final class BackupFileActivity_ extends BackupFileActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String SN_EXTRA = "sn";
    /**
     * Per-instance notifier; the registration in init_ reaches it only because onCreate has made
     * it the current notifier at that moment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Class-keyed store behind getBean and putBean; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so that registerOnViewChangedListener attaches this
        // activity to its own notifier rather than whichever was current; the restore afterwards
        // hands the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the extras are injected is what triggers onViewChanged, so init()
        // already sees sn.
        setContentView(R.layout.activity_router_setting_backup_file);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires on every call, so a later setContentView reruns onViewChanged, rebinding fields,
        // re-adding the click listeners and calling init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BackupFileActivity_.IntentBuilder_ intent(Context context) {
        return new BackupFileActivity_.IntentBuilder_(context);
    }

    public static BackupFileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BackupFileActivity_.IntentBuilder_(fragment);
    }

    public static BackupFileActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BackupFileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; only the two buttons are
        // null-checked before use.
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
        ivStatusImg = (ImageView) hasViews.internalFindViewById(R.id.ivStatusImg);
        tvStatusTip = (TextView) hasViews.internalFindViewById(R.id.tvStatusTip);
        btnBackupAll = (Button) hasViews.internalFindViewById(R.id.btnBackupAll);
        btnOperate = (Button) hasViews.internalFindViewById(R.id.btnOperate);
        if (btnBackupAll != null) {
            btnBackupAll.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    BackupFileActivity_.this.backupAllClick(view);
                }
            });
        }
        if (btnOperate != null) {
            btnOperate.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    BackupFileActivity_.this.operateClick(view);
                }
            });
        }
        // Runs last so init() can rely on every field above being assigned.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no sn key, sn keeps its current value instead of becoming null.
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads sn so it follows the intent just set.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<BackupFileActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BackupFileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BackupFileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BackupFileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher order is support fragment, then framework fragment, then Activity context;
            // only with a non-Activity context does it start without a request code, so no result
            // comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public BackupFileActivity_.IntentBuilder_ sn(String sn) {
            // Stores sn under the same key that injectExtras_ reads.
            return (BackupFileActivity_.IntentBuilder_) super.extra(SN_EXTRA, sn);
        }

    }

    @Override
    void backupSuccess() {
        // Hands the parent implementation to UiThreadExecutor with no delay so it runs on the main
        // thread from whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BackupFileActivity_.super.backupSuccess();
            }

        }
                , 0L);
    }

    @Override
    void backupFail() {
        // Same main-thread handoff as backupSuccess, for the parent's failure handling.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BackupFileActivity_.super.backupFail();
            }

        }
                , 0L);
    }

}
