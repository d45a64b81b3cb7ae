/*
 * Subclass that wires up the restart/reset screen. In onCreate it reads the sn, modelType and
 * operationType extras, then sets the layout. Setting the layout runs onViewChanged, which binds
 * the views, attaches the button click and calls init, so the extras are always in place before
 * init runs. showList is posted to the main thread. IntentBuilder_ builds the launching intent
 * with the extras under the keys this class reads back.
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

import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class RestartOrFactoryActivity_
        extends RestartOrFactoryActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys match the field names, and injectExtras_ reads them back under the same keys.
     */
    public final static String SN_EXTRA = "sn";
    public final static String MODEL_TYPE_EXTRA = "modelType";
    public final static String OPERATION_TYPE_EXTRA = "operationType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this screen's notifier the active one while init_ and super.onCreate run, so
        // registering in init_ lands on it, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChangedNotifier_, which runs onViewChanged and so
        // init.
        setContentView(R.layout.activity_restart_factory);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the layout is set, so init already sees sn and operationType.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so the views are bound again whenever
        // the content changes.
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

    public static RestartOrFactoryActivity_.IntentBuilder_ intent(Context context) {
        return new RestartOrFactoryActivity_.IntentBuilder_(context);
    }

    public static RestartOrFactoryActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RestartOrFactoryActivity_.IntentBuilder_(fragment);
    }

    public static RestartOrFactoryActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RestartOrFactoryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> name) {
        return ((T) (beans_.get(name)));
    }

    @Override
    public <T> void putBean(Class<T> name, T bean) {
        beans_.put(name, bean);
    }

    /**
     * Looks up the three views in the current layout. It adds the click handler only if the button
     * exists, then calls init as the last step.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        rvRouter = ((SmRecyclerView) hasViews.internalFindViewById(R.id.rvRouter));
        btnRestart = ((CommonBottomButton) hasViews.internalFindViewById(R.id.btnRestart));
        if (btnRestart != null) {
            btnRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestartOrFactoryActivity_.this.restartClick(view);
                }
            });
        }
        init();
    }

    /**
     * Only keys present in the extras overwrite fields, so a missing sn keeps its default empty
     * string and missing ints stay 0 (restart mode).
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
            if (extras_.containsKey(OPERATION_TYPE_EXTRA)) {
                operationType = extras_.getInt(OPERATION_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent updates sn and the mode fields.
        injectExtras_();
    }

    @Override
    void showList() {
        // Posts the parent's showList to the main thread with no delay, which lets the list reply
        // rebind the adapter safely from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RestartOrFactoryActivity_.super.showList();
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RestartOrFactoryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RestartOrFactoryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RestartOrFactoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its extra under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public RestartOrFactoryActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public RestartOrFactoryActivity_.IntentBuilder_ modelType(int modelType) {
            return super.extra(MODEL_TYPE_EXTRA, modelType);
        }

        public RestartOrFactoryActivity_.IntentBuilder_ operationType(int operationType) {
            return super.extra(OPERATION_TYPE_EXTRA, operationType);
        }
    }
}
