/*
 * Subclass of PppoeActivity that injects launch extras, binds the layout's views into the parent's
 * fields and launches the screen through a fluent intent builder. In onCreate it makes its own
 * notifier current, registers itself and copies the jsonStr and sn extras before the parent's
 * onCreate runs. It then sets the layout, which fires onViewChanged. That callback fills every
 * view field, attaches the two row click handlers and finally calls init(), so init always sees
 * bound views. The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

public final class PppoeActivity_
        extends PppoeActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent keys shared by the builder, which writes them, and injectExtras_, which reads them;
     * renaming one side alone would leave jsonStr or sn at its default.
     */
    public final static String JSON_STR_EXTRA = "jsonStr";
    public final static String SN_EXTRA = "sn";
    /**
     * Per-activity notifier; listeners registered while it is the current notifier are called back
     * each time a setContentView variant runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-instance store for the BeanHolder contract, keyed by class so each class maps to at most
     * one object.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier first makes the registerOnViewChangedListener call
        // inside init_ attach to this instance rather than to whatever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras are already copied into jsonStr and sn here, so the parent's onCreate can read
        // them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, which runs onViewChanged and therefore init(); a
        // second setContentView call would rebind everything and call init() again.
        setContentView(R.layout.activity_router_setting_adsl);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    public static PppoeActivity_.IntentBuilder_ intent(Context context) {
        return new PppoeActivity_.IntentBuilder_(context);
    }

    public static PppoeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PppoeActivity_.IntentBuilder_(fragment);
    }

    public static PppoeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PppoeActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class, since HashMap.get yields null for an
        // absent key.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks up each view by id on the given HasViews and casts it to the parent's field type; a
     * view missing from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        tvAuto = ((TextView) hasViews.internalFindViewById(R.id.tvAuto));
        ivAuto = ((ImageView) hasViews.internalFindViewById(R.id.ivAuto));
        rlAuto = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlAuto));
        tvHandle = ((TextView) hasViews.internalFindViewById(R.id.tvHandle));
        ivHandle = ((ImageView) hasViews.internalFindViewById(R.id.ivHandle));
        rlHandle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlHandle));
        etUser = ((ClearableEditText) hasViews.internalFindViewById(R.id.etUser));
        etPassword = ((ClearableEditText) hasViews.internalFindViewById(R.id.et_password));
        etFirstDNS = ((ClearableEditText) hasViews.internalFindViewById(R.id.etFirstDNS));
        rlFirstDNS = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlFirstDNS));
        etBackupDNS = ((ClearableEditText) hasViews.internalFindViewById(R.id.etBackupDNS));
        rlBackupDNS = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlBackupDNS));
        etServerName = ((ClearableEditText) hasViews.internalFindViewById(R.id.etServerName));
        {
            View view = hasViews.internalFindViewById(R.id.rlAuto);
            // The listener is attached only when the row exists, so a layout without rlAuto gets
            // no auto click handler instead of failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        autoClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rlHandle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        manualClick(view);
                    }

                }
                );
            }
        }
        // Runs last, after every field is assigned and both click listeners are set.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys actually present overwrite the fields, so a missing key keeps the field's
        // current value; a key stored with a null value sets the field to null.
        if (extras_ != null) {
            if (extras_.containsKey(JSON_STR_EXTRA)) {
                jsonStr = ((String) extras_.getString(JSON_STR_EXTRA));
            }
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras whenever the intent is replaced, so jsonStr and sn track the newest
        // intent.
        super.setIntent(newIntent);
        injectExtras_();
    }


    @Override
    void confirmExit() {
        // Queues the parent's confirmExit on the main thread with zero delay, so the caller
        // returns before the parent's body runs.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PppoeActivity_.super.confirmExit();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor was used; startForResult
         * uses it to pick who receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PppoeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context for building the intent.
            super(fragment.getActivity(), PppoeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PppoeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter  startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context,
            // so the result comes back to whichever object started the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive results, so the screen is started
                        // normally and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public PppoeActivity_.IntentBuilder_ jsonStr(String jsonStr) {
            // Stores the value under the key that injectExtras_ reads and returns this builder for
            // chaining.
            return ((PppoeActivity_.IntentBuilder_) super.extra(JSON_STR_EXTRA, jsonStr));
        }

        public PppoeActivity_.IntentBuilder_ sn(String sn) {
            return ((PppoeActivity_.IntentBuilder_) super.extra(SN_EXTRA, sn));
        }

    }

}
