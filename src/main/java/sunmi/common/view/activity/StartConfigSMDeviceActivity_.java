/*
 * Wraps StartConfigSMDeviceActivity so that its fields come from the launching intent and the
 * inflated layout before its own init() runs. In onCreate the activity makes its own notifier
 * current, registers itself on it and copies the "shop" and "deviceType" extras. It then runs the
 * parent's onCreate, restores the previous notifier and sets the layout. Setting the layout fires
 * onViewChanged, which looks up the views, attaches the two click handlers and calls init(). The
 * nested IntentBuilder_ puts the same two extras into an intent and starts the activity from a
 * Context or either kind of Fragment.
 */
package sunmi.common.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.commonlibrary.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.TitleBarView;

public final class StartConfigSMDeviceActivity_ extends StartConfigSMDeviceActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle keys; the builder writes them and injectExtras_ reads them back, so both sides must
     * use these constants.
     */
    public final static String SHOP_EXTRA = "shop";
    public final static String DEVICE_TYPE_EXTRA = "deviceType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored through putBean, keyed by class; getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this one is made current first and the earlier one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after extras are injected and the parent's onCreate has finished, so init()
        // (reached through onViewChanged) sees the extras.
        setContentView(R.layout.activity_start_config_sm_device);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view at that id has another type, the ClassCastException shows up
        // where the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views are looked up again and init() runs
        // again whenever the content is replaced.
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
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; only the two clickable views are null-checked, and
        // init() is called regardless.
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
        ivImage = (ImageView) hasViews.internalFindViewById(R.id.iv_image);
        tvTip1 = (TextView) hasViews.internalFindViewById(R.id.tv_tip_1);
        nsvTips = (NestedScrollView) hasViews.internalFindViewById(R.id.nsv_tips);
        llSvRoot = (LinearLayout) hasViews.internalFindViewById(R.id.ll_sv_root);
        tvTip2 = (TextView) hasViews.internalFindViewById(R.id.tv_tip_2);
        tvTip3 = (TextView) hasViews.internalFindViewById(R.id.tv_tip_3);
        tvTip4 = (TextView) hasViews.internalFindViewById(R.id.tv_tip_4);
        tvTip5 = (TextView) hasViews.internalFindViewById(R.id.tv_tip_5);
        tvConfigTip = (TextView) hasViews.internalFindViewById(R.id.tv_config_tip);
        ctvPrivacy = (CheckedTextView) hasViews.internalFindViewById(R.id.ctv_privacy);
        viewDivider = hasViews.internalFindViewById(R.id.view_divider_bottom);
        btnStart = (Button) hasViews.internalFindViewById(R.id.btn_start);
        if (tvConfigTip != null) {
            tvConfigTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartConfigSMDeviceActivity_.this.configTipClick(view);
                }
            });
        }
        if (btnStart != null) {
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartConfigSMDeviceActivity_.this.nextClick(view);
                }
            });
        }
        // Called last so every view field and click handler is in place before init() uses them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Keys absent from the bundle leave the field's current value untouched rather than
        // resetting it.
        if (extras_ != null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(DEVICE_TYPE_EXTRA)) {
                deviceType = (extras_.getInt(DEVICE_TYPE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes the extra-backed fields for a new intent, but views are not re-bound and
        // init() is not run again.
        injectExtras_();
    }

    @Override
    void setViewDividerVisible() {
        // Runs on the UI thread
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calls the parent's version directly; calling this override instead would queue
                // the task again without end.
                StartConfigSMDeviceActivity_.super.setViewDividerVisible();
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StartConfigSMDeviceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StartConfigSMDeviceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StartConfigSMDeviceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public IntentBuilder_ shop(ShopItem shop) {
            // The cast picks the Parcelable overload of extra, matching the getParcelable read in
            // injectExtras_.
            return super.extra(SHOP_EXTRA, (Parcelable) shop);
        }

        public IntentBuilder_ deviceType(int deviceType) {
            return super.extra(DEVICE_TYPE_EXTRA, deviceType);
        }
    }
}
