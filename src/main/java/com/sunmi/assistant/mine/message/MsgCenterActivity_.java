/*
 * Extends MsgCenterActivity with the wiring it depends on. onCreate registers the activity as a
 * view listener. Setting the layout then fires onViewChanged, which copies the views into the
 * superclass fields, attaches the open and read click handlers and calls init() last. The three
 * overridden update methods re-run the superclass versions on the main thread. Static intent
 * factories return a builder that starts this activity from a Context, a platform Fragment or an
 * AndroidX Fragment, and the bean map stores helper objects keyed by class.
 */
package com.sunmi.assistant.mine.message;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.model.MessageCountBean;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsgCenterActivity_ extends MsgCenterActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Each setContentView overload fires it, so onViewChanged runs again
     * whenever the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier first makes the static registerOnViewChangedListener
        // call in init_ attach to it. The previous notifier is restored after super.onCreate, so
        // later registrations elsewhere go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so the view fields are still null
        // while the superclass onCreate runs. This call is what triggers onViewChanged and init().
        setContentView(R.layout.activity_msg_center);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged. It returns null when the id is not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the superclass has installed the view lets the lookups in onViewChanged
        // find the new layout.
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
        // Same sequence as the other overloads, so views set by object are bound just like a
        // layout id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MsgCenterActivity_.IntentBuilder_ intent(Context context) {
        return new MsgCenterActivity_.IntentBuilder_(context);
    }

    public static MsgCenterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MsgCenterActivity_.IntentBuilder_(fragment);
    }

    public static MsgCenterActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MsgCenterActivity_.IntentBuilder_(fragment);
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class never stored with putBean. A second putBean for the same class
        // replaces the earlier bean.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are assigned with no null check, so an id missing from the layout leaves
        // its field null. Only the two click targets are guarded.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        commonTabLayout = hasViews.internalFindViewById(R.id.tab_message);
        frameLayout = hasViews.internalFindViewById(R.id.frame_message);
        rlNotice = hasViews.internalFindViewById(R.id.rl_notice);
        cvRead = hasViews.internalFindViewById(R.id.cvRead);
        {
            View view_open = hasViews.internalFindViewById(R.id.tv_open);
            if (view_open!= null) {
                view_open.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                    MsgCenterActivity_ .this.openClick();
                    }
                }
                );
            }
        }
        // Checks cvRead, the field just assigned above, instead of doing a second lookup.
        if (cvRead!= null) {
            cvRead.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MsgCenterActivity_ .this.readClick();
                }
            }
            );
        }
        // init() runs last, after every field and listener is in place, so it can use all of them.
        init();
    }

    @Override
    public void initDot() {
        // Runs the superclass initDot on the main thread with no delay, so callers on a background
        // thread can still update views through it.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MsgCenterActivity_ .super.initDot();
            }
        }, 0);
    }

    @Override
    void showError() {
        // Same main-thread hand-off for showError.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MsgCenterActivity_ .super.showError();
            }
        }, 0);
    }

    @Override
    public void refreshData(final MessageCountBean data) {
        // data is final so the posted Runnable can capture it and pass it unchanged to the
        // superclass refreshData on the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MsgCenterActivity_ .super.refreshData(data);
            }
        }, 0);
    }

    /**
     * Builder for the launch intent. It remembers which kind of fragment, if any, it was made
     * from, so the result is delivered to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MsgCenterActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MsgCenterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MsgCenterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MsgCenterActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in this order: AndroidX fragment, then platform fragment, then
            // Activity context. For example, a builder made from an application Context reaches
            // the last branch, where plain startActivity is used and requestCode is dropped, so no
            // result comes back.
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
            // Returned so callers can keep chaining calls against the same context.
            return new PostActivityStarter(context);
        }

    }

}
