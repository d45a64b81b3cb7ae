/*
 * Subclass of PerformanceRankActivity that fills in its extras, views and click handlers and
 * offers an intent builder for starting it. onCreate installs its own OnViewChangedNotifier,
 * registers itself, reads the extras, runs the parent onCreate, restores the previous notifier and
 * then sets the layout. Every setContentView variant notifies listeners, which runs onViewChanged.
 * onViewChanged looks up the views, binds the refresh and sort clicks and finally calls the
 * parent's init, so mCondition and shopIds are already in place when init uses them.
 */
package com.sunmi.business.rank;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.SmRecyclerView;

public final class PerformanceRankActivity_ extends PerformanceRankActivity implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Extra keys equal the field names; IntentBuilder_ writes them and injectExtras_ reads them.
   */
  public final static String M_CONDITION_EXTRA = "mCondition";
  public final static String SHOP_IDS_EXTRA = "shopIds";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Per-instance store for getBean and putBean, keyed by class; a later putBean for the same class
   * replaces the earlier bean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The returned notifier is kept so it can be put back after super.onCreate, leaving this
    // instance's notifier in place only during setup.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here triggers onViewChanged, and with it init, after super.onCreate has
    // finished.
    setContentView(R.layout.activity_performance_rank);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked; the caller picks T, so a mismatched view type fails with
    // ClassCastException where the result is assigned.
    return ((T) (findViewById(id)));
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

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T) (beans_.get(beanClass)));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    dmMotionSale = ((DropdownMenuNew) hasViews.internalFindViewById(R.id.dm_motion_sale));
    dropdownTitle = ((TextView) hasViews.internalFindViewById(R.id.dropdown_title));
    dropdownImg = ((ImageView) hasViews.internalFindViewById(R.id.dropdown_img));
    rvRank = ((SmRecyclerView) hasViews.internalFindViewById(R.id.rv_rank));
    refreshView = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.layout_refresh));
    layoutError = hasViews.internalFindViewById(R.id.layout_error);
    View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
    View view_dm_motion_customer = hasViews.internalFindViewById(R.id.dm_motion_customer);
    // A click is bound only when the layout contains the view; a missing id is skipped.
    if (view_btn_refresh!= null) {
      view_btn_refresh.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          refresh();
        }
      }
      );
    }
    if (view_dm_motion_customer!= null) {
      view_dm_motion_customer.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          sortClick();
        }
      }
      );
    }
    // init runs last, after every view field has been assigned.
    init();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Extras missing from the intent leave the fields unchanged, which is null on first creation.
    if (extras_!= null) {
      if (extras_.containsKey(M_CONDITION_EXTRA)) {
        mCondition = ((ConditionAndTime) extras_.getParcelable(M_CONDITION_EXTRA));
      }
      if (extras_.containsKey(SHOP_IDS_EXTRA)) {
        shopIds = extras_.getIntegerArrayList(SHOP_IDS_EXTRA);
      }
    }
  }

  /**
   * A new intent re-reads the extras, but init does not run again.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private androidx.fragment.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, PerformanceRankActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), PerformanceRankActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PerformanceRankActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Starts through the support fragment first, then the platform fragment, then an Activity
     * context. Any other context falls back to startActivity, which returns no result. Options are
     * passed on every path except the support fragment one.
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

    /**
     * Typed setters for the two extras that injectExtras_ reads.
     */
    public IntentBuilder_ mCondition(ConditionAndTime mCondition) {
      return super.extra(M_CONDITION_EXTRA, mCondition);
    }

    public IntentBuilder_ shopIds(ArrayList<Integer> shopIds) {
      return super.extra(SHOP_IDS_EXTRA, shopIds);
    }

  }

}
