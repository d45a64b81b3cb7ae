/*
 * Subclass of ShopRegionActivity that binds its views and click handlers, reads the "mInfo"
 * ShopNode extra, and moves region loading and display onto the right threads. onCreate installs
 * this instance's notifier, injects extras before the superclass onCreate, then sets the area
 * layout, which triggers onViewChanged to bind views, wire two buttons and call init(). getRegion
 * runs the superclass loader on a BackgroundExecutor task. showRegionList hands the superclass
 * display call to the UI thread, so a list produced on the background thread is shown from the
 * main thread.
 */
package com.sunmi.assistant.mine.shop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.model.RegionProvince;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopNode;
import sunmi.common.view.TitleBarView;

public final class ShopRegionActivity_
    extends ShopRegionActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by IntentBuilder_.mInfo and injectExtras_ for the ShopNode.
     */
    public final static String M_INFO_EXTRA = "mInfo";
    /**
     * Fired by each setContentView overload so that this activity receives onViewChanged after a
     * layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations in init_ and during super.onCreate attach to this instance's notifier
        // until the previous one is restored two lines later.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // mInfo is injected before super.onCreate so the superclass sees it there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Reaches onViewChanged even after the restore, because setContentView notifies
        // onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_mine_area);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type fails where onViewChanged assigns it.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds every view field and runs init() again.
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

    public static ShopRegionActivity_.IntentBuilder_ intent(Context context) {
        return new ShopRegionActivity_.IntentBuilder_(context);
    }

    public static ShopRegionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ShopRegionActivity_.IntentBuilder_(fragment);
    }

    public static ShopRegionActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ShopRegionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        btnArea1 = ((Button) hasViews.internalFindViewById(R.id.btnArea1));
        btnArea2 = ((Button) hasViews.internalFindViewById(R.id.btnArea2));
        btnArea3 = ((Button) hasViews.internalFindViewById(R.id.btnArea3));
        // btnArea1 opens the province choice and btnArea2 the city choice; btnArea3 is only bound
        // to its field.
        if (btnArea1!= null) {
            btnArea1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopRegionActivity_.this.clickProvince();
                }

            }
            );
        }
        if (btnArea2!= null) {
            btnArea2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopRegionActivity_.this.clickCity();
                }

            }
            );
        }
        // init() runs after all fields are assigned so it can rely on them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // mInfo changes only when the key is present, so an intent without it leaves the
            // earlier value in place.
            if (extras_.containsKey(M_INFO_EXTRA)) {
                mInfo = ((ShopNode) extras_.getParcelable(M_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps mInfo matching the extras of the newly set intent.
        injectExtras_();
    }

    @Override
    public void showRegionList(final List<RegionProvince> list) {
        // The superclass display code is posted to the main thread with no delay, so it touches
        // views there whatever thread called this.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Qualified super call; calling showRegionList on this would re-enter this
                // override and post again without end.
                ShopRegionActivity_.super.showRegionList(list);
            }

        }
        , 0L);
    }

    @Override
    void getRegion() {
        // Zero-delay task, so the superclass loader starts as soon as the executor runs it, off
        // the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Qualified super call for the same reason as in showRegionList: calling
                    // getRegion on this would schedule another task.
                    ShopRegionActivity_.super.getRegion();
                } catch (Throwable e) {
                    // A failure in the loader is passed to the default uncaught handler as if
                    // thrown on this thread, instead of being absorbed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShopRegionActivity_.IntentBuilder_> {

        /**
         * Only one of the two fragment fields is set, matching the constructor used.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShopRegionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ShopRegionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ShopRegionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context;
            // other contexts start the screen without any result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // requestCode is unused on this path because a plain Context cannot
                        // receive results.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ShopRegionActivity_.IntentBuilder_ mInfo(ShopNode mInfo) {
            // Stores the ShopNode under M_INFO_EXTRA and returns the builder for chaining.
            return super.extra(M_INFO_EXTRA, mInfo);
        }

    }
}
