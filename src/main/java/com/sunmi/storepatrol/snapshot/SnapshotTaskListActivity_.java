/*
 * Subclass of SnapshotTaskListActivity that fills its annotated fields, wires its click and result
 * handlers and runs its main-thread method, and IntentBuilder_ is how it is started. onCreate
 * reads the extras before super.onCreate. setContentView then notifies this activity, and
 * onViewChanged binds the views, attaches the retry click and calls init. Because init needs both
 * the extras and the views, this order matters. Intents built with IntentBuilder_ carry the shop
 * and the isSingleShop flag under the keys declared here.
 */
package com.sunmi.storepatrol.snapshot;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;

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

import sunmi.common.view.TitleBarView;

public final class SnapshotTaskListActivity_
    extends SnapshotTaskListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must match what injectExtras_ reads and what IntentBuilder_ writes.
     */
    public final static String SHOP_EXTRA = "shop";
    public final static String IS_SINGLE_SHOP_EXTRA = "isSingleShop";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the registration done in init_ go to this activity's notifier, and the previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read first, so shop and isSingleShop are set before init can run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, which binds the views and starts the first load.
        setContentView(R.layout.activity_snapshot_shop_list);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; a class that was never put returns null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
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
        // Each call binds the views again and re-runs init, which starts another load.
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

    public static SnapshotTaskListActivity_ .IntentBuilder_ intent(Context context) {
        return new SnapshotTaskListActivity_ .IntentBuilder_(context);
    }

    public static SnapshotTaskListActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SnapshotTaskListActivity_ .IntentBuilder_(fragment);
    }

    public static SnapshotTaskListActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SnapshotTaskListActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout id rvShop is bound to the rvTask field.
        titleBarView = hasViews.internalFindViewById(R.id.titleBar);
        bgaRefresh = hasViews.internalFindViewById(R.id.bgaRefresh);
        rvTask = hasViews.internalFindViewById(R.id.rvShop);
        tvNone = hasViews.internalFindViewById(R.id.tvNone);
        tvNoneTip = hasViews.internalFindViewById(R.id.tvNoneTip);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        {
            View view = hasViews.internalFindViewById(R.id.btn_refresh);
            // A layout without a btn_refresh view gets no retry listener, and nothing fails.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        refreshClick();
                    }

                }
                );
            }
        }
        // Called last, so every field above is bound before init uses it.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras or keys leave the defaults in place: shop null and isSingleShop false.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((SnapshotShop) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(IS_SINGLE_SHOP_EXTRA)) {
                isSingleShop = extras_.getBoolean(IS_SINGLE_SHOP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes the fields but does not re-run init or reload the list.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the base class's REQUEST_TASK; other request codes are ignored.
            case 100:
                onTaskResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void initAdapter(final List<SnapshotTask> data) {
        // Hands the base method to the main thread with zero delay, so callers on any thread can
        // call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SnapshotTaskListActivity_.super.initAdapter(data);
            }
        }
        , 0L);
    }

    /**
     * Builds the intent and its extras, and remembers a fragment so results go to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SnapshotTaskListActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SnapshotTaskListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for the intent.
            super(fragment.getActivity(), SnapshotTaskListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SnapshotTaskListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment comes first, then a platform fragment, then an Activity context.
            // Any other context starts the screen without a result, and the request code is
            // dropped.
            if (fragmentSupport_!= null) {
                // This path passes no options, unlike the other branches.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The shop travels as a Parcelable and is read back with getParcelable.
         */
        public SnapshotTaskListActivity_ .IntentBuilder_ shop(SnapshotShop shop) {
            return super.extra(SHOP_EXTRA, shop);
        }

        public SnapshotTaskListActivity_ .IntentBuilder_ isSingleShop(boolean isSingleShop) {
            return super.extra(IS_SINGLE_SHOP_EXTRA, isSingleShop);
        }

    }

}
