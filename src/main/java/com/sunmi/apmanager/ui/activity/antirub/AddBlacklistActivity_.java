/*
 * Concrete activity that AddBlacklistActivity's AndroidAnnotations annotations resolve to. It
 * reads the sn and blacklist extras, binds the annotated views and the confirm click once a layout
 * is set, and then calls init. It also moves the @UiThread methods onto the main thread. onCreate
 * injects the extras before the superclass runs, and each setContentView variant fires the
 * notifier that leads to onViewChanged. The nested IntentBuilder_ is how callers start this screen
 * with its extras.
 */
package com.sunmi.apmanager.ui.activity.antirub;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.BlacklistResp;

import java.util.ArrayList;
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

public final class AddBlacklistActivity_
    extends AddBlacklistActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; every setContentView variant fires it, so onViewChanged
     * runs after a layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage for getBean and putBean, keyed by class; a second put for the same class replaces
     * the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ registers the listener, then
        // restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so sn and blacklist are already set for any
        // base-class logic.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and then calls init, so
        // init runs only after this line.
        setContentView(R.layout.activity_add_blacklist);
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

    public static AddBlacklistActivity_.IntentBuilder_ intent(Context context) {
        return new AddBlacklistActivity_.IntentBuilder_(context);
    }

    public static AddBlacklistActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AddBlacklistActivity_.IntentBuilder_(supportFragment);
    }

    public static AddBlacklistActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AddBlacklistActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        mRefreshLayout = hasViews.internalFindViewById(R.id.bga_refresh);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        viewEmpty = hasViews.internalFindViewById(R.id.viewEmpty);
        btnConfirm = hasViews.internalFindViewById(R.id.btnConfirm);
        // btnConfirm is null-checked; if the layout lacks it, no click listener is attached and
        // confirmClick is never reached.
        if (btnConfirm!= null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddBlacklistActivity_.this.confirmClick();
                }

            }
            );
        }
        // init is called last, so the @AfterViews code sees every bound field.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys that are present overwrite a field; missing extras leave sn or blacklist as
        // they were.
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
            if (extras_.containsKey(BLACKLIST_EXTRA)) {
                blacklist = extras_.getParcelableArrayList(BLACKLIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras, so sn and blacklist follow the latest intent; the
        // views are not rebuilt.
        injectExtras_();
    }

    @Override
    void endRefresh() {
        // Queues the superclass body on the main thread with no delay and an empty task id, which
        // gives endRefresh its @UiThread behaviour.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddBlacklistActivity_.super.endRefresh();
            }

        }, 0);
    }

    @Override
    void getDevList(final ResponseBean res) {
        // res is final so the Runnable can capture it; the parsing and view updates of getDevList
        // then run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddBlacklistActivity_.super.getDevList(res);
            }

        }, 0);
    }

    /**
     * The same keys are used for writing in IntentBuilder_ and for reading in injectExtras_, so
     * both sides agree.
     */
    public static final String SN_EXTRA = "sn";
    public static final String BLACKLIST_EXTRA = "blacklist";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddBlacklistActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddBlacklistActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddBlacklistActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddBlacklistActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context. A plain Context cannot receive a result, so it falls back to startActivity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Chainable setter, since extra returns the builder; for example, AntiRubbingNetActivity
         * calls intent(context).sn(sn).blacklist(list).start().
         */
        public AddBlacklistActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public AddBlacklistActivity_.IntentBuilder_ blacklist(ArrayList<BlacklistResp.BlackListBean> blacklist) {
            return super.extra(BLACKLIST_EXTRA, blacklist);
        }
    }
}
