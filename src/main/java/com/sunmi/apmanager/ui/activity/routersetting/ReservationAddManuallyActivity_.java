/*
 * Subclass of ReservationAddManuallyActivity that wires up its views and intent extras through
 * AndroidAnnotations. During onCreate it registers itself with its own OnViewChangedNotifier and
 * copies the sn and reservedIpBean extras into the parent's fields before the parent's onCreate
 * runs. The later setContentView call fires onViewChanged, which binds four views and then calls
 * initView. Other screens start it through the nested IntentBuilder_, which puts extras under the
 * same keys that injectExtras_ reads back.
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
import com.sunmi.apmanager.model.ReservedListResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReservationAddManuallyActivity_ extends ReservationAddManuallyActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Key that injectExtras_ reads the device serial from; IntentBuilder_.sn writes the same
     * literal, so the two must stay equal.
     */
    public static final String SN_EXTRA = "sn";

    public static final String RESERVED_IP_BEAN_EXTRA = "reservedIpBean";

    /**
     * Collects this activity as a listener in init_ and fires onViewChanged after each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current static notifier so the registration inside
        // init_ lands on it; the previous notifier is restored once super.onCreate returns, which
        // limits the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so sn and reservedIpBean are already set when
        // the parent's onCreate runs, while the view fields are still null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here triggers notifyViewChanged, which binds the view fields and
        // calls initView, so initView never runs before this point.
        setContentView(R.layout.activity_reservation_add_manually);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the receiving field's type decides T, so an id bound to a field of the
        // wrong widget type fails with ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the parent has set the content, so any content change
        // rebinds the views and runs initView again.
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

    public static ReservationAddManuallyActivity_.IntentBuilder_ intent(Context context) {
        return new ReservationAddManuallyActivity_.IntentBuilder_(context);
    }

    public static ReservationAddManuallyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReservationAddManuallyActivity_.IntentBuilder_(fragment);
    }

    public static ReservationAddManuallyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ReservationAddManuallyActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put; there is one bean per class, and a later
        // putBean replaces the earlier one.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for an id missing from the current content view, and initView runs
        // right afterwards with whichever of these four were found.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        selName = hasViews.internalFindViewById(R.id.sel_name);
        selIp = hasViews.internalFindViewById(R.id.sel_ip);
        selMac = hasViews.internalFindViewById(R.id.sel_mac);
        initView();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite fields, and a null bundle changes nothing. For
        // example, an intent carrying only sn keeps a reservedIpBean injected from an earlier
        // intent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
            if (extras_.containsKey(RESERVED_IP_BEAN_EXTRA)) {
                // The bean must have been stored as a Parcelable, which is how
                // IntentBuilder_.reservedIpBean stores it.
                reservedIpBean = ((ReservedListResp.ReservedIpBean) extras_.getParcelable(RESERVED_IP_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps sn and reservedIpBean in step with an intent set later.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ReservationAddManuallyActivity_.IntentBuilder_> {

        private Fragment fragment;

        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ReservationAddManuallyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context and keeps the fragment, so
            // startForResult can route the result back to it.
            super(fragment.getActivity(), ReservationAddManuallyActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReservationAddManuallyActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the most specific starter: support fragment first, then platform fragment,
            // then an Activity context. A plain Context cannot receive a result, so that case
            // falls back to startActivity and requestCode is dropped.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

        public ReservationAddManuallyActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

        public ReservationAddManuallyActivity_.IntentBuilder_ reservedIpBean(ReservedListResp.ReservedIpBean reservedIpBean) {
            return super.extra("reservedIpBean", reservedIpBean);
        }
    }
}
