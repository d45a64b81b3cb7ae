/*
 * Subclass of AppTrafficActivity that does the annotation work: it reads launch extras into
 * fields, binds the views, attaches click handlers, and starts the activity's init() once the
 * layout is set. onCreate installs its own OnViewChangedNotifier, registers itself and injects
 * extras before the parent onCreate runs, then restores the previous notifier. Setting the content
 * view fires onViewChanged, which is where the views are looked up and init() is called. It also
 * moves getTrafficSuccess and noTraffic onto the main thread, and offers an IntentBuilder_ for
 * starting the screen with typed extras.
 */
package com.sunmi.pos.traffic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.pos.R;
import com.sunmi.pos.data.model.TrafficModel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.SmDevice;

public final class AppTrafficActivity_
    extends AppTrafficActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier that is told after each setContentView call; this instance is the one that reaches
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store of objects keyed by their class, served through getBean and putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier only around init_ and super.onCreate means the registration in
        // init_ lands on this activity's notifier. Putting the previous one back keeps later
        // screens unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_app_traffic);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity to receive the view-changed event, and fills the extra fields
        // before any view work starts.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners after the layout is attached, so the
        // view lookups in onViewChanged can find their ids.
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
     * Three entry points for building the launch intent: a Context, a framework Fragment, or an
     * androidx Fragment. The choice decides where startForResult delivers the result.
     */
    public static AppTrafficActivity_ .IntentBuilder_ intent(Context context) {
        return new AppTrafficActivity_ .IntentBuilder_(context);
    }

    public static AppTrafficActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AppTrafficActivity_ .IntentBuilder_(fragment);
    }

    public static AppTrafficActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AppTrafficActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Runs once the layout is set: it fills every view field by id, hooks the radio buttons and
     * refresh button to their click methods, and finally calls init().
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rvApp = hasViews.internalFindViewById(R.id.rvApp);
        layoutTraffic = hasViews.internalFindViewById(R.id.layoutTraffic);
        tvSub = hasViews.internalFindViewById(R.id.tvSub);
        tvCellular = hasViews.internalFindViewById(R.id.tvCellular);
        rvTab = hasViews.internalFindViewById(R.id.rvTab);
        rbTotal = hasViews.internalFindViewById(R.id.rbTotal);
        rbMobile = hasViews.internalFindViewById(R.id.rbMobile);
        rbWireless = hasViews.internalFindViewById(R.id.rbWireless);
        rgType = hasViews.internalFindViewById(R.id.rgType);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        tvNoTraffic = hasViews.internalFindViewById(R.id.tvNoTraffic);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        // Each listener is attached only when the layout actually contains that id, so a layout
        // without one of the views does not throw.
        if (rbTotal != null) {
            rbTotal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppTrafficActivity_.this.totalClick();
                }

            }
            );
        }
        if (rbMobile != null) {
            rbMobile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppTrafficActivity_.this.mobileClick();
                }

            }
            );
        }
        if (rbWireless != null) {
            rbWireless.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppTrafficActivity_.this.wirelessClick();
                }

            }
            );
        }
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppTrafficActivity_.this.refreshClick();
                }

            }
            );
        }
        // Called last so init() sees every view field and the injected extras already in place.
        init();
    }


    /**
     * Bundle keys shared by the intent builder and injectExtras_, so writer and reader stay in
     * step.
     */
    public static final String DEVICE_EXTRA = "device";
    public static final String SOURCE_EXTRA = "source";
    public static final String IS_MOBILE_SUPPORT_EXTRA = "isMobileSupport";
    public static final String SELECT_TIME_EXTRA = "selectTime";

    /**
     * Each field is set only when its key is present, so missing extras keep the field's Java
     * default (null, 0 or false). A missing source therefore means total traffic.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getInt(SOURCE_EXTRA);
            }
            if (extras_.containsKey(IS_MOBILE_SUPPORT_EXTRA)) {
                isMobileSupport = extras_.getBoolean(IS_MOBILE_SUPPORT_EXTRA);
            }
            if (extras_.containsKey(SELECT_TIME_EXTRA)) {
                selectTime = extras_.getString(SELECT_TIME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Re-reads the extras when the intent is replaced, so the fields match the new intent.
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void getTrafficSuccess(final TrafficModel model) {
        // Hands the parent handler to the main thread through UiThreadExecutor with no delay. This
        // lets the presenter report from a background thread while the views are still touched
        // only on the UI thread. noTraffic below does the same.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppTrafficActivity_.super.getTrafficSuccess(model);
            }

        }
        , 0L);
    }

    @Override
    public void noTraffic() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppTrafficActivity_.super.noTraffic();
            }

        }
        , 0L);
    }

    /**
     * Fluent builder that puts typed extras into the intent under the keys above and remembers
     * which fragment, if any, launched it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AppTrafficActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppTrafficActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AppTrafficActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AppTrafficActivity_.class);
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AppTrafficActivity_ .IntentBuilder_ device(SmDevice device) {
            return super.extra(DEVICE_EXTRA, device);
        }

        public AppTrafficActivity_ .IntentBuilder_ source(int source) {
            return super.extra(SOURCE_EXTRA, source);
        }

        public AppTrafficActivity_ .IntentBuilder_ isMobileSupport(boolean isMobileSupport) {
            return super.extra(IS_MOBILE_SUPPORT_EXTRA, isMobileSupport);
        }

        public AppTrafficActivity_ .IntentBuilder_ selectTime(String selectTime) {
            return super.extra(SELECT_TIME_EXTRA, selectTime);
        }

    }

}
