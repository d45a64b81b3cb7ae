/*
 * Subclass of DhcpActivity that carries out what its annotations declare. It reads the sn and
 * jsonStr extras, looks up the views once a layout is set, attaches the two mode-row click
 * listeners, and then calls init. onCreate installs its own OnViewChangedNotifier around
 * super.onCreate so this instance is registered for view changes, and every setContentView
 * overload triggers onViewChanged. defaultAuto and defaultHandle are routed through
 * UiThreadExecutor. The nested IntentBuilder_ builds the intent that starts this activity with
 * both extras, from a Context or either Fragment type.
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DhcpActivity_ extends DhcpActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String JSON_STR_EXTRA = "jsonStr";
    public static final String SN_EXTRA = "sn";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. The notifier is swapped so that registration in init_ lands on
        // onViewChangedNotifier_, and extras are injected before super.onCreate. The previous
        // notifier is then restored, and the layout is set last, which fires onViewChanged and
        // then init. This way jsonStr is already set when showText parses it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_router_setting_auto_getip);
    }

    /**
     * The lookup onViewChanged uses through HasViews.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Only keys that are present overwrite the fields; with no extras bundle, sn and jsonStr keep
     * their current values.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(JSON_STR_EXTRA)) {
                jsonStr = extras_.getString(JSON_STR_EXTRA);
            }
        }
    }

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
     * A replacing intent re-reads sn and jsonStr, but the form is not refilled.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the id is absent from the layout, so the row listeners
        // are attached only to rows that exist. init runs last, after every field is assigned.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        tvAuto = hasViews.internalFindViewById(R.id.tvAuto);
        ivAuto = hasViews.internalFindViewById(R.id.ivAuto);
        rlAuto = hasViews.internalFindViewById(R.id.rlAuto);
        tvHandle = hasViews.internalFindViewById(R.id.tvHandle);
        ivHandle = hasViews.internalFindViewById(R.id.ivHandle);
        rlHandle = hasViews.internalFindViewById(R.id.rlHandle);
        etFirstDNS = hasViews.internalFindViewById(R.id.etFirstDNS);
        rlFirstDNS = hasViews.internalFindViewById(R.id.rlFirstDNS);
        etBackupDNS = hasViews.internalFindViewById(R.id.etBackupDNS);
        rlBackupDNS = hasViews.internalFindViewById(R.id.rlBackupDNS);
        if (rlAuto != null) {
            rlAuto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoClick(view);
                }
            });
        }
        if (rlHandle != null) {
            rlHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    manualClick(view);
                }
            });
        }
        init();
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when nothing was stored for the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    void defaultAuto() {
        // Posts the parent's implementation to the main thread with no delay. Even a call made
        // from init therefore changes dnsType and the views only after the current call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DhcpActivity_.super.defaultAuto();
            }
        }, 0L);
    }

    @Override
    void defaultHandle() {
        // Same posting as defaultAuto, for the manual mode.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DhcpActivity_.super.defaultHandle();
            }
        }, 0L);
    }

    /**
     * Fluent builder for the launch intent. It remembers which kind of Fragment it came from so
     * that startForResult can route the result back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DhcpActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DhcpActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DhcpActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support Fragment is preferred, then a platform Fragment, then an Activity context.
            // A plain non-Activity Context starts the screen without a result, so requestCode is
            // unused there, and the support Fragment path does not pass lastOptions.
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
            return new PostActivityStarter(context);
        }

        public DhcpActivity_.IntentBuilder_ sn(String sn) {
            // The key matches SN_EXTRA, which injectExtras_ reads into sn.
            return super.extra("sn", sn);
        }

        public DhcpActivity_.IntentBuilder_ jsonStr(String jsonStr) {
            // Should carry the WAN config JSON that showText parses; the key matches
            // JSON_STR_EXTRA.
            return super.extra("jsonStr", jsonStr);
        }

    }

}
