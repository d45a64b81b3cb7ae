/*
 * Concrete subclass that binds views, reads the sn extra and moves the @UiThread methods of
 * BackupMangerActivity onto the UI thread. In onCreate it registers itself as the view listener
 * and injects extras before the parent's onCreate runs; the later setContentView call fires
 * onViewChanged, which looks up the four views and then calls init, so sn is already set when the
 * first request goes out. IntentBuilder_ is how callers start it, putting sn into the intent under
 * SN_EXTRA. Each overridden @UiThread method queues the parent's body with UiThreadExecutor
 * instead of running it on the calling thread.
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

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class BackupMangerActivity_
        extends BackupMangerActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects view listeners for this instance; onCreate makes it the current notifier while
     * init_ registers, then puts the previous one back.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap around init_ and super.onCreate makes registerOnViewChangedListener attach this
        // activity to its own notifier, and restoring afterwards leaves any outer notifier
        // unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and then calls
        // init.
        setContentView(R.layout.activity_router_mag_files);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier find views by id on behalf of onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the views are bound again whenever the
        // content is replaced.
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

    public static BackupMangerActivity_.IntentBuilder_ intent(Context context) {
        return new BackupMangerActivity_.IntentBuilder_(context);
    }

    public static BackupMangerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BackupMangerActivity_.IntentBuilder_(fragment);
    }

    public static BackupMangerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new BackupMangerActivity_.IntentBuilder_(fragment);
    }

    /**
     * Per-activity store keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(final Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(final Class<T> beanClass, final T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
        recyclerView = (SmRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        rlLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rlLayout);
        mRefreshLayout = (BGARefreshLayout) hasViews.internalFindViewById(R.id.bga_refresh);
        // init runs only after all four fields are assigned, because it uses mRefreshLayout and
        // recyclerView straight away.
        init();
    }

    public static final String SN_EXTRA = "sn";

    /**
     * A missing bundle or a missing key leaves sn unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again so sn follows the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<BackupMangerActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BackupMangerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BackupMangerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BackupMangerActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from whichever origin built the intent: support fragment first, then platform
         * fragment, then an Activity context; any other context falls back to plain startActivity,
         * so no result comes back in that case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public BackupMangerActivity_.IntentBuilder_ sn(String sn) {
            // Stores the serial under SN_EXTRA, the same key injectExtras_ reads.
            return super.extra(SN_EXTRA, sn);
        }
    }

    @Override
    void onFileDelete(final ResponseBean response) {
        // Same pattern in each override below: the parent body runs later on the UI thread with an
        // empty id and zero delay, so the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackupMangerActivity_.super.onFileDelete(response);
            }
        }, 0L);
    }

    @Override
    void endRefresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackupMangerActivity_.super.endRefresh();
            }
        }, 0L);
    }

    @Override
    void showFileLists(final ResponseBean response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackupMangerActivity_.super.showFileLists(response);
            }
        }, 0L);
    }

    @Override
    void showList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackupMangerActivity_.super.showList();
            }
        }, 0L);
    }

    @Override
    void haveList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackupMangerActivity_.super.haveList();
            }
        }, 0L);
    }

    @Override
    void noList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackupMangerActivity_.super.noList();
            }
        }, 0L);
    }
}
