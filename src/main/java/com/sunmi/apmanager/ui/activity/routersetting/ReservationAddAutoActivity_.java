/*
 * Subclass of ReservationAddAutoActivity that supplies, at runtime, the views, extras and
 * UI-thread calls its annotations declare, plus an intent builder for launching it. onCreate reads
 * the `sn` and `reservedList` extras first. It then sets the layout, whose notifier call lets
 * onViewChanged bind the three views and call init. endRefresh and refreshList post the parent's
 * bodies to the main thread. IntentBuilder_ writes extras under the same keys that injectExtras_
 * reads.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.HashSet;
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

public final class ReservationAddAutoActivity_ extends ReservationAddAutoActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by IntentBuilder_ when writing and injectExtras_ when reading, so both
     * sides use the same strings.
     */
    public static final String SN_EXTRA = "sn";
    public static final String RESERVED_LIST_EXTRA = "reservedList";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ReservationAddAutoActivity_.IntentBuilder_ intent(Context context) {
        return new ReservationAddAutoActivity_.IntentBuilder_(context);
    }

    public static ReservationAddAutoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ReservationAddAutoActivity_.IntentBuilder_(fragment);
    }

    public static ReservationAddAutoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ReservationAddAutoActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed while super.onCreate runs and the previous one is restored
        // afterwards. Setting the layout last fires onViewChanged, which runs init.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_reservation_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Extras are injected before super.onCreate and before views exist, so `sn` and `reservedList`
     * are set by the time init sends the first request.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so the views are looked up again after
        // any layout change.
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
     * Instance map from class to object for the bean holder interface; nothing in this document
     * stores into it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        rvReservation = hasViews.internalFindViewById(R.id.rv_reservation);
        mRefreshLayout = hasViews.internalFindViewById(R.id.bga_refresh);
        init();
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(RESERVED_LIST_EXTRA)) {
                // The sender must store a HashSet<String> under this key, as
                // IntentBuilder_.reservedList does, for this cast to hold.
                reservedList = (HashSet<String>) extras_.getSerializable(RESERVED_LIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void endRefresh() {
        // Posts the parent's endRefresh to the main thread with an empty task id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReservationAddAutoActivity_.super.endRefresh();
            }
        }, 0L);
    }

    @Override
    void refreshList() {
        // Same posting as endRefresh, so the selection clear and redraw in the parent run on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReservationAddAutoActivity_.super.refreshList();
            }
        }, 0L);
    }

    /**
     * Builds the launch intent; use sn and reservedList to set the extras, then start it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ReservationAddAutoActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReservationAddAutoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReservationAddAutoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReservationAddAutoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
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

        public ReservationAddAutoActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public ReservationAddAutoActivity_.IntentBuilder_ reservedList(HashSet<String> reservedList) {
            return super.extra(RESERVED_LIST_EXTRA, reservedList);
        }
    }

}
