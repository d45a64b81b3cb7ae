/*
 * Subclass that wires CmsConfigBtWifiActivity to its layout, extras and clicks through
 * AndroidAnnotations. onCreate reads the shop and device extras into the parent's fields before
 * the parent's onCreate runs, then sets the layout. Setting the layout triggers onViewChanged,
 * which looks up each view, attaches the click listeners and then calls the parent's init. Callers
 * use IntentBuilder_ to start the screen with those extras from an activity, a platform fragment
 * or an AndroidX fragment.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;

import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsBindInfo;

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

public final class CmsConfigBtWifiActivity_ extends CmsConfigBtWifiActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys. The builder's shop and device setters write the same strings, and injectExtras_
     * reads them.
     */
    public static final String SHOP_EXTRA = "shop";
    public static final String DEVICE_EXTRA = "device";
    /**
     * Holds the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backing store for BeanHolder; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current only around init_ and the parent's onCreate, so
        // listeners registered there attach to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the old notifier is restored still reaches onViewChanged,
        // because the overridden setContentView notifies this activity's own notifier.
        setContentView(R.layout.activity_cms_config_bt_wifi);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Extras are injected here, before any view exists, because init reads device as soon as the
     * views are bound.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload runs view binding again, so setting content a second time would
     * call init a second time.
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

    public static CmsConfigBtWifiActivity_.IntentBuilder_ intent(Context context) {
        return new CmsConfigBtWifiActivity_.IntentBuilder_(context);
    }

    public static CmsConfigBtWifiActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CmsConfigBtWifiActivity_.IntentBuilder_(fragment);
    }

    public static CmsConfigBtWifiActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CmsConfigBtWifiActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Only the two clickable views are null-checked; the other lookups are stored even when the
     * layout lacks them. init runs last, after every field is bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDevice = (TextView) hasViews.internalFindViewById(R.id.tvDevice);
        tvSsid = (TextView) hasViews.internalFindViewById(R.id.tvSsid);
        etPwd = (ClearableEditText) hasViews.internalFindViewById(R.id.etPwd);
        btnStart = (Button) hasViews.internalFindViewById(R.id.btnStart);
        tvLoadingBluetooth = (TextView) hasViews.internalFindViewById(R.id.tvLoadingBluetooth);
        groupWifi = (Group) hasViews.internalFindViewById(R.id.groupWifi);
        vNoWifi = hasViews.internalFindViewById(R.id.vNoWifi);
        vNoDevice = hasViews.internalFindViewById(R.id.vNoDevice);
        tvNoDevice = (TextView) hasViews.internalFindViewById(R.id.tvNoDevice);
        View view_btnRetry = hasViews.internalFindViewById(R.id.btnRetry);
        if (view_btnRetry != null) {
            view_btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CmsConfigBtWifiActivity_.this.clickRetry();
                }
            });
        }
        if (btnStart != null) {
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CmsConfigBtWifiActivity_.this.clickStart();
                }
            });
        }
        init();
    }

    /**
     * A missing key leaves the field unchanged, so device stays null when its extra is absent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((CmsBindInfo) extras_.getParcelable(DEVICE_EXTRA));
            }
        }
    }

    /**
     * Reads the extras again when the activity receives a new intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Only request code 1000, the code used for the result page, is forwarded to the parent's
     * handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                onActivityResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CmsConfigBtWifiActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, CmsConfigBtWifiActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CmsConfigBtWifiActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CmsConfigBtWifiActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * The AndroidX fragment is tried first, then the platform fragment, then an activity
         * context, so the result returns to whichever one started the screen. A non-activity
         * context can only start the screen without a result, and the request code is then unused.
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CmsConfigBtWifiActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast selects the Parcelable overload of extra, which matches the getParcelable
            // read in injectExtras_.
            return super.extra("shop", (Parcelable) shop);
        }

        public CmsConfigBtWifiActivity_.IntentBuilder_ device(CmsBindInfo device) {
            return super.extra("device", device);
        }
    }
}
