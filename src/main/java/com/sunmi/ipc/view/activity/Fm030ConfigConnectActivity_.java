/*
 * This subclass is the activity that actually runs. It copies the shop, ipcType, network and
 * source extras into the inherited fields, inflates the layout, and binds the title, content, tip
 * and image views. It attaches tvTip to clickTip and the start button to nextClick, then calls
 * init. Extras are injected before super.onCreate, and view binding fires from setContentView, so
 * init sees both the extras and the views. IntentBuilder_ writes extras under the keys that
 * injectExtras_ reads. A map keyed by class backs the BeanHolder methods.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;

public final class Fm030ConfigConnectActivity_ extends Fm030ConfigConnectActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Shared by IntentBuilder_ and injectExtras_; a key that differs between them leaves its field
     * at its default.
     */
    public final static String SHOP_EXTRA = "shop";
    public final static String IPC_TYPE_EXTRA = "ipcType";
    public final static String NETWORK_EXTRA = "network";
    public final static String SOURCE_EXTRA = "source";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static listener registration in init_ goes to whichever notifier is current, so this
        // instance's notifier is installed first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call ends in onViewChanged, which binds the views and runs init.
        setContentView(R.layout.activity_fm030_config_connect);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every overload notifies the listener, so replacing the content binds the views and runs init
     * again.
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

    /**
     * These overloads return a builder for starting this screen from a context, a platform
     * fragment or a support fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvContent = hasViews.internalFindViewById(R.id.tvContent);
        tvTip = hasViews.internalFindViewById(R.id.tvTip);
        ivImage = hasViews.internalFindViewById(R.id.ivImage);
        // The start button has no field; it is looked up here only so nextClick can be attached to
        // it.
        View view_btnStart = hasViews.internalFindViewById(R.id.btnStart);
        // A click listener is attached only when its view was found in the layout.
        if (tvTip != null) {
            tvTip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fm030ConfigConnectActivity_.this.clickTip();
                }
            });
        }
        if (view_btnStart != null) {
            view_btnStart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fm030ConfigConnectActivity_.this.nextClick();
                }
            });
        }
        {
            // init runs after the lookups and calls setters on tvTip, and for type 5 on tvTitle,
            // tvContent and ivImage, without null checks.
            init();
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras the fields keep their defaults: ipcType 0 makes init skip every setter,
        // and network 0 is treated as wireless.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(IPC_TYPE_EXTRA)) {
                ipcType = extras_.getInt(IPC_TYPE_EXTRA);
            }
            if (extras_.containsKey(NETWORK_EXTRA)) {
                network = extras_.getInt(NETWORK_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getInt(SOURCE_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras from the new intent but does not run init again, so the texts and image
     * shown stay as before.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Keyed by class, so putBean for a class that is already present replaces the earlier bean.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<>();

    public <T extends Object > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Fm030ConfigConnectActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity supplies the context, and the fragment is kept so that
            // startForResult routes through it.
            super(fragment.getActivity(), Fm030ConfigConnectActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), Fm030ConfigConnectActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The start tries the support fragment, then the platform fragment, then an Activity
         * context, in that order. A context that is not an Activity starts the screen plainly,
         * with no result. lastOptions is not passed on the support-fragment path.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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

        public IntentBuilder_ shop(ShopItem shop) {
            // The cast selects the Parcelable overload, which matches the getParcelable read in
            // injectExtras_.
            return ((IntentBuilder_) super.extra(SHOP_EXTRA, (Parcelable) shop));
        }

        public IntentBuilder_ ipcType(int ipcType) {
            return ((IntentBuilder_) super.extra(IPC_TYPE_EXTRA, ipcType));
        }

        public IntentBuilder_ network(int network) {
            return ((IntentBuilder_) super.extra(NETWORK_EXTRA, network));
        }

        public IntentBuilder_ source(int source) {
            return ((IntentBuilder_) super.extra(SOURCE_EXTRA, source));
        }

    }

}
