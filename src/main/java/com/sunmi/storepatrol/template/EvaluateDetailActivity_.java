/*
 * Subclass the screen is actually launched as: it copies intent extras into the annotated fields,
 * binds views by id, wires the refresh button and then calls init. onCreate swaps in its own view
 * notifier while init_ registers the listener and injects extras, then restores the previous
 * notifier. It then sets the layout, whose setContentView triggers onViewChanged, so extras are in
 * place before views and views before init. It also moves getEvaluateSuccess onto the main thread
 * and offers IntentBuilder_ for starting the screen with its four extras.
 */
package com.sunmi.storepatrol.template;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.model.TemplateGroup1;
import com.sunmi.storepatrol.data.model.TemplateGroup2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvaluateDetailActivity_ extends EvaluateDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * These keys match the ones read in injectExtras_ and written by IntentBuilder_.
   */
  public static final String TEMPLATE_EXTRA = "template";

  public static final String SHOP_NAME_EXTRA = "shopName";

  public static final String TASK_ID_EXTRA = "taskId";

  public static final String COMPANY_ID_EXTRA = "companyId";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Per-activity store behind getBean and putBean; getBean returns null for a class that was never
   * put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes registerOnViewChangedListener in init_ attach this activity to its own
    // notifier rather than to whichever notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after super.onCreate, so views are bound and init is called only once the base onCreate
    // has returned.
    setContentView(R.layout.activity_evaluate_detail);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  /**
   * Each setContentView overload notifies after setting the content, so replacing the content view
   * looks the fields up again and calls init again.
   */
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
  public <T> T getBean(Class<T> beanClass) {
    @SuppressWarnings("unchecked")
    T result = (T) beans_.get(beanClass);
    return result;
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvSticky = hasViews.internalFindViewById(R.id.tvSticky);
    rvFirst = hasViews.internalFindViewById(R.id.rvFirst);
    rvSecond = hasViews.internalFindViewById(R.id.rvSecond);
    layoutError = hasViews.internalFindViewById(R.id.layoutError);
    // The refresh button is optional; if the layout lacks it, no click handler is set.
    View view_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
    if (view_refresh != null) {
      view_refresh.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EvaluateDetailActivity_.this.refreshClick();
        }
      });
    }
    // init is called last, after every field it uses has been looked up.
    init();
  }

  private void injectExtras_() {
    // Only keys present in the extras overwrite fields, so absent ones keep their defaults, such
    // as the stored company id.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("template")) {
        template = ((Template) extras_.getParcelable("template"));
      }
      if (extras_.containsKey("shopName")) {
        shopName = ((String) extras_.getString("shopName"));
      }
      if (extras_.containsKey("taskId")) {
        taskId = ((int) extras_.getInt("taskId"));
      }
      if (extras_.containsKey("companyId")) {
        companyId = ((int) extras_.getInt("companyId"));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras when the intent is replaced; views and data already shown are not
    // reloaded by this.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void getEvaluateSuccess(final List<TemplateGroup1> templateGroup1List, final List<TemplateGroup2> templateGroup2List) {
    // The presenter calls this from a background task, so the base implementation is queued on the
    // main thread with no delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        EvaluateDetailActivity_.super.getEvaluateSuccess(templateGroup1List, templateGroup2List);
      }
    }, 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, EvaluateDetailActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), EvaluateDetailActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), EvaluateDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Starts through the support fragment first, then the platform fragment, then an Activity
     * context. Any other context falls back to startActivity, which takes no request code and so
     * delivers no result.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_!= null) {
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent, lastOptions);
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores one extra under the key that injectExtras_ reads, and returns the builder
     * for chaining.
     */
    public IntentBuilder_ template(Template template) {
      return super.extra("template", template);
    }

    public IntentBuilder_ shopName(String shopName) {
      return super.extra("shopName", shopName);
    }

    public IntentBuilder_ taskId(int taskId) {
      return super.extra("taskId", taskId);
    }

    public IntentBuilder_ companyId(int companyId) {
      return super.extra("companyId", companyId);
    }
  }
}
