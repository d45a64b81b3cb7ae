/*
 * Activity subclass that reads the "sn", "source" and "qosObject" extras into inherited fields,
 * binds the title bar and the operate button once a layout is set, and offers a fluent intent
 * builder for launching the screen. In onCreate, this instance's notifier is swapped in before
 * init_ runs so the listener registration lands on it; extras are injected, and only after
 * super.onCreate does setContentView fire onViewChanged. That callback assigns titleBar, attaches
 * the click handler and then calls init(), so init() always sees both views and extras.
 */
package com.sunmi.apmanager.ui.activity.allocation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.TitleBarView;

public final class AllocationIntroduceActivity_
    extends AllocationIntroduceActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These key strings match the literals read in injectExtras_ and written by the builder
     * setters; all three places must change together.
     */
    public static final String QOS_OBJECT_EXTRA = "qosObject";
    public static final String SN_EXTRA = "sn";
    public static final String SOURCE_EXTRA = "source";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean cache keyed by class; a class holds at most one bean, and a later putBean
     * replaces it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While swapped in, the static registration in init_ targets this instance's notifier;
        // restoring the previous one afterwards leaves the global notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and after the extras, so the onViewChanged it triggers can
        // rely on sn, source and qosObject.
        setContentView(R.layout.activity_router_allocation_introduce);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which here is onViewChangedNotifier_ because
        // of the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the super call means the views already exist when onViewChanged looks
        // them up.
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

    public static AllocationIntroduceActivity_.IntentBuilder_ intent(Context context) {
        return new AllocationIntroduceActivity_.IntentBuilder_(context);
    }

    public static AllocationIntroduceActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AllocationIntroduceActivity_.IntentBuilder_(fragment);
    }

    public static AllocationIntroduceActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AllocationIntroduceActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when nothing was stored for the class; the cast is unchecked.
     */
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no title_bar view, titleBar becomes null with no error, unlike the
        // button, which is null-checked.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        {
            View view = hasViews.internalFindViewById(R.id.btn_operate);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {

                        AllocationIntroduceActivity_.this.operateOnClick(view);
                    }

                }
                );
            }
        }
        // Called last, after titleBar and the click listener are in place.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, nothing is assigned; a missing key leaves that field at its
        // current value rather than clearing it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("sn")) {
                this.sn = extras_.getString("sn");
            }
            if (extras_.containsKey("source")) {
                this.source = extras_.getString("source");
            }
            if (extras_.containsKey("qosObject")) {
                this.qosObject = extras_.getString("qosObject");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AllocationIntroduceActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, AllocationIntroduceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AllocationIntroduceActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AllocationIntroduceActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
         * Stored under the same key injectExtras_ reads back into the sn field.
         */
        public AllocationIntroduceActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

        public AllocationIntroduceActivity_.IntentBuilder_ source(String source) {
            return super.extra("source", source);
        }

        public AllocationIntroduceActivity_.IntentBuilder_ qosObject(String qosObject) {
            return super.extra("qosObject", qosObject);
        }

    }

}
