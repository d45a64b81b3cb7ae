/*
 * Subclass of ReservationListActivity that binds its views, reads the sn extra and moves two UI
 * updates onto the main thread, using AndroidAnnotations. onCreate injects sn and registers this
 * object with its own OnViewChangedNotifier before the parent's onCreate runs. setContentView then
 * inflates the list layout and fires onViewChanged, which binds four views and calls init.
 * endRefresh and refreshList hand the parent's body to UiThreadExecutor, so
 * didReceivedNotification can call them from any thread.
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

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.ReservedListResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReservationListActivity_ extends ReservationListActivity implements BeanHolder, HasViews, OnViewChangedListener {
    public static final String SN_EXTRA = "sn";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so init_ registers on it, and restores the previous
        // one once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // sn is set before super.onCreate runs; the view fields stay null until setContentView
        // below.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation here fires onViewChanged and therefore init, which needs the bound views, so
        // init only runs from this point on.
        setContentView(R.layout.activity_reservation_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the receiving field's type decides T, so a mismatched widget type fails
        // at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ReservationListActivity_.IntentBuilder_ intent(Context context) {
        return new ReservationListActivity_.IntentBuilder_(context);
    }

    public static ReservationListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReservationListActivity_.IntentBuilder_(fragment);
    }

    public static ReservationListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ReservationListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four views are bound before init, which uses every one of them; an id missing from
        // the layout leaves its field null.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        rvReservation = hasViews.internalFindViewById(R.id.rv_reservation);
        mRefreshLayout = hasViews.internalFindViewById(R.id.bga_refresh);
        emptyView = hasViews.internalFindViewById(R.id.empty_view);
        init();
    }

    private void injectExtras_() {
        // Overwrites sn only when the key is present; a null bundle or a missing key keeps the
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes sn from a later intent; the adapter built in init keeps the sn it was given at
        // construction.
        injectExtras_();
    }

    @Override
    void endRefresh() {
        // Hands the parent's endRefresh to UiThreadExecutor with zero delay, so the animation is
        // stopped on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReservationListActivity_.super.endRefresh();
            }
        }, 0L);
    }

    @Override
    void refreshList(List<ReservedListResp.ReservedIpBean> list) {
        // The list reference is captured here and read only when the task runs on the main thread,
        // where the parent copies its contents into reservedList.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReservationListActivity_.super.refreshList(list);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ReservationListActivity_.IntentBuilder_> {

        private Fragment fragment;

        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ReservationListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReservationListActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReservationListActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the most specific starter: support fragment, then platform fragment, then an
            // Activity context. A plain Context falls back to startActivity, and requestCode is
            // ignored.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public ReservationListActivity_.IntentBuilder_ sn(String sn) {
            // Uses the same key as SN_EXTRA, so injectExtras_ finds it.
            return super.extra("sn", sn);
        }
    }
}
