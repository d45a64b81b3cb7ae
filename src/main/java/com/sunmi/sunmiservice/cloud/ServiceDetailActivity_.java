/*
 * Generated subclass of ServiceDetailActivity that fills its fields from intent extras, binds its
 * views and click handlers, and forwards results and detail callbacks. onCreate registers this
 * object for view changes and copies the device, isBind and serviceNo extras into fields before
 * the superclass onCreate runs; setting the layout then calls onViewChanged, which assigns every
 * view field, attaches the renewal and refresh listeners and finally calls init. setIntent copies
 * the extras again, results for request code 1001 go to onResult, and getServiceDetail is handed
 * to the main thread before the superclass handles it. IntentBuilder_ writes extras under the same
 * keys that injectExtras_ reads.
 */
package com.sunmi.sunmiservice.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.bean.ServiceDetailBean;
import com.sunmi.sunmiservice.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.SunmiDevice;

public final class ServiceDetailActivity_ extends ServiceDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * These keys are shared by the builder methods and injectExtras_, so a key changed in one place
   * must match the other.
   */
  public static final String SERVICE_NO_EXTRA = "serviceNo";

  public static final String IS_BIND_EXTRA = "isBind";

  public static final String DEVICE_EXTRA = "device";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ reads the extras before super.onCreate, so device, isBind and serviceNo are already
    // set when the superclass's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires the notifier, which runs onViewChanged and then init.
    setContentView(R.layout.activity_service_detail);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are copied here and again in setIntent, so the fields follow whichever intent is
    // current.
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

  public static ServiceDetailActivity_.IntentBuilder_ intent(Context context) {
    return new ServiceDetailActivity_.IntentBuilder_(context);
  }

  public static ServiceDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new ServiceDetailActivity_.IntentBuilder_(fragment);
  }

  public static ServiceDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new ServiceDetailActivity_.IntentBuilder_(fragment);
  }

  @Override
  public <T> T getBean(Class<T> beanName) {
    return (T) beans_.get(beanName);
  }

  @Override
  public <T> void putBean(Class<T> beanName, T bean) {
    beans_.put(beanName, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    rlService = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_service);
    rlOrder = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_order);
    tvServiceName = (TextView) hasViews.internalFindViewById(R.id.tv_service_name);
    tvStatus = (TextView) hasViews.internalFindViewById(R.id.tv_status);
    tvDeviceName = (TextView) hasViews.internalFindViewById(R.id.tv_device_name);
    tvDeviceModel = (TextView) hasViews.internalFindViewById(R.id.tv_device_model);
    tvDeviceSn = (TextView) hasViews.internalFindViewById(R.id.tv_device_sn);
    tvSubScribeTime = (TextView) hasViews.internalFindViewById(R.id.tv_subscribe_time);
    tvExpireTime = (TextView) hasViews.internalFindViewById(R.id.tv_expire_time);
    tvRemaining = (TextView) hasViews.internalFindViewById(R.id.tv_remaining);
    tvServiceNum = (TextView) hasViews.internalFindViewById(R.id.tv_service_num);
    tvOrderNum = (TextView) hasViews.internalFindViewById(R.id.tv_order_num);
    btnRenewal = (Button) hasViews.internalFindViewById(R.id.btn_renewal);
    // Kept as a plain View because only its visibility or presence is needed from this lookup.
    networkError = hasViews.internalFindViewById(R.id.layout_network_error);
    {
      // The refresh button is looked up as a local view, while the renewal button uses the field
      // assigned above; each listener is attached only when its view is non-null.
      View view = hasViews.internalFindViewById(R.id.btn_refresh);
      if (btnRenewal!= null) {
        btnRenewal.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ServiceDetailActivity_.this.renewalClick();
          }
        });
      }
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ServiceDetailActivity_.this.refreshClick();
          }
        });
      }
    }
    // init runs after every field above is assigned, so it can use any of them.
    init();
  }

  private void injectExtras_() {
    // getExtras returns null when the intent has no extras; the fields then keep their current
    // values.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // Each key is checked first so a missing extra leaves its field unchanged instead of
      // overwriting it with null or false.
      if (extras_.containsKey(DEVICE_EXTRA)) {
        // The cast throws ClassCastException if something other than a SunmiDevice was stored
        // under "device".
        device = ((SunmiDevice) extras_.getSerializable(DEVICE_EXTRA));
      }
      if (extras_.containsKey(IS_BIND_EXTRA)) {
        isBind = extras_.getBoolean(IS_BIND_EXTRA);
      }
      if (extras_.containsKey(SERVICE_NO_EXTRA)) {
        serviceNo = extras_.getString(SERVICE_NO_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // After super.setIntent, getIntent returns the new intent, so injectExtras_ reads the
    // replacement extras.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1001 is forwarded to onResult; other codes get just the superclass
    // handling above.
    switch (requestCode) {
      case 1001:
      onResult(resultCode, data);
      break;
    }
  }

  @Override
  public void getServiceDetail(final ServiceDetailBean bean) {
    // runTask with an empty id and zero delay hands the call to the main thread, so callers on any
    // thread reach the superclass on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // ServiceDetailActivity_.super calls the superclass method directly; calling
        // getServiceDetail on this would post the task again without end.
        ServiceDetailActivity_.super.getServiceDetail(bean);
      }
    }, 0L);
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<ServiceDetailActivity_.IntentBuilder_> {
    private Fragment fragment;

    private androidx.fragment.app.Fragment fragmentSupport;

    public IntentBuilder_(Context context) {
      super(context, ServiceDetailActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), ServiceDetailActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ServiceDetailActivity_.class);
      fragmentSupport = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport != null) {
        fragmentSupport.startActivityForResult(intent, requestCode);
      } else {
        if (fragment != null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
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

    public ServiceDetailActivity_.IntentBuilder_ device(SunmiDevice device) {
      // SunmiDevice is stored as a Serializable extra, matching the getSerializable read in
      // injectExtras_.
      return super.extra(DEVICE_EXTRA, device);
    }

    public ServiceDetailActivity_.IntentBuilder_ isBind(boolean isBind) {
      // Read with getBoolean, so when the builder never sets it the field keeps its own default.
      return super.extra(IS_BIND_EXTRA, isBind);
    }

    public ServiceDetailActivity_.IntentBuilder_ serviceNo(String serviceNo) {
      return super.extra(SERVICE_NO_EXTRA, serviceNo);
    }
  }
}
