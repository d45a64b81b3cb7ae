/*
 * Subclass that Android instantiates for the weekday screen: it injects the views and the
 * selectWeek extra into the fields of PosSelectWeekActivity and provides an intent builder for
 * starting it. onCreate reads the extra first, then sets the layout; each setContentView notifies
 * the registered listener, whose onViewChanged looks up titleBar and rvWeek and then runs init, so
 * init runs only once both views and the extra are in place. IntentBuilder_ stores the days under
 * "selectWeek" and starts the screen from an Activity, a platform Fragment or an AndroidX
 * Fragment.
 */
package com.sunmi.pos;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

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

public final class PosSelectWeekActivity_ extends PosSelectWeekActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Same key that injectExtras_ and the builder use as a literal.
     */
    public static final String SELECT_WEEK_EXTRA = "selectWeek";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ registers on whichever notifier is current, so
        // this activity's notifier is swapped in around init_ and super.onCreate, and the previous
        // one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, which binds the views and
        // calls init.
        this.setContentView(R.layout.activity_pos_select_week);
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PosSelectWeekActivity_.IntentBuilder_ intent(Context context) {
        return new PosSelectWeekActivity_.IntentBuilder_(context);
    }

    public static PosSelectWeekActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PosSelectWeekActivity_.IntentBuilder_(fragment);
    }

    public static PosSelectWeekActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PosSelectWeekActivity_.IntentBuilder_(fragment);
    }

    /**
     * Holds one bean per class, with putBean replacing any earlier one; an absent class returns
     * null through an unchecked cast.
     */
    public <T> T getBean(Class<T> beanClass) {
        return (T) this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    /**
     * Binds both views by id before init, since init uses titleBar and rvWeek at once.
     */
    public void onViewChanged(HasViews hasViews) {
        this.titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
        this.rvWeek = (SmRecyclerView) hasViews.internalFindViewById(R.id.rvWeek);
        this.init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Without the extra the field is left unchanged, which on first creation means null.
        if (extras_ != null && extras_.containsKey("selectWeek")) {
            this.selectWeek = (HashSet) extras_.getSerializable("selectWeek");
        }

    }

    /**
     * A new intent re-reads the extra and replaces selectWeek, but the already built list is not
     * rebuilt here.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PosSelectWeekActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PosSelectWeekActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PosSelectWeekActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PosSelectWeekActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Launch precedence is AndroidX fragment, then platform fragment, then an Activity
         * context; a plain Context cannot return a result, so it starts normally and the request
         * code is dropped. The AndroidX branch does not pass lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        /**
         * The set travels as a Serializable extra, which injectExtras_ reads back as a HashSet.
         */
        public PosSelectWeekActivity_.IntentBuilder_ selectWeek(HashSet<Integer> selectWeek) {
            return (PosSelectWeekActivity_.IntentBuilder_) super.extra("selectWeek", selectWeek);
        }
    }
}
