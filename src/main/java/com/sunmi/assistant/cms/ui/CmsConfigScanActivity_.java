/*
 * Subclass of CmsConfigScanActivity that wires it to AndroidAnnotations. It copies the scanResult
 * and shop extras into the inherited fields, runs init() once the layout is set, and moves
 * parseUrl onto BackgroundExecutor. onCreate swaps in this instance's view-change notifier around
 * init_ and super.onCreate so the listener registration lands on it, then restores the previous
 * one. The later setContentView call notifies the instance field and so reaches onViewChanged.
 * IntentBuilder_ is how callers attach the two extras and launch the screen.
 */
package com.sunmi.assistant.cms.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;

public final class CmsConfigScanActivity_ extends CmsConfigScanActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String SCAN_RESULT_EXTRA = "scanResult";
    public final static String SHOP_EXTRA = "shop";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This setContentView triggers onViewChanged and therefore init(), which starts the
        // background parse.
        setContentView(com.sunmi.assistant.cms.R.layout.activity_cms_config_scan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState)  {
        // Here the extras are injected before the listener is registered; both happen before
        // super.onCreate.
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    /**
     * Bean holder keyed by class; getBean returns null for classes never stored.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static CmsConfigScanActivity_.IntentBuilder_ intent(Context context) {
        return new CmsConfigScanActivity_.IntentBuilder_(context);
    }

    public static CmsConfigScanActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CmsConfigScanActivity_.IntentBuilder_(fragment);
    }

    public static CmsConfigScanActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CmsConfigScanActivity_.IntentBuilder_(supportFragment);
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

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Keys absent from the intent leave the current field values in place.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(SCAN_RESULT_EXTRA)) {
                scanResult = ((String) extras_.getString(SCAN_RESULT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes scanResult and shop, but parseUrl is not started again here.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound for this screen; the notification only serves to call init() after
        // the layout exists.
        init();
    }

    @Override
    void parseUrl() {
        // The override returns at once and the parent body runs later on the executor's thread, so
        // UI work inside it has to be posted to the main thread, as showErrorDialog is posted
        // through the handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CmsConfigScanActivity_.super.parseUrl();
                } catch (Throwable e) {
                    // Any throwable from the parent body is passed to the default
                    // uncaught-exception handler rather than being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<CmsConfigScanActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CmsConfigScanActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CmsConfigScanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CmsConfigScanActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Launch route: support fragment first, then platform fragment, then an Activity
            // context. A non-Activity context can only start the screen without a request code, so
            // no result comes back.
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

        public CmsConfigScanActivity_.IntentBuilder_ shop(ShopItem shop) {
            // Casting to Parcelable picks the extra overload that injectExtras_ reads back with
            // getParcelable.
            return super.extra(SHOP_EXTRA, (Parcelable) shop);
        }

        public CmsConfigScanActivity_.IntentBuilder_ scanResult(String scanResult) {
            // Stored as a String to match getString in injectExtras_.
            return super.extra(SCAN_RESULT_EXTRA, scanResult);
        }

    }

}
