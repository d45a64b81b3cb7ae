/*
 * Subclass that wires up SnapshotListActivity: it injects the shop and task extras, binds the view
 * fields, routes activity results by request code and supplies an intent builder for launching the
 * screen. In onCreate it registers itself as a view-change listener and injects the extras before
 * the base onCreate runs. It then sets the layout, and every setContentView override notifies
 * onViewChanged. That call binds each field and only then calls init, so init always sees bound
 * views.
 */
package com.sunmi.storepatrol.snapshot;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SnapshotListActivity_ extends SnapshotListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys are shared by the builder's shop and task methods and by injectExtras_.
     */
    public final static String SHOP_EXTRA = "shop";
    public final static String TASK_EXTRA = "task";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in while init_ and the base onCreate run, so the
        // registration in init_ lands on this instance; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The extras are injected before this call, so shop and task are already set when the base
        // onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This is the overridden setContentView, so it triggers onViewChanged, which binds the
        // fields and runs init.
        setContentView(R.layout.activity_snapshot_list);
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
        // Each of the three setContentView overloads notifies, so the fields are rebound whichever
        // overload is used.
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

    /**
     * getBean returns null for a class that was never put, because HashMap.get returns null for a
     * missing key.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current content view; a view that is not in the
        // layout leaves its field null.
        vTitleBar = hasViews.internalFindViewById(R.id.vTitleBar);
        dmTime = hasViews.internalFindViewById(R.id.dmTime);
        dmDevice = hasViews.internalFindViewById(R.id.dmDevice);
        dmStatus = hasViews.internalFindViewById(R.id.dmStatus);
        layoutRefresh = hasViews.internalFindViewById(R.id.layoutRefresh);
        rvList = hasViews.internalFindViewById(R.id.rvList);
        layoutEmpty = hasViews.internalFindViewById(R.id.layoutEmpty);
        tvEmptyTip = hasViews.internalFindViewById(R.id.tvEmptyTip);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        // init runs only after every field above has been assigned.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or a missing key leaves the field as it was, which is null on first
        // creation.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((SnapshotShop) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(TASK_EXTRA)) {
                task = ((SnapshotTask) extras_.getParcelable(TASK_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects so that shop and task follow the new intent; the views and the presenter are
        // not rebuilt here.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 102 goes to onSnapshotDetailTaskResult, and every other code is passed
            // only to super.
            case  102 :
                onSnapshotDetailTaskResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, SnapshotListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SnapshotListActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SnapshotListActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then an Activity
            // context through ActivityCompat.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so it falls
                        // back to a plain startActivity and requestCode is unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ shop(SnapshotShop shop) {
            return super.extra(SHOP_EXTRA, shop);
        }

        public IntentBuilder_ task(SnapshotTask task) {
            return super.extra(TASK_EXTRA, task);
        }

    }

}
