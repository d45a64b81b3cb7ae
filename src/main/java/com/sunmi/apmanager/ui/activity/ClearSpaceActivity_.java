/*
 * Subclass of ClearSpaceActivity that puts its annotations into effect at runtime. onCreate first
 * injects the sn extra from the launching intent and then sets the layout, and every
 * setContentView override fires a view-changed event that makes onViewChanged bind the two buttons
 * to notTestClick and clearClick. The nested IntentBuilder_ puts sn into the launch intent and
 * starts the screen for a result from a support fragment, an app fragment or a context.
 */
package com.sunmi.apmanager.ui.activity;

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

public final class ClearSpaceActivity_ extends ClearSpaceActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's sn method and injectExtras_, so a value written by one is read
     * back by the other.
     */
    public final static String SN_EXTRA = "sn";
    /**
     * Per-instance notifier that forwards view changes to the listener registered during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one and keeps the previous one, so
        // registrations made during init_ and super.onCreate attach to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations made elsewhere do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means sn is already injected and the listener already registered
        // when notifyViewChanged runs, so the buttons get bound.
        setContentView(R.layout.activity_clear_space);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the view is set, so onViewChanged can
        // find the buttons in the new hierarchy.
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

    public static ClearSpaceActivity_.IntentBuilder_ intent(Context context) {
        return new ClearSpaceActivity_.IntentBuilder_(context);
    }

    public static ClearSpaceActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ClearSpaceActivity_.IntentBuilder_(supportFragment);
    }

    public static ClearSpaceActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ClearSpaceActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's type parameter picks the view type, and a mismatch fails
        // only where the result is used.
        return ((T) findViewById(id));
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored with putBean.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout lacking either id gets null here, and the checks below then leave that click
        // unbound.
        View view_btnNotTest = hasViews.internalFindViewById(R.id.btnNotTest);
        View view_btnClear = hasViews.internalFindViewById(R.id.btnClear);
        if (view_btnNotTest!= null) {
            view_btnNotTest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    notTestClick();
                }
            });
        }
        if (view_btnClear!= null) {
            view_btnClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clearClick();
                }
            });
        }
    }

    private void injectExtras_() {
        // sn keeps its previous value when the intent has no extras or no sn key.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ClearSpaceActivity_.SN_EXTRA)) {
                sn = extras_.getString(ClearSpaceActivity_.SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-running injection lets a new intent replace sn, but only when it carries the key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClearSpaceActivity_.IntentBuilder_>
    {

        /**
         * The constructor used decides which of these is set: the fragment constructors set one
         * each, and the context constructor leaves both null.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ClearSpaceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClearSpaceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClearSpaceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes precedence, then the app fragment, then an Activity
            // context. A plain context cannot receive results, so it just starts the activity and
            // requestCode is not used.
            if (fragmentSupport_ != null) {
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
            // The returned starter wraps the builder's context, whichever launch path was taken.
            return new PostActivityStarter(context);
        }

        public ClearSpaceActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

    }

}
