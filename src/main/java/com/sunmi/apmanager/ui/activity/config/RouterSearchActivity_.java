/*
 * Sets up the router-search screen around RouterSearchActivity: onCreate registers this object
 * with its own view notifier and copies the shop and modelType extras into the parent's fields
 * before the parent's onCreate runs. Inflating the layout then fires onViewChanged, which binds
 * the view fields, attaches the refresh and next click handlers and finally calls init(). Three
 * result callbacks are overridden to repost the parent's handling onto the UI thread, so they can
 * be called from any thread. IntentBuilder_ is the launcher that writes the same extra keys the
 * activity later reads back.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.BindInfoResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;

public final class RouterSearchActivity_
        extends RouterSearchActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared by IntentBuilder_ when writing and injectExtras_ when reading, so both sides
     * must keep using these constants.
     */
    public static final String SHOP_EXTRA = "shop";
    public static final String MODEL_TYPE_EXTRA = "modelType";
    /**
     * Notifier owned by this instance; every setContentView overload fires it, which is what runs
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder; it starts empty and only putBean adds entries.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while init_ and the parent's onCreate run, so
        // registerOnViewChangedListener in init_ attaches to it; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the restore but still reaches onViewChanged, because the overridden
        // setContentView fires onViewChangedNotifier_ directly; view fields stay null until this
        // line.
        setContentView(R.layout.activity_primary_router_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the field type at each call site must match the real view class or
        // the assignment throws ClassCastException.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read here, before super.onCreate, so the parent sees shop and modelType
        // already set.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never passed to putBean.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is missing from the inflated layout; only btn_refresh
        // and btnNext are null-checked before a listener is attached.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        dvView = hasViews.internalFindViewById(R.id.dv_view);
        rlSearchingRouter = hasViews.internalFindViewById(R.id.rl_searching_router);
        tvFindTip = hasViews.internalFindViewById(R.id.tv_find_tip);
        tvFindName = hasViews.internalFindViewById(R.id.tv_find_name);
        tvFindBindTip = hasViews.internalFindViewById(R.id.tv_find_bind_tip);
        rlFindRouter = hasViews.internalFindViewById(R.id.rl_find_router);
        ivRouter = hasViews.internalFindViewById(R.id.iv_router);
        ivNoRouter = hasViews.internalFindViewById(R.id.iv_no_router);
        rlNoRouter = hasViews.internalFindViewById(R.id.rl_no_router);
        btnNext = hasViews.internalFindViewById(R.id.btn_next);
        rlBottom = hasViews.internalFindViewById(R.id.rl_bottom);
        {
            // The refresh button is not kept in a field; only its click is routed, to
            // refreshClick.
            View view = hasViews.internalFindViewById(R.id.btn_refresh);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RouterSearchActivity_.this.refreshClick(view);
                    }
                });
            }
        }
        if (btnNext != null) {
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchActivity_.this.nextClick(view);
                }
            });
        }
        // init() is called last so that it sees every view field assigned and both click listeners
        // in place.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, shop and modelType keep their current values (null and 0 on first
        // creation).
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The containsKey checks mean a missing key leaves its field untouched instead of
            // overwriting it with null or 0.
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = extras_.getParcelable(SHOP_EXTRA);
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps shop and modelType in step with the replacement intent.
        injectExtras_();
    }

    @Override
    public void getBindBySnSuccess(final int deviceId, final BindInfoResp model, final String compType) {
        // The parent's handler is posted to the UI thread with zero delay so it can touch views;
        // the parameters are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RouterSearchActivity_.super.getBindBySnSuccess(deviceId, model, compType);
            }
        }, 0L);
    }

    @Override
    void showSearchResult(final SunmiDevice device) {
        // Same UI-thread repost, for the found-device result.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RouterSearchActivity_.super.showSearchResult(device);
            }
        }, 0L);
    }

    @Override
    void cannotSearchRouter() {
        // Same UI-thread repost, for the no-router case.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RouterSearchActivity_.super.cannotSearchRouter();
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these two fields is set, depending on the constructor used;
         * startForResult checks the support fragment first, then the framework fragment, then the
         * context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RouterSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), RouterSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RouterSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the launch
                    // falls back to startActivity and requestCode is not used.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the launching context so callers can keep chaining after the start.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ shop(ShopItem shop) {
            // The cast picks the Parcelable overload of extra(), matching the getParcelable call
            // in injectExtras_.
            return super.extra(SHOP_EXTRA, (Parcelable) shop);
        }

        public IntentBuilder_ modelType(int modelType) {
            // Stored as an int and read back with getInt; if the builder never sets it, the
            // activity keeps 0.
            return super.extra(MODEL_TYPE_EXTRA, modelType);
        }
    }
}
