/*
 * Extends PosConfigActivity to wire its views, the scan-button click and the shop intent extra,
 * and supplies a fluent builder for launching it. onCreate makes this activity's notifier current,
 * registers the activity as listener and injects extras in init_, runs the superclass onCreate,
 * then restores the previous notifier. It sets the layout last, so the setContentView override
 * fires notifyViewChanged and onViewChanged looks up the views, hooks btnScan to scanClick and
 * calls init(). setIntent re-reads the extra, and onActivityResult sends request code 101 to
 * onResult.
 */
package com.sunmi.pos.bind;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.pos.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.TitleBarView;

public final class PosConfigActivity_
        extends PosConfigActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key for the shop parcelable; both the builder's shop() and injectExtras_ use it, so the two
     * must stay the same.
     */
    public final static String SHOP_EXTRA = "shop";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ goes to whichever notifier is current, so this
        // notifier must be installed before init_ and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means the view lookups and init() run only once
        // the superclass is created and the shop extra is injected.
        setContentView(R.layout.activity_pos_config);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when the layout lacks an id; only btnScan is null-checked before
        // use.
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        tvTip1 = hasViews.internalFindViewById(R.id.tvTip1);
        tvTip2 = hasViews.internalFindViewById(R.id.tvTip2);
        View view_btnScan = hasViews.internalFindViewById(R.id.btnScan);
        if (view_btnScan!= null) {
            view_btnScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PosConfigActivity_.this.scanClick();
                }
            }
            );
        }
        // Runs after every lookup on each setContentView call, so a second call repeats the
        // lookups and init().
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                // When the key is missing, shop keeps its previous value rather than being reset.
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting here makes a replacement intent update shop as well.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 101 reaches onResult; other codes are left to the superclass.
            case 101:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PosConfigActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PosConfigActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PosConfigActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then activity context; a
         * non-activity context can only start without a result, so requestCode is dropped in that
         * case.
         */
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

        public PosConfigActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast keeps the chain typed as this builder so further extras can follow.
            return ((PosConfigActivity_.IntentBuilder_) super.extra(PosConfigActivity_.SHOP_EXTRA, (Parcelable) shop));
        }

    }

}
