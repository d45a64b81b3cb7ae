/*
 * Adds extra injection and thread dispatch to PrinterConfigScanActivity. onCreate reads shopId,
 * source and scanResult from the intent and registers for view callbacks. After super.onCreate it
 * sets the layout, and the resulting notification calls init(). parseUrl is overridden to run the
 * base method on BackgroundExecutor, and handleResult to run the base method on the main thread,
 * so parsing stays off the main thread while dialogs are shown on it. IntentBuilder_ writes the
 * three extras under the keys injectExtras_ reads.
 */
package com.sunmi.cloudprinter.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.cloudprinter.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.SunmiScheme;

public final class PrinterConfigScanActivity_ extends PrinterConfigScanActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String SCAN_RESULT_EXTRA = "scanResult";
    public static final String SHOP_ID_EXTRA = "shopId";
    public static final String SOURCE_EXTRA = "source";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Routes the registration made in init_ to this instance's notifier; the previous notifier
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after super.onCreate, because the notifyViewChanged it triggers is what starts
        // scan handling.
        setContentView(R.layout.activity_printer_config_scan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras are read first, so scanResult is set before setContentView leads to init() and
        // parseUrl.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is assigned only when its key is present; a missing key keeps the current
            // value, for example 0 for shopId on a new instance.
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = extras_.getInt(SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getInt(SOURCE_EXTRA);
            }
            if (extras_.containsKey(SCAN_RESULT_EXTRA)) {
                scanResult = extras_.getString(SCAN_RESULT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes the three fields but does not re-run init(), so a new scanResult
        // is not parsed.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This screen binds no views; the callback only starts the flow through init().
        init();
    }

    @Override
    void handleResult(final SunmiScheme scheme) {
        // Posts the base handleResult to the main thread with no delay and an empty id, so the
        // background caller returns immediately.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PrinterConfigScanActivity_.super.handleResult(scheme);
            }
        }, 0L);
    }

    @Override
    void parseUrl() {
        // Runs the base parseUrl on the background executor with empty id and serial and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PrinterConfigScanActivity_.super.parseUrl();
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught handler, so a parsing crash is
                    // reported as if thrown on that thread instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PrinterConfigScanActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PrinterConfigScanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PrinterConfigScanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PrinterConfigScanActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Each setter writes under the key injectExtras_ reads: shopId and source as ints,
         * scanResult as a string.
         */
        public PrinterConfigScanActivity_.IntentBuilder_ shopId(int shopId) {
            return super.extra(SHOP_ID_EXTRA, shopId);
        }

        public PrinterConfigScanActivity_.IntentBuilder_ source(int source) {
            return super.extra(SOURCE_EXTRA, source);
        }

        public PrinterConfigScanActivity_.IntentBuilder_ scanResult(String scanResult) {
            return super.extra(SCAN_RESULT_EXTRA, scanResult);
        }
    }
}
