/*
 * Extends CashPlayActivity so that launch extras are copied into its fields, layout views are
 * looked up and bound, and five click handlers are attached before the parent's init() runs.
 * onCreate makes this instance's OnViewChangedNotifier the current one while the parent's onCreate
 * runs. setContentView then inflates the layout and fires onViewChanged, which finds the views,
 * sets the listeners and finally calls init(). Extras are read from the intent in onCreate and
 * again whenever setIntent is called. The nested IntentBuilder_ writes the same extra keys into an
 * Intent and starts the activity from a Context, a support Fragment or a platform Fragment.
 */
package com.sunmi.ipc.cash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.cash.model.CashVideo;
import com.sunmi.ipc.cash.view.CashBoxView;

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

import sunmi.common.view.TitleBarView;
import sunmi.common.view.video.SmVideoPlayer;

@SuppressLint("ClickableViewAccessibility")
public final class CashPlayActivity_ extends CashPlayActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them; renaming a key on only one side would leave the matching field at its default value.
     */
    public static final String VIDEO_LIST_EXTRA = "videoList";
    public static final String IS_WHOLE_DAY_VIDEO_PLAY_EXTRA = "isWholeDayVideoPlay";
    public static final String DEVICE_ID_EXTRA = "deviceId";
    public static final String START_TIME_EXTRA = "startTime";
    public static final String END_TIME_EXTRA = "endTime";
    public static final String HAS_MORE_EXTRA = "hasMore";
    public static final String PAGE_NUM_EXTRA = "pageNum";
    public static final String VIDEO_LIST_POSITION_EXTRA = "videoListPosition";
    public static final String VIDEO_TYPE_EXTRA = "videoType";
    public static final String IS_ABNORMAL_BEHAVIOR_EXTRA = "isAbnormalBehavior";
    public static final String SHOP_ID_EXTRA = "shopId";
    /**
     * Holds the listeners registered during onCreate and notifies them each time a content view is
     * set; each activity instance has its own.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed storage behind getBean and putBean; a second putBean for the same class replaces
     * the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Returns a builder whose chained setters add extras; start or startForResult then launches
     * this activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier so the listener registration in init_
        // lands on it; the previous notifier is restored right after the parent's onCreate, so
        // later registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees fields
        // set from the intent.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the overridden setContentView, so view
        // fields and init() are only available after this line; the listener still fires because
        // it was registered on onViewChangedNotifier_ itself.
        setContentView(R.layout.cash_activity_play);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException at the
        // caller, and an id not in the layout gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The static registration goes to whichever notifier is current, which onCreate has just
        // set to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies after the content is set, so calling any of them
        // again re-runs onViewChanged, re-binding the views and calling init() again.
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

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored; the cast is unchecked.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the type of the parent's field; an id missing from the layout
        // leaves the field null, while a view of another type throws ClassCastException.
        clRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        ivpCash = ((SmVideoPlayer) hasViews.internalFindViewById(R.id.ivp_cash));
        rlCashVideo = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_cash));
        cashBoxOverlay = ((CashBoxView) hasViews.internalFindViewById(R.id.cash_box_overlay));
        rlOrderInfo = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_order_info));
        tvAmountTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_amount_left));
        tvAmount = ((TextView) hasViews.internalFindViewById(R.id.tv_amount));
        tvOrderNoTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_order_no_left));
        tvOrderNo = ((TextView) hasViews.internalFindViewById(R.id.tv_order_no));
        tvTotalCommodityTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_total_commodity_left));
        tvTotalCommodity = ((TextView) hasViews.internalFindViewById(R.id.tv_total_commodity));
        tvTradeTypeTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_trade_type_left));
        tvTradeType = ((TextView) hasViews.internalFindViewById(R.id.tv_trade_type));
        tvDataSource = ((TextView) hasViews.internalFindViewById(R.id.tv_data_source_type));
        svPrinterOrderInfo = ((ScrollView) hasViews.internalFindViewById(R.id.svPrinterOrderInfo));
        tvPrinterOrderInfo = ((TextView) hasViews.internalFindViewById(R.id.tvPrinterOrderInfo));
        ivVolume = ((ImageView) hasViews.internalFindViewById(R.id.iv_volume));
        ivPlayType = ((ImageView) hasViews.internalFindViewById(R.id.iv_play_type));
        tvScreenshotTip = ((TextView) hasViews.internalFindViewById(R.id.tv_screenshot_tip));
        ivTag = ((ImageView) hasViews.internalFindViewById(R.id.iv_tag));
        ivVideoChange = ((ImageView) hasViews.internalFindViewById(R.id.iv_video_change));
        tvEmpty = ((TextView) hasViews.internalFindViewById(R.id.tv_empty));
        tvAbnormalTip = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormal_tip));
        // The screenshot and cloud views are needed only for their listeners, so they are kept in
        // locals rather than fields.
        View view_ivScreenshot = hasViews.internalFindViewById(R.id.ivScreenshot);
        View view_ivCloudPlay = hasViews.internalFindViewById(R.id.iv_cloud);
        // Listeners are attached only when the view exists, so a layout without one of these ids
        // simply has no handler for it.
        if (view_ivScreenshot != null) {
            view_ivScreenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashPlayActivity_.this.screenShotClick();
                }
            });
        }
        if (ivVolume != null) {
            ivVolume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashPlayActivity_.this.volumeClick();
                }
            });
        }
        if (ivPlayType != null) {
            ivPlayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashPlayActivity_.this.playTypeClick();
                }
            });
        }
        if (view_ivCloudPlay != null) {
            view_ivCloudPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashPlayActivity_.this.cloudPlayClick();
                }
            });
        }
        if (ivTag != null) {
            ivTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashPlayActivity_.this.tagClick();
                }
            });
        }
        // init() runs only after all fields and listeners are in place, so it can rely on any
        // bound view.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only when present, so an absent extra keeps the field's current
            // value instead of resetting it to false, 0 or null; for example, launching without
            // pageNum leaves pageNum as it was.
            if (extras_.containsKey(VIDEO_LIST_EXTRA)) {
                // assigned without a cast, so the element type is inferred from the field
                videoList = extras_.getParcelableArrayList(VIDEO_LIST_EXTRA);
            }
            if (extras_.containsKey(IS_WHOLE_DAY_VIDEO_PLAY_EXTRA)) {
                isWholeDayVideoPlay = ((boolean) extras_.getBoolean(IS_WHOLE_DAY_VIDEO_PLAY_EXTRA));
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = ((int) extras_.getInt(DEVICE_ID_EXTRA));
            }
            if (extras_.containsKey(START_TIME_EXTRA)) {
                startTime = ((long) extras_.getLong(START_TIME_EXTRA));
            }
            if (extras_.containsKey(END_TIME_EXTRA)) {
                endTime = ((long) extras_.getLong(END_TIME_EXTRA));
            }
            if (extras_.containsKey(HAS_MORE_EXTRA)) {
                hasMore = ((boolean) extras_.getBoolean(HAS_MORE_EXTRA));
            }
            if (extras_.containsKey(PAGE_NUM_EXTRA)) {
                pageNum = ((int) extras_.getInt(PAGE_NUM_EXTRA));
            }
            if (extras_.containsKey(VIDEO_LIST_POSITION_EXTRA)) {
                videoListPosition = ((int) extras_.getInt(VIDEO_LIST_POSITION_EXTRA));
            }
            if (extras_.containsKey(VIDEO_TYPE_EXTRA)) {
                videoType = ((int) extras_.getInt(VIDEO_TYPE_EXTRA));
            }
            if (extras_.containsKey(IS_ABNORMAL_BEHAVIOR_EXTRA)) {
                isAbnormalBehavior = ((boolean) extras_.getBoolean(IS_ABNORMAL_BEHAVIOR_EXTRA));
            }
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = ((int) extras_.getInt(SHOP_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields reflect the new intent; nothing here calls init() again,
        // so whatever init() derived from the old values stays as it was.
        injectExtras_();
    }

    @Override
    public void showPlayFail() {
        // Runs the parent's showPlayFail through UiThreadExecutor on the main thread with zero
        // delay and an empty id, so it can be called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CashPlayActivity_.super.showPlayFail();
            }
        }, 0L);
    }

    /**
     * Keeps the fragment it was built from, if any, so startForResult can deliver the result to
     * that fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CashPlayActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's activity becomes the builder's context; a fragment not attached to an
            // activity yields a null context here.
            super(fragment.getActivity(), CashPlayActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CashPlayActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context;
            // a non-Activity context cannot receive results, so it falls back to a plain
            // startActivity and requestCode is dropped.
            if (fragmentSupport_!= null) {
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
            // The returned starter wraps the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * The list travels as a parcelable ArrayList, which matches the getParcelableArrayList
         * read in injectExtras_.
         */
        public IntentBuilder_ videoList(ArrayList<CashVideo> videoList) {
            return super.extra(VIDEO_LIST_EXTRA, videoList);
        }

        public IntentBuilder_ isWholeDayVideoPlay(boolean isWholeDayVideoPlay) {
            return super.extra(IS_WHOLE_DAY_VIDEO_PLAY_EXTRA, isWholeDayVideoPlay);
        }

        /**
         * Each primitive setter must keep the type its reader uses (getInt, getLong or
         * getBoolean); an int stored under startTime would be read back by getLong as 0.
         */
        public IntentBuilder_ deviceId(int deviceId) {
            return super.extra(DEVICE_ID_EXTRA, deviceId);
        }

        public IntentBuilder_ startTime(long startTime) {
            return super.extra(START_TIME_EXTRA, startTime);
        }

        public IntentBuilder_ endTime(long endTime) {
            return super.extra(END_TIME_EXTRA, endTime);
        }

        public IntentBuilder_ hasMore(boolean hasMore) {
            return super.extra(HAS_MORE_EXTRA, hasMore);
        }

        public IntentBuilder_ pageNum(int pageNum) {
            return super.extra(PAGE_NUM_EXTRA, pageNum);
        }

        public IntentBuilder_ videoListPosition(int videoListPosition) {
            return super.extra(VIDEO_LIST_POSITION_EXTRA, videoListPosition);
        }

        public IntentBuilder_ videoType(int videoType) {
            return super.extra(VIDEO_TYPE_EXTRA, videoType);
        }

        public IntentBuilder_ isAbnormalBehavior(boolean isAbnormalBehavior) {
            return super.extra(IS_ABNORMAL_BEHAVIOR_EXTRA, isAbnormalBehavior);
        }

        /**
         * Every setter returns the same builder, so calls can be chained before start or
         * startForResult.
         */
        public IntentBuilder_ shopId(int shopId) {
            return super.extra(SHOP_ID_EXTRA, shopId);
        }

    }

}
