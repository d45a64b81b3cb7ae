/*
 * Subclass of AntiRubbingNetActivity that binds its views, reads the "sn" intent extra, attaches
 * the refresh click handler and moves four list and delete callbacks onto the UI thread. onCreate
 * installs its own notifier around super.onCreate, so the listener registered in init_ lands on
 * it. setContentView then inflates the layout, which fires onViewChanged to look up the views and
 * call init(). Extras are read before super.onCreate and again whenever setIntent replaces the
 * intent. The nested IntentBuilder_ builds the launching intent and chooses the fragment or
 * activity that starts it.
 */
package com.sunmi.apmanager.ui.activity.antirub;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.rpc.sunmicall.ResponseBean;

public final class AntiRubbingNetActivity_ extends AntiRubbingNetActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and IntentBuilder_.sn, so the sender and the receiver agree on
     * the extra's name.
     */
    public final static String SN_EXTRA = "sn";
    /**
     * Per-instance notifier; it takes listener registrations only while it is the current notifier
     * during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class, so a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ attaches here, and keeps
        // the previous one so it can be restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so sn is already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the override notifies onViewChangedNotifier_
        // directly, so onViewChanged still fires.
        setContentView(R.layout.activity_router_antirub);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the content changes, so the fields are
        // rebound to whatever view tree is now shown.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AntiRubbingNetActivity_ .IntentBuilder_ intent(Context context) {
        return new AntiRubbingNetActivity_ .IntentBuilder_(context);
    }

    public static AntiRubbingNetActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AntiRubbingNetActivity_ .IntentBuilder_(fragment);
    }

    public static AntiRubbingNetActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AntiRubbingNetActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is absent from the current layout, and the field is
        // assigned that null.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        tvHint = hasViews.internalFindViewById(R.id.tvHint);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        viewEmpty = hasViews.internalFindViewById(R.id.viewEmpty);
        tvError = hasViews.internalFindViewById(R.id.tv_error);
        tvTip = hasViews.internalFindViewById(R.id.tv_tip);
        btnRefresh = hasViews.internalFindViewById(R.id.btn_refresh);
        {
            // The button is looked up again; the null check skips attaching the listener when the
            // layout has no such id.
            View view = hasViews.internalFindViewById(R.id.btn_refresh);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AntiRubbingNetActivity_ .this.addAntiRubClick(view);
                    }

                }
                );
            }
        }
        // init runs only after every field above is assigned, so it can use them.
        init();
    }

    private void injectExtras_() {
        // With no extras or no "sn" key, sn keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps sn in step with a replacement intent.
        injectExtras_();
    }

    @Override
    void blackDeleted(final ResponseBean resp) {
        // runTask with a zero delay sends the parent's implementation to the main thread, so
        // callers on background threads can reach view code.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AntiRubbingNetActivity_ .super.blackDeleted(resp);
            }

        }
        , 0L);
    }

    @Override
    void showList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AntiRubbingNetActivity_ .super.showList();
            }

        }
        , 0L);
    }

    @Override
    void haveList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AntiRubbingNetActivity_ .super.haveList();
            }

        }
        , 0L);
    }

    @Override
    void noList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AntiRubbingNetActivity_ .super.noList();
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AntiRubbingNetActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AntiRubbingNetActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AntiRubbingNetActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AntiRubbingNetActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starter precedence: support fragment, then platform fragment, then an Activity
            // context, then a plain context. Note that the support-fragment call does not pass
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and a plain start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AntiRubbingNetActivity_ .IntentBuilder_ sn(String sn) {
            // Stores sn under SN_EXTRA and returns the builder for chaining.
            return super.extra(AntiRubbingNetActivity_ .SN_EXTRA, sn);
        }

    }

}
