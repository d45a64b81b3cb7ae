/*
 * Wires ChooseNetTypeActivity to the AndroidAnnotations runtime. It copies launch extras into the
 * parent's fields, binds the layout's views once the content view is set, and moves several parent
 * methods onto the main thread or a background executor. During onCreate a private notifier is
 * made current so this activity registers as its listener. Each setContentView overload then fires
 * that notifier, which runs onViewChanged to look up views, attach the next-button click and call
 * the parent's init(). The nested IntentBuilder_ is the matching launcher, packing the same extra
 * keys that injectExtras_ reads back.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;

public final class ChooseNetTypeActivity_ extends ChooseNetTypeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ when it writes the intent and by injectExtras_ when it
     * reads it; renaming only one side would leave the parent field at its default.
     */
    public final static String IS_SET_WIFI_BACK_EXTRA = "isSetWifiBack";
    public final static String MAC_EXTRA = "mac";
    public final static String MODEL_TYPE_EXTRA = "modelType";
    public final static String SHOP_EXTRA = "shop";
    public final static String SN_EXTRA = "sn";
    /**
     * Notifier owned by this instance; it is current only while onCreate runs init_, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store for BeanHolder, keyed by class; a second putBean with the same class
     * replaces the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call in init_ attaches to whichever notifier is current, so this
        // activity's notifier must be swapped in first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras are injected before the parent's onCreate runs, so the parent can already read
        // shop, sn, mac and the other fields there.
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so later registrations elsewhere don't
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent's onCreate; the overridden setContentView fires the notifier, so
        // view binding and init() happen here.
        setContentView(R.layout.activity_config_choose_type);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after every content change rebinds all view fields and calls init() again, so a
        // second setContentView repeats the whole setup.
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

    public static ChooseNetTypeActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseNetTypeActivity_.IntentBuilder_(context);
    }

    public static ChooseNetTypeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChooseNetTypeActivity_.IntentBuilder_(fragment);
    }

    public static ChooseNetTypeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChooseNetTypeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        // Returns null when nothing was stored under that class.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the id is missing from the layout; only cbbNext is null-checked
        // before use.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        rgNetType = ((RadioGroup) hasViews.internalFindViewById(R.id.rgNetType));
        cbbNext = ((CommonBottomButton) hasViews.internalFindViewById(R.id.cbbNext));
        tvProgressTip = ((TextView) hasViews.internalFindViewById(R.id.tvProgressTip));
        rlProgress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlProgress));
        if (cbbNext!= null) {
            cbbNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChooseNetTypeActivity_.this.nextClick(view);
                }

            }
            );
        }
        // init() runs only after every view field is assigned, so it can use them.
        init();
    }

    /**
     * Copies each extra only when its key is present; an absent key leaves the field as it was,
     * e.g. an intent without modelType keeps the earlier or default int.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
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
            if (extras_.containsKey(IS_SET_WIFI_BACK_EXTRA)) {
                isSetWifiBack = extras_.getBoolean(IS_SET_WIFI_BACK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras keeps the fields in step with a replacement intent; keys missing from
        // the new intent keep their old values.
        injectExtras_();
    }

    @Override
    void gotoWifiConfigActivity(final long delay) {
        // Posts the parent's version to the main thread with no executor delay; the delay argument
        // is passed unchanged to the parent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseNetTypeActivity_.super.gotoWifiConfigActivity(delay);
            }

        }
        , 0L);
    }

    @Override
    void dialogConnectFail() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseNetTypeActivity_.super.dialogConnectFail();
            }

        }
        , 0L);
    }

    @Override
    void returnLinkState(final ResponseBean res) {
        // res is captured as final so the posted task can hand it to the parent once it runs on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseNetTypeActivity_.super.returnLinkState(res);
            }

        }
        , 0L);
    }

    @Override
    void returnNetD(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseNetTypeActivity_.super.returnNetD(res);
            }

        }
        , 0L);
    }

    @Override
    void returnNetE(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseNetTypeActivity_.super.returnNetE(res);
            }

        }
        , 0L);
    }

    @Override
    void checkNetE() {
        // Runs the parent's checkNetE off the main thread so the check does not block the UI;
        // getTestOnline below follows the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChooseNetTypeActivity_.super.checkNetE();
                } catch (Throwable e) {
                    // Any Throwable from the parent, errors included, goes to the default
                    // uncaught-exception handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getTestOnline() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChooseNetTypeActivity_.super.getTestOnline();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent launcher: each setter stores one extra and returns the builder, and the constructor
     * used decides how startForResult starts the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseNetTypeActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChooseNetTypeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, and keeps the fragment so
            // startForResult can start through it.
            super(fragment.getActivity(), ChooseNetTypeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChooseNetTypeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in a fixed order: support fragment, platform fragment, Activity
            // context, then any other context. Only the first three deliver a result; a plain
            // Context starts the activity without one and ignores requestCode. The
            // support-fragment path does not pass lastOptions.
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

        public ChooseNetTypeActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast selects the Parcelable overload of extra, which injectExtras_ reads back
            // with getParcelable.
            return super.extra(SHOP_EXTRA, ((Parcelable) shop));
        }

        public ChooseNetTypeActivity_.IntentBuilder_ modelType(int modelType) {
            return super.extra(MODEL_TYPE_EXTRA, modelType);
        }

        public ChooseNetTypeActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public ChooseNetTypeActivity_.IntentBuilder_ mac(String mac) {
            return super.extra(MAC_EXTRA, mac);
        }

        public ChooseNetTypeActivity_.IntentBuilder_ isSetWifiBack(boolean isSetWifiBack) {
            return super.extra(IS_SET_WIFI_BACK_EXTRA, isSetWifiBack);
        }

    }

}
