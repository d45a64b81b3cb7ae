/*
 * Extends FaceGroupListActivity with AndroidAnnotations plumbing that binds its views, reads
 * launch extras and routes activity results. onCreate installs this activity's own
 * OnViewChangedNotifier, registers the activity as a listener and reads the mShopId extra before
 * the parent's onCreate runs. It then restores the previous notifier and sets the layout. Every
 * setContentView override fires the notifier, which calls onViewChanged to bind mTitleBar,
 * mRvGroupList and the create-group click handler, and then calls init(). The static intent
 * methods return a builder that stores mShopId in the Intent and starts the screen from a Context,
 * a platform Fragment or an androidx Fragment.
 */
package com.sunmi.ipc.face;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaceGroupListActivity_ extends FaceGroupListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String M_SHOP_ID_EXTRA = "mShopId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration in init_ and any made during
        // super.onCreate attach to onViewChangedNotifier_; restoring the previous one afterwards
        // keeps them out of whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored, and its override calls
        // notifyViewChanged, so onViewChanged and init() run once the views exist.
        setContentView(R.layout.face_activity_group_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // At this point the current notifier is onViewChangedNotifier_, because onCreate replaced
        // it just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so mShopId already holds the launch value when
        // the parent's onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-notifies the listeners, so the view fields are bound again
        // against the new content.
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

    public static FaceGroupListActivity_.IntentBuilder_ intent(Context context) {
        return new FaceGroupListActivity_.IntentBuilder_(context);
    }

    public static FaceGroupListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FaceGroupListActivity_.IntentBuilder_(fragment);
    }

    public static FaceGroupListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new FaceGroupListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of whatever was stored with putBean for that class; null when nothing was
        // stored.
        return (T) this.beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when the layout lacks an id; only the create view is null-checked
        // before use.
        mTitleBar = hasViews.internalFindViewById(R.id.title_bar);
        mRvGroupList = hasViews.internalFindViewById(R.id.rv_face_group);
        View view_tvFaceGroupCreate = hasViews.internalFindViewById(R.id.tv_face_group_create);
        if (view_tvFaceGroupCreate != null) {
            view_tvFaceGroupCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceGroupListActivity_.this.createGroup();
                }
            });
        }
        // init() runs last, after the fields and the click listener are in place.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_SHOP_ID_EXTRA)) {
                // If the key is absent, mShopId keeps its current value.
                mShopId = extras_.getInt(M_SHOP_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads its extras, so mShopId follows the new intent whenever
        // that intent carries the key.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 100 is routed, to onCreateResult; any other code reaches only the
            // superclass handler.
            case 100:
                onCreateResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FaceGroupListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FaceGroupListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FaceGroupListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FaceGroupListActivity_.class);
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

        public FaceGroupListActivity_.IntentBuilder_ mShopId(int mShopId) {
            // Stores the id under M_SHOP_ID_EXTRA, the key that injectExtras_ reads.
            return super.extra(M_SHOP_ID_EXTRA, mShopId);
        }
    }
}
