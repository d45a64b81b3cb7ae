/*
 * Generated subclass that binds the layout's views and click handler to BigScreenActivity and
 * provides an intent builder for starting it. onCreate registers this object on its own notifier,
 * runs the superclass onCreate, and then sets the layout. Each setContentView override fires the
 * notifier, which calls onViewChanged; that assigns the TextView fields, attaches the scan button
 * listener and finally calls initViews. IntentBuilder_ starts the screen from a Context, a
 * platform Fragment or an AndroidX Fragment, and uses the first one it holds when a result is
 * requested.
 */
package com.sunmi.sunmiservice.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.sunmiservice.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BigScreenActivity_ extends BigScreenActivity implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * One notifier per instance; only the setContentView overrides below fire it, so view binding
   * happens each time the content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Holds beans keyed by class for the BeanHolder interface; getBean returns null for a class
   * never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped so the registration in init_ goes into this
    // instance's notifier, and it is restored afterwards so later registrations elsewhere do not
    // land here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after super.onCreate triggers onViewChanged through the override below,
    // so the superclass's onCreate runs before any view field is assigned.
    setContentView(R.layout.activity_big_screen);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after super.setContentView ensures the views exist when onViewChanged looks them
    // up.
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

  public static BigScreenActivity_.IntentBuilder_ intent(Context context) {
    return new BigScreenActivity_.IntentBuilder_(context);
  }

  public static BigScreenActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new BigScreenActivity_.IntentBuilder_(fragment);
  }

  public static BigScreenActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new BigScreenActivity_.IntentBuilder_(fragment);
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
    // A field stays null if its id is not in the inflated layout.
    tvTipContent1 = (TextView) hasViews.internalFindViewById(R.id.tvTipContent1);
    tvTipContent2 = (TextView) hasViews.internalFindViewById(R.id.tvTipContent2);
    {
      View view = hasViews.internalFindViewById(R.id.btnScanQrcode);
      // The listener is only attached when the layout actually contains btnScanQrcode.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            BigScreenActivity_.this.scanClick();
          }
        });
      }
    }
    // Called last so both tip TextViews are assigned before initViews sets their text.
    initViews();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<BigScreenActivity_.IntentBuilder_> {
    private Fragment fragment;

    private androidx.fragment.app.Fragment fragmentSupport;

    public IntentBuilder_(Context context) {
      super(context, BigScreenActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment's host activity serves as the Context for building the intent.
      super(fragment.getActivity(), BigScreenActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), BigScreenActivity_.class);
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
            // A Context that is not an Activity cannot receive results, so the screen is started
            // plainly and requestCode is dropped.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }
  }
}
