/*
 * Wraps CashOverviewActivity with the wiring the AndroidAnnotations runtime expects. It reads the
 * shop info extra into the inherited info field, binds the inherited view fields and click
 * handlers once a layout is set, and sends each activity result to the handler for its request
 * code. onCreate installs this instance's view-change notifier while the superclass runs. Each
 * setContentView overload then fires that notifier, so onViewChanged runs only after a content
 * view exists and ends by calling init(). The nested IntentBuilder_ builds the launch intent from
 * a Context or either Fragment kind and stores the shop info under the same key that injectExtras_
 * reads.
 */
package com.sunmi.ipc.cash;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.ipc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import sunmi.common.model.WhiteShopInfo;

public final class CashOverviewActivity_
        extends CashOverviewActivity
        implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Per-activity notifier: listeners registered while it is the installed static notifier (see
     * onCreate) are called from each setContentView overload.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bean instances keyed by their class; a second putBean for the same class replaces the first,
     * and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Extra key shared by IntentBuilder_.info and injectExtras_; changing it on one side only
     * leaves info unset after launch.
     */
    public static final String INFO_EXTRA = "info";

    /**
     * Registers this activity with whichever notifier is currently installed, which during
     * onCreate is onViewChangedNotifier_, then copies the intent extras into fields.
     */
    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for the duration of init_ and super.onCreate, so the
        // registration lands here, then restores the previous notifier so other components are
        // unaffected. init_ runs before super.onCreate, so info is already set when the
        // superclass's onCreate runs.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after the notifier is restored, is what triggers onViewChanged
        // and with it the view binding and init().
        setContentView(R.layout.activity_cash_video_overview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type: a mismatch surfaces as a
        // ClassCastException where the result is used, and an id absent from the hierarchy yields
        // null.
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the superclass has installed the view, so lookups in
        // onViewChanged see the new hierarchy; calling setContentView again rebinds every field
        // and runs init() again.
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

    /**
     * Each entry point returns a fresh builder, meant to be chained with info(...) and then a
     * start call.
     */
    public static CashOverviewActivity_.IntentBuilder_ intent(Context context) {
        return new CashOverviewActivity_.IntentBuilder_(context);
    }

    public static CashOverviewActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CashOverviewActivity_.IntentBuilder_(supportFragment);
    }

    public static CashOverviewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CashOverviewActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) (beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Fields are filled from the current hierarchy; any id absent from the layout leaves its
        // field null.
        layoutTitleBar = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutTitleBar));
        layoutShopMenu = ((ViewGroup) hasViews.internalFindViewById(R.id.layout_shop_title));
        tvShopMenuTitle = ((TextView) hasViews.internalFindViewById(R.id.dropdown_item_title));
        rvCalenderList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvCalendarList));
        tvTotalCountCash = ((TextView) hasViews.internalFindViewById(R.id.tv_total_count_cash));
        tvTotalCountAbnormal = ((TextView) hasViews.internalFindViewById(R.id.tv_total_count_abnormal));
        tvTotalCountAbnormalBehavior = ((TextView) hasViews.internalFindViewById(R.id.tv_total_count_abnormal_behavior));
        layoutTotalBehavior = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_abnormal_behavior));
        layoutService = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutService));
        layoutRefresh = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.layoutRefresh));
        rvServiceList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvServiceList));
        floatingNoDataSource = ((ViewGroup) hasViews.internalFindViewById(R.id.floatingNoDataSource));
        floatingCashGuard = ((ViewGroup) hasViews.internalFindViewById(R.id.floatingCashGuard));
        layoutNetworkError = hasViews.internalFindViewById(R.id.layoutNetworkError);
        layoutNoService = hasViews.internalFindViewById(R.id.layoutNoService);
        // Views needed only for click handling are kept in locals rather than stored on the
        // activity.
        View view_ivCalendar = hasViews.internalFindViewById(R.id.ivCalendar);
        View view_btnSubscribe = hasViews.internalFindViewById(R.id.btnSubscribe);
        View view_btnAddService = hasViews.internalFindViewById(R.id.btnAddService);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        View view_btnGoToDock = hasViews.internalFindViewById(R.id.btnGoToDock);
        View view_btn_float_ing_cash = hasViews.internalFindViewById(R.id.btn_floating_cash);
        View view_iv_close = hasViews.internalFindViewById(R.id.iv_close);
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        View view_ll_cash_video = hasViews.internalFindViewById(R.id.ll_cash_video);
        View view_ll_abnormal_video = hasViews.internalFindViewById(R.id.ll_abnormal_video);
        // Each listener is attached only when its view exists, so a layout lacking one of these
        // ids loses that action instead of failing.
        if (layoutShopMenu != null) {
            layoutShopMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.clickShopMenu();
                }
            });
        }
        if (view_ivCalendar != null) {
            view_ivCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.onCalendarClick();
                }
            });
        }
        if (view_btnSubscribe != null) {
            view_btnSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.subscribeService();
                }
            });
        }
        if (view_btnAddService != null) {
            view_btnAddService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.addService();
                }
            });
        }
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.refreshClick();
                }
            });
        }
        if (view_btnGoToDock != null) {
            view_btnGoToDock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.floatingGoToDock();
                }
            });
        }
        if (view_btn_float_ing_cash != null) {
            view_btn_float_ing_cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.floatingCashClick();
                }
            });
        }
        if (view_iv_close != null) {
            view_iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.closeClick();
                }
            });
        }
        if (view_ivBack != null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.back();
                }
            });
        }
        if (view_ll_cash_video != null) {
            view_ll_cash_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.onTotalCashClick();
                }
            });
        }
        if (view_ll_abnormal_video != null) {
            view_ll_abnormal_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.onTotalAbnormalClick();
                }
            });
        }
        // layoutTotalBehavior is both kept as a field and made clickable.
        if (layoutTotalBehavior != null) {
            layoutTotalBehavior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashOverviewActivity_.this.onTotalAbnormalBehaviorClick();
                }
            });
        }
        // init() runs last, after every field and listener is bound, so it can rely on them; it is
        // not reached until a content view is set.
        init();
    }

    private void injectExtras_() {
        // If the intent has no extras or lacks the info key, info keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(INFO_EXTRA)) {
                info = ((WhiteShopInfo) extras_.getParcelable(INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps info in step with a replacement intent; without it, info
        // would still describe the intent the activity was started with.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first. Request codes 100, 101 and 102 then go to the
        // video-list, data-source and shop-choice handlers, and any other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                onVideoListResult(resultCode, data);
                break;
            case 101:
                onDataSourceResult(resultCode, data);
                break;
            case 102:
                onChooseShopResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Fluent builder for the launch intent. At most one of fragment_ and fragmentSupport_ is set,
     * chosen by the constructor, and that choice decides which component receives the result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CashOverviewActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CashOverviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The Context comes from the fragment's activity, while the fragment itself is kept so
            // that results are delivered to it.
            super(fragment.getActivity(), CashOverviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CashOverviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context,
            // and the support-fragment path passes no options bundle. With a non-Activity context
            // the intent is started without a result, so requestCode is not used.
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
            // Returned so post-launch calls can be chained against the same context.
            return new PostActivityStarter(context);
        }

        public CashOverviewActivity_.IntentBuilder_ info(WhiteShopInfo info) {
            // Stores the shop info under INFO_EXTRA, the key that injectExtras_ reads back with
            // getParcelable, so WhiteShopInfo travels as a Parcelable.
            return super.extra(INFO_EXTRA, info);
        }

    }

}
