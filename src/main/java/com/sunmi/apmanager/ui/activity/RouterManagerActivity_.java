/*
 * Binds this activity's intent extras, views and click handlers to the fields and methods of
 * RouterManagerActivity, and moves a set of UI-updating methods onto the main thread. In onCreate
 * it makes its own OnViewChangedNotifier current, registers itself as a listener and reads the
 * extras, then calls the parent's onCreate and sets the layout. Each setContentView variant
 * notifies the listener, so onViewChanged looks up every view, attaches click handlers and ends by
 * calling init(). The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.RouterSsidModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.SmDevice;
import sunmi.common.view.MyScrollView;
import sunmi.common.view.TitleBarView;

public final class RouterManagerActivity_
    extends RouterManagerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_. IntentBuilder_ writes literals with the same text, so
     * renaming a key on only one side silently stops that extra from arriving.
     */
    public final static String DEVICE_EXTRA = "device";
    public final static String CHILD_CONFIG_EXTRA = "childConfig";
    public final static String MODEL_TYPE_EXTRA = "modelType";
    /**
     * Holds the listeners registered while it is the current notifier; it is notified each time a
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean, keyed by class, with one value per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in init_ lands on it. The
        // earlier notifier is put back once the parent's onCreate returns, so it is left as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate, so device, childConfig and modelType already
        // hold the extra values when that method runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, and with it init(), only after the parent's
        // onCreate has finished.
        setContentView(R.layout.activity_router_manager);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the layout is in place, so the lookups in onViewChanged can
        // find the views.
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

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Copies only the keys that are present. Missing keys, or a null extras bundle, leave the
     * fields at their existing values. For example, an intent carrying just modelType=2 sets
     * modelType and leaves device and childConfig untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
            }
            if (extras_.containsKey(CHILD_CONFIG_EXTRA)) {
                childConfig = extras_.getBoolean(CHILD_CONFIG_EXTRA);
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again keeps the fields in step with the new intent. Keys absent from
        // that intent keep the values from the earlier one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never passed to putBean.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        // A second put with the same class replaces the first value.
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is not in the current layout, and that field then
        // stays null.
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        tvRouterCount = hasViews.internalFindViewById(R.id.tvRouterCount);
        tvDevNum = hasViews.internalFindViewById(R.id.tvDevNum);
        tvUploadSpeed = hasViews.internalFindViewById(R.id.tvUploadSpeed);
        tvDownloadSpeed = hasViews.internalFindViewById(R.id.tvDownloadSpeed);
        ivIsException = hasViews.internalFindViewById(R.id.ivIsException);
        tvCellular = hasViews.internalFindViewById(R.id.tvCellular);
        tvBroadband = hasViews.internalFindViewById(R.id.tvBroadband);
        tvNetwork = hasViews.internalFindViewById(R.id.tvNetwork);
        tvNetworkDelay = hasViews.internalFindViewById(R.id.tvNetworkDelay);
        tv4gSignal = hasViews.internalFindViewById(R.id.tv4gSignal);
        tv4gSignalStatus = hasViews.internalFindViewById(R.id.tv4gSignalStatus);
        clDevices = hasViews.internalFindViewById(R.id.clDevices);
        tvSunmiDeviceCount = hasViews.internalFindViewById(R.id.tvSunmiDeviceCount);
        tvPriorityDeviceCount = hasViews.internalFindViewById(R.id.tvPriorityDeviceCount);
        tvNormalDeviceCount = hasViews.internalFindViewById(R.id.tvNormalDeviceCount);
        btnDiagnosis = hasViews.internalFindViewById(R.id.btnDiagnosis);
        svMenu = hasViews.internalFindViewById(R.id.svMenu);
        rlMenu = hasViews.internalFindViewById(R.id.rlMenu);
        rvMenu = hasViews.internalFindViewById(R.id.rvMenu);
        // These three views are only needed to attach click handlers, so they are held in locals
        // rather than fields.
        View view_connectRouter = hasViews.internalFindViewById(R.id.rlRouterList);
        View view_queryingDevice = hasViews.internalFindViewById(R.id.rlAccessDevList);
        View view_4gSignal = hasViews.internalFindViewById(R.id.layoutSsid);
        // The null checks let a layout without one of these views skip its handler instead of
        // throwing.
        if (view_connectRouter!= null) {
            view_connectRouter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    connectApClick(((View) view));
                }

            });
        }
        // The access-device row and clDevices both lead to btnQueryClick, so the two areas behave
        // the same.
        if (view_queryingDevice!= null) {
            view_queryingDevice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnQueryClick(view);
                }

            });
        }
        if (clDevices!= null) {
            clDevices.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnQueryClick(view);
                }

            });
        }
        if (btnDiagnosis!= null) {
            btnDiagnosis.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    exceptionClick();
                }

            });
        }
        if (view_4gSignal!= null) {
            view_4gSignal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ssidClick();
                }

            });
        }
        // init() runs last, after every view field and click handler is in place.
        init();
    }

    /**
     * Each override in this group wraps the parent method in a Runnable and passes it to
     * UiThreadExecutor.runTask with an empty id and zero delay. The parameters are final so the
     * Runnable can capture them.
     */
    @Override
    public void setSpeed(final int downLoadSpeed, final int upLoadSpeed) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Calls the parent's version explicitly. A plain call here would reach this
                // override again and queue another task.
                RouterManagerActivity_.super.setSpeed(downLoadSpeed, upLoadSpeed);
            }

        }, 0);
    }

    @Override
    public void setDevNum(final int deviceNum, final int queryNum, final int childNum) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.setDevNum(deviceNum, queryNum, childNum);
            }

        }, 0);
    }

    @Override
    public void setChildNum(final String childNum) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.setChildNum(childNum);
            }

        }, 0);
    }

    @Override
    public void setNetworkStatusVisibility(final boolean is4G, final boolean isWan) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.setNetworkStatusVisibility(is4G, isWan);
            }

        }, 0);
    }

    @Override
    public void setOnlineStatus(final boolean isOnline) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.setOnlineStatus(isOnline);
            }

        }, 0);
    }

    @Override
    public void setNetworkDelayText(@StringRes final int networkDelayTextRes, @ColorRes final int networkDelayTextColor) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.setNetworkDelayText(networkDelayTextRes, networkDelayTextColor);
            }

        }, 0);
    }

    @Override
    public void getCellularInfoSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.getCellularInfoSuccess();
            }

        }, 0);
    }

    @Override
    public void setSignalStatus(final int iconRes, final int textColorRes) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.setSignalStatus(iconRes, textColorRes);
            }

        }, 0);
    }

    @Override
    public void getSsidMessageSuccess(final List<RouterSsidModel> serviceSsidList) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.getSsidMessageSuccess(serviceSsidList);
            }

        }, 0);
    }

    @Override
    public void showUpgradeDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.showUpgradeDialog();
            }

        }, 0);
    }

    @Override
    public void updateAppCtrlItem() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RouterManagerActivity_.super.updateAppCtrlItem();
            }

        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each intent overload picks the IntentBuilder_ constructor, and with it the object that later
     * starts the activity.
     */
    public static RouterManagerActivity_.IntentBuilder_ intent(Context context) {
        return new RouterManagerActivity_.IntentBuilder_(context);
    }

    public static RouterManagerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RouterManagerActivity_.IntentBuilder_(fragment);
    }

    public static RouterManagerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RouterManagerActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RouterManagerActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on which constructor was used. startForResult
         * reads them to choose who starts the activity.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RouterManagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), RouterManagerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RouterManagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in order: a support fragment, then a framework fragment, then an Activity
            // context. Only these three routes deliver a result back to the caller.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the activity is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context.
            return new PostActivityStarter(context);
        }

        public RouterManagerActivity_.IntentBuilder_ device(SmDevice device) {
            // Stored under "device", the same text as DEVICE_EXTRA, so injectExtras_ can read the
            // device back as a Parcelable.
            return super.extra("device", device);
        }

        public RouterManagerActivity_.IntentBuilder_ childConfig(boolean childConfig) {
            // Read back with getBoolean under CHILD_CONFIG_EXTRA.
            return super.extra("childConfig", childConfig);
        }

        public RouterManagerActivity_.IntentBuilder_ modelType(int modelType) {
            // Read back with getInt under MODEL_TYPE_EXTRA.
            return super.extra("modelType", modelType);
        }

    }

}
