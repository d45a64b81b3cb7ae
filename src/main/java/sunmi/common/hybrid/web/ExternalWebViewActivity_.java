/*
 * The concrete subclass of ExternalWebViewActivity that the router entry and the intent builder
 * start. It fills the url field from the intent extras, sets the layout and binds the annotated
 * views. Setting the content view notifies this instance's notifier. Its onViewChanged then looks
 * up the views, wires the refresh button and calls init, so init runs only after the lookups.
 * IntentBuilder_ builds intents that carry the url extra and starts them from a context, a
 * platform fragment or an AndroidX fragment.
 */
package sunmi.common.hybrid.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.commonlibrary.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExternalWebViewActivity_ extends ExternalWebViewActivity
        implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Extra key read by injectExtras_ and written by IntentBuilder_.url; it matches the field name
     * url.
     */
    public static final String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current. So this
        // instance's notifier is swapped in around init_ and super.onCreate, and the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate so BaseActivity setup runs first. The setContentView
        // override then fires onViewChanged, and through it init.
        setContentView(R.layout.activity_external_web_view);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view class in the layout, or
        // a ClassCastException follows at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before super.onCreate, so url is already set when init loads it.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies after the layout is in place. Calling it again
        // rebinds the views and runs init a second time.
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

    public static ExternalWebViewActivity_.IntentBuilder_ intent(Context context) {
        return new ExternalWebViewActivity_.IntentBuilder_(context);
    }

    public static ExternalWebViewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ExternalWebViewActivity_.IntentBuilder_(fragment);
    }

    public static ExternalWebViewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ExternalWebViewActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Beans are stored by class; a class that was never put returns null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vTitleBar = hasViews.internalFindViewById(R.id.vTitleBar);
        vWebView = hasViews.internalFindViewById(R.id.vWebView);
        pbWebView = hasViews.internalFindViewById(R.id.pbWebView);
        vError = hasViews.internalFindViewById(R.id.vError);
        // The refresh button is optional in the layout; if it is absent, no click handler is set.
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ExternalWebViewActivity_.this.clickRefresh();
                }
            });
        }
        // init runs last, after every field above has been assigned.
        init();
    }

    private void injectExtras_() {
        // A missing bundle or a missing key leaves url unchanged, which is null on first creation.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // url follows the replacing intent, but the page is not reloaded here.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ExternalWebViewActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ExternalWebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ExternalWebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ExternalWebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start goes through the AndroidX fragment first, then the platform fragment, then
            // the context. A context that is not an Activity cannot receive a result, so it starts
            // the activity normally and requestCode is unused.
            if (fragmentSupport_ != null) {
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

        public ExternalWebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

    }
}
