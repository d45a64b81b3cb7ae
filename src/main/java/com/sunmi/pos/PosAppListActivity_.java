/*
 * The concrete activity that carries out the injection PosAppListActivity declares through
 * AndroidAnnotations. In onCreate it registers itself for view-change notices and reads the device
 * extra. When any setContentView runs, it binds the views, attaches the refresh click and calls
 * init. The static intent methods return a builder that puts the device into the Intent and starts
 * this class from a Context, a framework Fragment or an androidx Fragment. The bean map is a plain
 * per-instance store with no other logic.
 */
package com.sunmi.pos;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.SmDevice;

public final class PosAppListActivity_ extends PosAppListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  public static final String DEVICE_EXTRA = "device";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This activity's notifier is swapped in around super.onCreate so that listeners registered in
    // init_ attach to it, and the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected before super.onCreate, so device is already set before setContentView
    // triggers init.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the override below, which fires onViewChanged; init and the first load
    // therefore run inside onCreate, after the views are bound.
    setContentView(R.layout.pos_activity_app_list);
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
    // Each setContentView variant notifies, so calling it again rebinds the views and runs init,
    // and with it loadAppList, again.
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

  public static PosAppListActivity_.IntentBuilder_ intent(Context context) {
    return new PosAppListActivity_.IntentBuilder_(context);
  }

  public static PosAppListActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new PosAppListActivity_.IntentBuilder_(fragment);
  }

  public static PosAppListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PosAppListActivity_.IntentBuilder_(supportFragment);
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
    rvList = hasViews.internalFindViewById(R.id.rvList);
    tvEmpty = hasViews.internalFindViewById(R.id.tvEmpty);
    vError = hasViews.internalFindViewById(R.id.vError);
    View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
    // Guarded, so a layout without btn_refresh simply gets no refresh handler.
    if (view_btn_refresh != null) {
      view_btn_refresh.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PosAppListActivity_.this.clickRefresh();
        }
      });
    }
    // Called last, because init relies on rvList already being assigned.
    init();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // If the extras or the device key are missing, device keeps its current value, which is null
    // on first creation.
    if (extras_!= null) {
      if (extras_.containsKey(DEVICE_EXTRA)) {
        device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras so device follows the new Intent.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<PosAppListActivity_.IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PosAppListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), PosAppListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PosAppListActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Precedence runs androidx fragment, then framework fragment, then activity context; a plain
      // Context can only start the activity, not wait for a result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_ != null) {
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public PosAppListActivity_.IntentBuilder_ device(SmDevice device) {
      // Stored under DEVICE_EXTRA, the same key injectExtras_ reads back.
      return super.extra(DEVICE_EXTRA, device);
    }
  }
}
