/*
 * Subclass of PlanDetailActivity that does the wiring its annotations ask for: reading the planId
 * extra, binding each view field by id, attaching the retry click and offering an intent builder
 * to launch the screen. onCreate registers this object with its own notifier and injects extras
 * before the base onCreate, then sets the layout. setContentView fires the notifier, and
 * onViewChanged binds the views and finally runs init. Extras are injected again whenever
 * setIntent replaces the intent.
 */
package com.sunmi.storepatrol.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.storepatrol.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanDetailActivity_ extends PlanDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Must match the key written by IntentBuilder_.planId, so the builder's value is the one
     * injectExtras_ reads back.
     */
    public final static String PLAN_ID_EXTRA = "planId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own while init_ registers the
        // listener, then restored, so the registration lands in onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after planId is injected, so when onViewChanged calls init and the request goes
        // out, planId already holds the intent value.
        setContentView(R.layout.activity_plan_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type decides T, so a mismatched field type fails
        // at the assignment, not here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs onViewChanged, which rebinds all fields and calls init
        // again, starting a fresh request.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new IntentBuilder_(fragmentSupport);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Holds at most one object per class; a class never put returns null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layoutContent = hasViews.internalFindViewById(R.id.layoutContent);
        tvTaskName = hasViews.internalFindViewById(R.id.tvTaskName);
        tvCreatorName = hasViews.internalFindViewById(R.id.tvCreatorName);
        tvTime = hasViews.internalFindViewById(R.id.tvTime);
        tvCycleTime = hasViews.internalFindViewById(R.id.tvCycleTime);
        tvLimitTime = hasViews.internalFindViewById(R.id.tvLimitTime);
        tvInspectorName = hasViews.internalFindViewById(R.id.tvInspectorName);
        tvShopName = hasViews.internalFindViewById(R.id.tvShopName);
        tvMode = hasViews.internalFindViewById(R.id.tvMode);
        tvTemplate = hasViews.internalFindViewById(R.id.tvTemplate);
        tvTemplateName = hasViews.internalFindViewById(R.id.tvTemplateName);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);

        {
            // Without btn_refresh in the layout, no listener is attached and refreshClick runs
            // only from init.
            View view = hasViews.internalFindViewById(R.id.btn_refresh);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        refreshClick();
                    }
                });
            }
        }
        // Runs last, after every field above is bound, because refreshClick uses layoutContent and
        // layoutError.
        init();
    }

    private void injectExtras_() {
        // Missing extras or a missing key leave planId unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(PLAN_ID_EXTRA)) {
                planId = extras_.getInt(PLAN_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlanDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity supplies the context, while the fragment is kept so
            // startForResult can start from it and it receives the result.
            super(fragment.getActivity(), PlanDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PlanDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order: support fragment, then platform fragment, then an Activity context. A plain
            // Context cannot receive results, so it falls back to startActivity and requestCode is
            // dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ planId(int planId) {
            return super.extra("planId", planId);
        }

    }
}
