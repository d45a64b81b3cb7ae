/*
 * Subclass that binds the layout and tvTip for the fail-tip screen, calls init once the views
 * exist, and offers intent builders to launch the screen. onCreate installs this activity's own
 * view-change notifier and registers the activity on it. It then runs super.onCreate, restores the
 * previous notifier, and sets the content view. Every setContentView variant fires that notifier,
 * which leads to onViewChanged, which finds tvTip and then calls init.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public final class Fm030ConfigFailTipActivity_
    extends Fm030ConfigFailTipActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes registerOnViewChangedListener in init_ attach to this
        // activity's notifier. Restoring it right after super.onCreate stops later registrations
        // from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content view is set only after super.onCreate. Its override fires the notification,
        // so init runs with tvTip already bound.
        setContentView(R.layout.activity_fm030_config_fail_tip);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast trusts the caller's expected view type, so a wrong type fails with
        // ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the base call, so views are looked up again
        // after any content change, and init runs again each time.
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

    public static Fm030ConfigFailTipActivity_ .IntentBuilder_ intent(Context context) {
        return new Fm030ConfigFailTipActivity_ .IntentBuilder_(context);
    }

    public static Fm030ConfigFailTipActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new Fm030ConfigFailTipActivity_ .IntentBuilder_(fragment);
    }

    public static Fm030ConfigFailTipActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new Fm030ConfigFailTipActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Beans live only in this activity's map, and getBean returns null for a class that was never
     * put.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        T result = ((T) beans_.get(beanClass));
        return result;
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tvTip has to be assigned before init, because init writes the spanned text into it.
        this.tvTip = ((TextView) hasViews.internalFindViewById(R.id.tvTip));
        init();
    }

    /**
     * Builds the launch intent for this screen and remembers which fragment, if any, started it,
     * so a result returns to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<Fm030ConfigFailTipActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Fm030ConfigFailTipActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), Fm030ConfigFailTipActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), Fm030ConfigFailTipActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then activity context,
            // then plain context. Only the plain-context path cannot deliver a result, and the
            // support-fragment path does not pass lastOptions.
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

    }

}
