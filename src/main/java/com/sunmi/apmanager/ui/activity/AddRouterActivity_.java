/*
 * Extends AddRouterActivity with the AndroidAnnotations wiring it relies on. It copies the shop
 * and deviceType extras from the launching intent into the inherited fields, attaches the two
 * entry-point click handlers once the layout is set, and sends activity results with request code
 * 100 to onNetworkResult. In onCreate, the extras are injected and this instance is registered as
 * a view listener before the base onCreate runs. The layout is inflated afterwards, and that
 * setContentView call is what triggers onViewChanged. Callers start the screen through the nested
 * IntentBuilder_, which writes the same two extra keys.
 */
package com.sunmi.apmanager.ui.activity;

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

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;

/**
 * @desc 添加设备
 */
@SuppressWarnings("unused")
public final class AddRouterActivity_
    extends AddRouterActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by injectExtras_ and IntentBuilder_.deviceType; changing it on only one
     * side would leave deviceType at its default.
     */
    public static final String DEVICE_TYPE_EXTRA = "deviceType";
    /**
     * Key for the shop extra, written by IntentBuilder_.shop and read back by injectExtras_.
     */
    public static final String SHOP_EXTRA = "shop";
    /**
     * Collects the listeners registered during init_ and fires them after every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean; a lookup for a class that was never put
     * returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this instance's
        // notifier is swapped in and the previous one is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the base class already sees shop and
        // deviceType at that point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating through the overridden setContentView notifies onViewChanged, which wires the
        // click handlers.
        setContentView(R.layout.activity_add_router);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after inflating, so replacing the content view
        // runs onViewChanged again and binds listeners to the new views.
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
     * Entry points for callers; the returned builder's shop and deviceType methods fill the extras
     * that injectExtras_ reads back.
     */
    public static AddRouterActivity_.IntentBuilder_ intent(Context context) {
        return new AddRouterActivity_.IntentBuilder_(context);
    }

    public static AddRouterActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddRouterActivity_.IntentBuilder_(fragment);
    }

    public static AddRouterActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddRouterActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks either id, the null checks below leave that action unbound instead
        // of failing.
        View view_btnJoinNetwork = (View) hasViews.internalFindViewById(R.id.clJoinNetwork);
        View view_btnSingleAdd = (View) hasViews.internalFindViewById(R.id.clSingleAdd);
        if (view_btnJoinNetwork != null) {
            view_btnJoinNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddRouterActivity_.this.clJoinNetworkClick();
                }
            });
        }
        if (view_btnSingleAdd != null) {
            view_btnSingleAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddRouterActivity_.this.clSingleAddClick();
                }
            });
        }
    }

    private void injectExtras_() {
        // A key absent from the bundle leaves the current field untouched, so a later intent
        // without shop keeps the earlier shop.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                this.shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(DEVICE_TYPE_EXTRA)) {
                this.deviceType = (extras_.getInt(DEVICE_TYPE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again here lets a replacement intent update shop and deviceType after
        // creation.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 goes to onNetworkResult with the raw result code and data; every
            // other code reaches only the base implementation.
            case 100:
                onNetworkResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddRouterActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddRouterActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AddRouterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddRouterActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context.
            // The support path drops lastOptions, and a non-Activity context falls back to a plain
            // start, so no result comes back and requestCode is ignored.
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

        public AddRouterActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast to Parcelable selects the Bundle overload that matches the getParcelable
            // read in injectExtras_.
            return super.extra(SHOP_EXTRA, (Parcelable) shop);
        }

        public AddRouterActivity_.IntentBuilder_ deviceType(int deviceType) {
            return super.extra(DEVICE_TYPE_EXTRA, deviceType);
        }

    }

}
