/*
 * Binds CmsMainActivity to its layout and runs its annotated methods. onCreate registers this
 * object for view-change notices, then setContentView fires onViewChanged, which fills the
 * @ViewById fields, hooks btn_refresh and calls init, so init runs inside onCreate. Each override
 * of updateFilters and refreshFilters hands the parent body to UiThreadExecutor. IntentBuilder_
 * builds intents for this class from a Context or either Fragment type. beans_ is a per-instance
 * class-to-object store.
 */
package com.sunmi.assistant.cms.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsDeviceCount;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.TitleBarView;

/**
 * Subclass that binds the views, wires btn_refresh, and runs updateFilters and refreshFilters on
 * the UI thread.
 */
public final class CmsMainActivity_ extends CmsMainActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that listeners registered in init_ and super.onCreate
        // go to this instance's notifier. The previous one is then restored, so other instances
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; through the setContentView override it triggers
        // onViewChanged and therefore init.
        setContentView(R.layout.activity_cms_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller expecting the wrong view type fails with
        // ClassCastException at its own assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView overload notifies, so each call rebinds the views and runs init again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Returns null for a class never stored; putBean replaces any earlier bean for the same class.
     */
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the layout holds a different view type under an
        // id. Fields typed as plain View need no cast.
        vTitleBar = (TitleBarView) hasViews.internalFindViewById(R.id.vTitleBar);
        vFilters = hasViews.internalFindViewById(R.id.vFilters);
        dmActiveStatus = (DropdownMenuNew) hasViews.internalFindViewById(R.id.dmActiveStatus);
        dmShowStatus = (DropdownMenuNew) hasViews.internalFindViewById(R.id.dmShowStatus);
        dmDirection = (DropdownMenuNew) hasViews.internalFindViewById(R.id.dmDirection);
        vRefresh = (BGARefreshLayout) hasViews.internalFindViewById(R.id.vRefresh);
        rvDevice = (RecyclerView) hasViews.internalFindViewById(R.id.rvDevice);
        tvEmptyTip = hasViews.internalFindViewById(R.id.tvEmptyTip);
        vError = hasViews.internalFindViewById(R.id.vError);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        // If the layout has no btn_refresh, clickReload simply has no trigger.
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickReload();
                }
            });
        }
        init();
    }

    @Override
    void refreshFilters() {
        // The empty string id and zero delay are passed to UiThreadExecutor, which runs the parent
        // body on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CmsMainActivity_.super.refreshFilters();
            }
        }, 0L);
    }

    @Override
    void updateFilters(final CmsDeviceCount count) {
        // Posts to the UI thread, so the filter items are never changed while the UI reads them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CmsMainActivity_.super.updateFilters(count);
            }
        }, 0L);
    }

    /**
     * startForResult uses the support fragment if given, then the platform fragment, then an
     * Activity context. Any other context falls back to startActivity, where the requestCode is
     * dropped and no result can return.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CmsMainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CmsMainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CmsMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only one fragment field is ever set, because each constructor sets at most one.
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

    }
}
