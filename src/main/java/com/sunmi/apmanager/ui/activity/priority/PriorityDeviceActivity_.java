/*
 * Subclass through which AndroidAnnotations performs the parent's injection: it reads the sn
 * extra, finds the annotated views once a content view is set, wires the add button and then calls
 * init. In onCreate the extras are read and a view-change listener is registered before the
 * parent's onCreate runs, and setting the layout afterwards fires onViewChanged. The three
 * list-view methods are rerouted through the UI thread executor. A nested builder starts the
 * screen with the sn extra from a Context or from either Fragment type.
 */
package com.sunmi.apmanager.ui.activity.priority;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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

import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class PriorityDeviceActivity_
        extends PriorityDeviceActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current so that init_ registers the listener on it; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so views are bound and init runs only after
        // the parent's onCreate.
        setContentView(R.layout.activity_dev_first);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each setContentView overload notifies the listener, so views are rebound whichever
        // overload is used.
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
     * Key under which sn travels in the intent; the builder's sn method writes the same string.
     */
    public final static String SN_EXTRA = "sn";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored through putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        tvHint = hasViews.internalFindViewById(R.id.tvHint);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        viewEmpty = hasViews.internalFindViewById(R.id.viewEmpty);
        tvError = hasViews.internalFindViewById(R.id.tv_error);
        tvTip = hasViews.internalFindViewById(R.id.tv_tip);
        btnRefresh = hasViews.internalFindViewById(R.id.btn_refresh);
        // The null check keeps a layout without this button from failing; the listener forwards to
        // addDevClick.
        if ((btnRefresh) != null) {
            (btnRefresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PriorityDeviceActivity_.this.addDevClick(view);
                }
            });
        }
        // init runs last because it uses titleBar, the text views and recyclerView, which are all
        // assigned above.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // sn keeps its previous value when there are no extras or no sn key.
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = (extras_.getString(SN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent reinjects sn, so later requests use the new serial.
        injectExtras_();
    }

    @Override
    void haveList() {
        // Posts the parent method to the main thread with an empty id and no delay; noList and
        // showList follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PriorityDeviceActivity_.super.haveList();
            }
        }, 0L);
    }

    @Override
    void noList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PriorityDeviceActivity_.super.noList();
            }
        }, 0L);
    }

    @Override
    void showList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PriorityDeviceActivity_.super.showList();
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PriorityDeviceActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PriorityDeviceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PriorityDeviceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PriorityDeviceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a framework fragment, then an Activity context.
            // A plain Context falls back to startActivity, which returns no result, and the
            // support fragment path passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the serial under the sn key, which injectExtras_ reads back on the started
         * screen.
         */
        public PriorityDeviceActivity_ .IntentBuilder_ sn(String sn) {
            return ((PriorityDeviceActivity_ .IntentBuilder_) super.extra("sn", sn));
        }

    }

}
