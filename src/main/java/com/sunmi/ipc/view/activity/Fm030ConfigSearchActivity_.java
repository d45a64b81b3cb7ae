/*
 * Subclass that fills the search screen's extras and views, wires its click handlers, and starts
 * init once the layout is set. Extras are read from the intent before super.onCreate, so ipcType,
 * network, source and shop are set before init runs. After setContentView, onViewChanged binds
 * every view, attaches clickRefresh to both refresh controls and clickNext to btnNext, and then
 * calls init. addDevice is redirected to the UI thread. IntentBuilder_ writes extras under the
 * same keys that injectExtras_ reads.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.sunmi.ipc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SmRecyclerView;

public final class Fm030ConfigSearchActivity_
    extends Fm030ConfigSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String SHOP_EXTRA = "shop";
    public final static String IPC_TYPE_EXTRA = "ipcType";
    public final static String NETWORK_EXTRA = "network";
    public final static String SOURCE_EXTRA = "source";
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lets init_ register this activity on its own notifier, and restoring
        // it after super.onCreate keeps other registrations out.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_fm030_config_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras must be injected before init, which branches on ipcType and network as soon as
        // the views are bound.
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

    public static Fm030ConfigSearchActivity_ .IntentBuilder_ intent(Context context) {
        return new Fm030ConfigSearchActivity_ .IntentBuilder_(context);
    }

    public static Fm030ConfigSearchActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new Fm030ConfigSearchActivity_ .IntentBuilder_(fragment);
    }

    public static Fm030ConfigSearchActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new Fm030ConfigSearchActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        T result = ((T) beans_.get(beanClass));
        return result;
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before init, because init and startScan use them straight away.
        this.vContent = hasViews.internalFindViewById(R.id.vContent);
        this.vEmpty = hasViews.internalFindViewById(R.id.vEmpty);
        this.vLoading = hasViews.internalFindViewById(R.id.vLoading);
        this.tv1 = ((TextView) hasViews.internalFindViewById(R.id.tv1));
        this.tv2 = ((TextView) hasViews.internalFindViewById(R.id.tv2));
        this.btnRefresh = ((Button) hasViews.internalFindViewById(R.id.btnRefresh));
        this.tvNoIpc = ((TextView) hasViews.internalFindViewById(R.id.tv_no_ipc));
        this.tvCheckNetwork = ((TextView) hasViews.internalFindViewById(R.id.tv_check_network));
        this.btnNext = ((CommonBottomButton) hasViews.internalFindViewById(R.id.btnNext));
        this.svList = ((NestedScrollView) hasViews.internalFindViewById(R.id.svList));
        this.rvList = ((SmRecyclerView) hasViews.internalFindViewById(R.id.rvList));
        // btn_retry is looked up only to attach a listener, and it shares clickRefresh with
        // btnRefresh.
        View view_btnRetry = hasViews.internalFindViewById(R.id.btn_retry);
        // Each listener is attached only if its view exists in the layout, so a missing view just
        // gets no handler.
        if (btnRefresh!= null) {
            btnRefresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fm030ConfigSearchActivity_.this.clickRefresh();
                }

            });
        }
        if (view_btnRetry!= null) {
            view_btnRetry.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fm030ConfigSearchActivity_.this.clickRefresh();
                }

            });
        }
        if (btnNext!= null) {
            btnNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fm030ConfigSearchActivity_.this.clickNext();
                }

            });
        }
        // init runs last, after both the views and the click handlers are in place.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Missing keys leave the field defaults. For example, with no ipcType extra, ipcType is 0,
        // ipcFound drops every device through its default case, and network 0 takes the wireless
        // text branch.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(IPC_TYPE_EXTRA)) {
                ipcType = extras_.getInt(IPC_TYPE_EXTRA);
            }
            if (extras_.containsKey(NETWORK_EXTRA)) {
                network = extras_.getInt(NETWORK_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getInt(SOURCE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void addDevice(final SunmiDevice device) {
        // The call is handed to the UI-thread executor with no delay, so list and adapter changes
        // made from notification callbacks happen on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Calling the superclass body directly keeps this override from dispatching itself
                // again.
                Fm030ConfigSearchActivity_.super.addDevice(device);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<Fm030ConfigSearchActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Fm030ConfigSearchActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), Fm030ConfigSearchActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), Fm030ConfigSearchActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then activity, then plain
            // context, and only the plain-context path cannot return a result.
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
         * The extra names match the constants read by injectExtras_, and shop is passed as a
         * Parcelable so getParcelable can read it back.
         */
        public Fm030ConfigSearchActivity_ .IntentBuilder_ shop(ShopItem shop) {
            return super.extra("shop", ((Parcelable) shop));
        }

        public Fm030ConfigSearchActivity_ .IntentBuilder_ ipcType(int ipcType) {
            return super.extra("ipcType", ipcType);
        }

        public Fm030ConfigSearchActivity_ .IntentBuilder_ network(int network) {
            return super.extra("network", network);
        }

        public Fm030ConfigSearchActivity_ .IntentBuilder_ source(int source) {
            return super.extra("source", source);
        }

    }

}
