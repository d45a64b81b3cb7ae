/*
 * Wires up PrinterConfigResultActivity with AndroidAnnotations: it reads the parcelable printer
 * extra into device, binds five views and two click handlers once a layout is set, then calls the
 * base init(). The order in onCreate matters. Extras are injected and the view listener registered
 * before super.onCreate, and the layout is set only afterwards, so device is already filled when
 * onViewChanged calls init(). The nested IntentBuilder_ is how other screens start this one, and
 * its device(...) stores the printer under the same key injectExtras_ reads.
 */
package com.sunmi.cloudprinter.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.cloudprinter.R;
import com.sunmi.cloudprinter.bean.PrinterInfo;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrinterConfigResultActivity_ extends PrinterConfigResultActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String DEVICE_EXTRA = "device";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ lands on it; the previous
        // notifier is put back as soon as super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which leads to onViewChanged and init(), so
        // this must stay after init_ has injected device.
        setContentView(R.layout.activity_printer_config_result);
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
        // Each setContentView overload forwards first and then notifies, so views are looked up
        // against the content just set.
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

    /**
     * The three factories cover any Context, a platform Fragment and an AndroidX Fragment; the
     * fragment forms let the result come back to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Beans are held one per class; an unregistered class yields null and a second putBean for
        // the same class replaces the first.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout has no view with that id, which is why the
        // listeners below are attached only to buttons that were found.
        tvMain = ((TextView) hasViews.internalFindViewById(R.id.tvMain));
        tvTip = ((TextView) hasViews.internalFindViewById(R.id.tvTip));
        rvList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvList));
        btnMain = ((Button) hasViews.internalFindViewById(R.id.btnMain));
        btnSecondary = ((Button) hasViews.internalFindViewById(R.id.btnSecondary));
        if (btnMain!= null) {
            btnMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrinterConfigResultActivity_.this.clickMain();
                }
            });
        }
        if (btnSecondary!= null) {
            btnSecondary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrinterConfigResultActivity_.this.clickSecondary();
                }
            });
        }
        // init() runs last so the base class sees every view field already assigned.
        init();
    }

    private void injectExtras_() {
        // With no extras or no device key, device keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((PrinterInfo) extras_.getParcelable(DEVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so device follows the new intent; views are not rebound and init() is
        // not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PrinterConfigResultActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PrinterConfigResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PrinterConfigResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PrinterConfigResultActivity_.class);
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

        public PrinterConfigResultActivity_.IntentBuilder_ device(PrinterInfo device) {
            // Stores the printer under DEVICE_EXTRA, the key injectExtras_ reads back with
            // getParcelable.
            return super.extra(DEVICE_EXTRA, device);
        }
    }
}
