/*
 * Subclass of FaceUploadActivity that binds its views, fills its fields from intent extras and
 * moves two of its methods onto particular threads. In onCreate it makes its own notifier current,
 * registers itself as listener and reads the extras, then runs the base onCreate. The later
 * setContentView call makes the notifier fire onViewChanged, which looks up the title bar and list
 * views and then calls init(). uploadFailed is posted to the UI thread and compress runs on a
 * background executor. IntentBuilder_ puts the four extras under the same keys that injectExtras_
 * reads.
 */
package com.sunmi.ipc.face;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.face.model.FaceGroup;
import com.sunmi.ipc.face.model.UploadImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.TitleBarView;

public final class FaceUploadActivity_ extends FaceUploadActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered in init_; every setContentView overload notifies it, so views
     * are re-bound whenever the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class; getBean returns null for a type that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public void onCreate(Bundle bundle)
    {
        // Makes this activity's notifier current so the registration in init_ goes into it; the
        // previous notifier is restored straight after the base onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras are already in the fields when the base
        // onCreate uses them.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Calling setContentView triggers onViewChanged, so init() runs only after this layout is
        // inflated.
        setContentView(R.layout.face_activity_upload_list);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        // Adds this activity to the notifier made current in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public <T> T getBean(Class<T> type)
    {
        // Unchecked cast; the map guarantees the type only if putBean was the sole writer.
        return (T) beans_.get(type);
    }

    public <T> void putBean(Class<T> type, T t)
    {
        beans_.put(type, t);
    }

    public void onViewChanged(HasViews hasviews)
    {
        mTitleBar = (TitleBarView)hasviews.internalFindViewById(R.id.title_bar);
        mRvFaceList = (RecyclerView)hasviews.internalFindViewById(R.id.rv_face_list);
        // Called after both view fields are assigned.
        init();
    }

    private void injectExtras_()
    {
        // Only keys that are present overwrite fields; with just mShopId in the bundle,
        // mFaceGroup, mImages and mRemain keep their current values.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("mShopId"))
                mShopId = bundle.getInt("mShopId");
            if(bundle.containsKey("mFaceGroup"))
                mFaceGroup = (FaceGroup)bundle.getParcelable("mFaceGroup");
            if(bundle.containsKey("mImages"))
                mImages = bundle.getParcelableArrayList("mImages");
            if(bundle.containsKey("mRemain"))
                mRemain = bundle.getInt("mRemain");
        }
    }

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads the extras so a replacement intent updates the fields, with the same
        // present-keys-only rule.
        injectExtras_();
    }

    public void uploadFailed(final UploadImage image)
    {
        // Posts the base uploadFailed to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run()
            {
                FaceUploadActivity_.super.uploadFailed(image);
            }
        }, 0L);
    }

    void compress(final UploadImage image)
    {
        // Runs the base compress on a BackgroundExecutor thread instead of the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute()
            {
                try
                {
                    FaceUploadActivity_.super.compress(image);
                }
                catch (Throwable throwable)
                {
                    // Passes any Throwable from compress to the default uncaught-exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    /**
     * These keys must match the strings used in injectExtras_ and in the builder setters.
     */
    public static final String M_SHOP_ID_EXTRA = "mShopId";
    public static final String M_FACE_GROUP_EXTRA = "mFaceGroup";
    public static final String M_IMAGES_EXTRA = "mImages";
    public static final String M_REMAIN_EXTRA = "mRemain";

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Only one of these two is set, chosen by the constructor used; with neither, the context
         * starts the activity.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public PostActivityStarter startForResult(int i)
        {
            // Dispatch order: support fragment, then platform fragment, then an Activity context;
            // any other context starts the activity without a result code.
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, i);
            else
            if(fragment_ != null)
                fragment_.startActivityForResult(intent, i, lastOptions);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            // Lets callers chain work after the start, such as transitions, on the same context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            super(context, FaceUploadActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's activity becomes the builder's context.
            super(fragment.getActivity(), FaceUploadActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment)
        {
            super(fragment.getActivity(), FaceUploadActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Each setter returns the builder so the four extras can be chained before start.
         */
        public IntentBuilder_ mShopId(int i)
        {
            return super.extra("mShopId", i);
        }

        public IntentBuilder_ mFaceGroup(FaceGroup facegroup)
        {
            return super.extra("mFaceGroup", facegroup);
        }

        public IntentBuilder_ mImages(ArrayList<UploadImage> arraylist)
        {
            return super.extra("mImages", arraylist);
        }

        public IntentBuilder_ mRemain(int i)
        {
            return super.extra("mRemain", i);
        }
    }

}
