/*
 * Subclass that wires up CmsConfigBtScanActivity. It copies the "shop" and "scanResult" intent
 * extras into the base fields and sets the layout. Setting the content view triggers
 * onViewChanged, which calls init. parseUrl is overridden so the base body runs on
 * BackgroundExecutor. IntentBuilder_ builds the launching intent from a Context or either kind of
 * Fragment and starts it for a result.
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

import com.sunmi.assistant.cms.R;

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

public final class CmsConfigBtScanActivity_
        extends CmsConfigBtScanActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String SHOP_EXTRA = "shop";
    public static final String SCAN_RESULT_EXTRA = "scanResult";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ and super.onCreate run, so a listener registered
        // then attaches to this activity's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so shop and scanResult are set before the
        // base class can read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call leads to notifyViewChanged, then onViewChanged, then init, which shows loading
        // and starts parseUrl.
        setContentView(R.layout.activity_cms_config_scan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so setting content again would run init, and with
        // it a new bind-info request, again.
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

    public static CmsConfigBtScanActivity_.IntentBuilder_ intent(Context context) {
        return new CmsConfigBtScanActivity_.IntentBuilder_(context);
    }

    public static CmsConfigBtScanActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CmsConfigBtScanActivity_.IntentBuilder_(fragment);
    }

    public static CmsConfigBtScanActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CmsConfigBtScanActivity_.IntentBuilder_(fragment);
    }

    /**
     * The bean map starts empty; an unregistered class returns null.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Only keys that are present overwrite a field; an absent key leaves the field as it was,
     * which is null on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(SCAN_RESULT_EXTRA)) {
                scanResult = extras_.getString(SCAN_RESULT_EXTRA);
            }
        }
    }

    /**
     * Re-injects so shop and scanResult follow the new intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    @Override
    void parseUrl() {
        // The base parseUrl body runs on the executor instead of the calling thread. Its network
        // callback and posted dialog then reach the UI.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CmsConfigBtScanActivity_.super.parseUrl();
                } catch (Throwable e) {
                    // Any throwable from the background body goes to the default uncaught handler,
                    // so it is not swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CmsConfigBtScanActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CmsConfigBtScanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CmsConfigBtScanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CmsConfigBtScanActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch preference: the support Fragment first, then the platform Fragment, then an
         * Activity context. Otherwise a plain startActivity is used, where no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // On this path the options bundle is not passed.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is not
                        // used here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CmsConfigBtScanActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast picks the Parcelable extra overload, matching the getParcelable read in
            // injectExtras_.
            return super.extra(SHOP_EXTRA, ((Parcelable) shop));
        }

        public CmsConfigBtScanActivity_.IntentBuilder_ scanResult(String scanResult) {
            return super.extra(SCAN_RESULT_EXTRA, scanResult);
        }
    }
}
