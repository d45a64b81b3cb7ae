/*
 * Wraps SnapshotDetailActivity with the plumbing its fields and methods rely on: it reads the task
 * id, source and company id from the launching intent, looks up every view field by id once the
 * layout is set, and attaches click handlers for the image and the refresh button. The order in
 * onCreate matters. Extras are injected before the parent's onCreate runs. The layout is set
 * afterwards, and that triggers onViewChanged, which binds the views and finally calls init().
 * Three view-filling methods are redirected onto the main thread. The nested IntentBuilder_ builds
 * and starts the launching intent with the same extra keys this class reads.
 */
package com.sunmi.storepatrol.snapshot;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskDetailResp;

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
import sunmi.common.view.video.SmVideoPlayer;

public final class SnapshotDetailActivity_
    extends SnapshotDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must stay equal to the literal strings used by the IntentBuilder_ setters below,
     * or injected extras will never be found.
     */
    public final static String TASK_ID_EXTRA = "taskId";
    public final static String SOURCE_EXTRA = "source";
    public final static String COMPANY_ID_EXTRA = "companyId";
    /**
     * Collects the listeners registered while onCreate runs, and later calls them back when a
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity object store reached through getBean and putBean; the map is empty unless
     * something calls putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own, so that init_ registers
        // this activity with it; the previous notifier is put back right after the parent's
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so taskId, source and companyId already hold the intent's
        // values when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below, which notifies onViewChanged; views are
        // therefore bound and init() runs at the end of onCreate.
        setContentView(R.layout.activity_snapshot_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // At this point the current notifier is onViewChangedNotifier_, so this activity becomes
        // its listener.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the layout changes, so fields are rebound and
        // init() runs again whenever the layout is replaced.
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

    public static SnapshotDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new SnapshotDetailActivity_ .IntentBuilder_(context);
    }

    public static SnapshotDetailActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SnapshotDetailActivity_ .IntentBuilder_(fragment);
    }

    public static SnapshotDetailActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SnapshotDetailActivity_ .IntentBuilder_(fragment);
    }

    public <T > T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored under the class key; returns null when nothing was
        // put for that class.
        return ((T) beans_.get(beanClass));
    }

    public <T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the current layout leaves the matching field null, because
        // findViewById returns null for it.
        vTitleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.vTitleBar));
        vScrollView = ((View) hasViews.internalFindViewById(R.id.layoutScroll));
        clContent = ((ConstraintLayout) hasViews.internalFindViewById(R.id.content));
        clMedia = ((ConstraintLayout) hasViews.internalFindViewById(R.id.clMedia));
        ivImage = ((ImageView) hasViews.internalFindViewById(R.id.ivImage));
        vPlayer = ((SmVideoPlayer) hasViews.internalFindViewById(R.id.playerVideo));
        tvShopName = ((TextView) hasViews.internalFindViewById(R.id.tvShopName));
        tvMaskStatus = ((TextView) hasViews.internalFindViewById(R.id.tvMaskStatus));
        ivStatus = ((ImageView) hasViews.internalFindViewById(R.id.ivStatus));
        tvDeviceName = ((TextView) hasViews.internalFindViewById(R.id.tvDeviceName));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tvTime));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tvContent));
        tvInspectorName = ((TextView) hasViews.internalFindViewById(R.id.tvInspectorName));
        tvPatrolTimeDetail = ((TextView) hasViews.internalFindViewById(R.id.tvPatrolTimeDetail));
        tvAlertName = ((TextView) hasViews.internalFindViewById(R.id.tvAlertName));
        tvAlert = ((TextView) hasViews.internalFindViewById(R.id.tvAlert));
        layoutStatus = ((View) hasViews.internalFindViewById(R.id.clStatus));
        layoutTime = ((View) hasViews.internalFindViewById(R.id.clTime));
        layoutContent = ((View) hasViews.internalFindViewById(R.id.llContent));
        layoutPatrol = ((View) hasViews.internalFindViewById(R.id.clPatrol));
        layoutError = ((View) hasViews.internalFindViewById(R.id.layoutError));
        // The refresh button is only needed for its click handler, so it is kept in a local rather
        // than a field.
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        // Null checks let a layout without these views skip the handler instead of crashing.
        if (ivImage!= null) {
            ivImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SnapshotDetailActivity_.this.clickImage();
                }
            }
            );
        }
        if (view_btn_refresh!= null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SnapshotDetailActivity_.this.refresh();
                }
            }
            );
        }
        // Called last, so init() sees every view field and click handler already in place.
        init();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras, and then all three fields keep
        // their current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey guards leave a field untouched when its key is absent, instead of
            // overwriting it with 0.
            if (extras_.containsKey(TASK_ID_EXTRA)) {
                taskId = extras_.getLong(TASK_ID_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getInt(SOURCE_EXTRA);
            }
            if (extras_.containsKey(COMPANY_ID_EXTRA)) {
                companyId = extras_.getInt(COMPANY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injecting keeps the fields in step with a replacement intent; views are not rebound
        // and init() is not rerun here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void initImage(final List<String> image) {
        // The parent method is posted to the main thread with no delay rather than run inline, so
        // callers on any thread can use it safely; it executes after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's method; a plain call would
                // re-enter this override and post again forever.
                SnapshotDetailActivity_.super.initImage(image);
            }
        }
        , 0L);
    }

    @Override
    void initPlayer(final List<String> videos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SnapshotDetailActivity_.super.initPlayer(videos);
            }
        }
        , 0L);
    }

    @Override
    void initContent(final PersonalTaskDetailResp data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SnapshotDetailActivity_.super.initContent(data);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SnapshotDetailActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SnapshotDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity is used as the context for the
            // intent.
            super(fragment.getActivity(), SnapshotDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SnapshotDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, then an Activity
            // context, so the result goes back to whichever caller supplied the builder.
            if (fragmentSupport_!= null) {
                // The support-fragment path passes no options, so any options set on the builder
                // are not used here.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }  else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }  else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    }  else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and the request code is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain a transition on the same context after starting.
            return new PostActivityStarter(context);
        }

        public SnapshotDetailActivity_ .IntentBuilder_ taskId(long taskId) {
            return ((SnapshotDetailActivity_ .IntentBuilder_) super.extra("taskId", taskId));
        }

        public SnapshotDetailActivity_ .IntentBuilder_ source(int source) {
            return ((SnapshotDetailActivity_ .IntentBuilder_) super.extra("source", source));
        }

        public SnapshotDetailActivity_ .IntentBuilder_ companyId(int companyId) {
            return ((SnapshotDetailActivity_ .IntentBuilder_) super.extra("companyId", companyId));
        }

    }

}
