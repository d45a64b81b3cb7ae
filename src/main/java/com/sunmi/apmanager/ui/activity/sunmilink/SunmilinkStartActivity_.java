/*
 * Subclasses SunmilinkStartActivity to read sn and modelType from the launching Intent, bind the
 * title bar and start button, and route activity results. onCreate makes its own notifier current,
 * registers itself and reads the extras before the base onCreate runs, then restores the old
 * notifier and sets the layout. The setContentView overloads fire onViewChanged, which binds the
 * views, wires the button and calls init. onActivityResult sends request code 101 to
 * onSunmilinkResult, and IntentBuilder_ writes the two extras and launches the activity from a
 * context or either kind of fragment.
 */
package com.sunmi.apmanager.ui.activity.sunmilink;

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

import sunmi.common.view.TitleBarView;

public final class SunmilinkStartActivity_ extends SunmilinkStartActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Keys that must match the ones the builder writes; they have the same values as the keys in
   * SunmilinkActivity_.
   */
  public final static String SN_EXTRA = "sn";
  public final static String MODEL_TYPE_EXTRA = "modelType";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this activity's notifier so that init_ registers on it; the old one is restored
    // after the base onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are read before super.onCreate, so sn and modelType are ready before any view code
    // runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The overridden setContentView notifies this activity directly, which leads on to
    // onViewChanged and init.
    setContentView(R.layout.activity_sunmilink_start);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T)findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResId) {
    super.setContentView(layoutResId);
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

  public static SunmilinkStartActivity_.IntentBuilder_ intent(Context context) {
    return new SunmilinkStartActivity_.IntentBuilder_(context);
  }

  public static SunmilinkStartActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new SunmilinkStartActivity_.IntentBuilder_(fragment);
  }

  public static SunmilinkStartActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new SunmilinkStartActivity_.IntentBuilder_(fragment);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    return (T)beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // init uses titleBar without a null check, so the layout has to contain this id.
    titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
    View view_btnStart = hasViews.internalFindViewById(R.id.btnStart);
    if (view_btnStart != null) {
      view_btnStart.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SunmilinkStartActivity_.this.startClick();
        }
      });
    }
    // Runs only after titleBar is bound and again after any later content change.
    init();
  }

  private void injectExtras_() {
    // Absent keys leave sn and modelType unchanged.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SN_EXTRA)) {
        sn = extras_.getString(SN_EXTRA);
      }
      if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
        modelType = extras_.getInt(MODEL_TYPE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Picks up the extras from the new Intent without rebinding the views.
    injectExtras_();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The base handling runs first; after that, only code 101, the value of REQUEST_SUNMMILINK, is
    // forwarded, and all other codes stop here.
    super.onActivityResult(requestCode, resultCode, data);
    switch(requestCode) {
      case 101:
      onSunmilinkResult(resultCode, data);
      break;
      default:
      break;
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SunmilinkStartActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SunmilinkStartActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SunmilinkStartActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public SunmilinkStartActivity_.IntentBuilder_ sn(String sn) {
      // Chainable setters that store sn and modelType under the keys that injectExtras_ reads.
      return super.extra(SN_EXTRA, sn);
    }

    public SunmilinkStartActivity_.IntentBuilder_ modelType(int modelType) {
      return super.extra(MODEL_TYPE_EXTRA, modelType);
    }
  }
}
