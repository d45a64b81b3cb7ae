/*
 * Extends PPPOEConfigActivity to fill its fields from intent extras, bind its views and click
 * handlers, and move three of its methods onto the UI thread or a background thread;
 * IntentBuilder_ builds launch intents that carry the same four extras. During onCreate, this
 * activity's notifier is made current, the activity registers itself as the view listener, and
 * extras are injected before super.onCreate runs. After that, setContentView notifies the
 * listener, so onViewChanged looks up the views, attaches the click handlers and then calls
 * init().
 */
package com.sunmi.apmanager.ui.activity.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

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

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;

public final class PPPOEConfigActivity_ extends PPPOEConfigActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String SHOP_EXTRA = "shop";
    public final static String MODEL_TYPE_EXTRA = "modelType";
    public final static String SN_EXTRA = "sn";
    public final static String MAC_EXTRA = "mac";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is made current so that the registration in init_ lands on
        // it; the previous notifier is restored once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and init() runs only after
        // super.onCreate has finished.
        setContentView(R.layout.activity_config_choose_pppoe);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged, through the HasViews interface, to look up each view by id.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to happen while onViewChangedNotifier_ is the current notifier, between
        // the two replaceNotifier calls in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so the views are bound again whenever the layout
        // is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams p) {
        super.setContentView(view, p);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PPPOEConfigActivity_.IntentBuilder_ intent(Context context) {
        return new PPPOEConfigActivity_.IntentBuilder_(context);
    }

    public static PPPOEConfigActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PPPOEConfigActivity_.IntentBuilder_(fragment);
    }

    public static PPPOEConfigActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PPPOEConfigActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored for that class; returns null if putBean was never
        // called for it.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is not in the layout; click listeners are attached only
        // to views that were found.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        etUser = hasViews.internalFindViewById(R.id.etUser);
        etPassword = hasViews.internalFindViewById(R.id.et_password);
        btnNext = hasViews.internalFindViewById(R.id.btnNext);
        passwordIsVisible = hasViews.internalFindViewById(R.id.passwordIsVisible);
        if (passwordIsVisible!= null) {
            passwordIsVisible.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    PPPOEConfigActivity_.this.passwordIsVisibleClick(view);
                }

            }
            );
        }
        if (btnNext!= null) {
            btnNext.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    PPPOEConfigActivity_.this.nextClick(view);
                }

            }
            );
        }
        // init() runs last, so it can use every view field assigned above.
        init();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields; a missing key leaves that field's current
        // value in place.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(MAC_EXTRA)) {
                mac = extras_.getString(MAC_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again from the new intent, so the fields follow the latest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void dialogConnectFail() {
        // Posts the superclass implementation to the UI thread with zero delay, so callers on any
        // thread can invoke it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PPPOEConfigActivity_.super.dialogConnectFail();
            }

        }
, 0L);
    }

    @Override
    void gotoWifiSetting(final long delayTime) {
        // delayTime is passed unchanged to the superclass; the executor itself adds no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PPPOEConfigActivity_.super.gotoWifiSetting(delayTime);
            }

        }
, 0L);
    }

    @Override
    void getTestOnline() {
        // Runs the superclass network check off the main thread; any throwable is passed to the
        // default uncaught exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    PPPOEConfigActivity_.super.getTestOnline();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PPPOEConfigActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PPPOEConfigActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context; the fragment is kept so that
            // results are delivered to it.
            super(fragment.getActivity(), PPPOEConfigActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PPPOEConfigActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result is delivered to the support fragment first, then to the platform
            // fragment, then to an Activity context; any other context uses a plain startActivity,
            // where requestCode has no effect.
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

        public PPPOEConfigActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast stores the shop as a Parcelable, which matches the getParcelable read in
            // injectExtras_.
            return super.extra(SHOP_EXTRA, ((Parcelable) shop));
        }

        public PPPOEConfigActivity_.IntentBuilder_ modelType(int modelType) {
            return super.extra(MODEL_TYPE_EXTRA, modelType);
        }

        public PPPOEConfigActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public PPPOEConfigActivity_.IntentBuilder_ mac(String mac) {
            return super.extra(MAC_EXTRA, mac);
        }

    }

}
