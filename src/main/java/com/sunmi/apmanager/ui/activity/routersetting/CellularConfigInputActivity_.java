/*
 * Subclass of CellularConfigInputActivity that does its wiring. onCreate injects the title, type
 * and content extras, then inflates activity_cellular_config_input. That inflation triggers
 * onViewChanged, which binds the title bar and edit field and then calls the parent's init. The
 * nested IntentBuilder_ writes the same three extras and starts the screen from a context, a
 * platform fragment or a support fragment, usually for a result that carries the input.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

public final class CellularConfigInputActivity_
        extends CellularConfigInputActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_. The builder setters repeat the same literals, so both must
     * change together.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String TYPE_EXTRA = "type";
    public final static String CONTENT_EXTRA = "content";
    /**
     * Notifier fired by every setContentView overload; onCreate registers onViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store behind getBean and putBean, holding one object per class key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this notifier in so that init_ registers on it, and restores the previous one
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Placed after extra injection so that init, reached through onViewChanged, already has
        // title, type and content.
        setContentView(R.layout.activity_cellular_config_input);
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
        // Each overload notifies, so replacing the content rebinds both fields and reruns init.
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

    public static CellularConfigInputActivity_ .IntentBuilder_ intent(Context context) {
        return new CellularConfigInputActivity_ .IntentBuilder_(context);
    }

    public static CellularConfigInputActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CellularConfigInputActivity_ .IntentBuilder_(fragment);
    }

    public static CellularConfigInputActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CellularConfigInputActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public <T>T getBean(Class<T> clazz) {
        // Unchecked cast; returns null for an unknown class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These are the only assignments of the parent's view fields, so they are null before any
        // content view is set.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        etContent = hasViews.internalFindViewById(R.id.et_content);
        // Runs after both lookups because init dereferences titleBar and etContent at once.
        init();
    }

    private void injectExtras_() {
        // Absent keys keep defaults: title and content null, and type 0. Type 0 is neither 2 nor
        // 5, so the input is treated as optional.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = ((String) extras_.getString(TITLE_EXTRA));
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = ((int) extras_.getInt(TYPE_EXTRA));
            }
            if (extras_.containsKey(CONTENT_EXTRA)) {
                content = ((String) extras_.getString(CONTENT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes fields from a new intent without rebinding views, so the screen keeps showing
        // the old values.
        injectExtras_();
    }

    /**
     * Fluent builder for the launching intent.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CellularConfigInputActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CellularConfigInputActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the host activity as the context, so the fragment must be attached.
            super(fragment.getActivity(), CellularConfigInputActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CellularConfigInputActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment wins over the platform fragment, which wins over the context,
            // so the result returns to the launcher.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context gets a plain start, so no result can come back to
                        // it.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up work on the same context.
            return new PostActivityStarter(context);
        }

        /**
         * The key literals match the *_EXTRA constants read back in injectExtras_.
         */
        public CellularConfigInputActivity_ .IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public CellularConfigInputActivity_ .IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

        public CellularConfigInputActivity_ .IntentBuilder_ content(String content) {
            return super.extra("content", content);
        }

    }

}
