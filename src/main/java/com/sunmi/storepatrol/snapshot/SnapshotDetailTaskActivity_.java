/*
 * Connects SnapshotDetailTaskActivity to its layout, intent extras and click handlers, and
 * provides a builder that launches it. On creation it registers itself for view-change callbacks
 * and copies the extras into the parent's fields before super.onCreate runs. It then inflates the
 * layout. Each setContentView variant fires the notifier, which calls onViewChanged to look up
 * views, attach click listeners and finally call init(). IntentBuilder_ writes the shop, task,
 * media list and load flag under the same keys that injectExtras_ reads back, and results for
 * request code 100 go to the parent's two-argument onActivityResult.
 */
package com.sunmi.storepatrol.snapshot;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.SnapshotMedia;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.DeletableTagView;
import sunmi.common.view.LimitEditText;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.video.SmVideoPlayer;

public final class SnapshotDetailTaskActivity_ extends SnapshotDetailTaskActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * These keys are shared by IntentBuilder_ and injectExtras_, so a key changed on one side alone
   * stops that value from arriving.
   */
  public static final String LIST_EXTRA = "list";

  public static final String IS_LOADED_ALL_EXTRA = "isLoadedAll";

  public static final String SHOP_EXTRA = "shop";

  public static final String TASK_EXTRA = "task";

  /**
   * This instance's notifier, which holds the listener that init_ registers and is fired by every
   * setContentView override.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Beans are keyed by class, so getBean returns null for a class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener is static and attaches to whichever notifier is current, so
    // this instance's notifier is swapped in around init_. The previous one is restored once
    // super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected before super.onCreate, so the parent's onCreate already sees shop, task,
    // list and isLoadedAll.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the override below, so views are bound and init() runs as the last step of
    // onCreate.
    setContentView(R.layout.activity_snapshot_detail_task);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a mismatched field type fails with ClassCastException where the result is
    // assigned.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // The notification comes after inflation, so the lookups in onViewChanged can find the new
    // views.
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

  public static IntentBuilder_ intent(Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup returns null when the layout lacks that id. Listeners below are attached only to
    // views that were found.
    vTitleBar = hasViews.internalFindViewById(R.id.vTitleBar);
    layoutScroll = hasViews.internalFindViewById(R.id.layoutScroll);
    clContent = hasViews.internalFindViewById(R.id.content);
    clMedia = hasViews.internalFindViewById(R.id.clMedia);
    ivImage = hasViews.internalFindViewById(R.id.ivImage);
    vPlayer = hasViews.internalFindViewById(R.id.playerVideo);
    tvShopName = hasViews.internalFindViewById(R.id.tvShopName);
    vDividerShopName = hasViews.internalFindViewById(R.id.vDividerShopName);
    tvDeviceName = hasViews.internalFindViewById(R.id.tvDeviceName);
    vDividerDeviceName = hasViews.internalFindViewById(R.id.vDividerDeviceName);
    tvTime = hasViews.internalFindViewById(R.id.tvTime);
    tvRemarkTitle = hasViews.internalFindViewById(R.id.tvRemarkTitle);
    etRemark = hasViews.internalFindViewById(R.id.etRemark);
    vDividerRemark = hasViews.internalFindViewById(R.id.vDividerRemark);
    layoutStaff = hasViews.internalFindViewById(R.id.layoutStaff);
    tvStaffOptional = hasViews.internalFindViewById(R.id.tvOptional);
    ivStaffArrow = hasViews.internalFindViewById(R.id.ivArrow);
    vStaffTag = hasViews.internalFindViewById(R.id.vTag);
    vDividerStaffGap = hasViews.internalFindViewById(R.id.vDividerStaffGap);
    layoutSubmit = hasViews.internalFindViewById(R.id.layoutSubmit);
    rgStatus = hasViews.internalFindViewById(R.id.rgStatus);
    rbFine = hasViews.internalFindViewById(R.id.rbFine);
    rbProblem = hasViews.internalFindViewById(R.id.rbProblem);
    btnSubmit = hasViews.internalFindViewById(R.id.btnSubmit);
    if (ivImage != null) {
      ivImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SnapshotDetailTaskActivity_.this.clickImage();
        }
      });
    }
    if (layoutStaff != null) {
      layoutStaff.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SnapshotDetailTaskActivity_.this.clickSelectStaff();
        }
      });
    }
    if (btnSubmit != null) {
      btnSubmit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SnapshotDetailTaskActivity_.this.clickSubmit();
        }
      });
    }
    // init() runs after all fields and listeners are set, and it runs again on any later
    // setContentView call.
    init();
  }

  private void injectExtras_() {
    // With no extras, all four fields keep their defaults. An absent key is skipped, so after
    // setIntent an earlier value survives if the new intent omits it.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SHOP_EXTRA)) {
        shop = ((SnapshotShop) extras_.getParcelable(SHOP_EXTRA));
      }
      if (extras_.containsKey(TASK_EXTRA)) {
        task = ((SnapshotTask) extras_.getParcelable(TASK_EXTRA));
      }
      if (extras_.containsKey(LIST_EXTRA)) {
        list = extras_.getParcelableArrayList(LIST_EXTRA);
      }
      if (extras_.containsKey(IS_LOADED_ALL_EXTRA)) {
        isLoadedAll = ((boolean) extras_.getBoolean(IS_LOADED_ALL_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reading the extras keeps the fields in step with whichever intent was set last.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // 100 equals SnapshotDetailTaskPresenter.REQUEST_STAFF_LIST, which gotoSelectStaff uses.
      // Other codes reach only the super call.
      case 100:
      onActivityResult(resultCode, ((Intent) data));
      break;
      default:
    }
  }

  /**
   * Fluent builder. Each extra setter returns the builder for chaining, and startForResult picks
   * who launches based on how the builder was created.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SnapshotDetailTaskActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SnapshotDetailTaskActivity_.class);
      // The fragment is kept so the result is delivered to the fragment rather than its activity.
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SnapshotDetailTaskActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Order of preference: androidx fragment (launched without lastOptions), then platform
      // fragment, then an Activity context. Any other context starts the screen with no result,
      // because only those three can receive one.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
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
     * Parcelable extra read back under SHOP_EXTRA by injectExtras_. task and list below follow the
     * same pattern.
     */
    public IntentBuilder_ shop(SnapshotShop shop) {
      return super.extra(SHOP_EXTRA, shop);
    }

    public IntentBuilder_ task(SnapshotTask task) {
      return super.extra(TASK_EXTRA, task);
    }

    public IntentBuilder_ list(ArrayList<SnapshotMedia> list) {
      return super.extra(LIST_EXTRA, list);
    }

    public IntentBuilder_ isLoadedAll(boolean isLoadedAll) {
      return super.extra(IS_LOADED_ALL_EXTRA, isLoadedAll);
    }

  }

}
