/*
 * Concrete subclass that the app actually launches for ConfigMerchantWifiActivity, and it wires up
 * what the parent's annotations declare. It reads the four intent extras into the parent's fields
 * and binds every view by id once a content view is set. It also attaches the Next button to
 * nextClick, then calls init. setWifiName is moved onto the main thread. onCreate injects the
 * extras before super.onCreate and sets the layout afterwards, and that layout call is what starts
 * view binding and init. IntentBuilder_ is how callers start this screen, writing extras under the
 * same keys injectExtras_ reads.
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
import android.widget.LinearLayout;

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

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.SettingItemLayout;

public final class ConfigMerchantWifiActivity_
extends ConfigMerchantWifiActivity
implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * These keys are shared by IntentBuilder_ and injectExtras_. Changing one without the other
     * leaves the field at its default.
     */
    public final static String SHOP_EXTRA = "shop";

    public final static String MODEL_TYPE_EXTRA = "modelType";

    public final static String SN_EXTRA = "sn";

    public final static String MAC_EXTRA = "mac";
    /**
     * This notifier belongs to this instance. onCreate installs it globally only for the duration
     * of init_ and super.onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach this activity to its own
        // notifier. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so parent code running during onCreate
        // already sees shop, sn, mac and modelType.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override calls onViewChanged, which binds views and runs init, so
        // init runs only after the layout exists.
        setContentView(R.layout.activity_config_merchant_wifi);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView form notifies afterwards, so each call binds the views again and
        // runs init again.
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
     * The fragment overloads keep the fragment so that startForResult can deliver the result to
     * it.
     */
    public static ConfigMerchantWifiActivity_.IntentBuilder_ intent(Context context) {
        return new ConfigMerchantWifiActivity_.IntentBuilder_(context);
    }

    public static ConfigMerchantWifiActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ConfigMerchantWifiActivity_.IntentBuilder_(supportFragment);
    }

    public static ConfigMerchantWifiActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ConfigMerchantWifiActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Beans are keyed by class, and an absent class returns null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null. Only btnNext is null-checked
        // before use.
        silDualFrequency = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silDualFrequency));
        selName = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.selName));
        selPwd = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.selPwd));
        llDualFrequency = ((LinearLayout) hasViews.internalFindViewById(R.id.llDualFrequency));
        sil2g = ((SettingItemLayout) hasViews.internalFindViewById(R.id.sil2g));
        sel2gName = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.sel2gName));
        sel2gPwd = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.sel2gPwd));
        sil5g = ((SettingItemLayout) hasViews.internalFindViewById(R.id.sil5g));
        sel5gName = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.sel5gName));
        sel5gPwd = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.sel5gPwd));
        ll2g5g = ((LinearLayout) hasViews.internalFindViewById(R.id.ll2g5g));
        {
            View view = hasViews.internalFindViewById(R.id.btnNext);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConfigMerchantWifiActivity_.this.nextClick(view);
                    }

                });
            }
        }
        // init is called last, after every field above has been assigned.
        init();
    }

    private void injectExtras_() {
        // With no extras bundle, or a key that is absent, the field keeps its current value: null,
        // or 0 for modelType.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = (extras_.getInt(MODEL_TYPE_EXTRA));
            }
            if (extras_.containsKey(SN_EXTRA)) {
                sn = (extras_.getString(SN_EXTRA));
            }
            if (extras_.containsKey(MAC_EXTRA)) {
                mac = (extras_.getString(MAC_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are injected again so the fields follow the replacement intent.
        injectExtras_();
    }

    @Override
    public void setWifiName(final String mWifiName, final String mCusWifiName) {
        // Runs the parent body on the main thread with no delay. Calling super avoids re-entering
        // this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConfigMerchantWifiActivity_.super.setWifiName(mWifiName, mCusWifiName);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
    extends ActivityIntentBuilder<ConfigMerchantWifiActivity_.IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ConfigMerchantWifiActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConfigMerchantWifiActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ConfigMerchantWifiActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: support fragment, then platform fragment, then an Activity context with
            // a request code. Any other context falls back to a plain startActivity with no
            // result. The support-fragment path does not pass lastOptions.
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

        public ConfigMerchantWifiActivity_.IntentBuilder_ shop(ShopItem shop) {
            // shop is passed as a Parcelable, which matches the getParcelable read in
            // injectExtras_.
            return ((ConfigMerchantWifiActivity_.IntentBuilder_) super.extra(SHOP_EXTRA, ((Parcelable) shop)));
        }

        public ConfigMerchantWifiActivity_.IntentBuilder_ modelType(int modelType) {
            return ((ConfigMerchantWifiActivity_.IntentBuilder_) super.extra(MODEL_TYPE_EXTRA, modelType));
        }

        public ConfigMerchantWifiActivity_.IntentBuilder_ sn(String sn) {
            return ((ConfigMerchantWifiActivity_.IntentBuilder_) super.extra(SN_EXTRA, sn));
        }

        public ConfigMerchantWifiActivity_.IntentBuilder_ mac(String mac) {
            return ((ConfigMerchantWifiActivity_.IntentBuilder_) super.extra(MAC_EXTRA, mac));
        }

    }

}
