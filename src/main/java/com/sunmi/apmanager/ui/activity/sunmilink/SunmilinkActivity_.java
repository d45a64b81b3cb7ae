/*
 * Subclasses SunmilinkActivity to fill its fields from the launching Intent and from the inflated
 * layout, then hands control to its init method. onCreate makes this activity's
 * OnViewChangedNotifier the current one, registers itself as listener and reads the sn and
 * modelType extras, all before the base onCreate runs. It then restores the previous notifier and
 * sets the layout. Each setContentView overload fires onViewChanged, which binds the views, wires
 * the click handlers and calls init. addDevice is moved onto the UI thread, and the nested
 * IntentBuilder_ builds the Intent with these extras and starts the activity from a context or
 * either kind of fragment.
 */
package com.sunmi.apmanager.ui.activity.sunmilink;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.ui.view.ComplexRadioButton;

import java.util.ArrayList;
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
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class SunmilinkActivity_ extends SunmilinkActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Extra keys written by IntentBuilder_ and read back by injectExtras_; SunmilinkStartActivity
   * passes its own sn and modelType through these same keys.
   */
  public final static String SN_EXTRA = "sn";
  public final static String MODEL_TYPE_EXTRA = "modelType";
  /**
   * Holds the listeners registered while it is the current notifier, and tells them whenever the
   * content view changes.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Per-activity store behind the BeanHolder methods, keyed by class; getBean returns null for a
   * class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier current so the registration in init_ lands on it; the old
    // notifier is kept so it can be put back once the base onCreate has finished.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so sn and modelType are already set when the base class's
    // onCreate code runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after the notifier is restored still reaches onViewChanged, because
    // setContentView notifies this activity's own notifier field directly.
    setContentView(R.layout.activity_sunmilink);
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
    // Every layout change reruns onViewChanged, so a second setContentView binds the fields again,
    // wires the listeners again and calls init again.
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

  /**
   * Each overload returns a builder bound to the given caller, and that caller decides how
   * startForResult launches the activity.
   */
  public static SunmilinkActivity_.IntentBuilder_ intent(Context context) {
    return new SunmilinkActivity_.IntentBuilder_(context);
  }

  public static SunmilinkActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new SunmilinkActivity_.IntentBuilder_(fragment);
  }

  public static SunmilinkActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new SunmilinkActivity_.IntentBuilder_(fragment);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    // Unchecked cast of whatever object was stored under clazz.
    return (T)beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id that is absent from the layout leaves its field null; only the views that get click
    // listeners are null-checked below.
    titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
    scrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.scrollView);
    ivRouter = (ImageView) hasViews.internalFindViewById(R.id.ivRouter);
    progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
    tvStatus = (TextView) hasViews.internalFindViewById(R.id.tvStatus);
    tvCountdown = (TextView) hasViews.internalFindViewById(R.id.tvCountdown);
    btnDevicesAdded = (Button) hasViews.internalFindViewById(R.id.btnDevicesAdded);
    tvResearch = (TextView) hasViews.internalFindViewById(R.id.tvResearch);
    btnResearch = (TextView) hasViews.internalFindViewById(R.id.btnResearch);
    viewDivider = hasViews.internalFindViewById(R.id.viewDivider);
    rvDevices = (SmRecyclerView) hasViews.internalFindViewById(R.id.rvDevices);
    // Collects crb1 to crb12 in id order and skips any the layout lacks, so rbs may hold fewer
    // than twelve entries. For example, if crb3 is absent, crb4 sits at index 2, and from then on
    // the list index no longer matches the id number.
    final ArrayList<ComplexRadioButton> rbs2 = new ArrayList<ComplexRadioButton>();
    final ComplexRadioButton crb1 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb1);
    final ComplexRadioButton crb2 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb2);
    final ComplexRadioButton crb3 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb3);
    final ComplexRadioButton crb4 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb4);
    final ComplexRadioButton crb5 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb5);
    final ComplexRadioButton crb6 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb6);
    final ComplexRadioButton crb7 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb7);
    final ComplexRadioButton crb8 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb8);
    final ComplexRadioButton crb9 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb9);
    final ComplexRadioButton crb10 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb10);
    final ComplexRadioButton crb11 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb11);
    final ComplexRadioButton crb12 = (ComplexRadioButton) hasViews.internalFindViewById(R.id.crb12);
    if (crb1 != null) {
      rbs2.add(crb1);
    }
    if (crb2 != null) {
      rbs2.add(crb2);
    }
    if (crb3 != null) {
      rbs2.add(crb3);
    }
    if (crb4 != null) {
      rbs2.add(crb4);
    }
    if (crb5 != null) {
      rbs2.add(crb5);
    }
    if (crb6 != null) {
      rbs2.add(crb6);
    }
    if (crb7 != null) {
      rbs2.add(crb7);
    }
    if (crb8 != null) {
      rbs2.add(crb8);
    }
    if (crb9 != null) {
      rbs2.add(crb9);
    }
    if (crb10 != null) {
      rbs2.add(crb10);
    }
    if (crb11 != null) {
      rbs2.add(crb11);
    }
    if (crb12 != null) {
      rbs2.add(crb12);
    }
    if (btnDevicesAdded != null) {
      btnDevicesAdded.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SunmilinkActivity_.this.addedClick();
        }
      });
    }
    // Both the research button and the research text trigger the same reSearchClick.
    if (btnResearch != null) {
      btnResearch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SunmilinkActivity_.this.reSearchClick();
        }
      });
    }
    if (tvResearch != null) {
      tvResearch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SunmilinkActivity_.this.reSearchClick();
        }
      });
    }
    // Assigned after the listeners are set and just before init, so init sees the complete list.
    rbs = rbs2;
    // init is reached only here, once every view field has been bound, and not directly from
    // onCreate.
    init();
  }

  private void injectExtras_() {
    // Only keys that are present overwrite the fields, so a missing sn or modelType keeps its
    // current value.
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
    // Reads the extras again whenever a new Intent is set, so sn and modelType follow the latest
    // Intent; the views are not bound again and init does not rerun.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  void addDevice(final SunmiDevice device) {
    // Posts the parent addDevice to the UI thread with an empty id and no delay, so it can be
    // called from any thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // Calls the superclass version explicitly so this override does not call itself.
        SunmilinkActivity_.super.addDevice(device);
      }
    }, 0L);
  }

  /**
   * Builder for the Intent that opens this activity; sn and modelType add the extras that
   * injectExtras_ reads.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SunmilinkActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's activity as the Intent context, and keeps the fragment so it can be
      // the one that starts the activity.
      super(fragment.getActivity(), SunmilinkActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SunmilinkActivity_.class);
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
      // The returned starter is built from the context in every branch.
      return new PostActivityStarter(context);
    }

    public SunmilinkActivity_.IntentBuilder_ sn(String sn) {
      // Chainable: returns this builder with the extra added.
      return super.extra(SN_EXTRA, sn);
    }

    public SunmilinkActivity_.IntentBuilder_ modelType(int modelType) {
      return super.extra(MODEL_TYPE_EXTRA, modelType);
    }
  }
}
