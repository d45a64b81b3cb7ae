/*
 * Feeds the preview page. injectExtras_ copies the four intent extras into the base fields before
 * the base onCreate runs. Once setContentView installs the layout, onViewChanged binds the pager
 * and index text, wires the back and save buttons, then calls init(). IntentBuilder_ writes its
 * extras under the same key constants that injectExtras_ reads.
 */
package sunmi.common.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.core.app.ActivityCompat;

import com.commonlibrary.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

/**
 * Subclass that injects extras, binds views and wires clicks onto the base activity; start this
 * class, not the base, via intent().
 */
public final class ImagePreviewActivity_ extends ImagePreviewActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These key strings are shared by the builder methods and injectExtras_, so changing only one
     * side stops the value arriving.
     */
    public static final String PREVIEW_LIST_EXTRA = "previewList";
    public static final String CURR_POSITION_EXTRA = "currPosition";
    public static final String IMAGE_SAVE_PATH_EXTRA = "imageSavePath";
    public static final String IMAGE_SAVE_NAME_EXTRA = "imageSaveName";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers on it. The previous notifier
        // returns after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the base fields already hold them for any
        // code the base runs there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Installing the layout triggers onViewChanged, which is where init() finally runs.
        setContentView(R.layout.activity_image_preview);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a missing id yields null, and a mismatched type throws
        // ClassCastException at the cast in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so new content rebinds the views and calls init()
        // again.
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

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for that class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vpImage = (ViewPager) hasViews.internalFindViewById(R.id.vpImage);
        tvIndex = (TextView) hasViews.internalFindViewById(R.id.tvIndex);
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        // Listeners are attached only when the layout has the view; otherwise the click handler is
        // never reached.
        if (view_ivBack != null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePreviewActivity_.this.clickBack();
                }
            });
        }
        View view_ivSave = hasViews.internalFindViewById(R.id.ivSave);
        if (view_ivSave != null) {
            view_ivSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePreviewActivity_.this.clickSave();
                }
            });
        }
        // Runs last, so vpImage and tvIndex are already assigned when init() uses them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, every field keeps its default: a null list and strings, and
        // position 0.
        if (extras_ != null) {
            // Each key is read only if present, so an absent key leaves the field untouched rather
            // than resetting it.
            if (extras_.containsKey(PREVIEW_LIST_EXTRA)) {
                previewList = extras_.getStringArrayList(PREVIEW_LIST_EXTRA);
            }
            if (extras_.containsKey(CURR_POSITION_EXTRA)) {
                currPosition = extras_.getInt(CURR_POSITION_EXTRA);
            }
            if (extras_.containsKey(IMAGE_SAVE_PATH_EXTRA)) {
                imageSavePath = extras_.getString(IMAGE_SAVE_PATH_EXTRA);
            }
            if (extras_.containsKey(IMAGE_SAVE_NAME_EXTRA)) {
                imageSaveName = extras_.getString(IMAGE_SAVE_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent reads the extras into the fields again; init() is not run again from here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImagePreviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from getActivity(), which is null for a fragment not yet attached.
            super(fragment.getActivity(), ImagePreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ImagePreviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context.
            // Any other context starts the page without a result, so requestCode goes unused.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,
                        lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ previewList(ArrayList<String> previewList) {
            return super.extra(PREVIEW_LIST_EXTRA, previewList);
        }

        public IntentBuilder_ currPosition(int currPosition) {
            // For example, currPosition(2) opens on the third entry, shown as "3/n".
            return super.extra(CURR_POSITION_EXTRA, currPosition);
        }

        public IntentBuilder_ imageSavePath(String imageSavePath) {
            return super.extra(IMAGE_SAVE_PATH_EXTRA, imageSavePath);
        }

        public IntentBuilder_ imageSaveName(String imageSaveName) {
            return super.extra(IMAGE_SAVE_NAME_EXTRA, imageSaveName);
        }
    }
}
