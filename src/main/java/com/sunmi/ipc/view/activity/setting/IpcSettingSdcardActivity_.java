/*
 * Subclass of IpcSettingSdcardActivity, built on AndroidAnnotations, that binds its views, reads
 * its launch extras and moves several screen updates onto the UI thread. onCreate installs this
 * instance's notifier, registers the activity as its listener and copies the extras into fields
 * before the parent's onCreate runs. Inflating the layout then fires onViewChanged, which binds
 * the views, hooks up the format button and finally calls initView. The status and progress
 * methods post the parent's version to the main thread. IntentBuilder_ builds and starts the
 * launch intent from a context, a platform fragment or a support fragment.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.SDCardStatusResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.SunmiDevice;
import sunmi.common.view.EmptyDataView;

public final class IpcSettingSdcardActivity_ extends IpcSettingSdcardActivity implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Extra keys used by the builder setters; injectExtras_ repeats the same literal strings, so a
     * renamed key must change in both places.
     */
    public static final String M_DEVICE_EXTRA = "mDevice";
    public static final String STATUS_RESP_EXTRA = "statusResp";
    /**
     * Shared by onCreate and every setContentView overload; listeners registered in init_ end up
     * here because onCreate makes it the current notifier first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public IpcSettingSdcardActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap brackets only init_ and the parent's onCreate, so registration lands on this
        // instance's notifier and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the parent's onCreate, so onViewChanged and initView see the fields
        // already filled from the extras.
        this.setContentView(R.layout.activity_ipc_sdcard);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface.
     */
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IpcSettingSdcardActivity_.IntentBuilder_ intent(Context context) {
        return new IpcSettingSdcardActivity_.IntentBuilder_(context);
    }

    public static IpcSettingSdcardActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IpcSettingSdcardActivity_.IntentBuilder_(supportFragment);
    }

    public static IpcSettingSdcardActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IpcSettingSdcardActivity_.IntentBuilder_(fragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        return (T) this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    /**
     * A view missing from the layout leaves its field null, and the click listener is attached
     * only when btnFormat exists; initView runs last so it sees every bound field.
     */
    public void onViewChanged(HasViews hasViews) {
        this.clUsage = (ConstraintLayout)hasViews.internalFindViewById(R.id.clUsage);
        this.emptyView = (EmptyDataView)hasViews.internalFindViewById(R.id.emptyView);
        this.tvUsage = (TextView)hasViews.internalFindViewById(R.id.tvUsage);
        this.tvStatus = (TextView)hasViews.internalFindViewById(R.id.tvStatus);
        this.pbUsage = (ProgressBar)hasViews.internalFindViewById(R.id.pbUsage);
        View view = hasViews.internalFindViewById(R.id.btnFormat);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    IpcSettingSdcardActivity_.this.formatClick();
                }
            });
        }

        this.initView();
    }

    /**
     * Only keys present in the bundle overwrite a field; an absent key, or no extras at all,
     * leaves the current value unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mDevice")) {
                // mDevice arrives as a Serializable and statusResp as a Parcelable, matching how
                // the builder stores them.
                this.mDevice = (SunmiDevice)extras_.getSerializable("mDevice");
            }

            if (extras_.containsKey("statusResp")) {
                this.statusResp = (SDCardStatusResp)extras_.getParcelable("statusResp");
            }
        }

    }

    /**
     * Replacing the intent reloads the extras, so a new intent updates mDevice and statusResp.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    /**
     * Posts the parent method to the main thread with zero delay; the call returns before the
     * parent code runs, so callers on background threads can update views.
     */
    void initStatus(final int cacheStatus) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcSettingSdcardActivity_.super.initStatus(cacheStatus);
            }
        }, 0L);
    }

    void setSdcardStatus() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcSettingSdcardActivity_.super.setSdcardStatus();
            }
        }, 0L);
    }

    /**
     * The isSuccess flag is captured at call time and passed unchanged to the parent once the
     * posted task runs.
     */
    void formatSuccess(final boolean isSuccess) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcSettingSdcardActivity_.super.formatSuccess(isSuccess);
            }
        }, 0L);
    }

    void showProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcSettingSdcardActivity_.super.showProgressDialog();
            }
        }, 0L);
    }

    /**
     * Each call queues its own task, so progress values reach the parent in the order they were
     * posted.
     */
    void setFormatProgress(final int progress) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcSettingSdcardActivity_.super.setFormatProgress(progress);
            }
        }, 0L);
    }

    void progressDialogDismiss() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcSettingSdcardActivity_.super.progressDialogDismiss();
            }
        }, 0L);
    }

    /**
     * Typed builder whose setters return the builder, so extras can be chained before starting the
     * activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IpcSettingSdcardActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IpcSettingSdcardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, and the fragment is kept
            // so results go back to it.
            super(fragment.getActivity(), IpcSettingSdcardActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IpcSettingSdcardActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then an Activity context; a
         * plain context starts the activity without a result, so the requestCode is ignored there.
         * The support-fragment path does not pass lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        /**
         * Stores the device under the mDevice key, which injectExtras_ reads back with
         * getSerializable.
         */
        public IpcSettingSdcardActivity_.IntentBuilder_ mDevice(SunmiDevice mDevice) {
            return (IpcSettingSdcardActivity_.IntentBuilder_)super.extra("mDevice", mDevice);
        }

        public IpcSettingSdcardActivity_.IntentBuilder_ statusResp(SDCardStatusResp statusResp) {
            return (IpcSettingSdcardActivity_.IntentBuilder_)super.extra("statusResp", statusResp);
        }
    }
}
