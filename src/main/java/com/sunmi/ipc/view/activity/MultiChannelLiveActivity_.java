/*
 * Binds the multi-channel live screen to its layout and provides a builder for launching it.
 * During onCreate the activity registers itself as a listener on its own view-change notifier,
 * then loads the layout. The setContentView overrides fire that notifier, which calls
 * onViewChanged to look up the four video views and then run initView. IntentBuilder_ launches the
 * screen from a context, a platform fragment or an AndroidX fragment.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.tutk.sunmi.player.IotcVideoView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiChannelLiveActivity_ extends MultiChannelLiveActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier private to this activity. Every setContentView override fires it, so replacing the
     * content view looks the views up again and reruns initView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Store for the BeanHolder contract, keyed by class. There is one bean per class, and a later
     * put replaces an earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the listener registered by init_
        // attaches here. The previous notifier is restored right after super.onCreate, so other
        // components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns. The video view fields are therefore
        // still null while the base onCreate runs, and they are first filled by the onViewChanged
        // call this triggers.
        setContentView(R.layout.fragment_multichannel_live);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static MultiChannelLiveActivity_.IntentBuilder_ intent(Context context) {
        return new MultiChannelLiveActivity_.IntentBuilder_(context);
    }

    public static MultiChannelLiveActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MultiChannelLiveActivity_.IntentBuilder_(fragment);
    }

    public static MultiChannelLiveActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MultiChannelLiveActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast. Returns null when no bean was put for that class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        videoView1 = (IotcVideoView) hasViews.internalFindViewById(R.id.videoView1);
        videoView2 = (IotcVideoView) hasViews.internalFindViewById(R.id.videoView2);
        videoView3 = (IotcVideoView) hasViews.internalFindViewById(R.id.videoView3);
        videoView4 = (IotcVideoView) hasViews.internalFindViewById(R.id.videoView4);
        // initView runs only after all four lookups are done. An id missing from the layout leaves
        // its field null instead of failing here.
        initView();
    }

    /**
     * The constructor that was used decides where startForResult sends the launch.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<MultiChannelLiveActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultiChannelLiveActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MultiChannelLiveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MultiChannelLiveActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: AndroidX fragment, then platform fragment,
            // then the context itself. This way the result goes back to the fragment that built
            // the intent.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive a result, so it falls back
                    // to a plain start and the request code is dropped.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
