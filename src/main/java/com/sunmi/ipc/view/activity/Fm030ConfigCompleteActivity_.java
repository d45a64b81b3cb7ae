/*
 * This subclass is the activity that actually runs. It copies intent extras into the inherited
 * fields, inflates the layout, looks up every view and attaches listeners that forward to
 * clickComplete, clickRetry and clickTip, then calls init. Extras are injected before
 * super.onCreate, and the view callback fires from setContentView, so init sees both the extras
 * and the views. IntentBuilder_ writes extras under the same keys that injectExtras_ reads. A map
 * keyed by class backs the BeanHolder methods.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;

public final class Fm030ConfigCompleteActivity_ extends Fm030ConfigCompleteActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These key strings are shared by IntentBuilder_ and injectExtras_, and they must stay
     * identical or the extras are silently lost.
     */
    public final static String SHOP_EXTRA = "shop";
    public final static String IPC_TYPE_EXTRA = "ipcType";
    public final static String SOURCE_EXTRA = "source";
    public final static String DEVICES_EXTRA = "devices";
    /**
     * Each activity instance has its own notifier, so one screen's layout changes only reach that
     * screen's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener is static and registers with whichever notifier is
        // current, so this instance's notifier is swapped in around init_ and the previous one is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call ends in onViewChanged, which binds the views and then runs init.
        setContentView(R.layout.activity_fm030_config_complete);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify the listener, so any later content change binds
     * the views again and runs init again.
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
        // A view id that is absent from the layout leaves its field null.
        tvMain = hasViews.internalFindViewById(R.id.tvMain);
        tvTip = hasViews.internalFindViewById(R.id.tvTip);
        rvList = hasViews.internalFindViewById(R.id.rvList);
        tvFailTip = hasViews.internalFindViewById(R.id.tvFailTip);
        btnComplete = hasViews.internalFindViewById(R.id.btnComplete);
        btnRetry = hasViews.internalFindViewById(R.id.btnRetry);
        btnFinish = hasViews.internalFindViewById(R.id.btnFinish);
        // A click listener is attached only when its view exists, and both buttons are wired to
        // the same clickComplete.
        if (btnComplete != null) {
            btnComplete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fm030ConfigCompleteActivity_.this.clickComplete();
                }
            });
        }
        if (btnFinish != null) {
            btnFinish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fm030ConfigCompleteActivity_.this.clickComplete();
                }
            });
        }
        if (btnRetry != null) {
            btnRetry.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fm030ConfigCompleteActivity_.this.clickRetry();
                }
            });
        }
        if (tvFailTip != null) {
            tvFailTip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fm030ConfigCompleteActivity_.this.clickTip();
                }
            });
        }
        {
            // init runs after every lookup, and it uses tvFailTip, tvMain and the buttons without
            // null checks, so the layout must contain them.
            init();
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Missing keys leave fields at their defaults: 0 for the ints, null for shop, and the
            // empty list for devices.
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(IPC_TYPE_EXTRA)) {
                ipcType = extras_.getInt(IPC_TYPE_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getInt(SOURCE_EXTRA);
            }
            if (extras_.containsKey(DEVICES_EXTRA)) {
                // The list arrives as a Serializable, because IntentBuilder_.devices stores an
                // ArrayList under this key.
                devices = ((ArrayList<SunmiDevice> ) extras_.getSerializable(DEVICES_EXTRA));
            }
        }
    }

    /**
     * A new intent refreshes the fields, but init is not run again, so the views keep what the
     * previous extras produced.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Keyed by class, so a second putBean for the same class replaces the earlier bean.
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
            super(context, Fm030ConfigCompleteActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so that
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), Fm030ConfigCompleteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), Fm030ConfigCompleteActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The start goes through the support fragment first, then the platform fragment, then an
         * Activity context. A context that is not an Activity can only start the screen plainly,
         * with no result returned. The support-fragment path does not pass lastOptions.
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
            // The Parcelable cast selects the Parcelable overload of extra, which matches the
            // getParcelable read in injectExtras_.
            return ((IntentBuilder_) super.extra(SHOP_EXTRA, (Parcelable) shop));
        }

        public IntentBuilder_ ipcType(int ipcType) {
            return ((IntentBuilder_) super.extra(IPC_TYPE_EXTRA, ipcType));
        }

        public IntentBuilder_ source(int source) {
            return ((IntentBuilder_) super.extra(SOURCE_EXTRA, source));
        }

        public IntentBuilder_ devices(ArrayList<SunmiDevice> devices) {
            return ((IntentBuilder_) super.extra(DEVICES_EXTRA, devices));
        }

    }

}
