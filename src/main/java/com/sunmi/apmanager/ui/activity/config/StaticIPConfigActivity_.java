/*
 * Subclass that wires the annotated activity at runtime. onCreate reads the intent extras before
 * the base onCreate and then sets the layout. The layout change calls onViewChanged, which binds
 * the views, hooks the Next click and calls init. Overrides move dialogConnectFail and
 * gotoWifiSetting onto the main thread and getTestOnline onto a background executor.
 * IntentBuilder_ builds the launch intent, using the same four extra keys that injectExtras_ reads
 * back.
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

public final class StaticIPConfigActivity_ extends StaticIPConfigActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String MAC_EXTRA = "mac";
    public static final String MODEL_TYPE_EXTRA = "modelType";
    public static final String SHOP_EXTRA = "shop";
    public static final String SN_EXTRA = "sn";
    /**
     * Each instance has its own notifier, and the view listener registers with it during creation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in so the registration in init_ lands on it. The
        // previous notifier is restored afterwards so other creations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);

        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate. The notifier then calls onViewChanged, so the
        // view fields stay null until this line.
        setContentView(R.layout.activity_config_choose_staticip);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies, so the views are rebound whichever form is used.
     */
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

    public static StaticIPConfigActivity_.IntentBuilder_ intent(Context context) {
        return new StaticIPConfigActivity_.IntentBuilder_(context);
    }

    public static StaticIPConfigActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StaticIPConfigActivity_.IntentBuilder_(fragment);
    }

    public static StaticIPConfigActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new StaticIPConfigActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast from the map; returns null when no bean was stored for the class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id in the current content view and is null if the layout lacks
        // it.
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
        etIp = (ClearableEditText) hasViews.internalFindViewById(R.id.etIp);
        etSubMask = (ClearableEditText) hasViews.internalFindViewById(R.id.etSubMask);
        etGateway = (ClearableEditText) hasViews.internalFindViewById(R.id.etGateway);
        etDnsServer = (ClearableEditText) hasViews.internalFindViewById(R.id.etDnsServer);
        etDnsServerBackup = (ClearableEditText) hasViews.internalFindViewById(R.id.etDnsServerBackup);
        btnNext = (CommonBottomButton) hasViews.internalFindViewById(R.id.btnNext);
        // The click is wired only when the button exists. init runs last because it uses btnNext
        // and the input fields.
        if (btnNext != null) {
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StaticIPConfigActivity_.this.nextClick(view);
                }
            });
        }
        init();
    }

    /**
     * A missing key leaves the field unchanged, so modelType stays 0 and the others stay null on a
     * first launch without it.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("shop")) {
                shop = (ShopItem) extras_.getParcelable("shop");
            }
            if (extras_.containsKey("modelType")) {
                modelType = extras_.getInt("modelType");
            }
            if (extras_.containsKey("sn")) {
                sn = extras_.getString("sn");
            }
            if (extras_.containsKey("mac")) {
                mac = extras_.getString("mac");
            }
        }
    }

    /**
     * Re-reading the extras keeps shop, modelType, sn and mac in step with a replacement intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void dialogConnectFail() {
        // Hands the base method to the main thread with no delay, because it builds a dialog and
        // may be called from the polling thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StaticIPConfigActivity_.super.dialogConnectFail();
            }
        }, 0);
    }

    @Override
    void gotoWifiSetting(final long delay) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StaticIPConfigActivity_.super.gotoWifiSetting(delay);
            }
        }, 0);
    }

    @Override
    void getTestOnline() {
        // Runs the base polling step on the background executor. Any throwable is passed to the
        // default uncaught-exception handler rather than lost on that thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    StaticIPConfigActivity_.super.getTestOnline();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<StaticIPConfigActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, StaticIPConfigActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StaticIPConfigActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StaticIPConfigActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * The starter is chosen in this order: support fragment, platform fragment, activity
         * context, and finally a plain startActivity that cannot return a result. The
         * support-fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public StaticIPConfigActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast selects the Parcelable extra overload, which matches the getParcelable read
            // in injectExtras_.
            return super.extra("shop", (Parcelable) shop);
        }

        public StaticIPConfigActivity_.IntentBuilder_ modelType(int modelType) {
            return super.extra("modelType", modelType);
        }

        public StaticIPConfigActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

        public StaticIPConfigActivity_.IntentBuilder_ mac(String mac) {
            return super.extra("mac", mac);
        }
    }
}
