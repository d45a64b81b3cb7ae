/*
 * Subclass of DeviceSelectActivity that carries out the AndroidAnnotations wiring the parent
 * declares. It reads the deviceType and shops extras, looks up the views, attaches the click
 * handlers and then calls init. In onCreate it registers itself with its own OnViewChangedNotifier
 * and injects the extras before super.onCreate. The setContentView that follows notifies that
 * notifier, which calls onViewChanged, so init runs with the extras and views in place.
 * IntentBuilder_ builds the launch intent with the same extra keys and starts the page from a
 * context, a platform fragment or a support fragment.
 */
package com.sunmi.assistant.dashboard.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.ClearableEditText;

public final class DeviceSelectActivity_ extends DeviceSelectActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listeners that view-change notifications go to; this activity registers itself
     * here in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean instances keyed by their class; putBean replaces any earlier bean of the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    public static final String SHOPS_EXTRA = "shops";
    public static final String DEVICE_TYPE_EXTRA = "deviceType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and super.onCreate, so the registration in
        // init_ lands on this activity's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, and through it init, after the activity has been created.
        setContentView(R.layout.activity_device_select);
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
        // Each setContentView overload runs onViewChanged again, so replacing the content rebinds
        // the views and calls init again.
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

    public static DeviceSelectActivity_.IntentBuilder_ intent(Context context) {
        return new DeviceSelectActivity_.IntentBuilder_(context);
    }

    public static DeviceSelectActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new DeviceSelectActivity_.IntentBuilder_(supportFragment);
    }

    public static DeviceSelectActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new DeviceSelectActivity_.IntentBuilder_(fragment);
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
        vRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.vRoot);
        vTitleBar = hasViews.internalFindViewById(R.id.vTitleBar);
        vSearchBar = hasViews.internalFindViewById(R.id.vSearchBar);
        etSearch = (ClearableEditText) hasViews.internalFindViewById(R.id.etSearch);
        rvList = (RecyclerView) hasViews.internalFindViewById(R.id.rvList);
        vError = hasViews.internalFindViewById(R.id.vError);
        tvSearchEmpty = hasViews.internalFindViewById(R.id.tvSearchEmpty);
        {
            View view = hasViews.internalFindViewById(R.id.tvCancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceSelectActivity_.this.clickCancelSearch();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_refresh);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceSelectActivity_.this.clickRefresh();
                    }
                });
            }
        }
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves the field as it was, which is null on first creation.
            if (extras_.containsKey(DEVICE_TYPE_EXTRA)) {
                deviceType = extras_.getString(DEVICE_TYPE_EXTRA);
            }
            if (extras_.containsKey(SHOPS_EXTRA)) {
                shops = extras_.getParcelableArrayList(SHOPS_EXTRA);
            }
        }
    }

    /**
     * Replacing the intent reads the extras into the fields again; the views are not rebound.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * Fluent builder for the launch intent; deviceType and shops put their extras under the keys
     * that injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<DeviceSelectActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeviceSelectActivity_.class);
        }

        public IntentBuilder_(Fragment supportFragment) {
            super(supportFragment.getActivity(), DeviceSelectActivity_.class);
            // Keeps the fragment so that startForResult launches through it and the result goes
            // back to that fragment.
            fragment_ = supportFragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DeviceSelectActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in order: support fragment, then platform fragment, then an
            // Activity context. Any other context starts the page without a request code, so no
            // result comes back.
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

        public DeviceSelectActivity_.IntentBuilder_ deviceType(String deviceType) {
            return super.extra(DEVICE_TYPE_EXTRA, deviceType);
        }

        public DeviceSelectActivity_.IntentBuilder_ shops(ArrayList<ShopItem> shops) {
            return super.extra(SHOPS_EXTRA, shops);
        }

    }

}
