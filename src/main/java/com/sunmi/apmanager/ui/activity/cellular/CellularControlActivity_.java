/*
 * Adds view binding, extra injection, click wiring, result routing and main-thread dispatch on top
 * of CellularControlActivity. onCreate reads the "sn" extra, then sets the layout, which fires
 * onViewChanged to bind all views and call the base init(). Each View callback that the presenter
 * may invoke is wrapped so the base method runs through UiThreadExecutor on the main thread.
 * onActivityResult passes request code 8193 to onResult.
 */
package com.sunmi.apmanager.ui.activity.cellular;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.DeviceWhiteListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CellularControlActivity_ extends CellularControlActivity implements BeanHolder, HasViews, OnViewChangedListener {
  public static final String SN_EXTRA = "sn";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping the notifier lets init_ register this instance as listener; restoring it keeps
    // other activities' notifiers untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after super.onCreate triggers onViewChanged, so init() and the
    // presenter's first request run only once the views are bound.
    setContentView(R.layout.activity_cellular_control);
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
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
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

  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Every view field is assigned before init() runs, since init() and initListView use them
   * straight away.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    titleBar = hasViews.internalFindViewById(R.id.title_bar);
    sil4gControl = hasViews.internalFindViewById(R.id.sil_4g_control);
    rvDevices = hasViews.internalFindViewById(R.id.rv_devices);
    tvTip = hasViews.internalFindViewById(R.id.tv_tip);
    tvWhiteDevice = hasViews.internalFindViewById(R.id.tv_white_device);
    ivCellular = hasViews.internalFindViewById(R.id.iv_cellular);
    tvWhite = hasViews.internalFindViewById(R.id.tv_white);
    tvWhiteTip = hasViews.internalFindViewById(R.id.tv_white_tip);
    cbbSetting = hasViews.internalFindViewById(R.id.cbbSetting);
    tvNone = hasViews.internalFindViewById(R.id.tv_none);
    // The click hook is attached only when the layout has a cbbSetting view.
    if (cbbSetting!= null) {
      cbbSetting.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CellularControlActivity_.this.settingClick();
        }
      });
    }
    init();
  }

  private void injectExtras_() {
    // sn is set only if the key is present; otherwise it keeps its default.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SN_EXTRA)) {
        sn = extras_.getString(SN_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-injecting keeps sn matched to the newest intent.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 8193 is REQUEST_ADD (0x2001). Any other code is handled only by super.
    switch (requestCode) {
      case 8193:
        onResult(resultCode, data);
        break;
      default:
        break;
    }
  }

  @Override
  public void showEmpty(final boolean flag) {
    // Each of these wrappers captures its argument and runs the base method later on the main
    // thread, so the presenter may call them from any thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        CellularControlActivity_.super.showEmpty(flag);
      }
    }, 0L);
  }

  @Override
  public void getMobileTcListSuccess(final List<DeviceWhiteListBean> mData) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        CellularControlActivity_.super.getMobileTcListSuccess(mData);
      }
    }, 0L);
  }

  @Override
  public void firstControl() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        CellularControlActivity_.super.firstControl();
      }
    }, 0L);
  }

  @Override
  public void changeMobileTcStatus(final boolean result) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        CellularControlActivity_.super.changeMobileTcStatus(result);
      }
    }, 0L);
  }

  @Override
  public void deleteMobileSuccess(final int position) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        CellularControlActivity_.super.deleteMobileSuccess(position);
      }
    }, 0L);
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<CellularControlActivity_.IntentBuilder_> {
    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CellularControlActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), CellularControlActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), CellularControlActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Picks the support fragment first, then the platform fragment, then an Activity context. A
     * plain Context falls back to startActivity, which ignores requestCode, so onResult is never
     * reached.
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
     * Writes under the "sn" key that injectExtras_ reads back into the base field.
     */
    public CellularControlActivity_.IntentBuilder_ sn(String sn_) {
      return super.extra(SN_EXTRA, sn_);
    }
  }
}
