/*
 * Subclass that connects CellularWhiteListAddActivity to its intent, layout and threads. onCreate
 * swaps in this activity's notifier, registers itself, reads the sn, bean and snSet extras, runs
 * the base onCreate, and then restores the previous notifier. setContentView then fires
 * onViewChanged, which binds views and click handlers and finally calls init. Result code 8194 is
 * routed to onResult, getDevList and endRefresh are reposted onto the main thread, and
 * IntentBuilder_ builds the launching intent.
 */
package com.sunmi.apmanager.ui.activity.cellular;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.GlobalBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class CellularWhiteListAddActivity_
    extends CellularWhiteListAddActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_ when writing extras and injectExtras_ when reading
     * them.
     */
    public final static String SN_EXTRA = "sn";
    public final static String BEAN_EXTRA = "bean";
    public final static String SN_SET_EXTRA = "snSet";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class object store for getBean and putBean; a type never put returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while initBundle registers the listener,
        // so that registration attaches to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so sn, bean and snSet are already set when
        // base setup runs.
        initBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored; the override below then triggers
        // onViewChanged on this activity.
        setContentView(R.layout.activity_cellular_white_list_add);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void initBundle(Bundle savedInstanceState) {
        // Registers on whichever notifier replaceNotifier made current, which here is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so views are rebound whenever the content is
        // replaced.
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

    public static CellularWhiteListAddActivity_.IntentBuilder_ intent(Context context) {
        return new CellularWhiteListAddActivity_.IntentBuilder_(context);
    }

    public static CellularWhiteListAddActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CellularWhiteListAddActivity_.IntentBuilder_(fragment);
    }

    public static CellularWhiteListAddActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CellularWhiteListAddActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> valueType) {
        // Unchecked cast from the map; the caller's Class argument decides the returned type.
        return ((T) beans_ .get(valueType));
    }

    @Override
    public<T> void putBean(Class<T> valueType, T bean) {
        beans_ .put(valueType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id, leaving the field null; endRefresh
        // in the base class checks for this.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        mRefreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.bga_refresh));
        rvClient = ((SmRecyclerView) hasViews.internalFindViewById(R.id.rvClient));
        noDevice = hasViews.internalFindViewById(R.id.layout_no_device);
        View view_btnConfirm = hasViews.internalFindViewById(R.id.btnConfirm);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        // Click handlers are attached only to buttons that exist in the layout.
        if (view_btnConfirm!= null) {
            view_btnConfirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CellularWhiteListAddActivity_ .this.confirmClick();
                }

            }
            );
        }
        if (view_btn_refresh!= null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CellularWhiteListAddActivity_ .this.refreshClick();
                }

            }
            );
        }
        // init is called last, after every view field is assigned, since it uses titleBar,
        // mRefreshLayout and rvClient.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras, or a missing key, leave the corresponding field at its previous value,
        // which is null on first creation.
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(BEAN_EXTRA)) {
                bean = ((GlobalBean) extras_.getParcelable(BEAN_EXTRA));
            }
            if (extras_.containsKey(SN_SET_EXTRA)) {
                // The set travels as a Serializable extra and is cast back to HashSet.
                snSet = ((HashSet<String> ) extras_.getSerializable(SN_SET_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads the extras, overwriting only the fields whose keys it
        // carries.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 8194 is REQUEST_INPUT; other request codes only reach the base implementation.
            case  8194:
                onResult(resultCode, data);
                break;
        }
    }

    @Override
    void getDevList(final ResponseBean response) {
        // Hands the call to the main thread with zero delay, so list and view updates happen on
        // the UI thread whatever thread delivered the notification.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CellularWhiteListAddActivity_.super.getDevList(response);
            }
        }, 0L);
    }

    @Override
    void endRefresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CellularWhiteListAddActivity_.super.endRefresh();
            }
        }, 0L);
    }

    /**
     * Fluent builder for the launching intent; sn, bean and snSet write extras under the shared
     * keys.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CellularWhiteListAddActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CellularWhiteListAddActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CellularWhiteListAddActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CellularWhiteListAddActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence is androidx fragment, then platform fragment, then an Activity
            // context; each receives the result callback.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context can only start the screen without a result, so
                        // requestCode is unused on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up actions on the context after launch.
            return new PostActivityStarter(context);
        }

        public CellularWhiteListAddActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public CellularWhiteListAddActivity_.IntentBuilder_ bean(GlobalBean bean) {
            return super.extra(BEAN_EXTRA, bean);
        }

        public CellularWhiteListAddActivity_.IntentBuilder_ snSet(HashSet<String> snSet) {
            return super.extra(SN_SET_EXTRA, snSet);
        }

    }

}
