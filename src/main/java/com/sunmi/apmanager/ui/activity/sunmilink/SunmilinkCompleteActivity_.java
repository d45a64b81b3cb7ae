/*
 * Subclasses SunmilinkCompleteActivity to read the sunmiDevices list from the launching Intent and
 * to bind its views before init runs. onCreate makes its own notifier current, registers itself
 * and reads the extras before the base onCreate runs, then restores the previous notifier and sets
 * the layout. Each setContentView overload triggers onViewChanged, which binds rvResult, wires the
 * complete button and calls init. IntentBuilder_ puts the device list into the Intent and starts
 * the activity from a context or either kind of fragment.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.SunmiDevice;
import sunmi.common.view.SmRecyclerView;

public final class SunmilinkCompleteActivity_ extends SunmilinkCompleteActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Key shared by the builder's sunmiDevices method and by injectExtras_.
   */
  public final static String SUNMI_DEVICES_EXTRA = "sunmiDevices";
  /**
   * Notifier that is made current during onCreate so that this activity's registration lands on
   * it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is saved so it can be restored after the base onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are read before super.onCreate, so sunmiDevices is set before the layout exists and
    // before init runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the overridden setContentView, which fires onViewChanged and so eventually
    // calls init.
    setContentView(R.layout.activity_sunmilink_complete);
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

  public static SunmilinkCompleteActivity_.IntentBuilder_ intent(Context context) {
    return new SunmilinkCompleteActivity_.IntentBuilder_(context);
  }

  public static SunmilinkCompleteActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new SunmilinkCompleteActivity_.IntentBuilder_(fragment);
  }

  public static SunmilinkCompleteActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new SunmilinkCompleteActivity_.IntentBuilder_(fragment);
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
    // initList uses rvResult without a null check, so the layout has to contain this id.
    rvResult = (SmRecyclerView) hasViews.internalFindViewById(R.id.rvResult);
    View view_btnComplete = hasViews.internalFindViewById(R.id.btnComplete);
    if (view_btnComplete != null) {
      view_btnComplete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SunmilinkCompleteActivity_.this.completeClick();
        }
      });
    }
    // Runs on every content change, which rebuilds the adapter each time.
    init();
  }

  private void injectExtras_() {
    // If the key is absent, sunmiDevices is left unchanged; if it is still null, init keeps the
    // empty default list.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SUNMI_DEVICES_EXTRA)) {
        // Read back as a Serializable and cast without any check of the element types.
        sunmiDevices = ((ArrayList<SunmiDevice> ) extras_.getSerializable(SUNMI_DEVICES_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Reads the extras again for the new Intent; the list shown on screen is not rebuilt by this.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SunmilinkCompleteActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SunmilinkCompleteActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SunmilinkCompleteActivity_.class);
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

    public SunmilinkCompleteActivity_.IntentBuilder_ sunmiDevices(ArrayList<SunmiDevice> sunmiDevices) {
      // Stores the list under SUNMI_DEVICES_EXTRA so that injectExtras_ can read it back.
      return super.extra(SUNMI_DEVICES_EXTRA, sunmiDevices);
    }
  }
}
