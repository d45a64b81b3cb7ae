/*
 * The concrete activity that is launched for AccessDeviceListActivity and wires up its
 * annotations. In onCreate it copies intent extras into shopId, sn and modelType. Setting the
 * content view then binds the three views and calls init. Methods marked @UiThread are overridden
 * to hand their work to the main thread. IntentBuilder_ builds launch intents that carry the same
 * extra keys injectExtras_ reads back.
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
import com.sunmi.apmanager.model.AccessDevice;

import java.util.HashMap;
import java.util.List;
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

public final class AccessDeviceListActivity_
    extends AccessDeviceListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These key strings are shared by the builder setters and injectExtras_. A key changed in only
     * one place makes the extra arrive as its default.
     */
    public static final String MODEL_TYPE_EXTRA = "modelType";
    public static final String SHOP_ID_EXTRA = "shopId";
    public static final String SN_EXTRA = "sn";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed for the duration of super.onCreate, so the
        // registration in init_ attaches to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so views are bound and init shows the loading
        // dialog at the end of onCreate, after the extras are in place.
        setContentView(R.layout.activity_access_device_list);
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

    public static AccessDeviceListActivity_.IntentBuilder_ intent(Context context) {
        return new AccessDeviceListActivity_.IntentBuilder_(context);
    }

    public static AccessDeviceListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AccessDeviceListActivity_.IntentBuilder_(supportFragment);
    }

    public static AccessDeviceListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AccessDeviceListActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Fields are assigned before init because initList dereferences titleBar and recyclerView
     * straight away.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        recyclerView = ((SmRecyclerView) hasViews.internalFindViewById(R.id.sv_dev));
        tvNoData = ((TextView) hasViews.internalFindViewById(R.id.tv_no_data));
        init();
    }

    /**
     * A key missing from the extras leaves its field unchanged: 0 for the ints and null for sn on
     * a fresh instance.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = extras_.getInt(SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void refreshList(final List<Object> objectList) {
        // Hands the call to the main thread with no delay and an empty id, so refreshList is safe
        // to call from reply callbacks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccessDeviceListActivity_.super.refreshList(objectList);
            }
        }
        , 0L);
    }

    @Override
    void showSwitchPriorityMenu(final View view, final int position, final AccessDevice accessDevice) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccessDeviceListActivity_.super.showSwitchPriorityMenu(view, position, accessDevice);
            }
        }
        , 0L);
    }

    @Override
    void dismissMenu() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccessDeviceListActivity_.super.dismissMenu();
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AccessDeviceListActivity_.IntentBuilder_> {

        /**
         * Only one of these two fields is set, depending on the constructor used. startForResult
         * checks them to pick who receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AccessDeviceListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AccessDeviceListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AccessDeviceListActivity_.class);
            fragmentSupport_ = fragment;
        }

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
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching *_EXTRA key and returns the builder for
         * chaining.
         */
        public AccessDeviceListActivity_.IntentBuilder_ shopId(int shopId) {
            return super.extra(SHOP_ID_EXTRA, shopId);
        }

        public AccessDeviceListActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public AccessDeviceListActivity_.IntentBuilder_ modelType(int modelType) {
            return super.extra(MODEL_TYPE_EXTRA, modelType);
        }

    }

}
