/*
 * Subclass of PriorityDeviceAddManualActivity that fills its fields from the launching intent and
 * from the inflated layout, then calls its init(). During onCreate it registers itself with a
 * temporary notifier and copies the sn, prioritized_free and wired_free extras. It then runs the
 * parent onCreate, restores the previous notifier and sets the layout. Each setContentView
 * overload fires onViewChanged, which binds titleBar, silName and etMac and calls init(). The
 * nested IntentBuilder_ puts the same extras on an Intent and starts the screen from a Context, a
 * platform Fragment or an AndroidX Fragment.
 */
package com.sunmi.apmanager.ui.activity.priority;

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

import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.SplitEditText;
import sunmi.common.view.TitleBarView;

public final class PriorityDeviceAddManualActivity_ extends PriorityDeviceAddManualActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Extra keys shared by both sides: each IntentBuilder_ setter writes under the same key that
   * injectExtras_ reads back.
   */
  public static final String SN_EXTRA = "sn";
  public static final String PRIORITIZED_FREE_EXTRA = "prioritized_free";
  public static final String WIRED_FREE_EXTRA = "wired_free";
  /**
   * Notifier for this instance only; listeners registered while it is installed as the current
   * notifier are the ones called when a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing store for BeanHolder; getBean returns null for a class that was never put, and putting
   * the same class twice replaces the earlier bean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The instance notifier must be current before init_ so that registerOnViewChangedListener
    // attaches this object to it; extras are copied before super.onCreate so the parent already
    // sees sn and the free values.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the previous notifier is restored; this triggers onViewChanged, so init() runs
    // after the parent onCreate and with views already bound.
    setContentView(R.layout.activity_priority_device_add_manual);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
    // assignment, not here.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies only after the parent has inflated the layout, so the lookups in onViewChanged can
    // find the views.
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

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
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
    // A lookup returns null when the id is absent from the layout, and init() then sees that field
    // as null.
    titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
    silName = (SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.silName);
    etMac = (SplitEditText) hasViews.internalFindViewById(R.id.etMac);
    init();
  }

  /**
   * Fields keep their current values when the intent has no extras or lacks a key;
   * Bundle.getString yields null if the stored value under the key is not a String.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SN_EXTRA)) {
        sn = extras_.getString(SN_EXTRA);
      }
      if (extras_.containsKey(PRIORITIZED_FREE_EXTRA)) {
        prioritized_free = extras_.getString(PRIORITIZED_FREE_EXTRA);
      }
      if (extras_.containsKey(WIRED_FREE_EXTRA)) {
        wired_free = extras_.getString(WIRED_FREE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras so sn and the free values follow the replacement intent; views are not
    // rebound and init() is not called again.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PriorityDeviceAddManualActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's activity as the launch context, so the fragment must already be
      // attached.
      super(fragment.getActivity(), PriorityDeviceAddManualActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PriorityDeviceAddManualActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch target is chosen in this order: AndroidX fragment, then platform fragment, then an
      // Activity context; with any other context the intent is started plainly, requestCode is
      // ignored and no result comes back.
      if (fragmentSupport_ != null) {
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
     * Each setter returns the builder, so calls chain, e.g.
     * intent(ctx).sn(s).wired_free(w).start().
     */
    public IntentBuilder_ sn(String sn) {
      return super.extra(SN_EXTRA, sn);
    }

    public IntentBuilder_ prioritized_free(String prioritized_free) {
      return super.extra(PRIORITIZED_FREE_EXTRA, prioritized_free);
    }

    public IntentBuilder_ wired_free(String wired_free) {
      return super.extra(WIRED_FREE_EXTRA, wired_free);
    }
  }
}
