/*
 * Subclasses LivePatrolActivity to wire it up at runtime: it reads the launch extras into the
 * parent's fields, inflates the layout, binds views and click handlers, then calls the parent's
 * init(). Control runs from onCreate to init_ (listener registration and extras), then
 * super.onCreate, then setContentView, whose override fires the notifier and so reaches
 * onViewChanged. Several parent methods are overridden only to move their body onto the UI thread
 * or a background executor. The nested IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads, so callers launching through it feed in shopId, the device list and the
 * other values.
 */
package com.sunmi.storepatrol.live;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;

import java.util.ArrayList;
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

import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.videoplayer.P2pVideoPlayer;

public final class LivePatrolActivity_ extends com.sunmi.storepatrol.live.LivePatrolActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_ for writing and injectExtras_ for reading, so both sides
     * of the hand-off must use these constants.
     */
    public static final String SHOP_ID_EXTRA = "shopId";
    public static final String SHOP_NAME_EXTRA = "shopName";
    public static final String DEVICE_LIST_EXTRA = "deviceList";
    public static final String PLAN_TASK_ID_EXTRA = "planTaskId";
    public static final String COMPANY_ID_EXTRA = "companyId";
    public static final String IS_FROM_TASK_CHECK_EXTRA = "isFromTaskCheck";
    /**
     * Per-instance notifier that receives this activity as a listener during init_ and is fired
     * after every setContentView, which drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class for the BeanHolder contract; looking up a class that was never
     * put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registerOnViewChangedListener call in init_
        // lands on onViewChangedNotifier_; the previous notifier is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in the parent's fields when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the override below, which notifies the listener and so runs
        // onViewChanged and init() at the end of onCreate.
        setContentView(R.layout.activity_live_patrol);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers this activity as view-change listener on whichever notifier is current, which
     * onCreate has set to onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies after inflating, so views are rebound and init()
        // runs again on every content change, not just the first.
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
     * Entry points for building the launch intent from a Context, a framework Fragment or an
     * AndroidX Fragment; the fragment variants let startForResult deliver the result to that
     * fragment.
     */
    public static LivePatrolActivity_.IntentBuilder_ intent(Context context) {
        return new LivePatrolActivity_.IntentBuilder_(context);
    }

    public static LivePatrolActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LivePatrolActivity_.IntentBuilder_(fragment);
    }

    public static LivePatrolActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new LivePatrolActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the current layout, and the field is
        // then left null.
        layoutTitleBar = hasViews.internalFindViewById(R.id.layoutTitleBar);
        tvTitleShop = hasViews.internalFindViewById(R.id.tvTitleShop);
        dmDevice = hasViews.internalFindViewById(R.id.dmDevice);
        tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
        videoView = hasViews.internalFindViewById(R.id.layoutPlayer);
        svForm = hasViews.internalFindViewById(R.id.svForm);
        layoutConfirm = hasViews.internalFindViewById(R.id.layoutConfirm);
        rvImages = hasViews.internalFindViewById(R.id.rvImages);
        silRemarks = hasViews.internalFindViewById(R.id.silRemarks);
        silStaff = hasViews.internalFindViewById(R.id.silStaff);
        cbNoTargetStaff = hasViews.internalFindViewById(R.id.cbNoTargetStaff);
        // The confirm button and back icon are needed only for their listeners, so they stay local
        // instead of becoming parent fields.
        View view_btnConfirm = hasViews.internalFindViewById(R.id.btnConfirm);
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        // Listeners are attached only to views that were found, so a layout lacking one of these
        // ids has no handler for it.
        if (tvTitleShop != null) {
            tvTitleShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LivePatrolActivity_.this.clickTitle();
                }
            });
        }
        if (silRemarks != null) {
            silRemarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LivePatrolActivity_.this.clickRemarks();
                }
            });
        }
        if (silStaff != null) {
            silStaff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LivePatrolActivity_.this.clickStaff();
                }
            });
        }
        if (tvSubmit != null) {
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LivePatrolActivity_.this.clickSubmit();
                }
            });
        }
        if (view_btnConfirm != null) {
            view_btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LivePatrolActivity_.this.clickCheckConfirm();
                }
            });
        }
        if (view_ivBack != null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LivePatrolActivity_.this.clickBack();
                }
            });
        }
        // Called last so the parent's init() sees every view field and listener already in place.
        init();
    }

    private void injectExtras_() {
        // With no extras bundle nothing is injected; each key is read only when present, so a
        // missing key leaves the parent's field at its previous value instead of resetting it to
        // 0, null or false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = extras_.getInt(SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(SHOP_NAME_EXTRA)) {
                shopName = extras_.getString(SHOP_NAME_EXTRA);
            }
            if (extras_.containsKey(DEVICE_LIST_EXTRA)) {
                deviceList = extras_.getParcelableArrayList(DEVICE_LIST_EXTRA);
            }
            if (extras_.containsKey(PLAN_TASK_ID_EXTRA)) {
                planTaskId = extras_.getInt(PLAN_TASK_ID_EXTRA);
            }
            if (extras_.containsKey(COMPANY_ID_EXTRA)) {
                companyId = extras_.getInt(COMPANY_ID_EXTRA);
            }
            if (extras_.containsKey(IS_FROM_TASK_CHECK_EXTRA)) {
                isFromTaskCheck = extras_.getBoolean(IS_FROM_TASK_CHECK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects extras so a replacement intent updates the parent's fields; it does not
        // rebind views or rerun init().
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is forwarded to the parent's two-argument onActivityResult; other
        // codes reach just the framework handler.
        if (requestCode == 101) {
            onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onSubmitSuccess() {
        // Posts the parent's handler to the UI thread with no delay, so the presenter's submit
        // callback may call it from any thread; onSubmitFailed and refreshImageList follow the
        // same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LivePatrolActivity_.super.onSubmitSuccess();
            }
        }, 0L);
    }

    @Override
    public void onSubmitFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LivePatrolActivity_.super.onSubmitFailed();
            }
        }, 0L);
    }

    @Override
    void refreshImageList(final String imgPath) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LivePatrolActivity_.super.refreshImageList(imgPath);
            }
        }, 0L);
    }

    @Override
    void initP2pLive() {
        // Runs the parent's live-stream setup on the background executor, and any Throwable is
        // handed to the default uncaught-exception handler so it is not lost inside the executor
        // task; screenshot() follows the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LivePatrolActivity_.super.initP2pLive();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void screenshot() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LivePatrolActivity_.super.screenshot();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder over ActivityIntentBuilder: each typed setter stores one extra under the
     * activity's key constant and returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor, and startForResult checks
         * them to decide who receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LivePatrolActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), LivePatrolActivity_.class);
            fragment_ = ((Fragment) fragment);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LivePatrolActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in priority order: the AndroidX fragment (without lastOptions),
            // then the framework fragment, then an Activity context, and finally a plain
            // startActivity when the context is not an Activity, in which case no result is
            // delivered and requestCode is unused.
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
            // The returned starter is built from the context in every branch.
            return new PostActivityStarter(context);
        }

        public LivePatrolActivity_.IntentBuilder_ shopId(int shopId) {
            return super.extra(SHOP_ID_EXTRA, shopId);
        }

        public LivePatrolActivity_.IntentBuilder_ shopName(String shopName) {
            return super.extra(SHOP_NAME_EXTRA, shopName);
        }

        /**
         * Carried as a parcelable list, which injectExtras_ reads back with
         * getParcelableArrayList.
         */
        public LivePatrolActivity_.IntentBuilder_ deviceList(ArrayList<LivePatrolDevice> deviceList) {
            return super.extra(DEVICE_LIST_EXTRA, deviceList);
        }

        public LivePatrolActivity_.IntentBuilder_ planTaskId(int planTaskId) {
            return super.extra(PLAN_TASK_ID_EXTRA, planTaskId);
        }

        public LivePatrolActivity_.IntentBuilder_ companyId(int companyId) {
            return super.extra(COMPANY_ID_EXTRA, companyId);
        }

        public LivePatrolActivity_.IntentBuilder_ isFromTaskCheck(boolean isFromTaskCheck) {
            return super.extra(IS_FROM_TASK_CHECK_EXTRA, isFromTaskCheck);
        }

    }

}
