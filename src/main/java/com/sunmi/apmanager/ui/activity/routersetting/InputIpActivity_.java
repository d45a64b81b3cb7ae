/*
 * Binds InputIpActivity to its layout, views and launch extras, and offers a builder for launching
 * it. onCreate makes its own view-change notifier current, registers itself and copies the jsonStr
 * and sn extras. It then calls super.onCreate, restores the previous notifier and sets the layout.
 * Each setContentView override fires the notifier, which calls onViewChanged to look up the six
 * views and then init, so the extras are in place before init reads them. IntentBuilder_ writes
 * the same extra keys into the intent and starts it from a support fragment, framework fragment,
 * activity or plain context.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({"TryFinallyCanBeTryWithResources", "unchecked"})
public final class InputIpActivity_
  extends InputIpActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  // These keys are shared by injectExtras_ and the builder's jsonStr and sn methods, so reading
  // and writing use the same names.
  public final static String JSON_STR_EXTRA = "jsonStr";
  public final static String SN_EXTRA = "sn";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  // Beans are keyed by class; getBean returns null for a class never put.
  private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so this
    // activity's notifier is made current first and the previous one is restored after
    // super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call goes to the overridden setContentView below, which triggers onViewChanged and
    // through it init.
    setContentView(R.layout.activity_router_setting_handip);
  }

  @Override
  @SuppressWarnings("unchecked")
  public<T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies, so replacing the content view rebinds the fields and runs init
    // again.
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

  public static InputIpActivity_.IntentBuilder_ intent(Context context) {
    return new InputIpActivity_.IntentBuilder_(context);
  }

  public static InputIpActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new InputIpActivity_.IntentBuilder_(fragment);
  }

  public static InputIpActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new InputIpActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  @SuppressWarnings("unchecked")
  public<T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  public<T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.titleBar = hasViews.internalFindViewById(R.id.title_bar);
    this.etIP = hasViews.internalFindViewById(R.id.etIP);
    this.etZiWang = hasViews.internalFindViewById(R.id.etZiWang);
    this.etGateway = hasViews.internalFindViewById(R.id.et_gateway);
    this.etFirstDNS = hasViews.internalFindViewById(R.id.etFirstDNS);
    this.etBackupDNS = hasViews.internalFindViewById(R.id.etBackupDNS);
    // init runs only after all six view fields have been assigned.
    init();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Only keys that are present overwrite a field; a missing key leaves the previous value, which
    // is null on first creation.
    if (extras_!= null) {
      if (extras_.containsKey(JSON_STR_EXTRA)) {
        jsonStr = extras_.getString(JSON_STR_EXTRA);
      }
      if (extras_.containsKey(SN_EXTRA)) {
        sn = extras_.getString(SN_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A newly set intent refreshes jsonStr and sn from its extras.
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<InputIpActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, InputIpActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), InputIpActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), InputIpActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The launch target is chosen in this order: support fragment, framework fragment, then an
      // activity context via ActivityCompat. Any other context falls back to startActivity, which
      // delivers no result.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      }  else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        }  else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          }  else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public InputIpActivity_.IntentBuilder_ jsonStr(String jsonStr) {
      return super.extra(JSON_STR_EXTRA, jsonStr);
    }

    public InputIpActivity_.IntentBuilder_ sn(String sn) {
      return super.extra(SN_EXTRA, sn);
    }
  }
}
