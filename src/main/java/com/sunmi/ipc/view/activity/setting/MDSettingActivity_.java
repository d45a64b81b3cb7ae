/*
 * Wires up a detection settings screen through the AndroidAnnotations runtime. The device is read
 * from the launch intent. Once the layout is set, views are bound, three rows get click handlers
 * and init() runs. Results for request codes 1001, 1002 and 1003 go to separate handlers after the
 * parent has seen them. updateDetectionView is redirected so its parent body runs on the main
 * thread, and the nested builder puts the device under the same key the activity reads back.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;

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

public final class MDSettingActivity_
    extends MDSettingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and IntentBuilder_.mDevice, and the value travels as a
     * Serializable.
     */
    public final static String M_DEVICE_EXTRA = "mDevice";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during init_ go to this activity's notifier, and the previous
        // notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected first so the parent's onCreate already sees mDevice.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the rows are bound and their listeners
        // attached only at this point.
        setContentView(R.layout.activity_setting_md);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content view rebinds the three rows, adds new
        // listeners and calls init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MDSettingActivity_.IntentBuilder_ intent(Context context) {
        return new MDSettingActivity_.IntentBuilder_(context);
    }

    public static MDSettingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MDSettingActivity_.IntentBuilder_(fragment);
    }

    public static MDSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MDSettingActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast that returns null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T t) {
        beans_.put(clazz, t);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the id is missing, and listeners are attached only to
        // rows that were found.
        mSoundDetection =  hasViews.internalFindViewById(R.id.sil_voice_exception);
        mActiveDetection =  hasViews.internalFindViewById(R.id.sil_active_exception);
        mDetectionTime =  hasViews.internalFindViewById(R.id.sil_time_setting);
        if (mSoundDetection!= null) {
            mSoundDetection.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    soundAbnormalDetection();
                }

            }
            );
        }
        if (mActiveDetection!= null) {
            mActiveDetection.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    activeAbnormalDetection();
                }

            }
            );
        }
        if (mDetectionTime!= null) {
            mDetectionTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    detectionTimeSetting();
                }

            }
            );
        }
        // Runs after the listeners are set, so init() sees all bound fields.
        init();
    }

    private void injectExtras_() {
        // A missing bundle or key leaves mDevice unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DEVICE_EXTRA)) {
                mDevice = ((SunmiDevice) extras_.getSerializable(M_DEVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from a replacement intent, but views are not rebound.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first, then the request code picks one handler. For
        // example, code 1002 goes to onActiveDetectionResult with its resultCode and data, and any
        // other code gets no extra handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                onSoundDetectionResult(resultCode, data);
                break;
            case 1002:
                onActiveDetectionResult(resultCode, data);
                break;
            case 1003:
                onDetectionTimeResult(resultCode, data);
                break;
        }
    }

    @Override
    void updateDetectionView() {
        // The parent body is queued on the main thread with zero delay, so it runs later even when
        // this is called from the main thread.
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                MDSettingActivity_.super.updateDetectionView();
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MDSettingActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MDSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is read here, when the builder is created, and serves
            // as the intent's context.
            super(fragment.getActivity(), MDSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MDSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Support fragment wins over platform fragment, which wins over an Activity context. A
         * plain Context can only startActivity, so requestCode is lost.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the device under the key injectExtras_ reads and returns this builder for
         * chaining.
         */
        public MDSettingActivity_.IntentBuilder_ mDevice(SunmiDevice extraValue) {
            return super.extra(M_DEVICE_EXTRA, extraValue);
        }

    }

}
