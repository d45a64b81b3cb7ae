/*
 * Connects the manual-entry screen to the Android lifecycle: it reads four extras into the
 * parent's fields, finds the title bar, both inputs and the button, attaches click handlers to
 * btnNext and vContent, and then calls init(). onCreate makes its own notifier current while it
 * registers for view changes and reads the extras, restores the previous notifier, and only then
 * sets the layout. Every setContentView overload notifies listeners, so this binding happens once
 * a layout exists. IntentBuilder_ launches the screen with values stored under the same keys that
 * injectExtras_ reads.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.app.Fragment;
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

public final class Fm030ConfigBindManuallyActivity_
        extends Fm030ConfigBindManuallyActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder setters and injectExtras_. There is no devices key
     * here; clickNext builds the device list itself.
     */
    public static final String SHOP_EXTRA = "shop";
    public static final String IPC_TYPE_EXTRA = "ipcType";
    public static final String NETWORK_EXTRA = "network";
    public static final String SOURCE_EXTRA = "source";
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Objects keyed by class for BeanHolder; a class that was never put yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier current is what lets init_ register with it; the old
        // notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the layout exists, so init() and clickNext see them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call reaches onViewChanged through the overridden setContentView, after the
        // notifier has been restored.
        setContentView(R.layout.activity_fm030_config_bind_manually);
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast, unchecked, to whatever view type the caller expects.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifying after super.setContentView means the views are attached when onViewChanged
        // looks them up.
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

    public static Fm030ConfigBindManuallyActivity_.IntentBuilder_ intent(Context context) {
        return new Fm030ConfigBindManuallyActivity_.IntentBuilder_(context);
    }

    public static Fm030ConfigBindManuallyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new Fm030ConfigBindManuallyActivity_.IntentBuilder_(fragment);
    }

    public static Fm030ConfigBindManuallyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new Fm030ConfigBindManuallyActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        vTitleBar = hasViews.internalFindViewById(R.id.vTitleBar);
        etSn = hasViews.internalFindViewById(R.id.etSn);
        etMac = hasViews.internalFindViewById(R.id.etMac);
        btnNext = hasViews.internalFindViewById(R.id.btnNext);
        // vContent is needed only for its click listener, so it is not kept in a field.
        View view_vContent = hasViews.internalFindViewById(R.id.vContent);
        // Each listener is attached only when its id exists in the layout, and each one forwards
        // to the parent's click method.
        if (btnNext!= null) {
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fm030ConfigBindManuallyActivity_.this.clickNext();
                }
            });
        }
        if (view_vContent!= null) {
            view_vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fm030ConfigBindManuallyActivity_.this.clickContent();
                }
            });
        }
        // init() runs after the views are found, because it uses btnNext and the title bar.
        init();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields; otherwise shop stays null and the ints stay
        // 0.
        Bundle extras_ = getIntent().getExtras();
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


    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The fields are read again from a replacement intent.
        injectExtras_();
    }


    public static class IntentBuilder_
            extends ActivityIntentBuilder<Fm030ConfigBindManuallyActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, Fm030ConfigBindManuallyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), Fm030ConfigBindManuallyActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), Fm030ConfigBindManuallyActivity_.class);
            fragmentSupport = fragment;
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch tries the support fragment, then a platform fragment, then an Activity
            // context. Only a plain Context starts without a request code, and the support
            // fragment call leaves out lastOptions.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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

        public Fm030ConfigBindManuallyActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The shop is put as a Parcelable, matching the getParcelable read in injectExtras_.
            return super.extra(SHOP_EXTRA, ((Parcelable) shop));
        }

        public Fm030ConfigBindManuallyActivity_.IntentBuilder_ ipcType(int ipcType) {
            return super.extra(IPC_TYPE_EXTRA, ipcType);
        }

        public Fm030ConfigBindManuallyActivity_.IntentBuilder_ network(int network) {
            return super.extra(NETWORK_EXTRA, network);
        }

        public Fm030ConfigBindManuallyActivity_.IntentBuilder_ source(int source) {
            return super.extra(SOURCE_EXTRA, source);
        }
    }
}
