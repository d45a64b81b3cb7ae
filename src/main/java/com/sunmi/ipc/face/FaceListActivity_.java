/*
 * Extends FaceListActivity with AndroidAnnotations plumbing for its views, launch extras and
 * background work. onCreate registers the activity with its own OnViewChangedNotifier and reads
 * the mShopId and mFaceGroup extras before the parent's onCreate. It then restores the previous
 * notifier and sets the face list layout. Each setContentView override fires the notifier, so
 * onViewChanged binds the search, filter, list, selection and error views, attaches the move,
 * delete and refresh click handlers and then calls init(). compress is redirected to a background
 * thread. The static intent methods return a builder that puts both extras into the Intent and
 * starts the screen.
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
import com.sunmi.ipc.face.model.FaceGroup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaceListActivity_
    extends FaceListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {


    public final static String M_SHOP_ID_EXTRA = "mShopId";
    public final static String M_FACE_GROUP_EXTRA = "mFaceGroup";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ current means the registration in init_ goes to this
        // activity's own notifier, not to whichever one was active before; the previous notifier
        // is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored triggers notifyViewChanged through the
        // override, so onViewChanged runs only once the views exist.
        setContentView(R.layout.face_activity_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both extras are injected before super.onCreate, so the parent's onCreate already sees
        // mShopId and mFaceGroup.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change re-binds all view fields against the current
        // content.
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

    public static FaceListActivity_.IntentBuilder_ intent(Context context) {
        return new FaceListActivity_.IntentBuilder_(context);
    }

    public static FaceListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FaceListActivity_.IntentBuilder_(fragment);
    }

    public static FaceListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new FaceListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of the object stored by putBean for that class; null when none was
        // stored.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; only the three clickable views are
        // null-checked before listeners are attached.
        mContent = hasViews.internalFindViewById(R.id.face_content);
        mTitleBar = hasViews.internalFindViewById(R.id.title_bar);
        mEtSearch = hasViews.internalFindViewById(R.id.cet_face_search);
        mTvSearchHint = hasViews.internalFindViewById(R.id.tv_face_search_hint);
        mDmFilterGender = hasViews.internalFindViewById(R.id.dm_face_filter_gender);
        mDmFilterAge = hasViews.internalFindViewById(R.id.dm_face_filter_age);
        mOverlay = hasViews.internalFindViewById(R.id.v_face_overlay);
        mRefreshLayout = hasViews.internalFindViewById(R.id.refresh_face_list);
        mRvFaceList = hasViews.internalFindViewById(R.id.rv_face_list);
        mLayoutSelected = hasViews.internalFindViewById(R.id.layout_face_selected);
        mRvSelectedList = hasViews.internalFindViewById(R.id.rv_face_selected_list);
        mTvSelectedTip = hasViews.internalFindViewById(R.id.tv_face_selected_tip);
        mTvSelectedMove = hasViews.internalFindViewById(R.id.tv_face_selected_move);
        mTvSelectedDelete = hasViews.internalFindViewById(R.id.tv_face_selected_delete);
        mLayoutError = hasViews.internalFindViewById(R.id.layout_network_error);
        // The refresh button is kept only as a local, because it is needed just for its click
        // listener.
        View view_btnTvFaceRefresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (mTvSelectedMove != null) {
            mTvSelectedMove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Move and delete act on the fields bound just above, so a layout without them
                    // silently has no such actions.
                    FaceListActivity_.this.clickMove();
                }
            });
        }
        if (mTvSelectedDelete != null) {
            mTvSelectedDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceListActivity_.this.clickDelete();
                }
            });
        }
        if (view_btnTvFaceRefresh != null) {
            view_btnTvFaceRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The refresh button comes from the network-error layout and reruns refresh().
                    FaceListActivity_.this.refresh();
                }
            });
        }
        // init() is called last, after every field and listener has been set.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_SHOP_ID_EXTRA)) {
                mShopId = extras_.getInt(M_SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(M_FACE_GROUP_EXTRA)) {
                // mFaceGroup is read as a Parcelable; when the key is absent it keeps its current
                // value.
                mFaceGroup = extras_.getParcelable(M_FACE_GROUP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads both extras, so the fields follow the new intent wherever
        // it carries the keys.
        injectExtras_();
    }

    @Override
    void compress(final File file) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // FaceListActivity_.super calls the parent's compress directly; calling this
                    // override here would only queue another task.
                    FaceListActivity_.super.compress(file);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught handler for the worker
                    // thread, so failures are not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FaceListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FaceListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FaceListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FaceListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The androidx Fragment takes priority, then the platform Fragment, then an Activity
            // context, so the result goes back to the launcher. A plain Context cannot get a
            // result, so it falls back to startActivity without requestCode.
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

        public FaceListActivity_.IntentBuilder_ mShopId(int mShopId) {
            // Uses the same key that injectExtras_ reads into mShopId.
            return super.extra(M_SHOP_ID_EXTRA, mShopId);
        }

        public FaceListActivity_.IntentBuilder_ mFaceGroup(FaceGroup mFaceGroup) {
            // The group travels as a Parcelable under M_FACE_GROUP_EXTRA and is read back with
            // getParcelable.
            return super.extra(M_FACE_GROUP_EXTRA, mFaceGroup);
        }
    }
}
