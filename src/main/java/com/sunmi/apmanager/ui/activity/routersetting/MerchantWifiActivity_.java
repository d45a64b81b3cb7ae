/*
 * Subclass of MerchantWifiActivity that performs the annotation wiring: it reads the sn extra,
 * binds the view fields by id, attaches the More click handlers and calls init once a layout is
 * set. onCreate installs this instance's OnViewChangedNotifier around init_ and super.onCreate, so
 * the listener registered in init_ lands here; setContentView then triggers onViewChanged. The
 * four @UiThread methods are overridden to post the superclass body to the main thread.
 * IntentBuilder_ builds launch intents with the sn extra and starts them from an Activity, a
 * Fragment or a plain Context.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class MerchantWifiActivity_
        extends MerchantWifiActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key used both when reading the extra in injectExtras_ and when writing it in
     * IntentBuilder_.sn.
     */
    public static final String SN_EXTRA = "sn";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registers this activity for view-change callbacks on the notifier that is current during
     * onCreate, then copies the extras into fields.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies listeners after the content is set, so each new layout
     * rebinds the fields and runs init again.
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

    public static MerchantWifiActivity_.IntentBuilder_ intent(Context context) {
        return new MerchantWifiActivity_.IntentBuilder_(context);
    }

    public static MerchantWifiActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MerchantWifiActivity_.IntentBuilder_(fragment);
    }

    public static MerchantWifiActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MerchantWifiActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the registration in init_ go to this activity's notifier; the
        // previous one is restored before setContentView. Extras are injected before
        // super.onCreate, so sn is already set when the superclass runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_setting_merchant_wifi);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // When the intent has no extras or no sn key, sn keeps its prior value, which is null on
        // first creation.
        if (extras_ != null && extras_.containsKey(SN_EXTRA)) {
            this.sn = extras_.getString(SN_EXTRA);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups run after every content change. A More view that is missing simply gets no click
        // handler, and init is called last so that every field it touches is already bound.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        silDualFrequency = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silDualFrequency));
        silWifiName = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.silWifiName));
        silWifiPassword = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.silWifiPassword));
        silMerchantHide = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silMerchantHide));
        llOpenDualFrequency = ((LinearLayout) hasViews.internalFindViewById(R.id.llOpenDualFrequency));
        sil2g = ((SettingItemLayout) hasViews.internalFindViewById(R.id.sil2g));
        sil2gWifiName = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.sil2gWifiName));
        sil2gWifiPassword = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.sil2gWifiPassword));
        sil2gHide = ((SettingItemLayout) hasViews.internalFindViewById(R.id.sil2gHide));
        llCloseDualFrequency = ((LinearLayout) hasViews.internalFindViewById(R.id.llCloseDualFrequency));
        sil5g = ((SettingItemLayout) hasViews.internalFindViewById(R.id.sil5g));
        sil5gWifiName = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.sil5gWifiName));
        sil5gWifiPassword = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.sil5gWifiPassword));
        sil5gHide = ((SettingItemLayout) hasViews.internalFindViewById(R.id.sil5gHide));
        View view_mer_more = hasViews.internalFindViewById(R.id.silMerchantMore);
        View view_2g_more = hasViews.internalFindViewById(R.id.sil2gMore);
        View view_5g_more = hasViews.internalFindViewById(R.id.sil5gMore);
        if (view_mer_more != null) {
            view_mer_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    merMoreClick(view);
                }
            });
        }
        if (view_2g_more != null) {
            view_2g_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl2gMoreClick(view);
                }
            });
        }
        if (view_5g_more != null) {
            view_5g_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl5gMoreClick(view);
                }
            });
        }
        init();
    }

    /**
     * Re-reads the extras so that sn follows a replaced intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builder that carries the target class and extras and remembers which kind of fragment, if
     * any, should receive the result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MerchantWifiActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MerchantWifiActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MerchantWifiActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MerchantWifiActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Preference order: support fragment, then platform fragment with lastOptions, then an
            // Activity context through ActivityCompat. A non-Activity context cannot receive
            // results, so requestCode is ignored in that case.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if ((context instanceof Activity)) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the serial under the same key that injectExtras_ reads.
         */
        public MerchantWifiActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

    }

    /**
     * Posts the superclass body through UiThreadExecutor with an empty task id and zero delay, so
     * callers on other threads can invoke it.
     */
    @Override
    void confirmExit(boolean isChanged) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MerchantWifiActivity_.super.confirmExit(isChanged);
            }
        }, 0);
    }

    /**
     * Same posting as confirmExit, for the presenter's mode callback.
     */
    @Override
    public void openDualFrequency(boolean isDetectDualMERG) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MerchantWifiActivity_.super.openDualFrequency(isDetectDualMERG);
            }
        }, 0);
    }

    /**
     * Same posting, so the 2.4G values are written to the views on the main thread.
     */
    @Override
    public void set2gStatus(boolean state2G, String mWifiName, boolean psw2g, String initPassword2G, boolean isHide2g) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MerchantWifiActivity_.super.set2gStatus(state2G, mWifiName, psw2g, initPassword2G, isHide2g);
            }
        }, 0);
    }

    /**
     * Same posting for the 5G values.
     */
    @Override
    public void set5gStatus(boolean state5g, String wifiName5g, boolean psw5g, String initPassword5G, boolean isHide5g) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MerchantWifiActivity_.super.set5gStatus(state5g, wifiName5g, psw5g, initPassword5G, isHide5g);
            }
        }, 0);
    }

    /**
     * Bean storage keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

}
