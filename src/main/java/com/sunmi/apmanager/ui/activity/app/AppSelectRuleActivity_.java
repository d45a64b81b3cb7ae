/*
 * Adds view binding, intent-extra injection and main-thread dispatch on top of
 * AppSelectRuleActivity, whose fields and methods it fills and calls. onCreate reads the "sn" and
 * "typeSet" extras into the base fields, then sets the layout. Setting the layout fires
 * onViewChanged, which looks up titleBar and rvSelect and only then calls the base init().
 * IntentBuilder_ is the way callers build the launching intent with those same extra keys.
 */
package com.sunmi.apmanager.ui.activity.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.AppControlAppListResp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

/**
 * Also acts as its own bean map and view lookup, so the notifier can hand itself back to
 * onViewChanged.
 */
public final class AppSelectRuleActivity_ extends AppSelectRuleActivity implements BeanHolder, HasViews, OnViewChangedListener {
  public static final String SN_EXTRA = "sn";
  public static final String TYPE_SET_EXTRA = "typeSet";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in before init_ so that registerOnViewChangedListener inside init_
    // registers on this instance's notifier. The previous one is restored afterwards so other
    // activities keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after super.onCreate, so base init() is reached through onViewChanged only once the
    // base class is set up and the views exist.
    setContentView(R.layout.activity_app_select);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The unchecked cast means the caller's field type must match the view in the layout, or a
    // ClassCastException follows at assignment.
    return (T) findViewById(id);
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
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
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
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Each lookup returns null if the layout lacks that id; init() runs after both fields are
   * assigned.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    titleBar = hasViews.internalFindViewById(R.id.titleBar);
    rvSelect = hasViews.internalFindViewById(R.id.rvSelect);
    init();
  }

  /**
   * A field is overwritten only when its key is present, so a missing key or null extras leaves
   * the base field's default.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SN_EXTRA)) {
        sn = extras_.getString(SN_EXTRA);
      }
      if (extras_.containsKey(TYPE_SET_EXTRA)) {
        // The extra must be a serializable HashSet, as IntentBuilder_.typeSet puts it; any other
        // type fails this cast.
        typeSet = ((HashSet<String> ) extras_.getSerializable(TYPE_SET_EXTRA));
      }
    }
  }

  /**
   * Re-reading extras keeps sn and typeSet in step with whatever intent is set later.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  protected void setData(final List<AppControlAppListResp.AppTypeList> data) {
    // Hands the base setData to UiThreadExecutor for the main thread, so callers on worker threads
    // may call it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AppSelectRuleActivity_.super.setData(data);
      }
    }, 0L);
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<AppSelectRuleActivity_.IntentBuilder_> {
    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, AppSelectRuleActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), AppSelectRuleActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), AppSelectRuleActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses the launcher in fixed order: support fragment, then platform fragment, then an
     * Activity context. A non-Activity context falls back to plain startActivity, where
     * requestCode is dropped and no result comes back.
     */
    @Override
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

    /**
     * Both setters write under the same keys that injectExtras_ reads, so the names must stay in
     * sync.
     */
    public AppSelectRuleActivity_.IntentBuilder_ sn(String sn_) {
      return super.extra(SN_EXTRA, sn_);
    }

    public AppSelectRuleActivity_.IntentBuilder_ typeSet(HashSet<String> typeSet_) {
      return super.extra(TYPE_SET_EXTRA, typeSet_);
    }
  }
}
