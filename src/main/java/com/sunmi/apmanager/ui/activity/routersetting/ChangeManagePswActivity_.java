/*
 * AndroidAnnotations subclass that carries out the injection declared on ChangeManagePswActivity.
 * It reads the sn extra, looks up the annotated views, binds the eye-button clicks and then calls
 * init. onCreate swaps in its own OnViewChangedNotifier while the parent's onCreate runs, restores
 * the previous one, then sets the layout. Every setContentView overload fires notifyViewChanged,
 * which leads to onViewChanged. The nested IntentBuilder_ builds the launching intent with the sn
 * extra and starts it from a context, a framework fragment or a support fragment.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeManagePswActivity_ extends ChangeManagePswActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key read by injectExtras_. IntentBuilder_.sn writes the same literal key.
     */
    public static final String SN_EXTRA = "sn";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder, keyed by class. putBean with a class already present replaces
     * the earlier bean, and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ before init_ attaches this activity to its own
        // notifier. Extras are injected before super.onCreate, and the layout is set only after
        // the previous notifier is restored. View lookup and init therefore run after the parent's
        // onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_router_setting_fixpsd);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies only after the parent has installed the content, so onViewChanged can
     * find the views. Calling setContentView again repeats the lookup, the click binding and init.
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

    public static ChangeManagePswActivity_.IntentBuilder_ intent(Context context) {
        return new ChangeManagePswActivity_.IntentBuilder_(context);
    }

    public static ChangeManagePswActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChangeManagePswActivity_.IntentBuilder_(fragment);
    }

    public static ChangeManagePswActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ChangeManagePswActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> classBean) {
        return (T) beans_.get(classBean);
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. The null checks below skip click
        // binding for absent eye buttons, but init is still called and uses titleBar.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        tvOriPassword = hasViews.internalFindViewById(R.id.tvOriPassword);
        passwordIsVisible = hasViews.internalFindViewById(R.id.passwordIsVisible);
        tvNewPassword = hasViews.internalFindViewById(R.id.tvNewPassword);
        passwordIsVisibleNew = hasViews.internalFindViewById(R.id.passwordIsVisibleNew);
        tvSureNewPassword = hasViews.internalFindViewById(R.id.tvSureNewPassword);
        passwordIsVisibleSureNew = hasViews.internalFindViewById(R.id.passwordIsVisibleSureNew);
        if (passwordIsVisible != null) {
            passwordIsVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeManagePswActivity_.this.passwordIsVisibleClick(view);
                }
            });
        }
        if (passwordIsVisibleNew != null) {
            passwordIsVisibleNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeManagePswActivity_.this.passwordIsVisibleNewClick(view);
                }
            });
        }
        if (passwordIsVisibleSureNew != null) {
            passwordIsVisibleSureNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeManagePswActivity_.this.passwordIsVisibleSureNewClick(view);
                }
            });
        }
        // Runs last, so the title-bar listeners are attached only after every view field has been
        // assigned.
        init();
    }

    /**
     * sn is replaced only when the key is present. With no extras or no key, it keeps its current
     * value, which is "" on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    /**
     * Re-injects extras so that the sn of a newly set intent overrides the old one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder for the launch intent; the sn setter returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChangeManagePswActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChangeManagePswActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeManagePswActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeManagePswActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch preference is support fragment first, then framework fragment, then an Activity
         * context. A plain non-Activity context falls back to startActivity, which delivers no
         * result. The support-fragment path passes no options bundle.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Stores the value under "sn", matching SN_EXTRA.
         */
        public ChangeManagePswActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }
    }

}
