/*
 * Subclass of OrderListActivity that wires its extras and views and offers an intent builder.
 * onCreate registers it with a notifier and copies the extras into the fields before the base
 * onCreate runs. Setting the layout then fires onViewChanged, which binds the two text views and
 * calls init, so init sees the extras. init reads shop, so the intent must carry that extra. The
 * builder writes extras under the same key constants that injectExtras_ reads.
 */
package com.sunmi.business.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.business.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;

public final class OrderListActivity_ extends OrderListActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String SHOP_EXTRA = "shop";
    public static final String M_TIME_START_EXTRA = "mTimeStart";
    public static final String M_TIME_END_EXTRA = "mTimeEnd";
    public static final String M_INIT_ORDER_TYPE_EXTRA = "mInitOrderType";
    /**
     * Notifier owned by this activity; the views are bound whenever it fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ land on this activity's notifier; the
        // previous notifier is put back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the swap is undone. The overridden setContentView notifies this activity's
        // own notifier, which triggers view binding and init.
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so every content change rebinds the views and
        // runs init again.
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

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put; the cast is unchecked.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvOrderTitle = (TextView) hasViews.internalFindViewById(R.id.tv_order_title);
        tvOrderPeriod = (TextView) hasViews.internalFindViewById(R.id.tv_order_period);
        init();
    }

    /**
     * A key absent from the extras leaves its field as it was, which is null or 0 on first
     * injection.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = extras_.getParcelable(SHOP_EXTRA);
            }
            if (extras_.containsKey(M_TIME_START_EXTRA)) {
                mTimeStart = extras_.getLong(M_TIME_START_EXTRA);
            }
            if (extras_.containsKey(M_TIME_END_EXTRA)) {
                mTimeEnd = extras_.getLong(M_TIME_END_EXTRA);
            }
            if (extras_.containsKey(M_INIT_ORDER_TYPE_EXTRA)) {
                mInitOrderType = extras_.getInt(M_INIT_ORDER_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads its extras into the fields but does not rerun init, so the title
        // and period already shown stay as they were.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, OrderListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A context that is not an Activity gets no result, so the screen is started plainly.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ shop(ShopItem shop) {
            // The cast picks the Parcelable overload, so the shop travels as a Parcelable and
            // comes back through getParcelable.
            return super.extra(SHOP_EXTRA, (android.os.Parcelable) shop);
        }

        public IntentBuilder_ mTimeStart(long mTimeStart) {
            return super.extra(M_TIME_START_EXTRA, mTimeStart);
        }

        public IntentBuilder_ mTimeEnd(long mTimeEnd) {
            return super.extra(M_TIME_END_EXTRA, mTimeEnd);
        }

        public IntentBuilder_ mInitOrderType(int mInitOrderType) {
            // Stored with the int overload, matching getInt in injectExtras_.
            return super.extra(M_INIT_ORDER_TYPE_EXTRA, mInitOrderType);
        }
    }
}
