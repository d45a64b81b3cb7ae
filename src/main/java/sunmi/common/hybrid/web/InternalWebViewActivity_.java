/*
 * Hosts the in-app web page screen on top of InternalWebViewActivity by filling its url and params
 * fields from the launching intent and binding its views once a layout is set. onCreate swaps in
 * this activity's own view-change notifier, registers the activity with it, and reads the extras.
 * It then runs the parent onCreate, puts the previous notifier back and sets the layout. Setting
 * the layout fires onViewChanged, which looks up the views, hooks the refresh button and calls
 * init(), so init() always sees both the extras and the bound views. The nested IntentBuilder_
 * builds and starts the launching intent, carrying the same two extras.
 */
package sunmi.common.hybrid.web;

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

import sunmi.common.view.TitleBarView;

public final class InternalWebViewActivity_ extends InternalWebViewActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys, the same strings that injectExtras_ reads and the builder's url/params methods
     * write.
     */
    public static final String PARAMS_EXTRA = "params";
    public static final String URL_EXTRA = "url";
    /**
     * Notifier owned by this instance; every setContentView overload fires it, which is what
     * drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean registry keyed by class, filled only through putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that registerOnViewChangedListener in
        // init_ attaches to it; the returned notifier is restored right after super.onCreate so
        // other screens keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and after extras injection, so the onViewChanged → init()
        // chain it triggers already has url and params set.
        setContentView(R.layout.activity_web_view_new);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type is trusted, and a wrong type only fails
        // where the result is used.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(final Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(final Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(final androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Gives null when no bean was put for that class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each field is assigned whatever the lookup returns, which is null if the layout lacks
        // that id; only the refresh button is null-checked.
        vTitleBar = (TitleBarView) hasViews.internalFindViewById(R.id.vTitleBar);
        vWebView = (SmWebView) hasViews.internalFindViewById(R.id.vWebView);
        vContainer = (FrameLayout) hasViews.internalFindViewById(R.id.vContainer);
        vError = (View) hasViews.internalFindViewById(R.id.vError);
        View view_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (view_refresh != null) {
            view_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickRefresh();
                }
            });
        }
        // Called last so init() can rely on every view field above; it runs again on every later
        // setContentView call.
        init();
    }

    /**
     * A missing bundle or a missing key leaves the current field value unchanged rather than
     * clearing it.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
            if (extras_.containsKey("params")) {
                params = extras_.getString("params");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so url and params follow the new intent, but this does not re-run
        // init().
        injectExtras_();
    }

    /**
     * Fluent builder for the launching intent; the context or fragment it was built from decides
     * how startForResult starts the screen.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InternalWebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InternalWebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InternalWebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in this order: AndroidX fragment (passing no options), then platform
         * fragment, then an Activity context; any other context falls back to a plain
         * startActivity, where requestCode is ignored and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public IntentBuilder_ url(String url) {
            // Writes the extra under the same key injectExtras_ reads; the cast returns this
            // builder for chaining.
            return ((InternalWebViewActivity_.IntentBuilder_) super.extra("url", url));
        }

        public IntentBuilder_ params(String params) {
            return ((InternalWebViewActivity_.IntentBuilder_) super.extra("params", params));
        }
    }
}
