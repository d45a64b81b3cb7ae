/*
 * Generated AndroidAnnotations subclass that carries out the wiring AllocationActivity declares
 * through annotations. onCreate registers this instance as a view listener and copies the sn and
 * qosObject extras into fields before the base onCreate runs. Setting the layout then fires
 * onViewChanged, which looks up the two views, attaches the four click handlers and finally calls
 * init. getTraffic is rerouted to the main thread, and IntentBuilder_ gives callers typed setters
 * for the two extras and ways to start the screen.
 */
package com.sunmi.apmanager.ui.activity.allocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.webview.SMWebView;

public final class AllocationActivity_ extends AllocationActivity implements BeanHolder, HasViews, OnViewChangedListener {

  public static final String QOS_OBJECT_EXTRA = "qosObject";

  public static final String SN_EXTRA = "sn";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_, so the listener registration there lands on
    // this instance's notifier; the previous one is restored before the layout is set.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the override below, which notifies onViewChanged; it must come after
    // injectExtras_ because init reads qosObject.
    setContentView(R.layout.activity_router_allocation);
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

  public static AllocationActivity_.IntentBuilder_ intent(Context context) {
    return new AllocationActivity_.IntentBuilder_(context);
  }

  public static AllocationActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new AllocationActivity_.IntentBuilder_(fragment);
  }

  public static AllocationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new AllocationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    // Unchecked cast; returns null for a class that was never put.
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A missing id leaves these fields null; the click views below are null-checked, but these two
    // are not.
    titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
    webView = (SMWebView) hasViews.internalFindViewById(R.id.wv_view);
    {
      View view = hasViews.internalFindViewById(R.id.btnOperate);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            AllocationActivity_.this.onOperateClick(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.silBandwidthPercent);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            AllocationActivity_.this.onBandwidthPercentClick(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.silBandwidth);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            AllocationActivity_.this.onBandwidthClick(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.silPriority);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            AllocationActivity_.this.onPriorityClick(view);
          }

        }
        );
      }
    }
    // init runs last, once both views are bound and all handlers are attached.
    init();
  }

  private void injectExtras_() {
    // Keys are copied only when present, so an absent extra keeps the field's default: "" for sn,
    // null for qosObject.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SN_EXTRA)) {
        sn = extras_.getString(SN_EXTRA);
      }
      if (extras_.containsKey(QOS_OBJECT_EXTRA)) {
        qosObject = extras_.getString(QOS_OBJECT_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras so a new intent replaces sn and qosObject; views are not rebound and
    // init is not rerun.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  void getTraffic(final ResponseBean res) {
    // Posts the base getTraffic to the main thread with no delay and an empty id, so a reply
    // arriving on any thread renders on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        AllocationActivity_.super.getTraffic(res);
      }

    }
    , 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<AllocationActivity_.IntentBuilder_> {

    private android.app.Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, AllocationActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), AllocationActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), AllocationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Picks the starter in order: support fragment, platform fragment, then an Activity context.
      // A non-Activity context falls back to startActivity, which drops requestCode. The
      // support-fragment path does not pass lastOptions.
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

    public AllocationActivity_.IntentBuilder_ sn(String sn) {
      // The key matches SN_EXTRA, which injectExtras_ reads back; likewise for qosObject below.
      return super.extra("sn", sn);
    }

    public AllocationActivity_.IntentBuilder_ qosObject(String qosObject) {
      return super.extra("qosObject", qosObject);
    }

  }

}
