/*
 * Subclass of CellularConfigActivity that does its wiring. onCreate reads the sn and lteStatus
 * extras into the parent's fields and then inflates activity_cellular_config. Inflating fires
 * onViewChanged, which binds the parent's view fields, attaches policyClick to the priority row
 * and finally calls the parent's init. Four parent methods are overridden so that their bodies run
 * on the main thread. The nested IntentBuilder_ builds the launching Intent with the same extra
 * keys and starts it from a context, a platform fragment or a support fragment.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONArray;

import sunmi.common.rpc.sunmicall.ResponseBean;

public final class CellularConfigActivity_
        extends CellularConfigActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_. The IntentBuilder_ setters write the same literal strings, so
     * renaming a key means changing both places.
     */
    public final static String SN_EXTRA = "sn";
    public final static String LTE_STATUS_EXTRA = "lteStatus";
    /**
     * This activity's own notifier. Every setContentView overload fires it, and onCreate registers
     * onViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class. It holds one bean per class, and a
     * second put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so that init_ registers this listener on it. The
        // previous notifier is restored right after super.onCreate, so registrations made
        // elsewhere are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after init_. The resulting onViewChanged calls the parent's init, which by
        // then already sees the injected sn and lteStatus.
        setContentView(R.layout.activity_cellular_config);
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
        // All three overloads notify, so any later content replacement rebinds the view fields and
        // runs init again.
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

    public static CellularConfigActivity_.IntentBuilder_ intent(Context context) {
        return new CellularConfigActivity_.IntentBuilder_(context);
    }

    public static CellularConfigActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CellularConfigActivity_.IntentBuilder_(fragment);
    }

    public static CellularConfigActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CellularConfigActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T>T getBean(Class<T> clazz) {
        // Unchecked cast; returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are only assigned here, so they stay null until a content view is set. Any
        // id missing from the layout leaves its field null.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        silLte = hasViews.internalFindViewById(R.id.sil_4g);
        silPriority = hasViews.internalFindViewById(R.id.sil_priority);
        silLteStatus = hasViews.internalFindViewById(R.id.sil_lte_status);
        silUpload = hasViews.internalFindViewById(R.id.sil_upload);
        silDownload = hasViews.internalFindViewById(R.id.sil_download);
        {
            // The priority row is looked up again to attach the click handler. The null check
            // skips wiring when the layout has no such id.
            View view = hasViews.internalFindViewById(R.id.sil_priority);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CellularConfigActivity_ .this.policyClick();
                    }

                }
                );
            }
        }
        // Called last so the parent's init can rely on every bound view.
        init();
    }

    private void injectExtras_() {
        // A missing key leaves its field untouched, so on first launch sn stays null and lteStatus
        // stays false.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
            if (extras_.containsKey(LTE_STATUS_EXTRA)) {
                lteStatus = extras_.getBoolean(LTE_STATUS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from a replacement intent. Views are not rebound, so init does not
        // run again.
        injectExtras_();
    }

    @Override
    void setPolicy(final String policy) {
        // Hands the parent's implementation to the UI thread executor with zero delay, so callers
        // on any thread end up updating views on the main thread; policy is captured as final for
        // the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CellularConfigActivity_ .super.setPolicy(policy);
            }

        }
        , 0);
    }

    @Override
    void changeStatus(final int status) {
        // Same main-thread dispatch as setPolicy, applied to the status value.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CellularConfigActivity_ .super.changeStatus(status);
            }

        }
        , 0);
    }

    @Override
    void mobileStatusGet(final ResponseBean res) {
        // Same main-thread dispatch; the response object is passed through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CellularConfigActivity_ .super.mobileStatusGet(res);
            }

        }
        , 0);
    }

    @Override
    void showChoosePolicy(final JSONArray policy) {
        // Same main-thread dispatch for the policy array; the array itself is not copied here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CellularConfigActivity_ .super.showChoosePolicy(policy);
            }

        }
        , 0);
    }

    /**
     * Fluent builder: the setters add extras to the intent, and a start method launches this
     * activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CellularConfigActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CellularConfigActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), CellularConfigActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CellularConfigActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, so the result is delivered
            // to whichever fragment launched it. The support-fragment call passes only the intent
            // and the request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // With only an activity context, ActivityCompat starts it so that
                        // onActivityResult reaches that activity.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive results, so this branch starts the
                        // activity plainly and never uses requestCode.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up work on the same context.
            return new PostActivityStarter(context);
        }

        public CellularConfigActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

        public CellularConfigActivity_.IntentBuilder_ lteStatus(boolean lteStatus) {
            return super.extra("lteStatus", lteStatus);
        }

    }

}
