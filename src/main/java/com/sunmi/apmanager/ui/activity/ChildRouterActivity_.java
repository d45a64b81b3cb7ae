/*
 * Extends ChildRouterActivity with the AndroidAnnotations wiring. onCreate injects the device
 * extra and registers this instance as a view listener before the base onCreate runs. Inflating
 * the layout then triggers onViewChanged, which binds titleBar and rvRouter and calls init.
 * Activity results with code 100 go to onResult. The three list-updating methods are posted to the
 * main thread through UiThreadExecutor, so they run there whichever thread calls them.
 */
package com.sunmi.apmanager.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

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

import sunmi.common.data.model.SmDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.TitleBarView;

@SuppressWarnings("unused")
public final class ChildRouterActivity_
    extends ChildRouterActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key read by injectExtras_ and written by IntentBuilder_.device.
     */
    public static final String DEVICE_EXTRA = "device";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this instance's
        // notifier is swapped in for the base onCreate and the old one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // device is set before the base onCreate and before init runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds the views and then calls init; init uses titleBar
        // and rvRouter, so it cannot run before this point.
        setContentView(R.layout.activity_router_setting_child);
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
        // Any later setContentView binds the view fields again and runs init again, which adds
        // another scroll listener.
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

    public static ChildRouterActivity_.IntentBuilder_ intent(Context context) {
        return new ChildRouterActivity_.IntentBuilder_(context);
    }

    public static ChildRouterActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChildRouterActivity_.IntentBuilder_(fragment);
    }

    public static ChildRouterActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChildRouterActivity_.IntentBuilder_(supportFragment);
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
        // init dereferences both fields, so the layout must contain title_bar and rv_router.
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
        rvRouter = (RecyclerView) hasViews.internalFindViewById(R.id.rv_router);
        init();
    }

    private void injectExtras_() {
        // Only a key that is present overwrites device, so a later intent without it keeps the
        // earlier device.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEVICE_EXTRA)) {
                this.device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Lets a new intent replace device; the next onResume fetches the list for it.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches REQUEST_CONFIG in the base class.
            case 100:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void refreshLocation() {
        // Queued on the main thread with zero delay, so the base method runs after the current
        // call returns rather than inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChildRouterActivity_.super.refreshLocation();
            }
        }, 0L);
    }

    @Override
    void refreshRecyclerView(final ResponseBean responseBean) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChildRouterActivity_.super.refreshRecyclerView(responseBean);
            }
        }, 0L);
    }

    @Override
    void setRouterInfo(final ResponseBean responseBean) {
        // Posted the same way, so by the time it runs, the loading dialog has already been hidden
        // by the notification handler.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChildRouterActivity_.super.setRouterInfo(responseBean);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChildRouterActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChildRouterActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChildRouterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChildRouterActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same launch order as the builder in AddRouterActivity_: support fragment, platform
            // fragment, Activity context, and for any other context a plain start that returns no
            // result.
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

        public ChildRouterActivity_.IntentBuilder_ device(SmDevice device) {
            // Stored under DEVICE_EXTRA so that injectExtras_ reads it back into device.
            return super.extra(DEVICE_EXTRA, device);
        }

    }

}
