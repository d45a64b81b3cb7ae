/*
 * Adds view binding and intent-extra injection to CompanyUpdateActivity through the
 * AndroidAnnotations runtime. onCreate reads the extras into mInfo and updateType, runs the parent
 * onCreate, then sets the layout. Setting the layout fires the notifier, which looks up titleBar
 * and cetUserInfo and then calls init(). The nested IntentBuilder_ writes the same extra keys and
 * starts the activity from a Context, a platform Fragment or a support Fragment.
 */
package com.sunmi.assistant.mine.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.assistant.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.CompanyInfoResp;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.TitleBarView;

@SuppressLint("Registered")
public final class CompanyUpdateActivity_ extends CompanyUpdateActivity implements BeanHolder, HasViews,
    OnViewChangedListener {

  /**
   * This activity's own notifier. It is installed as the current notifier while init_ and the
   * parent onCreate run, so the listener registration is recorded here, and it fires on every
   * setContentView call.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ =
    new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is swapped out so that registerOnViewChangedListener in init_ binds to
    // this instance's notifier. It is restored right after the parent onCreate, so any notifier
    // that was active before is left as it was.
    OnViewChangedNotifier previousNotifier =
      OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, and setContentView triggers onViewChanged. So init() runs only after
    // the extras are injected and the parent onCreate has returned.
    setContentView(R.layout.activity_change_username);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // This is an unchecked cast, so a mismatched view type fails with ClassCastException where the
    // caller assigns the result.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies the listeners, so a later call looks up the views
    // again and runs init() again.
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

  public static CompanyUpdateActivity_.IntentBuilder_ intent(Context context) {
    return new CompanyUpdateActivity_.IntentBuilder_(context);
  }

  public static CompanyUpdateActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new CompanyUpdateActivity_.IntentBuilder_(fragment);
  }

  public static CompanyUpdateActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new CompanyUpdateActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for any class that was never passed to putBean.
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The ids are looked up in the current layout; if the layout lacks an id, that field stays
    // null.
    titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
    cetUserInfo = (SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.cet_username);

    // init() is called only after both view fields are assigned.
    init();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // With no extras, or with a key missing, the matching field keeps its existing value rather
    // than being reset.
    if (extras_!= null) {
      if (extras_.containsKey(M_INFO_EXTRA)) {
        mInfo = (CompanyInfoResp) extras_.getParcelable(M_INFO_EXTRA);
      }
      if (extras_.containsKey(UPDATE_TYPE_EXTRA)) {
        updateType = extras_.getInt(UPDATE_TYPE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // The extras are read again for a replacement intent, so mInfo and updateType change only for
    // the keys the new intent carries.
    injectExtras_();
  }

  public final static String M_INFO_EXTRA = "mInfo";

  public final static String UPDATE_TYPE_EXTRA = "updateType";

  public static class IntentBuilder_ extends ActivityIntentBuilder<CompanyUpdateActivity_.IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CompanyUpdateActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), CompanyUpdateActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), CompanyUpdateActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The starter is chosen in order: support fragment first, then platform fragment, then
      // context. A context that is not an Activity falls back to plain startActivity, so
      // requestCode is dropped and no result comes back.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_!= null) {
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else {
        if (context instanceof Activity) {
          Activity activity = ((Activity) context);
          ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent, lastOptions);
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Stored under M_INFO_EXTRA, which injectExtras_ reads back as a Parcelable.
     */
    public CompanyUpdateActivity_.IntentBuilder_ mInfo(CompanyInfoResp mInfo) {
      return super.extra(M_INFO_EXTRA, mInfo);
    }

    /**
     * Stored under UPDATE_TYPE_EXTRA and read back with getInt; if it is omitted, updateType keeps
     * its existing value.
     */
    public CompanyUpdateActivity_.IntentBuilder_ updateType(int updateType) {
      return super.extra(UPDATE_TYPE_EXTRA, updateType);
    }

  }
}
