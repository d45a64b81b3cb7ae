/*
 * Subclass of DashboardEditActivity that carries out what its annotations declare. It reads the
 * cards and unsupported lists from the intent extras, then binds the four views once the layout is
 * set, then calls initView. IntentBuilder_ starts the screen with those extras. During onCreate
 * this instance's notifier is active while init_ registers the listener and injects extras; the
 * previous notifier is then restored, and setContentView triggers onViewChanged. Extras are
 * injected again whenever setIntent replaces the intent.
 */
package com.sunmi.assistant.dashboard.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.data.model.DashboardCardStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.TitleBarView;

public final class DashboardEditActivity_
        extends DashboardEditActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent keys shared by the builder's setters and injectExtras_; they must stay identical on
     * both sides.
     */
    public static final String CARDS_EXTRA = "cards";

    public static final String UNSUPPORTED_EXTRA = "unsupported";



    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the listener registered in init_ attaches to it,
        // and puts the previous notifier back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChangedNotifier_, which binds the views and runs
        // initView; the extras are already injected by then.
        setContentView(R.layout.activity_dashboard_edit);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies, so views are rebound whichever form is used.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Type-keyed store behind BeanHolder: one object per class, and a later put replaces the
     * earlier one.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> type) {
        return (T) beans.get(type);
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans.put(type, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are assigned before initView runs, because initView uses all four.
        vTitleBar = (TitleBarView) hasViews.internalFindViewById(R.id.vTitleBar);
        rvCommon = (RecyclerView) hasViews.internalFindViewById(R.id.rvCommon);
        tvOther = (TextView) hasViews.internalFindViewById(R.id.tvOther);
        rvOther = (RecyclerView) hasViews.internalFindViewById(R.id.rvOther);
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or key keeps the field's empty default, while a present key replaces it
        // with the bundle's list.
        if (extras_!= null) {
            if (extras_.containsKey(CARDS_EXTRA)) {
                cards = extras_.getParcelableArrayList(CARDS_EXTRA);
            }
            if (extras_.containsKey(UNSUPPORTED_EXTRA)) {
                unsupported = extras_.getParcelableArrayList(UNSUPPORTED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed here: initView does not run again, so the lists already on
        // screen keep their contents.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used.
         * startForResult tries the AndroidX fragment first, then the platform fragment, then an
         * Activity context.
         */
        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DashboardEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DashboardEditActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DashboardEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity only starts the screen, so requestCode
                        // is not used and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the list under CARDS_EXTRA, the key injectExtras_ reads back into the cards
         * field.
         */
        public IntentBuilder_ cards(ArrayList<DashboardCardStatus> cards) {
            return super.extra(CARDS_EXTRA, cards);
        }

        public IntentBuilder_ unsupported(ArrayList<DashboardCardStatus> unsupported) {
            return super.extra(UNSUPPORTED_EXTRA, unsupported);
        }
    }
}
