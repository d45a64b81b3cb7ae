/*
 * Adds view binding, extra injection, UI-thread dispatch and an intent builder on top of
 * RouterSettingActivity. During onCreate this activity registers itself as the view-changed
 * listener and reads the device and modelType extras before the superclass runs. It then sets the
 * layout, which triggers onViewChanged to bind fields, attach click handlers that call the
 * superclass methods, and finally call init(). Five update methods are re-posted to the main
 * thread before reaching the superclass. IntentBuilder_ fills the same two extras and launches
 * from a Context, a framework fragment or a support fragment.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.WanInfoResp;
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

import sunmi.common.data.model.SmDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class RouterSettingActivity_
    extends RouterSettingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_. They equal the literal keys written by the builder's
     * device() and modelType(), so both sides must change together.
     */
    public final static String MODEL_TYPE_EXTRA = "modelType";
    public final static String DEVICE_EXTRA = "device";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder. getBean returns null for a class never put, and putBean
     * replaces any earlier bean of the same class.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first makes registerOnViewChangedListener in init_
        // attach this activity to onViewChangedNotifier_. Restoring the previous notifier
        // afterwards leaves the static slot as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so device and modelType are already set when
        // the superclass's creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after registration fires notifyViewChanged, which runs onViewChanged
        // to bind views and call init(). Doing this before init_ would bind nothing.
        setContentView(R.layout.activity_router_setting);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose type comes from the call site. A view of another class therefore
        // fails with ClassCastException where the result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies again. Replacing the content later rebinds every
        // field, reattaches the listeners and runs init() once more.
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

    public static RouterSettingActivity_.IntentBuilder_ intent(Context context) {
        return new RouterSettingActivity_.IntentBuilder_(context);
    }

    public static RouterSettingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RouterSettingActivity_.IntentBuilder_(fragment);
    }

    public static RouterSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RouterSettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views the superclass reads are kept in fields; the others are looked up only as locals
        // so click handlers can be attached. An id missing from the layout yields null, and the
        // matching null check below then skips that listener.
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
        silRename = (SettingItemLayout) hasViews.internalFindViewById(R.id.silRename);
        silMerStatus = (SettingItemLayout) hasViews.internalFindViewById(R.id.silMerStatus);
        silCusStatus = (SettingItemLayout) hasViews.internalFindViewById(R.id.silCusStatus);
        silDialType = (SettingItemLayout) hasViews.internalFindViewById(R.id.silDialType);
        silUpdate = (SettingItemLayout) hasViews.internalFindViewById(R.id.silUpdate);
        sil4g = (SettingItemLayout) hasViews.internalFindViewById(R.id.sil4g);
        silMobile = (SettingItemLayout) hasViews.internalFindViewById(R.id.silMobile);
        silAddressReservation = (SettingItemLayout) hasViews.internalFindViewById(R.id.silAddressReservation);
        View view_silAreaSet = hasViews.internalFindViewById(R.id.silAreaSet);
        View view_silRestart = hasViews.internalFindViewById(R.id.silRestart);
        View view_silUnbind = hasViews.internalFindViewById(R.id.silUnbind);
        View view_silFixPsd = hasViews.internalFindViewById(R.id.silFixPsd);
        View view_silSystemInfo = hasViews.internalFindViewById(R.id.silSystemInfo);
        View view_silBackup = hasViews.internalFindViewById(R.id.silBackup);
        View view_silRecovery = hasViews.internalFindViewById(R.id.silRecovery);
        if (silRename!= null) {
            silRename.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Handlers that take a View receive the clicked view; clickRename and
                    // mobileClick take no argument.
                    RouterSettingActivity_.this.clickRename();
                }

            });
        }
        if (silMerStatus!= null) {
            silMerStatus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl1Click(view);
                }

            });
        }
        if (silCusStatus!= null) {
            silCusStatus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl2Click(view);
                }

            });
        }
        if (silDialType!= null) {
            silDialType.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl3Click(view);
                }

            });
        }
        if (view_silAreaSet!= null) {
            view_silAreaSet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl4Click(view);
                }

            });
        }
        if (silAddressReservation!= null) {
            silAddressReservation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.reservationClick(view);
                }

            });
        }
        if (sil4g!= null) {
            sil4g.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.sil4gClick(view);
                }

            });
        }
        if (silMobile!= null) {
            silMobile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.mobileClick();
                }

            });
        }
        if (view_silRestart!= null) {
            view_silRestart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl5Click(view);
                }

            });
        }
        if (view_silUnbind!= null) {
            view_silUnbind.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl6Click(view);
                }

            });
        }
        if (view_silFixPsd!= null) {
            view_silFixPsd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl7Click(view);
                }

            });
        }
        if (view_silSystemInfo!= null) {
            view_silSystemInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl8Click(view);
                }

            });
        }
        if (silUpdate!= null) {
            silUpdate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl9Click(view);
                }

            });
        }
        if (view_silBackup!= null) {
            view_silBackup.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl10Click(view);
                }

            });
        }
        if (view_silRecovery!= null) {
            view_silRecovery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RouterSettingActivity_.this.rl11Click(view);
                }

            });
        }
        // init() runs last so every field above is assigned before the superclass setup uses them.
        init();
    }

    private void injectExtras_() {
        // With no extras, or with a key absent, the field keeps its current value. On a fresh
        // instance that is a null device and modelType 0.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras after setIntent refreshes device and modelType from the new intent.
        // Views that are already shown are not updated here.
        injectExtras_();
    }

    @Override
    void mobileStatusGet(final ResponseBean res) {
        // The super call is posted to the main thread with zero delay, and this method returns at
        // once. Callers on any thread may use it, but they cannot rely on the UI having changed
        // when it returns. The four methods below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterSettingActivity_ .super.mobileStatusGet(res);
            }

        }
        , 0L);
    }

    @Override
    void setWifiStatus(final WirelessResp wifiInfo) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterSettingActivity_ .super.setWifiStatus(wifiInfo);
            }

        }
        , 0L);
    }

    @Override
    void setNerVersionInfo() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterSettingActivity_ .super.setNerVersionInfo();
            }

        }
        , 0L);
    }

    @Override
    void setWanInfo(final WanInfoResp wanInfo) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterSettingActivity_ .super.setWanInfo(wanInfo);
            }

        }
        , 0L);
    }

    @Override
    void setMobile(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterSettingActivity_ .super.setMobile(res);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RouterSettingActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor ran.
         * startForResult uses them to choose who launches.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RouterSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's hosting activity is used as the context for building the intent.
            super(fragment.getActivity(), RouterSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RouterSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order of preference is support fragment, then framework fragment, then an
            // Activity context, then any other context. The support-fragment path passes no
            // options bundle. The plain-context path drops requestCode, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            // The returned starter wraps the builder's context, for calls made after the launch.
            return new PostActivityStarter(context);
        }

        public RouterSettingActivity_.IntentBuilder_ device(SmDevice device) {
            // The cast restores the concrete builder type so calls can be chained, e.g.
            // intent(ctx).device(d).modelType(2).
            return ((RouterSettingActivity_.IntentBuilder_) super.extra("device", device));
        }

        public RouterSettingActivity_.IntentBuilder_ modelType(int modelType) {
            return ((RouterSettingActivity_.IntentBuilder_) super.extra("modelType", modelType));
        }

    }

}
