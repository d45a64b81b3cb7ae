/*
 * Wraps the backup-file list screen so its four views and the sn extra are set before the parent's
 * init() runs. onCreate makes its own OnViewChangedNotifier current, registers this activity and
 * reads sn, runs the parent onCreate, restores the earlier notifier and inflates the layout. Each
 * setContentView override then fires onViewChanged, which looks up the views and calls init().
 * endRefresh, showList, haveList and noList are passed to the main thread, so the parent may call
 * them from any thread. IntentBuilder_ builds the launch intent with sn; callers wanting the
 * chosen "id" back start it with startForResult.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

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

import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class BackupFileListActivity_ extends BackupFileListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String SN_EXTRA = "sn";
    /**
     * The registration in init_ reaches this notifier only because onCreate has made it current at
     * that moment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Class-keyed store behind getBean and putBean; an unknown class yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping before init_ attaches this activity to its own notifier; the previous one is
        // put back right after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the extras are injected, so init() already sees sn when the view change
        // fires.
        setContentView(R.layout.activity_router_backup_files);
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
        // Fires on every call, so inflating again reruns onViewChanged and with it init(), which
        // sends a new file-list request.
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

    public  static BackupFileListActivity_.IntentBuilder_ intent(Context context) {
        return new BackupFileListActivity_.IntentBuilder_(context);
    }

    public static BackupFileListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BackupFileListActivity_.IntentBuilder_(fragment);
    }

    public static BackupFileListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BackupFileListActivity_.IntentBuilder_(supportFragment);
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
        // None of these lookups is null-checked, and init() uses titleBar, recyclerView and
        // mRefreshLayout directly.
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
        recyclerView = (SmRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        rlLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rlLayout);
        mRefreshLayout = (BGARefreshLayout) hasViews.internalFindViewById(R.id.bga_refresh);
        // Called only after all four fields are assigned, since init() uses them at once.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no sn key, sn keeps its current value.
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads sn so later list requests use the sn of the new intent.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<BackupFileListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BackupFileListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BackupFileListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BackupFileListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher order is support fragment, then framework fragment, then Activity context;
            // with any other context the activity starts without a request code and its result
            // does not come back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        public BackupFileListActivity_.IntentBuilder_ sn(String sn) {
            // Uses the same key that injectExtras_ reads.
            return (BackupFileListActivity_.IntentBuilder_) super.extra(SN_EXTRA, sn);
        }

    }

    @Override
    void endRefresh() {
        // Each of the four overrides hands the parent method to UiThreadExecutor with no delay, so
        // view changes made while handling a reply run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BackupFileListActivity_.super.endRefresh();
            }

        }
                , 0L);
    }

    @Override
    void showList() {
        // The adapter is built from list and set on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BackupFileListActivity_.super.showList();
            }

        }
                , 0L);
    }

    @Override
    void haveList() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BackupFileListActivity_.super.haveList();
            }

        }
                , 0L);
    }

    /**
     * noList goes through the same handoff, so the empty-state switch also runs on the main
     * thread.
     */
    @Override
    void noList() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BackupFileListActivity_.super.noList();
            }

        }
                , 0L);
    }

}
