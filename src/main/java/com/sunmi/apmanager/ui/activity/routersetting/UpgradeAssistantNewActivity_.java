/*
 * Subclass of UpgradeAssistantNewActivity that fills in its view fields, its sn extra and its
 * UI-thread callbacks at runtime. onCreate registers this object as a view-change listener and
 * reads the intent extras before the parent's onCreate runs. Later, setContentView tells the
 * listener the views exist, and onViewChanged looks them up, hooks the update button and calls
 * init. upgradeFinish, showData and getUpgradeStatus hand the parent's version to
 * UiThreadExecutor. The nested IntentBuilder_ builds the launch Intent with the sn extra and
 * starts it from a Context, a platform Fragment or an androidx Fragment.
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

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class UpgradeAssistantNewActivity_ extends UpgradeAssistantNewActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String SN_EXTRA = "sn";
    /**
     * Notifier owned by this activity; each setContentView overload fires it after the views are
     * in place, which leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class, so putBean for a class already present
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration inside init_ attaches to this
        // activity's notifier, then restored so later registrations go elsewhere; because
        // setContentView comes after the restore, the view fields are still null while the
        // parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_router_setting_update);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UpgradeAssistantNewActivity_.IntentBuilder_ intent(Context context) {
        return new UpgradeAssistantNewActivity_.IntentBuilder_(context);
    }

    public static UpgradeAssistantNewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new UpgradeAssistantNewActivity_.IntentBuilder_(fragment);
    }

    public static UpgradeAssistantNewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new UpgradeAssistantNewActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id; only btnUpdate is checked before
        // use.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        rvRouter = ((SmRecyclerView) hasViews.internalFindViewById(R.id.rvRouter));
        btnUpdate = ((CommonBottomButton) hasViews.internalFindViewById(R.id.btnUpdate));
        if (btnUpdate != null) {
            btnUpdate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View _view) {
                    updateClick(_view);
                }
            });
        }
        // init runs after all three fields are assigned, and again on each later setContentView
        // call.
        init();
    }

    private void injectExtras_() {
        // With no extras or no "sn" key, sn keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("sn")) {
                sn = extras_.getString("sn");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so sn follows a newly delivered intent, but only when that intent
        // carries "sn".
        injectExtras_();
    }

    @Override
    void upgradeFinish() {
        // The parent body is handed to UiThreadExecutor under an empty id with zero delay, so it
        // runs on the main thread; showData and getUpgradeStatus below work the same way.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UpgradeAssistantNewActivity_.super.upgradeFinish();
            }
        }, 0L);
    }

    @Override
    void showData(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UpgradeAssistantNewActivity_.super.showData(res);
            }
        }, 0L);
    }

    @Override
    void getUpgradeStatus(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UpgradeAssistantNewActivity_.super.getUpgradeStatus(res);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UpgradeAssistantNewActivity_ .IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UpgradeAssistantNewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), UpgradeAssistantNewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UpgradeAssistantNewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: androidx fragment, then platform fragment, then an Activity
            // context; a plain Context can't receive results, so it gets startActivity and
            // requestCode is dropped.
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

        public UpgradeAssistantNewActivity_ .IntentBuilder_ sn(String sn) {
            // Stores sn under "sn", the key injectExtras_ reads, and returns this builder for
            // chaining.
            return super.extra("sn", sn);
        }

    }

}
