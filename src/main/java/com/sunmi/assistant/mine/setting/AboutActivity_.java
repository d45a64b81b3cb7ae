/*
 * Wraps AboutActivity so its views and clicks are wired at runtime. onCreate installs this
 * instance's notifier, lets the base class create, then sets the about layout. Each setContentView
 * call fires onViewChanged, which looks up the version views, attaches the click listener and then
 * calls init(). forceUpdate is moved onto the main thread, and the static intent factories return
 * an IntentBuilder_ that picks a launch path from a Context or either kind of fragment.
 */
package com.sunmi.assistant.mine.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.assistant.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SettingItemLayout;

public final class AboutActivity_
    extends AboutActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; a listener registered while it is the current notifier is told each
     * time the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder contract, keyed by class and empty at start.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one so the registration in
        // init_ lands here, then restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the swap is undone; the override below notifies, so views are bound before
        // onCreate returns.
        setContentView(R.layout.activity_setting_about);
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
        // Notifying after inflation lets onViewChanged find the new views, and a second
        // setContentView binds them again.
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

    public static AboutActivity_.IntentBuilder_ intent(Context context) {
        return new AboutActivity_.IntentBuilder_(context);
    }

    public static AboutActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AboutActivity_.IntentBuilder_(fragment);
    }

    public static AboutActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AboutActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; null when nothing was stored for that class.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the current layout has no view with that id.
        tvVersion = hasViews.internalFindViewById(R.id.tvVersion);
        silVersion = ((SettingItemLayout) hasViews.internalFindViewById(R.id.sil_version));
        // The listener is attached only when the row exists.
        if (silVersion!= null) {
            silVersion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AboutActivity_.this.onClick(view);
                }

            });
        }
        // Called last so init() sees the fields just bound.
        init();
    }

    @Override
    void forceUpdate(final String url) {
        // Posts the base forceUpdate through UiThreadExecutor with an empty id and zero delay, so
        // it runs on the main thread whatever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AboutActivity_ .super.forceUpdate(url);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private androidx.fragment.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AboutActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Tries the androidx fragment, then the platform fragment, then an Activity context via
         * ActivityCompat; a plain Context can only startActivity, so requestCode is dropped and no
         * result returns.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragmentSupport_!= null) {
                    fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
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

    }

}
