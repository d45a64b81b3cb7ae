/*
 * Wraps ChannelSettingActivity for AndroidAnnotations. It reads four string extras into the
 * parent's fields, binds the title bar and recycler view once a layout is set, and then calls the
 * parent's init(). In onCreate the extras are injected and this object is registered as the view
 * listener before super.onCreate, and the content view is set afterwards, so init() runs with both
 * extras and views in place. showList is rerouted onto the UI thread. The nested builder makes the
 * launching intent with the same extra keys and starts the screen, usually for a result.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class ChannelSettingActivity_
        extends ChannelSettingActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys. The builder setters below use the same literal strings, so changing a key here
     * means changing it there too.
     */
    public static final String JSON_STR_EXTRA = "jsonStr";
    public static final String M_HTMODE_EXTRA = "mHtmode";
    public static final String OPERATION_TYPE_EXTRA = "operationType";
    public static final String SN_EXTRA = "sn";
    /**
     * Notifier owned by this instance. Every setContentView overload fires it, and that ends in
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that the registration in init_
        // attaches to it. The previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the old notifier is restored still reaches onViewChanged,
        // because the overrides below fire this instance's own notifier directly.
        setContentView(R.layout.activity_router_setting_wireless);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong type parameter fails only as a ClassCastException at
        // the caller's assignment. An id missing from the layout gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected fields.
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

    public static ChannelSettingActivity_.IntentBuilder_ intent(Context context) {
        return new ChannelSettingActivity_.IntentBuilder_(context);
    }

    public static ChannelSettingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChannelSettingActivity_.IntentBuilder_(fragment);
    }

    public static ChannelSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChannelSettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound first and init() is called after, so init() can rely on both fields. A
        // layout lacking either id leaves that field null.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        recyclerView = ((SmRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras bundle all four fields keep their current values. Each key overwrites
        // only its own field and only when present, so a missing key never clears a value.
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(OPERATION_TYPE_EXTRA)) {
                operationType = extras_.getString(OPERATION_TYPE_EXTRA);
            }
            if (extras_.containsKey(M_HTMODE_EXTRA)) {
                mHtmode = extras_.getString(M_HTMODE_EXTRA);
            }
            if (extras_.containsKey(JSON_STR_EXTRA)) {
                jsonStr = extras_.getString(JSON_STR_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent. Under the key-by-key rule
        // above, values absent from the new intent survive from the old one.
        injectExtras_();
    }

    @Override
    void showList() {
        // Hands the parent's showList to the UI-thread executor with an empty id and zero delay,
        // so it may be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChannelSettingActivity_.super.showList();
            }
        }
                , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ChannelSettingActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor, and startForResult uses it
         * to choose who launches.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChannelSettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment has to be attached
            // when the builder is made.
            super(fragment.getActivity(), ChannelSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChannelSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment (without lastOptions), then platform fragment, then
            // an Activity context through ActivityCompat. Otherwise a plain startActivity is used,
            // which drops requestCode so no result comes back.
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
         * Each setter stores one string extra under the key matching the constants above and
         * returns the builder for chaining.
         */
        public ChannelSettingActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

        public ChannelSettingActivity_.IntentBuilder_ operationType(String operationType) {
            return super.extra("operationType", operationType);
        }

        public ChannelSettingActivity_.IntentBuilder_ mHtmode(String mHtmode) {
            return super.extra("mHtmode", mHtmode);
        }

        public ChannelSettingActivity_.IntentBuilder_ jsonStr(String jsonStr) {
            return super.extra("jsonStr", jsonStr);
        }

    }

}
