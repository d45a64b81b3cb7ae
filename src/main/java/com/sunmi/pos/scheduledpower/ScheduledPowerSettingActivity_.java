/*
 * Concrete subclass that the router and intent builder start: it fills the annotated fields from
 * the Intent extras and the layout, binds the click handlers and routes activity results. onCreate
 * swaps in this instance's view notifier, registers itself and injects extras, runs the base
 * onCreate, restores the previous notifier, then sets the layout. Setting the layout notifies
 * onViewChanged, which looks up every view, attaches listeners and finally calls init(). That
 * order means init sees both extras and views. IntentBuilder_ lets callers attach the three extras
 * and start the screen from a context or either kind of fragment.
 */
package com.sunmi.pos.scheduledpower;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.sunmi.pos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class ScheduledPowerSettingActivity_
        extends ScheduledPowerSettingActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys, matching the field names read by injectExtras_ and written by IntentBuilder_.
     */
    public final static String SHOP_LIST_EXTRA = "shopList";
    public final static String SN_LIST_EXTRA = "snList";
    public final static String STRATEGY_CODE_EXTRA = "strategyCode";
    /**
     * Per-instance notifier that setContentView fires to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder, keyed by class; putting a second bean of the same class replaces
     * the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this instance's notifier
        // must be swapped in first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which ends by calling init().
        setContentView(R.layout.activity_scheduled_power_setting);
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
     * Every setContentView variant notifies after inflating. Any later layout change therefore
     * rebinds the view fields and listeners and calls init() again.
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

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks up each view by id. Views absent from the layout stay null and get no listener. init()
     * is called last, so fields and listeners exist before it runs.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
        silRemark = (SettingItemLayout) hasViews.internalFindViewById(R.id.silRemark);
        silRepeat = (SettingItemLayout) hasViews.internalFindViewById(R.id.silRepeat);
        silBootTime = (SettingItemLayout) hasViews.internalFindViewById(R.id.silBootTime);
        silShutdownTime = (SettingItemLayout) hasViews.internalFindViewById(R.id.silShutdownTime);
        silDevice = (SettingItemLayout) hasViews.internalFindViewById(R.id.silDevice);
        btnConfirm = (Button) hasViews.internalFindViewById(R.id.btnConfirm);
        btnDelete = (Button) hasViews.internalFindViewById(R.id.btnDelete);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        if (silRemark != null) {
            silRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduledPowerSettingActivity_.this.remarkClick();
                }
            });
        }
        if (silRepeat != null) {
            silRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduledPowerSettingActivity_.this.repeatClick();
                }
            });
        }
        if (silBootTime != null) {
            silBootTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduledPowerSettingActivity_.this.bootTimeClick();
                }
            });
        }
        if (silShutdownTime != null) {
            silShutdownTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduledPowerSettingActivity_.this.shutdownTimeClick();
                }
            });
        }
        if (silDevice != null) {
            silDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduledPowerSettingActivity_.this.deviceClick();
                }
            });
        }
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduledPowerSettingActivity_.this.confirmClick();
                }
            });
        }
        if (btnDelete != null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduledPowerSettingActivity_.this.deleteClick();
                }
            });
        }
        init();
    }

    /**
     * Keys missing from the extras leave each field at its declared default: a null code and empty
     * lists. A key present with a null value stores null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STRATEGY_CODE_EXTRA)) {
                strategyCode = extras_.getString(STRATEGY_CODE_EXTRA);

            }
            if (extras_.containsKey(SHOP_LIST_EXTRA)) {
                shopList = extras_.getParcelableArrayList(SHOP_LIST_EXTRA);

            }
            if (extras_.containsKey(SN_LIST_EXTRA)) {
                snList = extras_.getStringArrayList(SN_LIST_EXTRA);
            }
        }
    }

    /**
     * A new Intent re-reads the extras into the fields but does not rerun init(), so the screen
     * keeps its current mode and data.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 512 and 513 equal REQUEST_WEEK and REQUEST_DEVICE. Other codes are ignored after the
        // base class has handled them.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 512:
                weekResult(resultCode, data);
                break;
            case 513:
                deviceResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Fluent builder for the screen's Intent; the two fragment fields decide which object starts
     * it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScheduledPowerSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ScheduledPowerSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScheduledPowerSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start target priority is support fragment, then platform fragment, then an Activity
            // context. A non-Activity context falls back to startActivity, where no result is
            // delivered. The support-fragment path does not pass lastOptions.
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
         * Setting a code opens the screen in update mode; leaving it out means create mode.
         */
        public IntentBuilder_ strategyCode(String strategyCode) {
            return super.extra(STRATEGY_CODE_EXTRA, strategyCode);
        }

        public IntentBuilder_ shopList(ArrayList<Bundle> shopList) {
            return super.extra(SHOP_LIST_EXTRA, shopList);
        }

        public IntentBuilder_ snList(ArrayList<String> snList) {
            return super.extra(SN_LIST_EXTRA, snList);
        }
    }
}
