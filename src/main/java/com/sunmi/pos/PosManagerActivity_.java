/*
 * Fills the view fields and the device extra of PosManagerActivity, and routes clicks and one
 * activity result to its methods. In onCreate it swaps in its own view-change notifier, registers
 * itself and reads the extras before super.onCreate runs, then restores the previous notifier. It
 * calls setContentView last, and every setContentView overload fires onViewChanged. onViewChanged
 * looks up the views, attaches click handlers and then calls init(). The nested builder writes the
 * device into the launching intent and chooses whether a fragment or an activity starts it. The
 * bean map only stores and returns instances by class.
 */
package com.sunmi.pos;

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
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.BarChart;
import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import sunmi.common.data.model.SmDevice;
import sunmi.common.view.MyScrollView;
import sunmi.common.view.TitleBarView;

/**
 * Subclass that injects the device extra, binds views and wires clicks and the setting result for PosManagerActivity. Start it through intent(), or device stays null.
 */
public final class PosManagerActivity_ extends PosManagerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key read by injectExtras_; the builder's device() writes the same literal "device", so the
     * two must change together.
     */
    public final static String DEVICE_EXTRA = "device";
    /**
     * The activity registers itself on this notifier in init_, and each setContentView overload
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; a second put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so that registerOnViewChangedListener in init_
        // attaches to it; the earlier notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so device already holds the extra when the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last: the notifier then binds the views and calls init(), so init sees both device
        // and every view.
        setContentView(R.layout.pos_activity_manager);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The lookup that onViewChanged uses through HasViews.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the content is in place, so each replacement of the content binds
        // the views again and runs init() again.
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

    public static PosManagerActivity_.IntentBuilder_ intent(Context context) {
        return new PosManagerActivity_.IntentBuilder_(context);
    }

    public static PosManagerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PosManagerActivity_.IntentBuilder_(fragment);
    }

    public static PosManagerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PosManagerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast of whatever was stored; returns null when nothing was put for clazz.
        return((T) this.beans_ .get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        this.beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, which is why the click wiring below
        // checks each view.
        this.titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        this.svMenu = ((MyScrollView) hasViews.internalFindViewById(R.id.svMenu));
        this.rlMenu = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMenu));
        this.rvMenu = ((RecyclerView) hasViews.internalFindViewById(R.id.rvMenu));
        this.ivPos = ((ImageView) hasViews.internalFindViewById(R.id.ivPos));
        this.tvType = ((TextView) hasViews.internalFindViewById(R.id.tvType));
        this.chart = ((BarChart) hasViews.internalFindViewById(R.id.chart));
        this.tvNetwork = ((TextView) hasViews.internalFindViewById(R.id.tvNetwork));
        this.tvSeven = ((TextView) hasViews.internalFindViewById(R.id.tvSeven));
        this.tvCellular = ((TextView) hasViews.internalFindViewById(R.id.tvCellular));
        this.tvRunning = ((TextView) hasViews.internalFindViewById(R.id.tvRunning));
        this.floatingUnsupported = ((View) hasViews.internalFindViewById(R.id.floatingUnsupported));
        this.tvMobile = ((TextView) hasViews.internalFindViewById(R.id.tvMobile));
        this.tvNotMobile = ((TextView) hasViews.internalFindViewById(R.id.tvNotMobile));
        // tvRunningApp has no field; it is looked up only so that a click handler can be attached
        // to it.
        View view_tvRunningApp = hasViews.internalFindViewById(R.id.tvRunningApp);
        if (view_tvRunningApp != null) {
            view_tvRunningApp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PosManagerActivity_.this.clickAppList();
                }
            }
            );
        }
        if (this.tvRunning != null) {
            // tvRunning opens the same app list as tvRunningApp.
            this.tvRunning.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PosManagerActivity_.this.clickAppList();
                }
            }
            );
        }
        // tvMobile and tvNotMobile call clickChartSwitchMobile and clickChartSwitchNotMobile
        // respectively.
        if (this.tvMobile != null) {
            this.tvMobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PosManagerActivity_.this.clickChartSwitchMobile();
                }
            }
            );
        }
        if (this.tvNotMobile != null) {
            this.tvNotMobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PosManagerActivity_.this.clickChartSwitchNotMobile();
                }
            }
            );
        }
        // Called after every field is bound and every click is wired.
        init();
    }

    private void injectExtras_() {
        // When the intent has no extras or no "device" key, device keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so that the new intent's device replaces the old one; views are
        // not rebound and init() is not called here.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 102 is handled; every other code goes to super alone.
        switch(requestCode) {
            case 102:
                this.onSettingResult(resultCode, ((Intent) data));
                break;
            default:
                break;
        }
    }

    /**
     * Remembers which kind of caller built it, so startForResult can deliver the result to that
     * fragment or activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PosManagerActivity_.IntentBuilder_ >
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PosManagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context for the intent.
            super(fragment.getActivity(), PosManagerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PosManagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an activity
            // context.
            if (fragmentSupport_!= null) {
                // Unlike the other branches, this one passes no options bundle.
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity starts the screen without a result, so
                        // requestCode is ignored.
                        context .startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Writes the "device" key that injectExtras_ reads back.
         */
        public PosManagerActivity_.IntentBuilder_ device(SmDevice device) {
            return super.extra("device", device);
        }

    }

}
