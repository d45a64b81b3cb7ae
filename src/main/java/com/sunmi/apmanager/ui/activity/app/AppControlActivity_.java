/*
 * A subclass of AppControlActivity, built on AndroidAnnotations, that binds views and click
 * handlers, reads the "resp" and "sn" intent extras, and routes request code 257 results to
 * onAddResult. onCreate installs this activity's notifier while init_ registers it as listener and
 * injects extras. The later setContentView call fires notifyViewChanged, which binds the fields
 * and then calls init(). Three view callbacks are re-posted to the UI thread before reaching the
 * superclass. IntentBuilder_ launches the screen from a Context or from either Fragment type.
 */
package com.sunmi.apmanager.ui.activity.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.AppControlRuleListResp;
import com.sunmi.apmanager.model.AppControlRuleModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppControlActivity_ extends AppControlActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String RESP_EXTRA = "resp";
    public static final String SN_EXTRA = "sn";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ before init_ makes the registerOnViewChangedListener
        // call there attach to this activity's notifier. The previous notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so resp and sn are already set when the
        // superclass starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because setContentView is overridden to notify, inflating the layout here is what
        // triggers onViewChanged, view binding and init().
        setContentView(R.layout.activity_app_control);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so view fields are re-bound whichever overload
        // sets the content.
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

    public static AppControlActivity_.IntentBuilder_ intent(Context context) {
        return new AppControlActivity_.IntentBuilder_(context);
    }

    public static AppControlActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AppControlActivity_.IntentBuilder_(supportFragment);
    }

    public static AppControlActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AppControlActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast. A class that was never put returns null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the current layout leaves its field null, which is why the click
        // wiring below null-checks.
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        bgaRefresh = hasViews.internalFindViewById(R.id.bgaRefresh);
        rvRule = hasViews.internalFindViewById(R.id.rvRule);
        tvNone = hasViews.internalFindViewById(R.id.tvNone);
        tvNoneTip = hasViews.internalFindViewById(R.id.tvNoneTip);
        btnAdd = hasViews.internalFindViewById(R.id.btnAdd);
        rlFirst = hasViews.internalFindViewById(R.id.rlFirst);
        {
            // btnAddRule is looked up only to attach a listener; it is not kept in a field.
            View view = hasViews.internalFindViewById(R.id.btnAddRule);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        addClick();
                    }

                });
            }
        }
        // btnAdd and btnAddRule both lead to addClick.
        if (btnAdd != null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    addClick();
                }

            });
        }
        // init() runs last, so every field above is bound and both listeners are attached when it
        // starts.
        init();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite the fields. With no extras, resp and sn keep their
        // current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RESP_EXTRA)) {
                resp = ((AppControlRuleListResp) extras_.getParcelable(RESP_EXTRA));
            }
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting makes resp and sn follow a newly supplied intent.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 257 is dispatched here. Other codes reach only
            // super.onActivityResult.
            case 257 :
                onAddResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppControlActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AppControlActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AppControlActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target precedence: support Fragment, then platform Fragment, then an Activity
            // context, then a plain context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped and the intent is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AppControlActivity_.IntentBuilder_ resp(AppControlRuleListResp resp) {
            // Stored under RESP_EXTRA, the key that injectExtras_ reads back.
            return super.extra(RESP_EXTRA, resp);
        }

        public AppControlActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

    }

    @Override
    public void getRuleListSuccess(final List<AppControlRuleModel> data) {
        // runTask with delay 0 posts to the UI thread, so the superclass implementation runs there
        // whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppControlActivity_.super.getRuleListSuccess(data);
            }
        }
        , 0);
    }

    @Override
    public void deleteSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppControlActivity_.super.deleteSuccess();
            }
        }
        , 0);
    }

    @Override
    public void changeStatus(final boolean isChecked) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppControlActivity_.super.changeStatus(isChecked);
            }
        }
        , 0);
    }

}
