/*
 * Subclass of More2G5GActivity that carries out the view binding, extra injection and intent
 * building declared with AndroidAnnotations on its parent. onCreate injects the extras before
 * super.onCreate, then setContentView notifies the registered listener, whose onViewChanged looks
 * up the views, attaches the three row click handlers and finally calls init. IntentBuilder_ is
 * how callers start the screen: it puts the three extras under the same keys injectExtras_ reads
 * back and picks whether a support fragment, a platform fragment or the context starts the
 * activity.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import sunmi.common.view.TitleBarView;

public final class More2G5GActivity_ extends More2G5GActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; each string matches the parent field
     * it fills.
     */
    public final static String JSON_STR_EXTRA = "jsonStr";
    public final static String OPERATION_TYPE_EXTRA = "operationType";
    public final static String SN_EXTRA = "sn";
    /**
     * Notifier owned by this instance; it is made the current one during onCreate so the
     * registration in init_ lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean, keyed by class, so each class holds at most
     * one bean.
     */
    private final Map<Class<?> , Object> BeanRegistration = new HashMap<Class<?> , Object>() ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier and restores the previous one after super.onCreate, so
        // the current notifier is unchanged once onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore still reaches onViewChanged, because setContentView
        // notifies the instance field directly.
        setContentView(R.layout.activity_router_setting_more);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so operationType, sn and jsonStr are already set when init later
     * reads them.
     */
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

    public static More2G5GActivity_.IntentBuilder_ intent(Context context) {
        return new More2G5GActivity_.IntentBuilder_(context);
    }

    /**
     * Takes a platform Fragment despite the parameter name; a result then goes to that fragment's
     * onActivityResult.
     */
    public static More2G5GActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new More2G5GActivity_.IntentBuilder_(supportFragment);
    }

    public static More2G5GActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new More2G5GActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when nothing was put for the class.
        return  ( T ) BeanRegistration.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        BeanRegistration.put(clazz , bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // View lookups come before init because init and showText dereference titleBar and the
        // three labels.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        tvPsdWay = ((TextView) hasViews.internalFindViewById(R.id.tv_psd_way));
        tvHtmode = ((TextView) hasViews.internalFindViewById(R.id.tv_htmode));
        tvChannel = ((TextView) hasViews.internalFindViewById(R.id.tv_channel));
        View view_rl_psd_way = hasViews.internalFindViewById(R.id.rl_psd_way);
        View view_rl_channel = hasViews.internalFindViewById(R.id.rl_channel);
        View view_rl_htmode = hasViews.internalFindViewById(R.id.rl_htmode);
        // A row missing from the layout simply gets no handler instead of causing a
        // NullPointerException.
        if (view_rl_psd_way!= null) {
            view_rl_psd_way.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view_rl_psd_way) {
                    More2G5GActivity_.this.encryptTypeClick(view_rl_psd_way);
                }

            });
        }
        if (view_rl_channel!= null) {
            view_rl_channel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view_rl_channel) {
                    More2G5GActivity_.this.channelClick(view_rl_channel);
                }

            });
        }
        if (view_rl_htmode!= null) {
            view_rl_htmode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view_rl_htmode) {
                    More2G5GActivity_.this.htModeClick(view_rl_htmode);
                }

            });
        }
        init();
    }

    private void injectExtras_() {
        // Only keys present in the intent overwrite the fields; absent keys leave them as they
        // were, null on first injection.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(OPERATION_TYPE_EXTRA)) {
                operationType = ((String) extras_.getString(OPERATION_TYPE_EXTRA));
            }
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
            if (extras_.containsKey(JSON_STR_EXTRA)) {
                jsonStr = ((String) extras_.getString(JSON_STR_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so a replaced intent updates the extras; labels already shown are not
        // refreshed by this call.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<More2G5GActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, More2G5GActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), More2G5GActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), More2G5GActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starter precedence is support fragment, then platform fragment, then an Activity
            // context through ActivityCompat. A non-Activity context cannot receive results, so it
            // falls back to startActivity and the request code is dropped.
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
            // The returned starter wraps only the context, for calls made after the launch.
            return new PostActivityStarter(context);
        }

        public More2G5GActivity_.IntentBuilder_ operationType(String operationType) {
            return super.extra(OPERATION_TYPE_EXTRA, operationType);
        }

        public More2G5GActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public More2G5GActivity_.IntentBuilder_ jsonStr(String jsonStr) {
            return super.extra(JSON_STR_EXTRA, jsonStr);
        }

    }

}
