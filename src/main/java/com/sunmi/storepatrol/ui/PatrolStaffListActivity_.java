/*
 * Runs PatrolStaffListActivity with its extras, views and threads wired up. onCreate injects the
 * four extras, runs the base onCreate, then sets the layout. Setting the layout fires
 * onViewChanged, which binds the views, attaches the refresh and search clicks and calls init().
 * search() is sent to a background executor and updateList() to the UI thread, which keeps the
 * filtering work off the main thread. IntentBuilder_ puts the extras into the launch intent and
 * starts the screen from a Context or a fragment.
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

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

public final class PatrolStaffListActivity_
    extends PatrolStaffListActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Extra keys; each one must match between the builder methods and injectExtras_.
     */
    public final static String COMPANY_ID_EXTRA = "companyId";
    public final static String SHOP_ID_EXTRA = "shopId";
    public final static String SERVICE_EXTRA = "service";
    public final static String STAFF_ID_EXTRA = "staffId";
    /**
     * Notifier that links setContentView to onViewChanged; it gets this activity's registration in
     * init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the listener, then restores the
        // previous one after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overrides, so init() runs after extras and the base
        // onCreate.
        setContentView(R.layout.activity_patrol_staff_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the base class fields before the base onCreate and before init() reads them.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant rebinds views and re-runs init(), including load and its
        // request.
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

    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids leave these fields null; init() then fails on the first one it uses.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.layoutTitleBar));
        rvList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvList));
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        etSearch = ((ClearableEditText) hasViews.internalFindViewById(R.id.etSearch));
        tvSearch = ((TextView) hasViews.internalFindViewById(R.id.tvSearch));
        tvNone = ((TextView) hasViews.internalFindViewById(R.id.tvNone));
        View view_btnRefresh = hasViews.internalFindViewById(R.id.btn_refresh);
        // Only refresh and search get click handlers here; row taps and text changes are wired in
        // init().
        if (view_btnRefresh!= null) {
            view_btnRefresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PatrolStaffListActivity_.this.clickRefresh();
                }

            }
            );
        }
        // tvSearch is bound above, so this handler is attached whenever the view exists.
        if (tvSearch!= null) {
            tvSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PatrolStaffListActivity_.this.searchClick();
                }

            }
            );
        }
        // Last step, so every view field is already assigned.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is changed only when its key is present, so companyId keeps the stored
            // company id when the caller gives none.
            if (extras_.containsKey(COMPANY_ID_EXTRA)) {
                companyId = extras_.getInt(COMPANY_ID_EXTRA);
            }
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = extras_.getInt(SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(SERVICE_EXTRA)) {
                service = extras_.getInt(SERVICE_EXTRA);
            }
            if (extras_.containsKey(STAFF_ID_EXTRA)) {
                // Read with getLong, so callers must store it as a long, as staffId(long) does; an
                // int under this key reads back as 0.
                staffId = extras_.getLong(STAFF_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the fields, but init() and load are not re-run.
        injectExtras_();
    }

    @Override
    void updateList() {
        // Posts the base updateList to the main thread with no delay and an empty id, so the UI is
        // touched only there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Calls the base class body, not this override, which would post again in an
                // endless loop.
                PatrolStaffListActivity_.super.updateList();
            }

        }
        , 0L);
    }

    @Override
    void search() {
        // Runs the base search on the background executor with empty id and serial and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PatrolStaffListActivity_.super.search();
                } catch (Throwable e) {
                    // Any throwable from the filter goes to the default uncaught handler, the same
                    // as an uncaught error on that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PatrolStaffListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PatrolStaffListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PatrolStaffListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same launch order as the other builders: androidx fragment, platform fragment,
            // Activity context, then plain start with no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is no result path, so the chosen staff can't
                        // come back to the caller.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * 默认当前应用的公司id
         */
        public PatrolStaffListActivity_.IntentBuilder_ companyId(int companyId) {
            // When not called, the screen keeps the stored company id.
            return super.extra(COMPANY_ID_EXTRA, companyId);
        }

        /**
         * 门店id
         */
        public PatrolStaffListActivity_.IntentBuilder_ shopId(int shopId) {
            return super.extra(SHOP_ID_EXTRA, shopId);
        }

        public PatrolStaffListActivity_.IntentBuilder_ service(int service) {
            return super.extra(SERVICE_EXTRA, service);
        }

        /**
         * 当前选中的员工id
         */
        public PatrolStaffListActivity_.IntentBuilder_ staffId(long staffId) {
            // Stored as a long to match the getLong read in injectExtras_.
            return super.extra(STAFF_ID_EXTRA, staffId);
        }

    }

}
