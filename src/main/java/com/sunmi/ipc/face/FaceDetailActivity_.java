/*
 * Extends FaceDetailActivity to read the shop id, face and face group from intent extras, bind the
 * layout's views and click handlers, and run compress on a background executor. While onCreate
 * runs, this instance's notifier is installed so that init_ registers the activity as its
 * listener. Every later setContentView then calls onViewChanged, which binds the views and ends by
 * calling init. IntentBuilder_ writes the same extra keys and launches the activity from a
 * context, a platform fragment or a support fragment.
 */
package com.sunmi.ipc.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.sunmi.ipc.face.model.Face;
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

import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class FaceDetailActivity_ extends FaceDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by injectExtras_, which reads them, and by IntentBuilder_, which
     * writes them, so renaming one side alone loses the value.
     */
    public static final String M_FACE_EXTRA = "mFace";
    public static final String M_FACE_GROUP_EXTRA = "mFaceGroup";
    public static final String M_SHOP_ID_EXTRA = "mShopId";
    /**
     * Notifier owned by this instance. Listeners registered on it are called back after every
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Beans stored by putBean and looked up by class in getBean; a class that was never stored
     * yields null.
     */
    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Extras are injected before super.onCreate, so mShopId, mFace and mFaceGroup are already
        // set when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored but still reaches onViewChanged, because the
        // listener is already held by onViewChangedNotifier.
        setContentView(R.layout.face_activity_photo_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views are found again and init runs again on
        // every layout change.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null, and the checks below then skip
        // that view's listener. silFaceEnterShopNum, silFaceRegisterTime and
        // silFaceNewEnterShopTime get no click handler.
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
        ivFaceImage = (ImageView) hasViews.internalFindViewById(R.id.iv_face_image);
        silFaceName = (SettingItemLayout) hasViews.internalFindViewById(R.id.sil_face_name);
        silFaceId = (SettingItemLayout) hasViews.internalFindViewById(R.id.sil_face_id);
        silFaceSex = (SettingItemLayout) hasViews.internalFindViewById(R.id.sil_face_sex);
        silFaceAge = (SettingItemLayout) hasViews.internalFindViewById(R.id.sil_face_age);
        silFaceEnterShopNum =
                (SettingItemLayout) hasViews.internalFindViewById(R.id.sil_face_enter_shop_num);
        silFaceRegisterTime =
                (SettingItemLayout) hasViews.internalFindViewById(R.id.sil_face_register_time);
        silFaceNewEnterShopTime =
                (SettingItemLayout) hasViews.internalFindViewById(R.id.sil_face_new_enter_shop_time);
        silFaceEnterShopTimeList =
                (SettingItemLayout) hasViews.internalFindViewById(R.id.sil_face_enter_shop_time_list);
        if (ivFaceImage != null) {
            ivFaceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceDetailActivity_.this.imageClick();
                }
            });
        }
        if (silFaceName != null) {
            silFaceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceDetailActivity_.this.nameClick();
                }
            });
        }
        if (silFaceId != null) {
            silFaceId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceDetailActivity_.this.idClick();
                }
            });
        }
        if (silFaceSex != null) {
            silFaceSex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceDetailActivity_.this.sexClick();
                }
            });
        }
        if (silFaceAge != null) {
            silFaceAge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceDetailActivity_.this.ageClick();
                }
            });
        }
        if (silFaceEnterShopTimeList != null) {
            silFaceEnterShopTimeList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceDetailActivity_.this.timeListClick();
                }
            });
        }
        // init runs only after every view field has been assigned.
        init();
    }

    private void injectExtras_() {
        // With no extras, or with a key missing, the field keeps its earlier value. A new intent
        // lacking a key therefore does not clear it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_SHOP_ID_EXTRA)) {
                mShopId = extras_.getInt(M_SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(M_FACE_EXTRA)) {
                mFace = (Face) extras_.getParcelable(M_FACE_EXTRA);
            }
            if (extras_.containsKey(M_FACE_GROUP_EXTRA)) {
                mFaceGroup = (FaceGroup) extras_.getParcelable(M_FACE_GROUP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again so the fields follow the replacement intent.
        injectExtras_();
    }

    @Override
    void compress(final File compressedImageFile) {
        // The base compress runs as a BackgroundExecutor task with an empty id and serial and no
        // delay. The call returns at once and the work happens off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FaceDetailActivity_.super.compress(compressedImageFile);
                } catch (Throwable e) {
                    // Once the task is queued the caller cannot catch anything it throws, so any
                    // throwable goes to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * The matching constructor sets at most one of these. When both are null, startForResult
         * falls back to the context.
         */
        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, FaceDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context that builds the intent.
            super(fragment.getActivity(), FaceDetailActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FaceDetailActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // dropped and the intent is only started.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads and returns the
         * builder for chaining, for example intent(ctx).mShopId(3).mFace(face).start().
         */
        public IntentBuilder_ mShopId(int mShopId) {
            return super.extra(M_SHOP_ID_EXTRA, mShopId);
        }

        public IntentBuilder_ mFace(Face mFace) {
            return super.extra(M_FACE_EXTRA, mFace);
        }

        public IntentBuilder_ mFaceGroup(FaceGroup mFaceGroup) {
            return super.extra(M_FACE_GROUP_EXTRA, mFaceGroup);
        }
    }
}
