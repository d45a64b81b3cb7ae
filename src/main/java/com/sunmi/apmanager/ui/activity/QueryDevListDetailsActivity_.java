/*
 * Fills the string fields of QueryDevListDetailsActivity from the launching Intent, binds its
 * views by id once a layout is set, and moves six of its callbacks onto the main thread. In
 * onCreate it makes its own notifier current, registers itself, reads the extras, runs the parent
 * onCreate, restores the earlier notifier and then sets the layout. Each setContentView overload
 * fires onViewChanged, which assigns every view field and then calls the parent's init. The nested
 * IntentBuilder_ writes the same extra keys into an Intent and starts it from a Context, a
 * framework Fragment or a support Fragment.
 */
package com.sunmi.apmanager.ui.activity;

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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class QueryDevListDetailsActivity_
    extends com.sunmi.apmanager.ui.activity.QueryDevListDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the builder setters below write the same strings as
     * literals, so a rename has to change both places.
     */
    public final static String SN_EXTRA = "sn";
    public final static String DEV_NAME_EXTRA = "devName";
    public final static String DEV_TYPE_EXTRA = "devType";
    public final static String MAC_EXTRA = "mac";
    public final static String IP_EXTRA = "ip";
    public final static String ACCESS_TYPE_EXTRA = "accessType";
    /**
     * Notifier owned by this instance; it holds the listener registered in init_ and is fired from
     * each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration in init_ and any made during
        // super.onCreate attach to this activity; the earlier notifier comes back on the
        // next-but-one line.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate can already read sn,
        // mac, ip and the rest.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so init() runs only after the view fields
        // are assigned.
        setContentView(R.layout.activity_query_dev_list_des);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every overload notifies after the parent call, so the view fields are looked up again
     * whenever the content view is replaced.
     */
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

    /**
     * Entry points for callers; the overload taken decides which branch startForResult uses later.
     */
    public static QueryDevListDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new QueryDevListDetailsActivity_.IntentBuilder_(context);
    }

    public static QueryDevListDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new QueryDevListDetailsActivity_.IntentBuilder_(fragment);
    }

    public static QueryDevListDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new QueryDevListDetailsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Looks each id up in the current content view; a field stays null if the layout lacks that
     * id, and init() is called last so it sees all ten fields set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        tvSignalStatus = ((TextView) hasViews.internalFindViewById(R.id.tvSignalStatus));
        tvFlow = ((TextView) hasViews.internalFindViewById(R.id.tvFlow));
        tvDownloadSpeed = ((TextView) hasViews.internalFindViewById(R.id.tvDownloadSpeed));
        tvUploadSpeed = ((TextView) hasViews.internalFindViewById(R.id.tvUploadSpeed));
        silPriority = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silPriority));
        silBlackList = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silBlackList));
        silContentType = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silContentType));
        silMac = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silMac));
        silIp = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silIp));
        init();
    }

    /**
     * A key that is absent leaves its field at its previous value, and a null extras Bundle skips
     * every assignment.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(DEV_NAME_EXTRA)) {
                devName = extras_.getString(DEV_NAME_EXTRA);
            }
            if (extras_.containsKey(DEV_TYPE_EXTRA)) {
                devType = extras_.getString(DEV_TYPE_EXTRA);
            }
            if (extras_.containsKey(MAC_EXTRA)) {
                mac = extras_.getString(MAC_EXTRA);
            }
            if (extras_.containsKey(IP_EXTRA)) {
                ip = extras_.getString(IP_EXTRA);
            }
            if (extras_.containsKey(ACCESS_TYPE_EXTRA)) {
                accessType = extras_.getString(ACCESS_TYPE_EXTRA);
            }
        }
    }

    /**
     * Re-reading the extras keeps the fields in step with an Intent passed to setIntent after
     * creation.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The parent body is handed to UiThreadExecutor with no delay, so it runs on the main thread
     * even when this is called from another thread.
     */
    @Override
    void ModifyNameSuccess(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QueryDevListDetailsActivity_.super.ModifyNameSuccess(res);
            }
        }, 0);
    }

    @Override
    void whiteDeleteSuccess(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QueryDevListDetailsActivity_.super.whiteDeleteSuccess(res);
            }
        }, 0);
    }

    @Override
    void whiteAddSuccess(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QueryDevListDetailsActivity_.super.whiteAddSuccess(res);
            }
        }, 0);
    }

    /**
     * Same main-thread handoff as the other overridden callbacks; res is captured as a final local
     * for the Runnable.
     */
    @Override
    void addBlackSuccess(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QueryDevListDetailsActivity_.super.addBlackSuccess(res);
            }
        }, 0);
    }

    @Override
    void trafficGot(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QueryDevListDetailsActivity_.super.trafficGot(res);
            }
        }, 0);
    }

    /**
     * Carries an int rather than a ResponseBean, but goes through the same main-thread handoff.
     */
    @Override
    void setStatus(final int status) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QueryDevListDetailsActivity_.super.setStatus(status);
            }
        }, 0);
    }

    /**
     * Beans keyed by class; putBean with a class already present replaces the earlier bean.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * The cast is not checked here, so a wrong view type fails where the result is assigned, as in
     * onViewChanged.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Collects extras into an Intent that targets this subclass and starts it from whichever
     * caller type was given.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<QueryDevListDetailsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QueryDevListDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context, and the fragment is kept so the
            // result is delivered to it.
            super(fragment.getActivity(), QueryDevListDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), QueryDevListDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Branch order: support fragment first, then framework fragment, then an Activity context;
         * any other Context gets a plain startActivity and the requestCode is dropped.
         */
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
            // Returned so the caller can chain follow-up calls on the same context after the
            // start.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining, for example
         * intent(ctx).sn(s).mac(m).start().
         */
        public QueryDevListDetailsActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

        public QueryDevListDetailsActivity_.IntentBuilder_ devName(String devName) {
            return super.extra("devName", devName);
        }

        public QueryDevListDetailsActivity_.IntentBuilder_ devType(String devType) {
            return super.extra("devType", devType);
        }

        public QueryDevListDetailsActivity_.IntentBuilder_ mac(String mac) {
            return super.extra("mac", mac);
        }

        public QueryDevListDetailsActivity_.IntentBuilder_ ip(String ip) {
            return super.extra("ip", ip);
        }

        public QueryDevListDetailsActivity_.IntentBuilder_ accessType(String accessType) {
            return super.extra("accessType", accessType);
        }

    }

}
