/*
 * Subclass of ShopEditAddressActivity that binds its view fields and click handlers, reads the
 * "node" ShopNode extra, and offers an intent builder to launch the screen. onCreate installs this
 * instance's OnViewChangedNotifier while the superclass onCreate runs and reads the extra before
 * that call. It then sets the address layout, and every setContentView overload notifies
 * listeners, so onViewChanged looks up the views, attaches listeners and calls init(). setIntent
 * reads the extra again, and callers launch the screen through
 * intent(...).node(...).startForResult(code).
 */
package com.sunmi.assistant.mine.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopNode;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

@SuppressLint("Registered")
public final class ShopEditAddressActivity_
    extends ShopEditAddressActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key that IntentBuilder_.node writes the ShopNode under and injectExtras_ reads it
     * back from.
     */
    public final static String NODE_EXTRA = "node";
    /**
     * Owned by this instance; the setContentView overloads fire it so that this activity,
     * registered in init_, receives onViewChanged once a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean with one instance per class key; getBean returns null for a class
     * never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that listener registrations made in
        // init_ and during super.onCreate attach to it; the previous notifier is restored right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so node is already set when the superclass
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier restore but still reaches onViewChanged, because
        // setContentView calls onViewChangedNotifier_ directly rather than the current notifier.
        setContentView(R.layout.activity_mine_store_address);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so asking for the wrong view type fails with
        // ClassCastException where the result is assigned in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which here is onViewChangedNotifier_
        // installed by onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change re-runs onViewChanged, which reassigns all view fields and calls
        // init() again.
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

    public static ShopEditAddressActivity_.IntentBuilder_ intent(Context context) {
        return new ShopEditAddressActivity_.IntentBuilder_(context);
    }

    public static ShopEditAddressActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ShopEditAddressActivity_.IntentBuilder_(fragment);
    }

    public static ShopEditAddressActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ShopEditAddressActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // The cast is unchecked; a value stored under a different class key would fail only where
        // the caller uses it.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        silAddress = ((SettingItemLayout) hasViews.internalFindViewById(R.id.sil_address));
        cetDetailsAddress = ((ClearableEditText) hasViews.internalFindViewById(R.id.cet_details_address));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.poi_recyclerView));
        constLayoutPoi = ((View) hasViews.internalFindViewById(R.id.const_layout_poi));
        vSpace = ((View) hasViews.internalFindViewById(R.id.v_space));
        tvTransparent = ((TextView) hasViews.internalFindViewById(R.id.tv_transparent));
        // A view missing from the layout leaves its field null, and its listener is only attached
        // when the lookup succeeds.
        if (silAddress!= null) {
            silAddress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clicks on the region row are delegated to the superclass addressClick.
                    ShopEditAddressActivity_.this.addressClick();
                }

            }
            );
        }
        if (tvTransparent!= null) {
            tvTransparent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clicks on the overlay text are delegated to the superclass clickAddress.
                    ShopEditAddressActivity_.this.clickAddress();
                }

            }
            );
        }
        // init() runs only after every view field has been assigned, so it can use them all.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // node is overwritten only when the key is present; an intent without it keeps the
            // previous value.
            if (extras_.containsKey(NODE_EXTRA)) {
                node = ((ShopNode) extras_.getParcelable(NODE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting keeps node in step with the extras of the intent just set.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShopEditAddressActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used;
         * startForResult checks them in order.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShopEditAddressActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the launch context, and the fragment is kept so
            // the result is delivered to it.
            super(fragment.getActivity(), ShopEditAddressActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ShopEditAddressActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context;
            // any other context can only start the screen without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ShopEditAddressActivity_.IntentBuilder_ node(ShopNode node) {
            // Stores the parcelable under NODE_EXTRA and returns the builder for chaining.
            return super.extra(NODE_EXTRA, node);
        }

    }

}
