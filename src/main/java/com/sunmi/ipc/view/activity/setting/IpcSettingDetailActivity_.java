/*
 * Extends the settings detail screen so that it receives mDevice from the launching Intent, binds
 * its title bar and camera info rows, and runs setWired on the main thread. Startup follows a
 * fixed order: the notifier is swapped in, the activity registers, extras are injected before the
 * parent's onCreate, and then the layout is set, which fires onViewChanged to assign the view
 * fields and call init(). The nested IntentBuilder_ builds and starts the Intent carrying the
 * device.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;

import sunmi.common.model.SunmiDevice;

/**
 * AndroidAnnotations subclass: binds views, injects extras and runs UI
 * updates on the main thread.
 */
public final class IpcSettingDetailActivity_
    extends IpcSettingDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The same literal is used by IntentBuilder_.mDevice, which links the caller's extra to
     * injectExtras_.
     */
    public final static String M_DEVICE_EXTRA = "mDevice";
    /**
     * Fired by every setContentView overload; it reaches this activity only through the
     * registration made in init_ while it is the current static notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier routes registrations made during setup to this instance;
        // the earlier one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so mDevice is set before the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which in turn runs init() once the views are bound.
        setContentView(R.layout.ipc_setting_activity_detail);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast typed by the assignment target; a mismatched view class throws
        // ClassCastException at the caller, and a missing id yields null.
        return ((T) findViewById(id));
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

    public static IpcSettingDetailActivity_.IntentBuilder_ intent(Context context) {
        return new IpcSettingDetailActivity_.IntentBuilder_(context);
    }

    public static IpcSettingDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IpcSettingDetailActivity_.IntentBuilder_(fragment);
    }

    public static IpcSettingDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IpcSettingDetailActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored; a later putBean for the same class
        // replaces the earlier bean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned without null checks, so an id missing from the layout leaves that
        // field null when init() runs.
        mTitleBar = hasViews.internalFindViewById(R.id.title_bar);
        mCameraModel = hasViews.internalFindViewById(R.id.sil_camera_model);
        mCameraSn = hasViews.internalFindViewById(R.id.sil_camera_sn);
        silCameraIp = hasViews.internalFindViewById(R.id.sil_camera_ip);
        silCameraMac = hasViews.internalFindViewById(R.id.sil_camera_mac);
        silCameraNet = hasViews.internalFindViewById(R.id.sil_camera_net);
        // Called after every field above is looked up, and again whenever the content view is
        // replaced.
        init();
    }

    private void injectExtras_() {
        // With no extras, or without the key, mDevice keeps its previous value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DEVICE_EXTRA)) {
                mDevice = ((SunmiDevice) extras_.getSerializable(M_DEVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so a replacement Intent that carries mDevice updates the field.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void setWired(final JSONObject res) {
        // Posts the call to the main looper with zero delay, so this returns at once and the
        // parent's setWired later runs on the UI thread with the same JSONObject reference.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingDetailActivity_.super.setWired(res);
            }
        }
        , 0);
    }

    /**
     * Builds Intents aimed at IpcSettingDetailActivity_; a fragment-based builder takes its
     * context from getActivity(), so the fragment must be attached.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IpcSettingDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IpcSettingDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), IpcSettingDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IpcSettingDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context, so the result returns to whichever of these launched the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }  else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }  else {
                        // A plain context cannot receive results, so requestCode is ignored on
                        // this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IpcSettingDetailActivity_.IntentBuilder_ mDevice(SunmiDevice mDevice) {
            // Stores the device under the key that injectExtras_ reads.
            return super.extra("mDevice", mDevice);
        }

    }

}
