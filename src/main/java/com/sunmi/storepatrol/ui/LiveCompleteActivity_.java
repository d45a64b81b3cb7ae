/*
 * AndroidAnnotations subclass that wires up LiveCompleteActivity. In onCreate it injects the
 * shopName and deviceList extras before super.onCreate. setContentView then fires the notifier,
 * and its callback onViewChanged assigns the view fields, attaches the click handlers and calls
 * init once the views exist. The nested builder puts those extras into an intent and starts the
 * screen from a context, a platform fragment or a support fragment, with or without a request
 * code.
 */
package com.sunmi.storepatrol.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.DropdownMenuNew;

public final class LiveCompleteActivity_ extends LiveCompleteActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The builder and injectExtras_ share these keys, so an extra is read back under the same name
     * it was written with.
     */
    public static final String SHOP_NAME_EXTRA = "shopName";
    public static final String DEVICE_LIST_EXTRA = "deviceList";
    /**
     * Notifier owned by this activity. onCreate installs it as the current one, so the
     * registration in init_ attaches here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store for BeanHolder. getBean returns null for any class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only during init_ and super.onCreate. Afterwards the previous
        // one is restored, so registrations from this setup do not spill into other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier has been restored. The override below notifies
        // onViewChangedNotifier_ directly, which still reaches onViewChanged.
        setContentView(R.layout.activity_live_complete);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made this
        // activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies only after the content is set, so the lookups in
        // onViewChanged find the new layout.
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

    public static LiveCompleteActivity_.IntentBuilder_ intent(Context context) {
        return new LiveCompleteActivity_.IntentBuilder_(context);
    }

    public static LiveCompleteActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LiveCompleteActivity_.IntentBuilder_(fragment);
    }

    public static LiveCompleteActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LiveCompleteActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast: a bean stored under a class is returned as that type.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any field whose id is absent from the layout stays null.
        layoutTitleBar = hasViews.internalFindViewById(R.id.layoutTitleBar);
        tvTitleShop = (TextView) hasViews.internalFindViewById(R.id.tvTitleShop);
        dmDevice = (DropdownMenuNew) hasViews.internalFindViewById(R.id.dmDevice);
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        View view_btnConfirm = hasViews.internalFindViewById(R.id.btnConfirm);

        // A handler is attached only if its view exists in the layout.
        if (view_ivBack != null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveCompleteActivity_.this.clickBack();
                }
            });
        }

        if (view_btnConfirm != null) {
            view_btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveCompleteActivity_.this.clickCheckConfirm();
                }
            });
        }

        // init runs last, so its helpers see the bound fields. It runs again each time the content
        // view is replaced.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with a key missing, the field keeps its value, which is null on first
        // creation.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_NAME_EXTRA)) {
                shopName = extras_.getString(SHOP_NAME_EXTRA);
            }
            if (extras_.containsKey(DEVICE_LIST_EXTRA)) {
                deviceList = extras_.getParcelableArrayList(DEVICE_LIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras, so the fields follow the new intent. init is not run again here.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<LiveCompleteActivity_.IntentBuilder_> {

        /**
         * The matching constructor sets at most one of these. If both are null, the screen is
         * started from the context.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, LiveCompleteActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LiveCompleteActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LiveCompleteActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is picked in this order: support fragment, platform fragment, an
            // Activity context. With any other context the screen starts plainly, the request code
            // is dropped and no result comes back.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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

        public LiveCompleteActivity_.IntentBuilder_ shopName(String shopName) {
            return super.extra(SHOP_NAME_EXTRA, shopName);
        }

        public LiveCompleteActivity_.IntentBuilder_ deviceList(ArrayList<LivePatrolDevice> deviceList) {
            // Stored as a Parcelable list, which injectExtras_ reads back with
            // getParcelableArrayList.
            return super.extra(DEVICE_LIST_EXTRA, deviceList);
        }

    }

}
