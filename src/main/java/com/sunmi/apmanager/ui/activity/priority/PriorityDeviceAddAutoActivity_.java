/*
 * Subclass of `PriorityDeviceAddAutoActivity` that is launched in its place and does the wiring
 * the parent only declares. On create it reads the intent extras into the parent's fields. Once a
 * layout is set it binds the views, attaches the click handlers and then calls the parent's
 * `init`. It also routes activity results by request code, runs `getDevList` and `endRefresh` on
 * the UI thread, and offers `IntentBuilder_` to put the same extras into a launching intent. The
 * extra keys defined here are shared by the builder and the reader, so both sides agree on them.
 */
package com.sunmi.apmanager.ui.activity.priority;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.PriorityDeviceResp;

import java.util.ArrayList;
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
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class PriorityDeviceAddAutoActivity_
        extends PriorityDeviceAddAutoActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent extra keys; each matches the name of the parent field it fills.
     */
    public static final String PRIORITIZED_FREE_EXTRA = "prioritizedFree";
    public static final String WIRED_FREE_EXTRA = "wiredFree";
    public static final String SN_EXTRA = "sn";
    public static final String PRIORITY_LIST_EXTRA = "priorityList";
    /**
     * Collects view-change listeners for this instance; `setContentView` fires it so that the
     * views are bound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by type through `getBean` and `putBean`; a class that was never stored
     * returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current only while `init_` runs, so this activity
        // registers into its own notifier. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before `super.onCreate`, so `sn` and `priorityList` are set before
        // anything uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers `onViewChanged`, which binds the views and then calls
        // `init`. `init` therefore runs inside `onCreate`, after the extras are read.
        setContentView(R.layout.activity_priority_device_add_auto);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type must match the view found, or a
        // `ClassCastException` occurs where the result is used.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload of `setContentView` notifies listeners after the view is set, so the
        // bindings follow each layout change.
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

    /**
     * Builders for launching this screen from a context, a framework fragment or an AndroidX
     * fragment.
     */
    public static PriorityDeviceAddAutoActivity_.IntentBuilder_ intent(Context context) {
        return new PriorityDeviceAddAutoActivity_.IntentBuilder_(context);
    }

    public static PriorityDeviceAddAutoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PriorityDeviceAddAutoActivity_.IntentBuilder_(fragment);
    }

    public static PriorityDeviceAddAutoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PriorityDeviceAddAutoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id and becomes null if the layout lacks that id.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        tvHint = hasViews.internalFindViewById(R.id.tvHint);
        mRefreshLayout = hasViews.internalFindViewById(R.id.bga_refresh);
        rvClient = hasViews.internalFindViewById(R.id.rvClient);
        noDevice = hasViews.internalFindViewById(R.id.layout_no_device);
        btnConfirm = hasViews.internalFindViewById(R.id.btn_confirm);

        {
            // The refresh button is optional; without it in the layout no handler is attached.
            View view = hasViews.internalFindViewById(R.id.btn_refresh);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PriorityDeviceAddAutoActivity_.this.refreshClick();
                    }
                });
            }
        }

        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PriorityDeviceAddAutoActivity_.this.confirmClick();
                }
            });
        }

        // Called last, so `init` can use every bound view and handler.
        init();
    }

    private void injectExtras_() {
        // Missing keys leave the fields at their declared defaults: empty strings for the two free
        // values, null for `sn` and `priorityList`.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(PRIORITY_LIST_EXTRA)) {
                // Read as a parcelable list, so `WhiteListBean` must be parcelable when it is put
                // in the intent.
                priorityList = extras_.getParcelableArrayList(PRIORITY_LIST_EXTRA);
            }
            if (extras_.containsKey(PRIORITIZED_FREE_EXTRA)) {
                prioritizedFree = extras_.getString(PRIORITIZED_FREE_EXTRA);
            }
            if (extras_.containsKey(WIRED_FREE_EXTRA)) {
                wiredFree = extras_.getString(WIRED_FREE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent refreshes the fields from the new extras; views already bound are
        // not reloaded.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Equals `REQUEST_INPUT`, so the manual-entry result reaches `onResult`; other codes
            // are ignored.
            case 8194:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void getDevList(final ResponseBean res) {
        // Posts the parent's list handling to the UI thread with no delay, so notifications from a
        // background thread can update the views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PriorityDeviceAddAutoActivity_.super.getDevList(res);
            }
        }, 0L);
    }

    @Override
    void endRefresh() {
        // The refresh spinner is stopped on the UI thread in the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PriorityDeviceAddAutoActivity_.super.endRefresh();
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PriorityDeviceAddAutoActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PriorityDeviceAddAutoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PriorityDeviceAddAutoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PriorityDeviceAddAutoActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order: an AndroidX fragment first, then a framework fragment, then an activity
         * context. Any other context uses plain `startActivity`, and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Unlike the AndroidX path, launch options are passed here.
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

        /**
         * Each setter stores its value under the key that `injectExtras_` reads back.
         */
        public PriorityDeviceAddAutoActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public PriorityDeviceAddAutoActivity_.IntentBuilder_ priorityList(ArrayList<PriorityDeviceResp.WhiteListBean> priorityList) {
            return super.extra(PRIORITY_LIST_EXTRA, priorityList);
        }

        public PriorityDeviceAddAutoActivity_.IntentBuilder_ prioritizedFree(String prioritizedFree) {
            return super.extra(PRIORITIZED_FREE_EXTRA, prioritizedFree);
        }

        public PriorityDeviceAddAutoActivity_.IntentBuilder_ wiredFree(String wiredFree) {
            return super.extra(WIRED_FREE_EXTRA, wiredFree);
        }
    }
}
