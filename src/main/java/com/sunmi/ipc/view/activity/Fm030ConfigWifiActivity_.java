/*
 * Subclass that connects the annotated screen to Android. In onCreate it copies the intent extras
 * into shop, ipcType, source and device. Setting the content view then triggers onViewChanged,
 * which finds the views, hooks up the retry button and calls init. Methods marked @UiThread in the
 * base class are overridden here to run the base version on the main thread, and IntentBuilder_
 * starts this screen using the same extra keys.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.WifiListResp;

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

import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;

public final class Fm030ConfigWifiActivity_
  extends Fm030ConfigWifiActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Bundle keys: injectExtras_ reads these strings and IntentBuilder_ writes them, so both sides
   * must use the same text.
   */
  public final static String SHOP_EXTRA = "shop";
  public final static String IPC_TYPE_EXTRA = "ipcType";
  public final static String SOURCE_EXTRA = "source";
  public final static String DEVICE_EXTRA = "device";
  /**
   * Gathers this activity as a listener during onCreate and notifies it whenever a content view is
   * set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Class-to-bean map behind BeanHolder; getBean returns null for a class that was never put.
   */
  private final Map<Class<?> , Object> beans_ = (new HashMap());

  public Fm030ConfigWifiActivity_() {
  }

  public void onCreate(Bundle savedInstanceState) {
    // The local notifier is installed while init_ registers this activity and the base onCreate
    // runs, and then the previous one is restored. setContentView comes last so that the extras
    // are injected before onViewChanged calls init, which starts the scan using device.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    this.init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    this.setContentView(R.layout.activity_fm030_config_wifi);
  }

  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's target type decides, and a mismatch fails with
    // ClassCastException where the result is assigned.
    return (T) this .findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies, so the views are bound again whichever form is used.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view) {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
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

  public <T> T getBean(Class<T> clazz) {
    return (T) this .beans_.get(clazz);
  }

  public <T> void putBean(Class<T> clazz, T bean) {
    this .beans_.put(clazz, bean);
  }

  public void onViewChanged(HasViews hasViews) {
    // Only the retry button is null-checked; the other three are assigned whatever the lookup
    // returns.
    this.vMain = hasViews.internalFindViewById(R.id.vMain);
    this.vEmpty = hasViews.internalFindViewById(R.id.vEmpty);
    this.rvList = ((SmRecyclerView) hasViews.internalFindViewById(R.id.rvList));
    View view_btn_retry = hasViews.internalFindViewById(R.id.btn_retry);
    if (view_btn_retry!= null) {
      view_btn_retry.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          Fm030ConfigWifiActivity_.this.refreshClick();
        }

      }
      );
    }
    // init runs only after the fields are assigned, because it uses rvList straight away.
    init();
  }

  private void injectExtras_() {
    // Each field is overwritten only when its key is present; a missing key leaves the default,
    // which is null for shop and device and 0 for ipcType and source. With ipcType 0,
    // configWifiSuccess never moves on to binding.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SHOP_EXTRA)) {
        shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
      }
      if (extras_.containsKey(IPC_TYPE_EXTRA)) {
        ipcType = extras_.getInt(IPC_TYPE_EXTRA);
      }
      if (extras_.containsKey(SOURCE_EXTRA)) {
        source = extras_.getInt(SOURCE_EXTRA);
      }
      if (extras_.containsKey(DEVICE_EXTRA)) {
        device = ((SunmiDevice) extras_.getSerializable(DEVICE_EXTRA));
      }
    }
  }

  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // After the base class stores the new intent, getIntent returns it, so the fields take its
    // extras.
    this.injectExtras_();
  }

  void initApList(final List<WifiListResp.ScanResultsBean> wifiList) {
    // Passes the base call to the main thread through UiThreadExecutor with an empty id and no
    // delay, so callers on other threads can still update views.
    UiThreadExecutor.runTask("", new Runnable() {


      public void run() {
        Fm030ConfigWifiActivity_.super.initApList(wifiList);
      }

    }
    , 0L);
  }

  void getWifiListSuccess(final ResponseBean responseBean) {
    // Same handoff for the scan-list reply, which reaches this method from
    // didReceivedNotification.
    UiThreadExecutor.runTask("", new Runnable() {


      public void run() {
        Fm030ConfigWifiActivity_.super.getWifiListSuccess(responseBean);
      }

    }
    , 0L);
  }

  void configWifiSuccess() {
    // Same handoff; this method is called both by the handler timeout and by notification 12566.
    UiThreadExecutor.runTask("", new Runnable() {


      public void run() {
        Fm030ConfigWifiActivity_.super.configWifiSuccess();
      }

    }
    , 0L);
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_> {

    private androidx.fragment.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, Fm030ConfigWifiActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity serves as the context, and the fragment is kept so that
      // startForResult can deliver the result back to it.
      super(fragment.getActivity(), Fm030ConfigWifiActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), Fm030ConfigWifiActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses the launcher in this order: support fragment, platform fragment, activity, and
     * finally a plain context, which uses startActivity and so returns no result.
     */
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

    public IntentBuilder_ shop(ShopItem shop) {
      // ShopItem is sent as a Parcelable to match the getParcelable read in injectExtras_.
      return super.extra(SHOP_EXTRA, ((Parcelable) shop));
    }

    public IntentBuilder_ ipcType(int ipcType) {
      return super.extra(IPC_TYPE_EXTRA, ipcType);
    }

    public IntentBuilder_ source(int source) {
      return super.extra(SOURCE_EXTRA, source);
    }

    public IntentBuilder_ device(SunmiDevice device) {
      // The device is read back with getSerializable in injectExtras_.
      return super.extra(DEVICE_EXTRA, ( device));
    }

  }

}
