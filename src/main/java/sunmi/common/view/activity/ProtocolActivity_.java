/*
 * Adds view binding and extra injection to the protocol page, whose fields and init() come from
 * the internal web view activity it extends. Before the base onCreate, the url and params extras
 * are copied into inherited fields. Once the web view layout is set, onViewChanged fills the title
 * bar, web view, container and error views, wires the refresh button and calls init().
 * IntentBuilder_ builds an intent with those two extras and starts the page from a Context or a
 * fragment.
 */
package sunmi.common.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

import sunmi.common.hybrid.web.SmWebView;
import sunmi.common.view.TitleBarView;

/**
 * Subclass that injects extras, binds views and wires clicks onto the base activity; start this
 * class, not the base, via intent().
 */
public final class ProtocolActivity_ extends ProtocolActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These are the keys that the builder's url() and params() write and that injectExtras_ reads.
     */
    public static final String URL_EXTRA = "url";
    public static final String PARAMS_EXTRA = "params";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        // Done before super.onCreate, so url and params are already set when the base activity's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whichever notifier was current before, so this page's notifier does not stay
        // current after onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Same layout name as the base's @EActivity resName; setting it triggers onViewChanged.
        setContentView(R.layout.activity_web_view_new);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the requested view type; an id missing from the layout gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying on every setContentView keeps the injected views in step with whatever content
        // is current.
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
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class with no stored bean.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vTitleBar = (TitleBarView) hasViews.internalFindViewById(R.id.vTitleBar);
        vWebView = (SmWebView) hasViews.internalFindViewById(R.id.vWebView);
        vContainer = (FrameLayout) hasViews.internalFindViewById(R.id.vContainer);
        // vError is kept as a plain View, so any view type can serve as the error layer.
        vError = hasViews.internalFindViewById(R.id.vError);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        // The refresh listener is set only when the layout contains btn_refresh.
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProtocolActivity_.this.clickRefresh();
                }
            });
        }
        // Called after all four fields are assigned, so init() can use them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Absent keys leave url and params as they were; both are read as plain strings.
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(PARAMS_EXTRA)) {
                params = extras_.getString(PARAMS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads url and params again from a replacement intent; the views and init() are not
        // touched.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProtocolActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and it is null before the fragment
            // attaches.
            super(fragment.getActivity(), ProtocolActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProtocolActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment, the platform fragment and an Activity context can deliver a
            // result. A plain context just starts the page and ignores requestCode.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,
                        lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        /**
         * params is sent as a single string extra and read back by injectExtras_.
         */
        public IntentBuilder_ params(String params) {
            return super.extra(PARAMS_EXTRA, params);
        }
    }
}
