/*
 * Subclass of PlanTaskListActivity that wires the screen through AndroidAnnotations. onCreate
 * installs its own OnViewChangedNotifier while registering itself as the listener, then sets the
 * activity_plan_task layout. Setting the layout fires onViewChanged, which binds the list,
 * refresh, dropdown, empty and error views, attaches the three status click handlers and calls
 * init(). It also routes result callbacks, moves addData onto the UI thread, keeps a class-keyed
 * bean map, and offers IntentBuilder_ to launch the screen from a context or either kind of
 * fragment.
 */
package com.sunmi.storepatrol.plan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.PlanTask;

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

public final class PlanTaskListActivity_
    extends PlanTaskListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Own notifier. onCreate swaps it into the static slot just long enough for init_ to register
     * this activity on it, and each setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, holding one instance per class key; a second putBean with the
     * same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener targets whichever notifier is installed at that moment, so
        // ours must be in place before init_ runs; the previous one is put back afterwards so code
        // outside this activity keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate is what triggers onViewChanged and therefore
        // init(); no view field is bound before this line.
        setContentView(R.layout.activity_plan_task);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup that onViewChanged uses through the HasViews interface; it returns null for an id
        // that is not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change re-binds the view fields and listeners and runs
        // init() again, so every setContentView overload repeats that setup.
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
     * Entry points for launching this screen; pick the overload that matches the caller so that
     * startForResult can deliver the result to that caller.
     */
    public static PlanTaskListActivity_.IntentBuilder_ intent(Context context) {
        return new PlanTaskListActivity_.IntentBuilder_(context);
    }

    public static PlanTaskListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PlanTaskListActivity_.IntentBuilder_(supportFragment);
    }

    public static PlanTaskListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PlanTaskListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when no bean was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null if the layout lacks the id; only the three click views are
        // null-checked before use.
        rvPlanTask = hasViews.internalFindViewById(R.id.rvPlanTask);
        layoutRefresh = hasViews.internalFindViewById(R.id.layoutRefresh);
        vDropdown = hasViews.internalFindViewById(R.id.vDropdown);
        dmTime = hasViews.internalFindViewById(R.id.dmTime);
        dmType = hasViews.internalFindViewById(R.id.dmType);
        tvNone = hasViews.internalFindViewById(R.id.tvNone);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        View view_rbNotStart = hasViews.internalFindViewById(R.id.rbNotStart);
        View view_rbComplete = hasViews.internalFindViewById(R.id.rbComplete);
        View view_rbExpired = hasViews.internalFindViewById(R.id.rbExpired);
        if (view_rbNotStart!= null) {
            view_rbNotStart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanTaskListActivity_.this.executedClick();
                }

            }
            );
        }
        if (view_rbComplete!= null) {
            view_rbComplete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanTaskListActivity_.this.completeClick();
                }

            }
            );
        }
        if (view_rbExpired!= null) {
            view_rbExpired.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanTaskListActivity_.this.expiredClick();
                }

            }
            );
        }
        // Runs last so the subclass setup sees every bound field and listener.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is forwarded to onResult; every other code reaches only the
        // superclass.
        switch (requestCode) {
            case  100 :
                onResult(resultCode, data);
                break;
        }
    }

    @Override
    void addData(final List<PlanTask> result, final boolean isRefresh) {
        // Posts the superclass call to the main thread with no delay, so results arriving on
        // another thread touch the views only from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanTaskListActivity_.super.addData(result, isRefresh);
            }

        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlanTaskListActivity_.IntentBuilder_>
    {

        /**
         * The fragment constructors set at most one of these two; when both are null, the launch
         * goes through the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;


        public IntentBuilder_(Context context) {
            super(context, PlanTaskListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity becomes the context for the
            // intent.
            super(fragment.getActivity(), PlanTaskListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PlanTaskListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority is the androidx fragment, then the platform fragment, then an
            // Activity context. A non-Activity context falls back to startActivity, where the
            // request code is dropped and no result comes back. Only the androidx branch leaves
            // out lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

    }

}
