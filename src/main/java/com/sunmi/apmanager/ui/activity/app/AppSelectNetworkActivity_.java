/*
 * Wraps AppSelectNetworkActivity with AndroidAnnotations plumbing. onCreate first reads
 * interfaceSet from the intent extras, then runs the base onCreate, then inflates
 * activity_app_select. That setContentView call fires onViewChanged, which binds titleBar and
 * rvSelect and then calls init. Callers launch the screen through the nested IntentBuilder_, which
 * stores the set under the same key that injectExtras_ reads.
 */
package com.sunmi.apmanager.ui.activity.app;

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
import java.util.HashSet;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class AppSelectNetworkActivity_
    extends AppSelectNetworkActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The builder writes the set under this key and injectExtras_ reads it back.
     */
    public final static String INTERFACE_SET_EXTRA = "interfaceSet";
    /**
     * This activity registers with this notifier during onCreate. Each setContentView overload
     * fires it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only for init_ and super.onCreate, so registration
        // targets this activity's own notifier. The previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here leads to onViewChanged and then to init. By that point
        // interfaceSet has already been injected.
        setContentView(R.layout.activity_app_select);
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
        // Every overload notifies after replacing the layout, so setting content again rebinds the
        // views and rebuilds the list through init.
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
     * Launch entry point. Chain interfaceSet on the builder, then call startForResult to receive
     * the "effects" result.
     */
    public static AppSelectNetworkActivity_ .IntentBuilder_ intent(Context context) {
        return new AppSelectNetworkActivity_ .IntentBuilder_(context);
    }

    public static AppSelectNetworkActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AppSelectNetworkActivity_ .IntentBuilder_(fragment);
    }

    public static AppSelectNetworkActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new AppSelectNetworkActivity_ .IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast. It is correct only if putBean stored a value of that class under that
        // key.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        // Both fields are assigned before init, which uses them without null checks, so the layout
        // must contain both ids.
        rvSelect = hasViews.internalFindViewById(R.id.rvSelect);
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The field is assigned only when the key is present. Otherwise interfaceSet keeps its
            // current value.
            if (extras_.containsKey(INTERFACE_SET_EXTRA)) {
                // The set travels as a Serializable, and this cast holds when it was put as a
                // HashSet, as the interfaceSet builder method does.
                interfaceSet = ((HashSet<String> ) extras_.getSerializable(INTERFACE_SET_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the set, but init is not re-run, so rows that were already built
        // keep their old checks.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AppSelectNetworkActivity_ .IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these. startForResult checks the support
         * fragment first, then the platform fragment, then the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppSelectNetworkActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must already be attached, because its activity becomes the context used
            // for the intent.
            super(fragment.getActivity(), AppSelectNetworkActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AppSelectNetworkActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through a fragment delivers the result to that fragment's
                // onActivityResult. This call passes no lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so it falls back to
                        // startActivity and the request code is lost.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AppSelectNetworkActivity_ .IntentBuilder_ interfaceSet(HashSet<String> interfaceSet) {
            return super.extra(INTERFACE_SET_EXTRA, interfaceSet);
        }

    }

}
