/*
 * Wires up the annotated manual-config activity. During onCreate it reads the shopId and source
 * extras from the intent. It then sets the layout, and that triggers onViewChanged, which looks up
 * etSn and btnBind, attaches the click handler and runs init(). Activity results with request code
 * 100 go to the two-argument onActivityResult of the parent class. IntentBuilder_ builds the
 * launch intent from a Context, a platform Fragment or an AndroidX Fragment, and sets the extras
 * under the same keys that injectExtras_ reads.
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
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.sunmi.cloudprinter.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrinterConfigManuallyActivity_ extends PrinterConfigManuallyActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by injectExtras_ and the builder's shopId and source setters, so a
     * value written by one is read by the other.
     */
    public final static String SHOP_ID_EXTRA = "shopId";
    public final static String SOURCE_EXTRA = "source";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * getBean returns null for any class that was never passed to putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ runs, so this activity's listener is registered
        // on its own notifier. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate. The setContentView override then notifies, so
        // views are bound and init() runs after the extras were injected.
        setContentView(R.layout.activity_printer_config_manually);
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
        // Every setContentView variant notifies, so the view fields and the click handler are
        // bound again after any content change.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrinterConfigManuallyActivity_.IntentBuilder_ intent(Context context) {
        return new PrinterConfigManuallyActivity_.IntentBuilder_(context);
    }

    public static PrinterConfigManuallyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PrinterConfigManuallyActivity_.IntentBuilder_(fragment);
    }

    public static PrinterConfigManuallyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PrinterConfigManuallyActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // The unchecked cast holds as long as putBean is the only way into beans_, because it ties
        // each key class to a value of that type.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks either id, the field is null.
        etSn = hasViews.internalFindViewById(R.id.etSn);
        btnBind = hasViews.internalFindViewById(R.id.btnBind);
        // The click handler is attached only when the button was found.
        if (btnBind != null) {
            btnBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrinterConfigManuallyActivity_.this.clickBind();
                }
            });
        }
        // Runs after both fields are assigned, so init() sees the views just looked up.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The containsKey checks keep the current field value, which starts at 0, when the
            // intent omits an extra.
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = extras_.getInt(SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getInt(SOURCE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent is read again right away, so shopId and source follow it.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 goes to the annotated handler. Other codes reach only the
        // superclass.
        switch(requestCode) {
            case 100:
                this.onActivityResult(resultCode, ((Intent) data));
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PrinterConfigManuallyActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PrinterConfigManuallyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context, and the fragment is kept so that it receives
            // the result.
            super(fragment.getActivity(), PrinterConfigManuallyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PrinterConfigManuallyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a platform fragment, then an Activity
            // context. A plain Context falls back to startActivity, which returns no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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

        public PrinterConfigManuallyActivity_.IntentBuilder_ shopId(int shopId) {
            // Returns this builder from extra() so calls can be chained, for example
            // intent(ctx).shopId(5).source(1).
            return super.extra(SHOP_ID_EXTRA, shopId);
        }

        public PrinterConfigManuallyActivity_.IntentBuilder_ source(int source) {
            return super.extra(SOURCE_EXTRA, source);
        }
    }
}
