/*
 * Fills the sn field of RouterAddSaasActivity from the launching Intent, binds its title bar, list
 * and add button once a layout is set, and moves showList onto the main thread. onCreate makes
 * this instance's notifier current while it registers itself, reads the extra and runs the parent
 * onCreate, then restores the earlier notifier and sets the layout, which fires onViewChanged and
 * so the parent's init. The nested IntentBuilder_ writes the sn extra and starts the screen from a
 * Context, a framework Fragment or a support Fragment.
 */
package com.sunmi.apmanager.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import sunmi.common.view.TitleBarView;

public final class RouterAddSaasActivity_
    extends com.sunmi.apmanager.ui.activity.RouterAddSaasActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key read by injectExtras_ and written as the literal "sn" by the builder's setter.
     */
    public final static String SN_EXTRA = "sn";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier becomes current so the listener registered in init_ lands on
        // it; the earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // sn is set before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and then runs init(),
        // whose load request needs sn.
        setContentView(R.layout.activity_router_add_saas);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the parent call, rebinding the views when the content changes.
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

    /**
     * Builder factories; the argument type decides which branch startForResult takes.
     */
    public static RouterAddSaasActivity_.IntentBuilder_ intent(Context context) {
        return new RouterAddSaasActivity_.IntentBuilder_(context);
    }

    public static RouterAddSaasActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RouterAddSaasActivity_.IntentBuilder_(fragment);
    }

    public static RouterAddSaasActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RouterAddSaasActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        rvSaas = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_saas));
        btnAdd = ((Button) hasViews.internalFindViewById(R.id.btn_add));
        // The click listener, which forwards to addClick, is attached only when the layout has
        // btn_add.
        if (btnAdd!= null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterAddSaasActivity_.this.addClick();
                }
            });
        }
        // init() runs after all three fields are assigned, since it uses titleBar and rvSaas right
        // away.
        init();
    }

    /**
     * Without the extra, or with a null extras Bundle, sn keeps its earlier value.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    /**
     * A later setIntent refreshes sn from the new Intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * didReceivedNotification calls this; the parent body is handed to UiThreadExecutor with no
     * delay, so the adapter is built on the main thread.
     */
    @Override
    void showList(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RouterAddSaasActivity_.super.showList(res);
            }
        }, 0);
    }

    /**
     * Class-keyed bean store; putting a second bean for the same class replaces the first.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // null when no bean is stored for the class.
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Unchecked cast; a type mismatch shows up where the result is assigned.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Builds an Intent aimed at this subclass and starts it for the given caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RouterAddSaasActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RouterAddSaasActivity_.class);
        }

        /**
         * Uses the fragment's activity as the Context and keeps the fragment to receive the
         * result.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RouterAddSaasActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RouterAddSaasActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context; any
         * other Context starts without a result.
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
         * Returns the builder so further calls can be chained.
         */
        public RouterAddSaasActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

    }

}
