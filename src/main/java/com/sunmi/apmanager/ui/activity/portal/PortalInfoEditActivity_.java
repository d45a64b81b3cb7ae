/*
 * Concrete subclass of PortalInfoEditActivity that is actually started: it reads the intent extras
 * into the parent's fields, binds views and click handlers once a layout is set, routes activity
 * results by request code and moves setImage onto the UI thread. In onCreate, extras are injected
 * before super.onCreate and setContentView, so initView, called at the end of onViewChanged,
 * already sees sn and guestWireless. IntentBuilder_ writes the extras under the same keys that
 * injectExtras_ reads.
 */
package com.sunmi.apmanager.ui.activity.portal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.GuestWirelessResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.CircleImage;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class PortalInfoEditActivity_ extends PortalInfoEditActivity implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * Extra keys shared by IntentBuilder_ and injectExtras_; both sides must use the same string.
   */
  public static final String SN_EXTRA = "sn";

  public static final String IS_FIRST_CONFIG_EXTRA = "isFirstConfig";

  public static final String GUEST_WIRELESS_EXTRA = "guestWireless";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this screen's notifier current while init_ and super.onCreate run, so the listener
    // registration in init_ lands on it. The previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call notifies onViewChangedNotifier_, which runs onViewChanged and then initView.
    setContentView(R.layout.activity_portal_info_edit);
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
   * Every setContentView overload notifies, so the view fields are bound again for any new
   * content.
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

  public static PortalInfoEditActivity_.IntentBuilder_ intent(Context context) {
    return new PortalInfoEditActivity_.IntentBuilder_(context);
  }

  public static PortalInfoEditActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new PortalInfoEditActivity_.IntentBuilder_(fragment);
  }

  public static PortalInfoEditActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PortalInfoEditActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * Plain per-instance map from class to object; getBean returns null for a class never put.
   */
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Looks up each view by id. A missing clickable view stays unbound, since each listener is set
   * only when its view is non-null. initView runs last, after all fields are assigned.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    silAuthType = (SettingItemLayout) hasViews.internalFindViewById(R.id.silAuthType);
    titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
    silWelcome = (SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.silWelcome);
    silButton = (SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.silButton);
    silCopyright = (SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.silCopyright);
    silDisclaimer = (SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.silDisclaimer);
    silButtonLink = (SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.silButtonLink);
    silOnline = (SettingItemLayout) hasViews.internalFindViewById(R.id.silOnline);
    silIdle = (SettingItemLayout) hasViews.internalFindViewById(R.id.silIdle);
    ivLogo = (CircleImage) hasViews.internalFindViewById(R.id.ivLogo);
    ivBg = (CircleImage) hasViews.internalFindViewById(R.id.ivBg);
    btnSave = (CommonBottomButton) hasViews.internalFindViewById(R.id.btnSave);
    View view_clLogo = hasViews.internalFindViewById(R.id.clLogo);
    View view_clBg = hasViews.internalFindViewById(R.id.clBg);
    if (view_clLogo != null) {
      view_clLogo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PortalInfoEditActivity_.this.chooseLogoClick();
        }
      });
    }
    if (view_clBg != null) {
      view_clBg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PortalInfoEditActivity_.this.chooseBgClick();
        }
      });
    }
    if (silOnline != null) {
      silOnline.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PortalInfoEditActivity_.this.silOnlineClick();
        }
      });
    }
    if (silIdle != null) {
      silIdle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PortalInfoEditActivity_.this.silIdleClick();
        }
      });
    }
    if (btnSave != null) {
      btnSave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PortalInfoEditActivity_.this.btnSaveClick();
        }
      });
    }
    initView();
  }

  /**
   * Only keys present in the extras are copied; missing keys leave sn null, isFirstConfig false
   * and guestWireless null.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!=null) {
      if (extras_.containsKey(SN_EXTRA)) {
        sn = extras_.getString(SN_EXTRA);
      }
      if (extras_.containsKey(IS_FIRST_CONFIG_EXTRA)) {
        isFirstConfig = extras_.getBoolean(IS_FIRST_CONFIG_EXTRA);
      }
      if (extras_.containsKey(GUEST_WIRELESS_EXTRA)) {
        guestWireless = (GuestWirelessResp) extras_.getParcelable(GUEST_WIRELESS_EXTRA);
      }
    }
  }

  /**
   * A replacement intent is read again, so the extra fields follow the newest intent.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // These literals equal the parent's private REQUEST_PREVIEW, REQUEST_GALLERY, REQUEST_CAMERA
    // and REQUEST_CROP; other codes are ignored.
    switch (requestCode) {
      case 163:
      onPreviewResult(resultCode);
      break;
      case 160:
      onGalleryResult(resultCode, data);
      break;
      case 161:
      onCameraResult(resultCode);
      break;
      case 162:
      onCropResult(resultCode);
      break;
      default:
      break;
    }
  }

  /**
   * Posts the parent's setImage to the main thread with no delay, so the image load runs on the UI
   * thread whatever thread calls it.
   */
  @Override
  void setImage() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        PortalInfoEditActivity_.super.setImage();
      }
    }, 0L);
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<PortalInfoEditActivity_.IntentBuilder_> {
    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PortalInfoEditActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), PortalInfoEditActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PortalInfoEditActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Starts from the support fragment first, then the framework fragment, then an Activity
     * context. Any other context uses plain startActivity, which delivers no result. The support
     * fragment path drops lastOptions.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_ != null) {
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores one extra under its key constant and returns the builder for chaining.
     */
    public PortalInfoEditActivity_.IntentBuilder_ sn(String sn) {
      return super.extra(SN_EXTRA, sn);
    }

    public PortalInfoEditActivity_.IntentBuilder_ isFirstConfig(boolean isFirstConfig) {
      return super.extra(IS_FIRST_CONFIG_EXTRA, isFirstConfig);
    }

    public PortalInfoEditActivity_.IntentBuilder_ guestWireless(GuestWirelessResp guestWireless) {
      return super.extra(GUEST_WIRELESS_EXTRA, guestWireless);
    }
  }
}
