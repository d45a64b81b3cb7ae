/*
 * Subclass of BandwidthRatioActivity that fills its view fields and launch values and offers a
 * builder for starting the screen. During onCreate it swaps in its own view-change notifier,
 * registers itself, and copies the qosObject, sn, sunmi, white and normal extras into inherited
 * fields. It then restores the earlier notifier and sets the layout. Setting the layout fires
 * onViewChanged, which looks up the title bar, the total label, and the three seek bars with their
 * percent labels, wires the save button to nextClick, and finally calls init(), so init() sees the
 * extras already copied. IntentBuilder_ writes extras under the same key constants that
 * injectExtras_ reads.
 */
package com.sunmi.apmanager.ui.activity.allocation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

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

public final class BandwidthRatioActivity_
    extends BandwidthRatioActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; listeners registered while it is the current notifier are
     * told when a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys shared by IntentBuilder_ (writing) and injectExtras_ (reading); changing one
     * string breaks the round trip for that value.
     */
    public final static String NORMAL_EXTRA = "normal";
    public final static String WHITE_EXTRA = "white";
    public final static String SUNMI_EXTRA = "sunmi";
    /**
     * Backing store for getBean/putBean, keyed by class, holding one object per class.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    public final static String SN_EXTRA = "sn";
    public final static String QOS_OBJECT_EXTRA = "qosObject";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration inside init_ attaches to whichever notifier is current, so this
        // one is swapped in first and the previous one restored afterwards, leaving the shared
        // slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must follow the restore: this call notifies onViewChangedNotifier_, which runs
        // onViewChanged and then init() with views and extras in place.
        setContentView(R.layout.activity_bandwidth_ratio);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier's listeners find views through this activity; returns null for an id
        // not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload inflates first and then notifies, so onViewChanged runs again on every
        // content view change and rebinds the fields.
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

    public static BandwidthRatioActivity_.IntentBuilder_ intent(Context context) {
        return new BandwidthRatioActivity_.IntentBuilder_(context);
    }

    public static BandwidthRatioActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BandwidthRatioActivity_.IntentBuilder_(fragment);
    }

    public static BandwidthRatioActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BandwidthRatioActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast of the stored object; returns null for a class that was never put.
     */
    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type, so a view of another type under the same id
        // throws ClassCastException here.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tv_total));
        seekBarSunmi = ((SeekBar) hasViews.internalFindViewById(R.id.seekBar_sunmi));
        tvPercentSunmi = ((TextView) hasViews.internalFindViewById(R.id.tv_percent_sunmi));
        seekBarWhite = ((SeekBar) hasViews.internalFindViewById(R.id.seekBar_white));
        tvPercentWhite = ((TextView) hasViews.internalFindViewById(R.id.tv_percent_white));
        seekBarNormal = ((SeekBar) hasViews.internalFindViewById(R.id.seekBar_normal));
        tvPercentNormal = ((TextView) hasViews.internalFindViewById(R.id.tv_percent_normal));
        {
            View view = hasViews.internalFindViewById(R.id.btn_save);
            // The save button is optional in the layout; without it no click handler is set, but
            // init() still runs.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BandwidthRatioActivity_.this.nextClick(view);
                    }

                }
                );
            }
        }
        // Runs last so the base class sees every bound view.
        init();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite fields; a missing key leaves that field
        // unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(QOS_OBJECT_EXTRA)) {
                qosObject = extras_.getString(QOS_OBJECT_EXTRA);
            }
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(SUNMI_EXTRA)) {
                sunmi = extras_.getInt(SUNMI_EXTRA);
            }
            if (extras_.containsKey(WHITE_EXTRA)) {
                white = extras_.getInt(WHITE_EXTRA);
            }
            if (extras_.containsKey(NORMAL_EXTRA)) {
                normal = extras_.getInt(NORMAL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Copies extras from a replacing intent too, overwriting the fields for the keys it
        // carries; views are not rebound here.
        injectExtras_();
    }

    /**
     * Builder that records the caller (a context, a platform fragment or a support fragment) so
     * results can return to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BandwidthRatioActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BandwidthRatioActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BandwidthRatioActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BandwidthRatioActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Caller priority is support fragment, then platform fragment, then an Activity
            // context; a plain Context cannot receive results, so it starts the activity normally
            // and requestCode is dropped.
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

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining, e.g. intent(ctx).sn(s).sunmi(40).start().
         */
        public BandwidthRatioActivity_.IntentBuilder_ qosObject(String qosObject) {
            return super.extra(QOS_OBJECT_EXTRA, qosObject);
        }

        public BandwidthRatioActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public BandwidthRatioActivity_.IntentBuilder_ sunmi(int sunmi) {
            return super.extra(SUNMI_EXTRA, sunmi);
        }

        public BandwidthRatioActivity_.IntentBuilder_ white(int white) {
            return super.extra(WHITE_EXTRA, white);
        }

        public BandwidthRatioActivity_.IntentBuilder_ normal(int normal) {
            return super.extra(NORMAL_EXTRA, normal);
        }

    }

}
