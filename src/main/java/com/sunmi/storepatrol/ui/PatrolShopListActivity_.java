/*
 * Opens the shop-list screen and wires its views and extras for PatrolShopListActivity. onCreate
 * reads the "serviceType" extra into the base class before the base onCreate runs, then sets the
 * layout. Setting the layout fires onViewChanged, which looks up the views, attaches the click
 * handlers and finally calls init(). IntentBuilder_ starts the screen from a Context, a platform
 * Fragment or an androidx Fragment. onActivityResult hands results for request code 100 to
 * onResult.
 */
package com.sunmi.storepatrol.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.ClearableEditText;

public final class PatrolShopListActivity_
    extends PatrolShopListActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Bundle key for serviceType; the builder and injectExtras_ must both use it so the value
     * round-trips.
     */
    public final static String SERVICE_TYPE_EXTRA = "serviceType";
    /**
     * Per-activity notifier that ties setContentView to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; at most one bean per class, and a later putBean for the same
     * class replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one, so the listener registered in
        // init_ lands on it; the previous notifier is put back once the base onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout last; through the overrides below this triggers onViewChanged, so views
        // are bound and init() runs only after extras are injected and the base onCreate is done.
        setContentView(R.layout.activity_patrol_shop_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; returns null when the id is not in the current content
        // view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Must run before setContentView, otherwise the view-changed callback would have no
        // listener and fields would stay unbound.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so calling any of them again rebinds the views,
        // re-attaches the listeners and runs init() again.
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
     * Entry point for callers; chain serviceType(...) and then start or startForResult on the
     * returned builder.
     */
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
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when no bean was stored for clazz.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views whose id is missing from the layout come back null; the fields are assigned either
        // way.
        vRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.vRoot));
        tvSwitchShow = ((TextView) hasViews.internalFindViewById(R.id.tvSwitchShow));
        etSearch = ((ClearableEditText) hasViews.internalFindViewById(R.id.etSearch));
        rvList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvList));
        vError = hasViews.internalFindViewById(R.id.vError);
        tvEmpty = ((TextView) hasViews.internalFindViewById(R.id.tvEmpty));
        tvEmptyTip = ((TextView) hasViews.internalFindViewById(R.id.tvEmptyTip));
        tvSearchEmpty = hasViews.internalFindViewById(R.id.tvSearchEmpty);
        View view_tvCancel = hasViews.internalFindViewById(R.id.tvCancel);
        View view_btnRefresh = hasViews.internalFindViewById(R.id.btn_refresh);
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        // Click handlers are attached only to views that were found, so a missing view leaves its
        // action unbound rather than throwing.
        if (tvSwitchShow!= null) {
            tvSwitchShow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PatrolShopListActivity_.this.clickSwitchShop();
                }

            }
            );
        }
        if (view_tvCancel!= null) {
            view_tvCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PatrolShopListActivity_.this.clickCancelSearch();
                }

            }
            );
        }
        if (view_btnRefresh!= null) {
            view_btnRefresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PatrolShopListActivity_.this.clickRefresh();
                }

            }
            );
        }
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PatrolShopListActivity_.this.clickBack();
                }

            }
            );
        }
        // Runs after every field above is assigned, so init() can use them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // serviceType changes only when the key is present; otherwise it keeps its existing value.
        if (extras_!= null) {
            if (extras_.containsKey(SERVICE_TYPE_EXTRA)) {
                serviceType = extras_.getInt(SERVICE_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras when the intent is replaced, but init() is not run again, so anything
        // derived from serviceType inside init() keeps the old value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PatrolShopListActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the fragment constructors; startForResult checks them to
         * pick the launcher.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PatrolShopListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), PatrolShopListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PatrolShopListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: androidx fragment first, then platform fragment, then an Activity
            // context; the result returns to whichever of these started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so this branch just
                        // starts the activity and requestCode is unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * includes service type
         */
        public PatrolShopListActivity_.IntentBuilder_ serviceType(int serviceType) {
            // Stores the value as an int under SERVICE_TYPE_EXTRA and returns this builder for
            // chaining.
            return super.extra(SERVICE_TYPE_EXTRA, serviceType);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 reaches onResult; other codes get just the base handling.
        switch (requestCode) {
            case 100:
                onResult(resultCode, data);
                break;
        }
    }

}
