/*
 * Fills the activity's shops field from the launching intent and runs init() once the content view
 * is in place. onCreate swaps in its own view-change notifier, reads the extras and registers
 * itself as listener, and only then runs the parent onCreate. It then restores the previous
 * notifier and sets the layout. Each setContentView overload notifies the listener, whose
 * onViewChanged calls init(). The nested builder puts the shops extra on the intent and starts the
 * activity from a context, a platform fragment or an AndroidX fragment.
 */
package com.sunmi.business;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;

public final class BusinessMainActivity_ extends BusinessMainActivity implements BeanHolder, HasViews, OnViewChangedListener {

  public static final String SHOPS_EXTRA = "shops";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Beans are keyed by class; getBean returns null for a class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in before init_ because registerOnViewChangedListener is static and
    // attaches to whichever notifier is current. That ties this activity to
    // onViewChangedNotifier_.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after shops was injected in init_, so the init() fired from setContentView
    // already sees the extra.
    this.setContentView(R.layout.activity_business_main);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    injectExtras_();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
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

  @Override
  public <T> T getBean(Class<T> clazz) {
    // Unchecked cast; it holds because putBean stores each bean under its own class.
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  private void injectExtras_() {
    // Extras can be null for an intent with none; shops then keeps its previous value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SHOPS_EXTRA)) {
        shops = extras_.getParcelableArrayList("shops");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reading the extras lets a new intent that carries the shops key replace the list.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fires on every setContentView call, so replacing the content view runs init() again.
    init();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, BusinessMainActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), BusinessMainActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), BusinessMainActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * The AndroidX fragment is tried first, then the platform fragment, then an activity context.
     * Any other context gets a plain startActivity, so requestCode is not used and no result comes
     * back.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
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

    public IntentBuilder_ shops(ArrayList<ShopItem> shops) {
      // Same key that injectExtras_ reads on the receiving side.
      return super.extra("shops", shops);
    }

  }

}
