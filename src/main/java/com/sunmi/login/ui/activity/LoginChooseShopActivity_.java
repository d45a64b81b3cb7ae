/*
 * Extends LoginChooseShopActivity so that its intent extras, view fields and click handler are
 * filled in before its own logic runs. In onCreate, extras are copied into inherited fields before
 * the base onCreate runs. setContentView then triggers onViewChanged, which binds the view fields
 * and calls init(). Four base methods are sent to the UI thread so that they can be called from
 * any thread. The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
 */
package com.sunmi.login.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.login.R;

import java.util.ArrayList;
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

import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

@SuppressLint("Registered")
public final class LoginChooseShopActivity_ extends LoginChooseShopActivity implements BeanHolder, HasViews, OnViewChangedListener {

  public static final String IS_LOGIN_SUCCESS_SWITCH_COMPANY_EXTRA = "isLoginSuccessSwitchCompany";

  public static final String COMPANY_ID_EXTRA = "companyId";

  public static final String COMPANY_NAME_EXTRA = "companyName";

  public static final String SHOP_LIST_EXTRA = "shopList";

  public static final String ACTION_EXTRA = "action";

  public static final String SAAS_EXIST_EXTRA = "saasExist";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier current so that the registration in init_ attaches to it; the
    // previous notifier is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the base class already sees action, companyId, shopList and
    // the other extras during its own onCreate.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the override below, which fires onViewChanged, so the view fields are null and
    // init() has not run until this call returns.
    setContentView(R.layout.activity_login_choose_shop);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a caller expecting the wrong view type gets a ClassCastException at its
    // assignment, not here.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Registers on whichever notifier is current, which is onViewChangedNotifier_ because onCreate
    // swapped it in first.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies, so replacing the layout rebinds every view field and
    // runs init() again.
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
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for any class that was never passed to putBean.
    return (T) beans_.get(beanClass);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null if the current layout lacks that id, and the field is then left
    // null.
    rlRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.rlRoot);
    titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
    mRefreshLayout = (BGARefreshLayout) hasViews.internalFindViewById(R.id.mRefreshLayout);
    rvChoose = (SmRecyclerView) hasViews.internalFindViewById(R.id.rvChoose);
    rlNoData = (LinearLayout) hasViews.internalFindViewById(R.id.rlNoData);
    tvSelectType = (TextView) hasViews.internalFindViewById(R.id.tvSelectType);
    tvSelectedCompany = (TextView) hasViews.internalFindViewById(R.id.tvSelectedCompany);
    silSelectedCompany = (SettingItemLayout) hasViews.internalFindViewById(R.id.silSelectedCompany);
    {
      // btnRefresh is optional: refreshClick is wired only when the layout contains it.
      View view = hasViews.internalFindViewById(R.id.btnRefresh);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            LoginChooseShopActivity_.this.refreshClick();
          }
        });
      }
    }
    // Called last, so init() can rely on every field above being bound.
    init();
  }

  private void injectExtras_() {
    // Each field is overwritten only when its key is present; a missing key leaves the field's
    // current value, whether the default or one read from an earlier intent.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(ACTION_EXTRA)) {
        action = extras_.getInt(ACTION_EXTRA);
      }
      if (extras_.containsKey(COMPANY_ID_EXTRA)) {
        companyId = extras_.getInt(COMPANY_ID_EXTRA);
      }
      if (extras_.containsKey(COMPANY_NAME_EXTRA)) {
        companyName = extras_.getString(COMPANY_NAME_EXTRA);
      }
      if (extras_.containsKey(SAAS_EXIST_EXTRA)) {
        saasExist = extras_.getInt(SAAS_EXIST_EXTRA);
      }
      if (extras_.containsKey(SHOP_LIST_EXTRA)) {
        shopList = extras_.getParcelableArrayList(SHOP_LIST_EXTRA);
      }
      if (extras_.containsKey(IS_LOGIN_SUCCESS_SWITCH_COMPANY_EXTRA)) {
        isLoginSuccessSwitchCompany = extras_.getBoolean(IS_LOGIN_SUCCESS_SWITCH_COMPANY_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent intent) {
    super.setIntent(intent);
    // Re-reads extras whenever the intent is replaced; keys absent from the new intent keep their
    // previous values.
    injectExtras_();
  }

  @Override
  void initCompanyList(final List<CompanyInfoResp> companyList) {
    // Queues the base method on the main thread with zero delay, so background callers never touch
    // views directly; the same pattern is used by the three methods below.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LoginChooseShopActivity_.super.initCompanyList(companyList);
      }
    }, 0L);
  }

  @Override
  void initShopList(final List<ShopNode> shopList) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LoginChooseShopActivity_.super.initShopList(shopList);
      }
    }, 0L);
  }

  @Override
  void setNoDataVisible(final int visible) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LoginChooseShopActivity_.super.setNoDataVisible(visible);
      }
    }, 0L);
  }

  @Override
  void activityVisible() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LoginChooseShopActivity_.super.activityVisible();
      }
    }, 0L);
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, LoginChooseShopActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's activity as the context; it is null when the fragment is not attached.
      super(fragment.getActivity(), LoginChooseShopActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), LoginChooseShopActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Precedence is support fragment, then platform fragment, then activity. The
      // support-fragment path drops lastOptions. A non-activity context falls back to a plain
      // startActivity, so no result is ever delivered for requestCode.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_!= null) {
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        }  else {
          context.startActivity(intent, lastOptions);
        }
      }
      return new PostActivityStarter(context);
    }

    public IntentBuilder_ action(int action) {
      // Every setter writes the same key constant that injectExtras_ checks, so an extra set here
      // lands in the matching field.
      return super.extra(ACTION_EXTRA, action);
    }

    public IntentBuilder_ companyId(int companyId) {
      return super.extra(COMPANY_ID_EXTRA, companyId);
    }

    public IntentBuilder_ companyName(String companyName) {
      return super.extra(COMPANY_NAME_EXTRA, companyName);
    }

    public IntentBuilder_ saasExist(int saasExist) {
      return super.extra(SAAS_EXIST_EXTRA, saasExist);
    }

    public IntentBuilder_ shopList(ArrayList<ShopNode> shopList) {
      return super.extra(SHOP_LIST_EXTRA, shopList);
    }

    public IntentBuilder_ isLoginSuccessSwitchCompany(boolean isLoginSuccessSwitchCompany) {
      return super.extra(IS_LOGIN_SUCCESS_SWITCH_COMPANY_EXTRA, isLoginSuccessSwitchCompany);
    }
  }
}
