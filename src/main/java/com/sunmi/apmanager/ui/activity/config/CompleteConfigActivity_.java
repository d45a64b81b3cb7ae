/*
 * Extends CompleteConfigActivity to fill its fields from the launching Intent and the inflated
 * layout, wire its clicks, and start it with typed extras. onCreate makes this instance's notifier
 * current while init_ registers the activity as a listener and injects extras, then restores the
 * previous notifier and inflates activity_config_wifi_complete. Each setContentView overload then
 * fires onViewChanged, which binds views, attaches listeners and calls init(). checkVersionSuccess
 * and setLocationText are posted to the main thread before the superclass body runs.
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads back.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.WirelessResp;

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
import sunmi.common.view.TitleBarView;

public final class CompleteConfigActivity_
    extends CompleteConfigActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_; only this activity's setContentView overloads
     * fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, one map per activity instance; getBean returns null for any
     * class never passed to putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that registerOnViewChangedListener in init_
        // lands in this instance's notifier. init_ runs before super.onCreate, so extras are
        // already in the fields when the superclass onCreate executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that views created later by other components do not
        // register with this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged, so init() runs after the superclass onCreate has
        // finished.
        setContentView(R.layout.activity_config_wifi_complete);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-binds all view fields and listeners, and init() runs again.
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
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    public static CompleteConfigActivity_.IntentBuilder_ intent(Context context) {
        return new CompleteConfigActivity_.IntentBuilder_(context);
    }

    public static CompleteConfigActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CompleteConfigActivity_.IntentBuilder_(fragment);
    }

    public static CompleteConfigActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CompleteConfigActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast: the map holds whatever object putBean stored for that class key.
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
        // An id missing from the layout leaves its field null. Listeners are attached only to
        // views that were found.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        ivRouter = ((ImageView) hasViews.internalFindViewById(R.id.ivRouter));
        tvRouter = ((TextView) hasViews.internalFindViewById(R.id.tvRouter));
        tvLocation = ((TextView) hasViews.internalFindViewById(R.id.tvLocation));
        rlSsid = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSsid));
        tvMerchant = ((TextView) hasViews.internalFindViewById(R.id.tvMerchant));
        tvMerchantWifiName = ((TextView) hasViews.internalFindViewById(R.id.tvMerchantWifiName));
        tvMerchantWifiPwd = ((TextView) hasViews.internalFindViewById(R.id.tvMerchantWifiPwd));
        llMerchant = ((RelativeLayout) hasViews.internalFindViewById(R.id.llMerchant));
        tv2g = ((TextView) hasViews.internalFindViewById(R.id.tv2g));
        tv2gName = ((TextView) hasViews.internalFindViewById(R.id.tv2gName));
        tv2gPwd = ((TextView) hasViews.internalFindViewById(R.id.tv2gPwd));
        ll2g = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll2g));
        tv5g = ((TextView) hasViews.internalFindViewById(R.id.tv5g));
        tv5gName = ((TextView) hasViews.internalFindViewById(R.id.tv5gName));
        tv5gPwd = ((TextView) hasViews.internalFindViewById(R.id.tv5gPwd));
        ll5g = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll5g));
        tvGuestTitle = ((TextView) hasViews.internalFindViewById(R.id.tvGuestTitle));
        tvGuestName = ((TextView) hasViews.internalFindViewById(R.id.tvGuestName));
        tvGuestPwd = ((TextView) hasViews.internalFindViewById(R.id.tvGuestPwd));
        llGuest = ((RelativeLayout) hasViews.internalFindViewById(R.id.llGuest));
        btnAdd = ((Button) hasViews.internalFindViewById(R.id.btnAdd));
        // The complete button is kept in no field; its clicks go to the superclass onClick(View).
        View view_btnComplete = hasViews.internalFindViewById(R.id.btnComplete);
        if (view_btnComplete!= null) {
            view_btnComplete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompleteConfigActivity_.this.onClick(view);
                }

            }
            );
        }
        if (rlSsid!= null) {
            rlSsid.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    reNameApClick(view);
                }

            }
            );
        }
        if (btnAdd!= null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addMoreApClick(view);
                }

            }
            );
        }
        // Called last, so init() sees every bound field.
        init();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras, and then no field changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only if present, so an absent key keeps the field's current value
            // (for example, modelType stays 0 on first launch).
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
        // A replacement intent overwrites only the fields whose keys it contains.
        injectExtras_();
    }

    /**
     * These keys are shared by IntentBuilder_ and injectExtras_, so a value written by one is
     * found by the other.
     */
    public final static String SHOP_EXTRA = "shop";

    public final static String MODEL_TYPE_EXTRA = "modelType";

    public final static String SN_EXTRA = "sn";

    public final static String MAC_EXTRA = "mac";

    public final static String WIRELESS_EXTRA = "wireless";

    @Override
    void checkVersionSuccess() {
        // Posts the superclass body to the main thread with zero delay, which lets background
        // callbacks call this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompleteConfigActivity_.super.checkVersionSuccess();
            }

        }
        , 0);
    }

    @Override
    void setLocationText(final String text) {
        // text is final so the posted Runnable can pass it to the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompleteConfigActivity_.super.setLocationText(text);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CompleteConfigActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CompleteConfigActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), CompleteConfigActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CompleteConfigActivity_.class);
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

        public CompleteConfigActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast selects the Parcelable overload of extra, which matches getParcelable in
            // injectExtras_.
            return super.extra(SHOP_EXTRA, ((Parcelable) shop));
        }

        public CompleteConfigActivity_.IntentBuilder_ modelType(int modelType) {
            return super.extra(MODEL_TYPE_EXTRA, modelType);
        }

        public CompleteConfigActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public CompleteConfigActivity_.IntentBuilder_ mac(String mac) {
            return super.extra(MAC_EXTRA, mac);
        }

        public CompleteConfigActivity_.IntentBuilder_ wireless(WirelessResp wireless) {
            return super.extra(WIRELESS_EXTRA, wireless);
        }

    }

}
