/*
 * Extends ConfigGuestWifiActivity to fill its extras and views, route its two buttons, and offer a
 * typed launcher. onCreate makes this instance's notifier current while init_ registers the
 * activity and copies extras into shop, modelType, sn, mac and wireless; it then restores the
 * previous notifier and inflates activity_config_guest_wifi. That inflation fires onViewChanged,
 * which binds selName and selPwd, attaches the confirm and skip listeners, and calls initView.
 * IntentBuilder_ stores each extra under the key injectExtras_ reads, and startForResult picks the
 * caller that launches the activity.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.WirelessResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.SettingItemEditTextLayout;

public final class ConfigGuestWifiActivity_
    extends ConfigGuestWifiActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers; the setContentView overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registration in init_ target this instance. Extras are injected before
        // super.onCreate, so the superclass sees them from the start.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier comes back before inflation, so only this activity receives the
        // view-changed callback.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here runs onViewChanged, which calls initView after both edit fields are
        // bound.
        setContentView(R.layout.activity_config_guest_wifi);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-binds the fields and runs initView again, which refills the name
        // field.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type fails where the result is assigned.
        return ((T) findViewById(id));
    }

    public static ConfigGuestWifiActivity_.IntentBuilder_ intent(Context context) {
        return new ConfigGuestWifiActivity_.IntentBuilder_(context);
    }

    public static ConfigGuestWifiActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConfigGuestWifiActivity_.IntentBuilder_(fragment);
    }

    public static ConfigGuestWifiActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ConfigGuestWifiActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns the object stored by putBean for this class, or null if there is none.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids leave these fields null, and confirmClick would then fail when it reads
        // them.
        selName = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.selName));
        selPwd = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.selPwd));
        View view_btnConfirm = hasViews.internalFindViewById(R.id.btnConfirm);
        View view_btnSkip = hasViews.internalFindViewById(R.id.btnSkip);
        // Listeners are attached only to buttons present in the layout; the buttons themselves are
        // kept in no field.
        if (view_btnConfirm!= null) {
            view_btnConfirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    confirmClick();
                }

            }
            );
        }
        if (view_btnSkip!= null) {
            view_btnSkip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    skipClick();
                }

            }
            );
        }
        // Runs last, so the name prefill sees the bound selName and the injected wireless.
        initView();
    }

    private void injectExtras_() {
        // No extras means no field is set, and wireless stays null; the prefill then catches the
        // failure.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Absent keys keep each field's current value; modelType stays 0 unless it is
            // supplied.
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
            if (extras_.containsKey(WIRELESS_EXTRA)) {
                wireless = extras_.getParcelable(WIRELESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the replacement intent, overwriting only the keys it carries.
        injectExtras_();
    }

    /**
     * Keys shared between IntentBuilder_ and injectExtras_.
     */
    public final static String SHOP_EXTRA = "shop";

    public final static String MODEL_TYPE_EXTRA = "modelType";

    public final static String SN_EXTRA = "sn";

    public final static String MAC_EXTRA = "mac";

    public final static String WIRELESS_EXTRA = "wireless";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConfigGuestWifiActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConfigGuestWifiActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must already be attached.
            super(fragment.getActivity(), ConfigGuestWifiActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConfigGuestWifiActivity_.class);
            fragment_ = fragment;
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

        public ConfigGuestWifiActivity_.IntentBuilder_ shop(ShopItem shop) {
            // Casting to Parcelable chooses the overload that getParcelable reads back.
            return super.extra(SHOP_EXTRA, ((Parcelable) shop));
        }

        public ConfigGuestWifiActivity_.IntentBuilder_ modelType(int modelType) {
            return super.extra(MODEL_TYPE_EXTRA, modelType);
        }

        public ConfigGuestWifiActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public ConfigGuestWifiActivity_.IntentBuilder_ mac(String mac) {
            return super.extra(MAC_EXTRA, mac);
        }

        public ConfigGuestWifiActivity_.IntentBuilder_ wireless(WirelessResp wireless) {
            // The wireless object travels as a Parcelable extra under WIRELESS_EXTRA.
            return super.extra(WIRELESS_EXTRA, wireless);
        }

    }

}
