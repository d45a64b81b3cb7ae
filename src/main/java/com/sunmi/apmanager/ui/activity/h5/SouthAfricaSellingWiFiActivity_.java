/*
 * Subclass of the activity that does its annotation wiring and launching. onCreate swaps in its
 * own view-change notifier, registers itself and reads the sn extra, and setContentView then
 * triggers onViewChanged, which looks up the title bar and WebView and calls init. The hideBack
 * and loadJs overrides hand the base behaviour to the UI thread executor. IntentBuilder_ builds an
 * intent carrying sn and starts the activity from a context, a platform fragment or a support
 * fragment.
 */
package com.sunmi.apmanager.ui.activity.h5;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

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

public final class SouthAfricaSellingWiFiActivity_
    extends SouthAfricaSellingWiFiActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra key for the serial number; the sn builder method and injectExtras_ use the same
     * key.
     */
    public static final String SN_EXTRA = "sn";
    /**
     * Per-instance notifier that the setContentView overloads fire to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is made current only for init_ and super.onCreate, so the registration
        // in init_ attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Placed after super.onCreate; inflating the layout fires onViewChanged, which assigns the
        // views and calls init, so the page starts loading here.
        setContentView(R.layout.activity_router_flow_selling);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so any of them re-runs the view lookup and init.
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

    public static SouthAfricaSellingWiFiActivity_.IntentBuilder_ intent(Context context) {
        return new SouthAfricaSellingWiFiActivity_.IntentBuilder_(context);
    }

    public static SouthAfricaSellingWiFiActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SouthAfricaSellingWiFiActivity_.IntentBuilder_(fragment);
    }

    public static SouthAfricaSellingWiFiActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SouthAfricaSellingWiFiActivity_.IntentBuilder_(supportFragment);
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
        // Both views are assigned before init runs, because init uses titleBar and webView at
        // once.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        webView = hasViews.internalFindViewById(R.id.wv_view);
        init();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads sn, but only replaces it when the extra is present.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without the key, sn keeps its earlier value, or null on first creation.
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    void hideBack() {
        // Hands the base call to the UI thread executor with no delay, since callers come from the
        // bridge thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SouthAfricaSellingWiFiActivity_.super.hideBack();
            }
        }
        , 0L);
    }

    @Override
    void loadJs(final String data) {
        // data is final so the Runnable can capture it for the base loadJs call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SouthAfricaSellingWiFiActivity_.super.loadJs(data);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SouthAfricaSellingWiFiActivity_.IntentBuilder_>
    {

        /**
         * At most one of these fragment fields is set, depending on the constructor used.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SouthAfricaSellingWiFiActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SouthAfricaSellingWiFiActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SouthAfricaSellingWiFiActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence runs support fragment, then platform fragment, then an activity context;
            // any other context uses plain startActivity, so requestCode is not used and no result
            // comes back.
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
         * Stores the serial number under SN_EXTRA, where injectExtras_ reads it.
         */
        public SouthAfricaSellingWiFiActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

    }

}
