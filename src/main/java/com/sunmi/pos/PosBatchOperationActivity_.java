/*
 * Launches and wires up the batch reboot/shutdown screen built on PosBatchOperationActivity. It
 * copies four intent extras into the parent's fields, finds the views after the layout is set,
 * routes the two buttons to btn1Click and btn2Click, and then calls init(). Calls to onTaskResult
 * are handed to the UI thread before the parent handles them. The nested IntentBuilder_ builds the
 * launching intent with the same four extras and starts it from a Context, a platform Fragment or
 * an androidx Fragment. In onCreate the extras are read before super.onCreate, and views are bound
 * only after the layout is set.
 */
package com.sunmi.pos;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.pos.data.model.RemoteShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PosBatchOperationActivity_
        extends PosBatchOperationActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * These keys are used both by the builder setters and by injectExtras_, so a key changed in
     * one place must match the other.
     */
    public static final String COMMAND_TAG_EXTRA = "commandTag";
    public static final String SHOP_INFOS_EXTRA = "shopInfos";
    public static final String SN_LIST_EXTRA = "snList";
    public static final String TASK_ID_EXTRA = "taskId";

    /**
     * Holds the listeners registered during init_ and tells them each time the content view
     * changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the static registration inside init_ land
        // here; restoring the previous one afterwards keeps later registrations out of this
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which runs onViewChanged and so init();
        // init() therefore runs after the parent's onCreate has finished.
        setContentView(R.layout.activity_pos_batch_operation);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies, so replacing the content again rebinds every view
     * field and calls init() again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T>
    void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks that id, which is why the click listeners
        // below are attached only to buttons that were found.
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvTip = hasViews.internalFindViewById(R.id.tvTip);
        rvBatch = hasViews.internalFindViewById(R.id.rvBatch);
        btn1 = hasViews.internalFindViewById(R.id.btn1);
        btn2 = hasViews.internalFindViewById(R.id.btn2);
        if (btn1 != null) {
            btn1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosBatchOperationActivity_.this.btn1Click();
                }
            });
        }
        if (btn2 != null) {
            btn2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosBatchOperationActivity_.this.btn2Click();
                }
            });
        }
        // Runs last, so init() can rely on every view field and every injected extra already being
        // set.
        init();
    }

    private void injectExtras_() {
        // With no extras bundle, nothing is set; otherwise only keys that are present overwrite
        // their field, and an absent key keeps the field's earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_INFOS_EXTRA)) {
                shopInfos = extras_.getParcelableArrayList(SHOP_INFOS_EXTRA);
            }
            if (extras_.containsKey(SN_LIST_EXTRA)) {
                snList = extras_.getStringArrayList(SN_LIST_EXTRA);
            }
            if (extras_.containsKey(TASK_ID_EXTRA)) {
                taskId = extras_.getString(TASK_ID_EXTRA);
            }
            if (extras_.containsKey(COMMAND_TAG_EXTRA)) {
                commandTag = extras_.getString(COMMAND_TAG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading extras again lets a new intent replace the values, though keys missing from the
        // new intent leave the old values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onTaskResult(final boolean timeout, final boolean isAllComplete, final String errMsg) {
        // The presenter calls this from timer and network callbacks; posting the parent's handling
        // through UiThreadExecutor with no delay keeps the view updates on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PosBatchOperationActivity_.super.onTaskResult(timeout, isAllComplete, errMsg);
            }
        }, 0L);
    }

    /**
     * Fluent builder whose typed setters put the screen's extras under the shared keys before
     * starting it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PosBatchOperationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so
            // results can be delivered back to it.
            super(fragment.getActivity(), PosBatchOperationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PosBatchOperationActivity_.class);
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
         * The shop list travels as a parcelable array list and is read back with
         * getParcelableArrayList.
         */
        public IntentBuilder_ shopInfos(ArrayList<RemoteShopInfo> shopInfos) {
            return super.extra(SHOP_INFOS_EXTRA, shopInfos);
        }

        public IntentBuilder_ snList(ArrayList<String> snList) {
            return super.extra(SN_LIST_EXTRA, snList);
        }

        public IntentBuilder_ taskId(String taskId) {
            return super.extra(TASK_ID_EXTRA, taskId);
        }

        public IntentBuilder_ commandTag(String commandTag) {
            return super.extra(COMMAND_TAG_EXTRA, commandTag);
        }
    }
}
