/*
 * Subclass that the router and intent builders actually start: it sets the layout in onCreate,
 * binds every @ViewById field, wires the click handlers and then calls init. onCreate makes its
 * own change notifier current while the superclass's onCreate runs, registers itself as the
 * listener, then restores the previous notifier. The later setContentView fires onViewChanged once
 * the views exist. onActivityResult routes request codes to the annotated result methods, and
 * IntentBuilder_ starts this screen from an activity, a platform fragment or an AndroidX fragment.
 */
package com.sunmi.storepatrol.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.storepatrol.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PatrolManagerActivity_ extends PatrolManagerActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in init_ and notifies it on every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one bean per class key; putting an existing key replaces the
     * old bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers the listener on it, not on
        // whichever notifier was active before.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout triggers onViewChanged, which binds views and calls init; nothing in
        // init can use views before this line.
        setContentView(R.layout.activity_patrol_manager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies listeners, so replacing the content view rebinds the fields and
     * handlers and runs init again.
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

    /**
     * One factory per kind of caller; startForResult then uses the matching start call.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every @ViewById field is assigned before init runs, so init and the handlers it installs
        // can use them.
        rvList = hasViews.internalFindViewById(R.id.rvList);
        silTodo = hasViews.internalFindViewById(R.id.silTodo);
        silPlanTask = hasViews.internalFindViewById(R.id.silPlanTask);
        rvPatrol = hasViews.internalFindViewById(R.id.rvPatrol);
        tvNone = hasViews.internalFindViewById(R.id.tvNone);
        btnVideoPatrol = hasViews.internalFindViewById(R.id.btnVideoPatrol);
        ivHelp = hasViews.internalFindViewById(R.id.ivHelp);
        // Each clickable view is looked up again and wired only when present in the layout.
        View view_btnVideoPatrol = hasViews.internalFindViewById(R.id.btnVideoPatrol);
        if (view_btnVideoPatrol != null) {
            view_btnVideoPatrol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PatrolManagerActivity_.this.gotoLivePatrol();
                }
            });
        }
        View view_silPlanTask = hasViews.internalFindViewById(R.id.silPlanTask);
        if (view_silPlanTask != null) {
            view_silPlanTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PatrolManagerActivity_.this.gotoPlanPatrol();
                }
            });
        }
        View view_silTodo = hasViews.internalFindViewById(R.id.silTodo);
        if (view_silTodo != null) {
            view_silTodo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PatrolManagerActivity_.this.gotoTotoList();
                }
            });
        }
        View view_ivHelp = hasViews.internalFindViewById(R.id.ivHelp);
        if (view_ivHelp != null) {
            view_ivHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PatrolManagerActivity_.this.helpClick();
                }
            });
        }
        // Called last, after all fields and click listeners are in place.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, then the request code is matched.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Equals REQUEST_TODO_LIST; the two must stay in step.
            case 256:
                onTodoListResult(resultCode, data);
                break;
            // The patrol screens are started with Constants.REQUEST_PATROL, so their results reach
            // onPatrolResult only while that constant equals 100.
            case 100:
                onPatrolResult(resultCode, data);
                break;
            // Unknown request codes are ignored.
            default:
                break;
        }
    }

    /**
     * Builds the Intent for this screen and starts it from whichever caller constructed the
     * builder.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, PatrolManagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context and keeps the fragment so startForResult
            // returns the result to it.
            super(fragment.getActivity(), PatrolManagerActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PatrolManagerActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the AndroidX fragment first, then the platform fragment, then the context.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive a result, so this falls
                    // back to a plain start and requestCode is dropped.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
