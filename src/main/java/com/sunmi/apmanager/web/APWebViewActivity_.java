/*
 * Wires APWebViewActivity to its intent extras and layout. onCreate first registers this object as
 * the view listener and copies url, params and device from the intent, so they are set before the
 * base onCreate runs. The later setContentView then notifies onViewChanged, which looks up the
 * views, hooks the refresh button to clickRefresh and calls init. IntentBuilder_ writes the extras
 * under the same keys that injectExtras_ reads back.
 */
package com.sunmi.apmanager.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.web.SmWebView;
import sunmi.common.view.TitleBarView;

public final class APWebViewActivity_ extends APWebViewActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String DEVICE_EXTRA = "device";
    public static final String PARAMS_EXTRA = "params";
    public static final String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate and then restored, so
        // the listener registered in init_ attaches to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; this call triggers onViewChanged and so init.
        setContentView(R.layout.activity_web_view_new);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's type T must match the view or a
        // ClassCastException appears where the result is used.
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

    public static APWebViewActivity_.IntentBuilder_ intent(Context context) {
        return new APWebViewActivity_.IntentBuilder_(context);
    }

    public static APWebViewActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new APWebViewActivity_.IntentBuilder_(fragment);
    }

    public static APWebViewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new APWebViewActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Per-activity bean map keyed by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public <T> T getBean (Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean (Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged (HasViews hasViews) {
        // A view absent from the layout leaves its field null; only the refresh button is
        // null-checked before use.
        vTitleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.vTitleBar));
        vWebView = ((SmWebView) hasViews.internalFindViewById(R.id.vWebView));
        vContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.vContainer));
        vError = hasViews.internalFindViewById(R.id.vError);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    APWebViewActivity_.this.clickRefresh();
                }
            });
        }
        // init runs after all view fields are assigned, once per notifyViewChanged, so each
        // setContentView call repeats it.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only keys that are present overwrite the fields. A missing key keeps the current
            // value, and a null Bundle changes nothing.
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(PARAMS_EXTRA)) {
                params = extras_.getString(PARAMS_EXTRA);
            }
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent (Intent newIntent) {
        // Re-reading the extras keeps url, params and device in step with a new intent passed
        // here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
              extends ActivityIntentBuilder
                    <IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, APWebViewActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment constructors take the fragment's activity as context and keep the
            // fragment so results come back to it.
            super(fragment.getActivity(), APWebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), APWebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen in order: support fragment, platform fragment, Activity
            // context, else a plain startActivity that returns no result. The support fragment
            // path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        public APWebViewActivity_.IntentBuilder_ url(String url) {
            // Uses the same key as URL_EXTRA so injectExtras_ reads it back; params and device
            // follow the same rule.
            return super.extra("url", url);
        }

        public APWebViewActivity_.IntentBuilder_ params(String params) {
            return super.extra("params", params);
        }

        public APWebViewActivity_.IntentBuilder_ device(SmDevice device) {
            return super.extra("device", device);
        }

    }

}
