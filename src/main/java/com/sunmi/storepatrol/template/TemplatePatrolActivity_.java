/*
 * Adds extra wiring on top of TemplatePatrolActivity: it reads launch extras into fields, looks up
 * views, attaches click handlers and moves some methods onto other threads. In onCreate, init_
 * registers this activity with its own view notifier and copies the extras before super.onCreate
 * runs. Then setContentView inflates the layout, which fires onViewChanged. That method binds the
 * view fields and click handlers and finally calls init(). screenshot and clearImageCache run on a
 * background executor, and addScreenshot is posted back to the UI thread. IntentBuilder_ writes
 * the same extra keys that injectExtras_ reads.
 */
package com.sunmi.storepatrol.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.LimitEditText;

public final class TemplatePatrolActivity_ extends TemplatePatrolActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * These key strings pair each IntentBuilder_ setter with its read in injectExtras_. Changing one
   * string without the other silently drops that value.
   */
  public static final String SHOP_ID_EXTRA = "shopId";
  public static final String SHOP_NAME_EXTRA = "shopName";
  public static final String DEVICE_LIST_EXTRA = "deviceList";
  public static final String TEMPLATE_EXTRA = "template";
  public static final String PLAN_TASK_ID_EXTRA = "planTaskId";
  public static final String SOURCE_EXTRA = "source";
  public static final String COMPANY_ID_EXTRA = "companyId";
  /**
   * Notifier that delivers onViewChanged to this activity each time a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bean registry keyed by class, filled only through putBean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one so that the registration in init_ attaches to
    // it. The previous notifier is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the extras are already in fields when the base onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating here triggers onViewChanged, so init() runs only after every view field is bound.
    setContentView(R.layout.activity_template_patrol);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so a caller that expects the wrong view type gets a
    // ClassCastException at its assignment, not here.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Must run while onViewChangedNotifier_ is the current notifier, which onCreate arranges
    // before calling this.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies, so setting the content again reruns onViewChanged,
    // rebinding the fields and calling init() again.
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

  public static TemplatePatrolActivity_.IntentBuilder_ intent(Context context) {
    return new TemplatePatrolActivity_.IntentBuilder_(context);
  }

  public static TemplatePatrolActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new TemplatePatrolActivity_.IntentBuilder_(fragment);
  }

  public static TemplatePatrolActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new TemplatePatrolActivity_.IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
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
    // findViewById returns null for an id missing from the current layout, so any of these fields
    // can be null.
    vTitleBar = hasViews.internalFindViewById(R.id.vTitleBar);
    tvTitleShop = hasViews.internalFindViewById(R.id.tvTitleShop);
    dmDevice = hasViews.internalFindViewById(R.id.dmDevice);
    tvSticky = hasViews.internalFindViewById(R.id.tvSticky);
    rvFirst = hasViews.internalFindViewById(R.id.rvFirst);
    rvSecond = hasViews.internalFindViewById(R.id.rvSecond);
    layoutRemark = hasViews.internalFindViewById(R.id.layoutRemark);
    svList = hasViews.internalFindViewById(R.id.svList);
    rvImages = hasViews.internalFindViewById(R.id.rvImages);
    etRemark = hasViews.internalFindViewById(R.id.etRemark);
    tvTime = hasViews.internalFindViewById(R.id.tvTime);
    tvScore = hasViews.internalFindViewById(R.id.tvScore);
    tvFullScore = hasViews.internalFindViewById(R.id.tvFullScore);
    View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
    View view_tvCancel = hasViews.internalFindViewById(R.id.tvCancel);
    View view_tvOk = hasViews.internalFindViewById(R.id.tvOk);
    View view_tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
    // The null checks skip handlers for views that the layout does not contain, rather than
    // crashing.
    if (view_ivBack != null) {
      view_ivBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TemplatePatrolActivity_.this.clickBack();
        }
      });
    }
    if (view_tvCancel != null) {
      view_tvCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TemplatePatrolActivity_.this.clickRemarkCancel();
        }
      });
    }
    if (view_tvOk != null) {
      view_tvOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TemplatePatrolActivity_.this.clickRemarkOk();
        }
      });
    }
    if (view_tvSubmit != null) {
      view_tvSubmit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TemplatePatrolActivity_.this.clickSubmit();
        }
      });
    }
    // Called last so that init() can rely on all the fields bound above.
    init();
  }

  private void injectExtras_() {
    // Only keys that are present are copied; any absent key leaves its field at its existing
    // value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SHOP_ID_EXTRA)) {
        shopId = extras_.getInt(SHOP_ID_EXTRA);
      }
      if (extras_.containsKey(SHOP_NAME_EXTRA)) {
        shopName = extras_.getString(SHOP_NAME_EXTRA);
      }
      if (extras_.containsKey(DEVICE_LIST_EXTRA)) {
        deviceList = extras_.getParcelableArrayList(DEVICE_LIST_EXTRA);
      }
      if (extras_.containsKey(TEMPLATE_EXTRA)) {
        template = (Template) extras_.getParcelable(TEMPLATE_EXTRA);
      }
      if (extras_.containsKey(PLAN_TASK_ID_EXTRA)) {
        planTaskId = extras_.getInt(PLAN_TASK_ID_EXTRA);
      }
      if (extras_.containsKey(SOURCE_EXTRA)) {
        source = extras_.getInt(SOURCE_EXTRA);
      }
      if (extras_.containsKey(COMPANY_ID_EXTRA)) {
        companyId = extras_.getInt(COMPANY_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras so that values in a new intent overwrite the fields. Keys missing from
    // the new intent keep their earlier values.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 100 is routed, to onPatrolResult; any other code is handled by super
    // alone.
    switch (requestCode) {
      case 100:
        onPatrolResult(resultCode, data);
        break;
      default:
        break;
    }
  }

  @Override
  void addScreenshot(final String imgPath) {
    // Posts the superclass work to the UI thread with no delay, so callers on background threads,
    // such as screenshot, can call this method.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        TemplatePatrolActivity_.super.addScreenshot(imgPath);
      }
    }, 0L);
  }

  @Override
  void screenshot() {
    // The superclass screenshot runs on the background executor. Any Throwable is handed to the
    // default uncaught-exception handler instead of being swallowed inside the task.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          TemplatePatrolActivity_.super.screenshot();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void clearImageCache() {
    // Same background pattern as screenshot: the cache clearing runs off the UI thread and any
    // Throwable goes to the default handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          TemplatePatrolActivity_.super.clearImageCache();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Fluent builder for the launch intent; each setter stores one extra under the matching key
   * constant.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<TemplatePatrolActivity_.IntentBuilder_> {

    private android.app.Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TemplatePatrolActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // Uses the fragment's activity as the context and keeps the fragment, so that startForResult
      // can deliver the result to the fragment itself.
      super(fragment.getActivity(), TemplatePatrolActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), TemplatePatrolActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * The launch target is chosen in order: support fragment first, then platform fragment, then
     * an Activity context. Any other context gets a plain startActivity, where requestCode is
     * ignored and no result comes back.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        // On this path lastOptions is not passed along.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            // A non-Activity context cannot receive a result, so this starts the activity without
            // a request code.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * The int extras written by these setters are read back with getInt in injectExtras_.
     */
    public TemplatePatrolActivity_.IntentBuilder_ shopId(int shopId) {
      return super.extra(SHOP_ID_EXTRA, shopId);
    }

    public TemplatePatrolActivity_.IntentBuilder_ shopName(String shopName) {
      return super.extra(SHOP_NAME_EXTRA, shopName);
    }

    public TemplatePatrolActivity_.IntentBuilder_ deviceList(ArrayList<LivePatrolDevice> deviceList) {
      return super.extra(DEVICE_LIST_EXTRA, deviceList);
    }

    public TemplatePatrolActivity_.IntentBuilder_ template(Template template) {
      return super.extra(TEMPLATE_EXTRA, template);
    }

    public TemplatePatrolActivity_.IntentBuilder_ planTaskId(int planTaskId) {
      return super.extra(PLAN_TASK_ID_EXTRA, planTaskId);
    }

    public TemplatePatrolActivity_.IntentBuilder_ source(int source) {
      return super.extra(SOURCE_EXTRA, source);
    }

    public TemplatePatrolActivity_.IntentBuilder_ companyId(int companyId) {
      return super.extra(COMPANY_ID_EXTRA, companyId);
    }
  }
}
