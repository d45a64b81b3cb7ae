/*
 * Subclasses ShopDetailActivity to inflate the shop detail layout, fill the parent's view fields
 * and its info extra, and route the results of request codes 100 and 101 to the region and address
 * handlers. onCreate makes this instance's OnViewChangedNotifier the current one while init_
 * registers the activity as its listener and reads the extras, then puts the previous notifier
 * back. The setContentView call that follows fires onViewChanged, which looks up the views, wires
 * the region and address rows' clicks and finally calls the parent's init. IntentBuilder_ stores a
 * ShopNode under INFO_EXTRA and starts the screen from a context, a platform fragment or an
 * AndroidX fragment.
 */
package com.sunmi.assistant.mine.shop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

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

/**
 * Subclass that binds the shop detail layout, injects the shop node extra and provides intent builders.
 */
public final class ShopDetailActivity_
    extends ShopDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener; every setContentView override calls notifyViewChanged
     * on it, so the view fields are refilled after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean, keyed by class; a second put for the same class
     * replaces the first bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * The key that the builder's info() writes and injectExtras_ reads, so both sides always agree
     * on it.
     */
    public final static String INFO_EXTRA = "info";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ attaches to whichever notifier is current, so this one must be
        // made current first; the returned notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the info extra is already in place when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content here is what triggers onViewChanged, so the views are bound and
        // init() runs only after super.onCreate has returned.
        setContentView(R.layout.activity_mine_shop_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Lands on onViewChangedNotifier_ because onCreate made it current just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Absent keys keep the field's current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(INFO_EXTRA)) {
                // The parcelable is cast to ShopNode; a value of another type stored under "info"
                // would throw ClassCastException here.
                info = (ShopNode) extras_.getParcelable(INFO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras, so info follows the newest intent and not only the one that created
        // the screen.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so the views are looked up again, the
        // click listeners rewired and init() run again on every call.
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
     * Entry points for starting the screen; the fragment variants let the result return to that
     * fragment instead of the activity.
     */
    public static ShopDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ShopDetailActivity_.IntentBuilder_(context);
    }

    public static ShopDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ShopDetailActivity_.IntentBuilder_(fragment);
    }

    public static ShopDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ShopDetailActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when nothing was put for that class; the unchecked cast is sound only
        // because putBean stores a T under Class<T>.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the current content, which is why click
        // listeners are set only on rows that were found.
        silShopName = hasViews.internalFindViewById(R.id.silShopName);
        silShopNo = hasViews.internalFindViewById(R.id.silShopNo);
        silShopCategory = hasViews.internalFindViewById(R.id.silShopCategory);
        silShopRegion = hasViews.internalFindViewById(R.id.silShopRegion);
        silShopAddress = hasViews.internalFindViewById(R.id.silShopAddress);
        if (silShopRegion != null) {
            silShopRegion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopDetailActivity_.this.regionClick();
                }
            });
        }
        if (silShopAddress != null) {
            silShopAddress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopDetailActivity_.this.addressClick();
                }
            });
        }
        silShopContact = hasViews.internalFindViewById(R.id.silShopContact);
        silShopTel = hasViews.internalFindViewById(R.id.silShopTel);
        // Runs last, so the parent sees every view field set, including the contact and phone rows
        // found just above.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first for every code; 100 goes to onRegionResult, 101 to onAddressResult, and
        // any other code is handled only by super.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                onRegionResult(resultCode, data);
                break;
            case 101:
                onAddressResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShopDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on which constructor was used; startForResult
         * checks them in order.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShopDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context that builds the intent.
            super(fragment.getActivity(), ShopDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ShopDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: AndroidX fragment, platform fragment, activity context; a plain
            // context can only start the screen, so requestCode goes unused there.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public ShopDetailActivity_.IntentBuilder_ info(ShopNode info) {
            // Stores the node under INFO_EXTRA, which injectExtras_ reads back, and returns the
            // builder for chaining.
            return super.extra(INFO_EXTRA, info);
        }

    }
}
