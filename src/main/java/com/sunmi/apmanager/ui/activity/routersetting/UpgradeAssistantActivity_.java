/*
 * Connects UpgradeAssistantActivity to AndroidAnnotations. It copies the "sn" and "updateType"
 * intent extras into the parent's fields, looks up the layout's views and click listeners once
 * content is set, and moves four callback methods onto the UI thread. During onCreate a private
 * OnViewChangedNotifier is swapped in, so this activity registers itself as that notifier's
 * listener. Each setContentView variant then fires onViewChanged, which assigns the view fields
 * and last calls the parent's init(). The nested IntentBuilder_ builds and launches this screen
 * using the same extra keys that injectExtras_ reads.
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

import sunmi.common.rpc.sunmicall.ResponseBean;

public final class UpgradeAssistantActivity_
    extends UpgradeAssistantActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_ and the IntentBuilder_ setters. If only one side
     * changes, the field keeps its default because injectExtras_ finds no matching key.
     */
    public final static String SN_EXTRA = "sn";
    public final static String UPDATE_TYPE_EXTRA = "updateType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the BeanHolder cache for this instance, keyed by class. It keeps one bean per class,
     * and getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_, so registerOnViewChangedListener attaches this
        // activity to its own notifier. Extras are injected before the parent's onCreate runs, and
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the view fields and init() are ready only
        // after this call.
        setContentView(R.layout.activity_router_setting_update_assist);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies only after the parent has placed the content, so
        // the lookups in onViewChanged find the new views.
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

    public static UpgradeAssistantActivity_ .IntentBuilder_ intent(Context context) {
        return new UpgradeAssistantActivity_ .IntentBuilder_(context);
    }

    public static UpgradeAssistantActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new UpgradeAssistantActivity_ .IntentBuilder_(fragment);
    }

    public static UpgradeAssistantActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new UpgradeAssistantActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is null if the layout lacks that id. Only the two buttons are null-checked
        // before listeners are attached, and init() runs last so it sees every assigned field.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        ivStatusImg = hasViews.internalFindViewById(R.id.ivStatusImg);
        prbLoading = hasViews.internalFindViewById(R.id.prbLoading);
        tvProgress = hasViews.internalFindViewById(R.id.tv_progress);
        tvUpdateTitle = hasViews.internalFindViewById(R.id.tvUpdateTitle);
        tvUpdateContent = hasViews.internalFindViewById(R.id.tvUpdateContent);
        tvLine = hasViews.internalFindViewById(R.id.tvLine);
        tvUpdateInfo = hasViews.internalFindViewById(R.id.tvUpdateInfo);
        btnOperate = hasViews.internalFindViewById(R.id.btnOperate);
        btnRefresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (btnRefresh!= null) {
            btnRefresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnRefreshClick(view);
                }

            }
            );
        }
        if (btnOperate!= null) {
            btnOperate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnOperateClick(view);
                }

            }
            );
        }
        init();
    }

    private void injectExtras_() {
        // A key is copied only when present. An intent without "sn" or "updateType" therefore
        // leaves the field at its previous value instead of clearing it.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
            if (extras_.containsKey(UPDATE_TYPE_EXTRA)) {
                updateType = ((int) extras_.getInt(UPDATE_TYPE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read so that a newly set intent updates sn and updateType.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void apFirmwareGet(final ResponseBean res) {
        // Posts the parent implementation to the UI thread with no delay, so a caller on a
        // background thread can drive view updates. The next three overrides follow the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpgradeAssistantActivity_ .super.apFirmwareGet(res);
            }

        }
        , 0);
    }

    @Override
    void queryUpdateStatus(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpgradeAssistantActivity_ .super.queryUpdateStatus(res);
            }

        }
        , 0);
    }

    @Override
    void stepUpdateFail6(final String err, final boolean isPort) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpgradeAssistantActivity_ .super.stepUpdateFail6(err, isPort);
            }

        }
        , 0);
    }

    @Override
    void stepUpdateDisconnected() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpgradeAssistantActivity_ .super.stepUpdateDisconnected();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UpgradeAssistantActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UpgradeAssistantActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UpgradeAssistantActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UpgradeAssistantActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches from the support fragment first, then the platform fragment, then an
            // Activity context. A non-Activity context can only start the screen, so requestCode
            // is dropped and no result comes back.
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
         * Stores the value under SN_EXTRA, which injectExtras_ reads back into the sn field.
         */
        public UpgradeAssistantActivity_ .IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public UpgradeAssistantActivity_ .IntentBuilder_ updateType(int updateType) {
            return super.extra(UPDATE_TYPE_EXTRA, updateType);
        }

    }

}
