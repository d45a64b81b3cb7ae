/*
 * Connects the bind screen to the Android lifecycle: it reads five extras into the parent's
 * fields, finds ivImage and tv2, and then calls init(). onCreate installs this activity's own
 * notifier while it registers for view changes and reads the extras, restores the previous
 * notifier, and then sets the layout. Every setContentView overload notifies listeners, so
 * onViewChanged binds the views and starts init() only once a layout exists. IntentBuilder_ is the
 * typed way to launch the screen, and it puts each value under the same key that injectExtras_
 * reads back.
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

public final class Fm030ConfigBindActivity_
        extends Fm030ConfigBindActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys; the builder setters and injectExtras_ must use the same strings.
     */
    public static final String SHOP_EXTRA = "shop";
    public static final String IPC_TYPE_EXTRA = "ipcType";
    public static final String NETWORK_EXTRA = "network";
    public static final String SOURCE_EXTRA = "source";
    public static final String DEVICES_EXTRA = "devices";
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Per-class object store behind BeanHolder; getBean returns null for a class that was never
     * put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes registerOnViewChangedListener in init_ register with
        // this activity's notifier. The previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so shop, devices and the other fields are set
        // before init() can run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, which binds the views and calls init().
        setContentView(R.layout.activity_fm030_config_bind);
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong expected type shows up as a ClassCastException where the
        // result is used.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each overload notifies only after the layout is in place, so the lookups in
        // onViewChanged can find the views.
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

    public static Fm030ConfigBindActivity_.IntentBuilder_ intent(Context context) {
        return new Fm030ConfigBindActivity_.IntentBuilder_(context);
    }

    public static Fm030ConfigBindActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new Fm030ConfigBindActivity_.IntentBuilder_(fragment);
    }

    public static Fm030ConfigBindActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new Fm030ConfigBindActivity_.IntentBuilder_(fragment);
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
        // Views are looked up by id before init() uses them; an id missing from the layout leaves
        // its field null.
        ivImage = hasViews.internalFindViewById(R.id.ivImage);
        tv2 = hasViews.internalFindViewById(R.id.tv2);
        init();
    }

    private void injectExtras_() {
        // Missing extras leave the fields at their defaults: shop is null, the ints are 0, and
        // devices is the empty list.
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
            if (extras_.containsKey(DEVICES_EXTRA)) {
                // devices arrives as a Serializable and is cast back to ArrayList<SunmiDevice>.
                devices = ((ArrayList<SunmiDevice> ) extras_.getSerializable(DEVICES_EXTRA));
            }
        }
    }


    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent is read again, so the fields follow it.
        injectExtras_();
    }


    public static class IntentBuilder_
            extends ActivityIntentBuilder<Fm030ConfigBindActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, Fm030ConfigBindActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, and later launches go through the
            // fragment itself.
            super(fragment.getActivity(), Fm030ConfigBindActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), Fm030ConfigBindActivity_.class);
            fragmentSupport = fragment;
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in order: support fragment, then platform fragment, then
            // an Activity context. The support fragment call passes no options, and a plain
            // non-Activity context starts without a request code.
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

        public Fm030ConfigBindActivity_.IntentBuilder_ shop(ShopItem shop) {
            // ShopItem is sent as a Parcelable, matching the getParcelable call in injectExtras_.
            return super.extra(SHOP_EXTRA, ((Parcelable) shop));
        }

        public Fm030ConfigBindActivity_.IntentBuilder_ ipcType(int ipcType) {
            return super.extra(IPC_TYPE_EXTRA, ipcType);
        }

        public Fm030ConfigBindActivity_.IntentBuilder_ network(int network) {
            return super.extra(NETWORK_EXTRA, network);
        }

        public Fm030ConfigBindActivity_.IntentBuilder_ source(int source) {
            return super.extra(SOURCE_EXTRA, source);
        }

        public Fm030ConfigBindActivity_.IntentBuilder_ devices(ArrayList<SunmiDevice> devices) {
            // The whole device list goes under the single DEVICES_EXTRA key.
            return super.extra(DEVICES_EXTRA, devices);
        }
    }
}
