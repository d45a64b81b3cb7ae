/*
 * Extends CashListActivity to bind its views, copy its intent extras into fields, attach click
 * handlers and build intents that launch it. In onCreate, injectExtras_ fills shopId, deviceId,
 * videoType, total, startTime, endTime and deviceList before super.onCreate runs. setContentView
 * then fires this instance's notifier, which calls onViewChanged to look up each view, set
 * listeners and finally call init(). IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads. addData is moved onto the UI thread.
 */
package com.sunmi.ipc.cash;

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

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.ipc.R;
import com.sunmi.ipc.cash.model.CashDeviceInfo;
import com.sunmi.ipc.cash.model.CashVideo;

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

import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.TitleBarView;

public final class CashListActivity_
  extends CashListActivity
  implements HasViews, BeanHolder, OnViewChangedListener
{

  /**
   * These keys are written by IntentBuilder_ and read by injectExtras_. Renaming one without the
   * other leaves the matching field at its existing value.
   */
  public final static String SHOP_ID_EXTRA = "shopId";
  public final static String DEVICE_ID_EXTRA = "deviceId";
  public final static String VIDEO_TYPE_EXTRA = "videoType";
  public final static String TOTAL_EXTRA = "total";
  public final static String START_TIME_EXTRA = "startTime";
  public final static String END_TIME_EXTRA = "endTime";
  public final static String DEVICE_LIST_EXTRA = "deviceList";
  /**
   * This notifier belongs to this instance. Listeners registered while it is the current notifier
   * are told each time a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean and is keyed by class. It holds one bean per class, and a second put
   * for the same class replaces the first.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one so the registration in init_ lands on it. The
    // previous notifier is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected before super.onCreate, so the parent's onCreate already sees the values
    // passed in the intent.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers notifyViewChanged and so onViewChanged. That binds the views and
    // calls init(), which therefore runs after super.onCreate has returned.
    setContentView(R.layout.activity_cash_video_list);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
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
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static CashListActivity_ .IntentBuilder_ intent(Context context) {
    return new CashListActivity_ .IntentBuilder_(context);
  }

  public static CashListActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new CashListActivity_ .IntentBuilder_(fragment);
  }

  public static CashListActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new CashListActivity_ .IntentBuilder_(fragment);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // This is an unchecked cast. It returns null when nothing was put for that class.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any lookup can return null when the layout lacks that id. The two click listeners below are
    // attached only when their view exists.
    tvDate = hasViews.internalFindViewById(R.id.tv_date);
    refreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.bga_refresh));
    rvCashVideo = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_cash_video));
    networkError = hasViews.internalFindViewById(R.id.layout_network_error);
    dmDevice = ((DropdownMenuNew) hasViews.internalFindViewById(R.id.dm_device));
    dmTime = ((DropdownMenuNew) hasViews.internalFindViewById(R.id.dm_time));
    tvAbnormal = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormal));
    tvNoCash = ((TextView) hasViews.internalFindViewById(R.id.tv_no_cash));
    titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
    tvFastPlay = ((TextView) hasViews.internalFindViewById(R.id.tv_fast_play));
    tvSuggestion = ((TextView) hasViews.internalFindViewById(R.id.tv_suggestion));
    View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
    if (tvFastPlay!= null) {
      tvFastPlay.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          CashListActivity_ .this.fastPlayClick();
        }

      }
      );
    }
    if (view_btn_refresh!= null) {
      view_btn_refresh.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          CashListActivity_ .this.refreshClick();
        }

      }
      );
    }
    // init() comes last, after every view field above has been assigned, so it can use all of
    // them.
    init();
  }

  /**
   * Only keys present in the extras overwrite a field. A missing key keeps the field's current
   * value, and with no extras at all nothing changes.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SHOP_ID_EXTRA)) {
        shopId = extras_.getInt(SHOP_ID_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        deviceId = extras_.getInt(DEVICE_ID_EXTRA);
      }
      if (extras_.containsKey(VIDEO_TYPE_EXTRA)) {
        videoType = extras_.getInt(VIDEO_TYPE_EXTRA);
      }
      if (extras_.containsKey(TOTAL_EXTRA)) {
        total = extras_.getInt(TOTAL_EXTRA);
      }
      if (extras_.containsKey(START_TIME_EXTRA)) {
        startTime = extras_.getLong(START_TIME_EXTRA);
      }
      if (extras_.containsKey(END_TIME_EXTRA)) {
        endTime = extras_.getLong(END_TIME_EXTRA);
      }
      if (extras_.containsKey(DEVICE_LIST_EXTRA)) {
        // Read as a Parcelable array list, which matches what
        // deviceList(ArrayList<CashDeviceInfo>) in the builder stores.
        deviceList = extras_.getParcelableArrayList(DEVICE_LIST_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Extras are re-read so the fields follow the new intent. Views and data already loaded are
    // not reloaded here.
    injectExtras_();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results for request code 257 are passed to onResult. For any other code, only the
    // superclass handling runs.
    if (requestCode == 257) {
      onResult(resultCode, data);
    }
  }

  @Override
  protected void addData(final List<CashVideo> beans, final boolean isRefresh) {
    // The parent's addData is posted to the main thread with a delay of 0. This lets callers on
    // other threads hand over results without touching views off the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CashListActivity_ .super.addData(beans, isRefresh);
      }

    }
    , 0);
  }

  /**
   * A fluent builder for intents that open this activity. Each setter stores one extra under the
   * key that injectExtras_ reads.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<CashListActivity_ .IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CashListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity becomes the context. getActivity() returns null for a
      // fragment that is not attached.
      super(fragment.getActivity(), CashListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), CashListActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * The launcher is chosen in this order: support fragment, platform fragment, activity context,
     * then plain startActivity. A result goes back to whichever fragment or activity started the
     * launch. The support-fragment path passes no options bundle.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A context that is not an activity cannot receive a result, so requestCode is not
            // used on this path.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public CashListActivity_ .IntentBuilder_ shopId(int shopId) {
      return ((CashListActivity_ .IntentBuilder_) super.extra(SHOP_ID_EXTRA, shopId));
    }

    public CashListActivity_ .IntentBuilder_ deviceId(int deviceId) {
      return ((CashListActivity_ .IntentBuilder_) super.extra(DEVICE_ID_EXTRA, deviceId));
    }

    public CashListActivity_ .IntentBuilder_ videoType(int videoType) {
      return ((CashListActivity_ .IntentBuilder_) super.extra(VIDEO_TYPE_EXTRA, videoType));
    }

    public CashListActivity_ .IntentBuilder_ total(int total) {
      return ((CashListActivity_ .IntentBuilder_) super.extra(TOTAL_EXTRA, total));
    }

    public CashListActivity_ .IntentBuilder_ startTime(long startTime) {
      return ((CashListActivity_ .IntentBuilder_) super.extra(START_TIME_EXTRA, startTime));
    }

    public CashListActivity_ .IntentBuilder_ endTime(long endTime) {
      return ((CashListActivity_ .IntentBuilder_) super.extra(END_TIME_EXTRA, endTime));
    }

    /**
     * Takes ArrayList rather than List so the devices can be stored as a Parcelable array list
     * extra.
     */
    public CashListActivity_ .IntentBuilder_ deviceList(ArrayList<CashDeviceInfo> deviceList) {
      return ((CashListActivity_ .IntentBuilder_) super.extra(DEVICE_LIST_EXTRA, deviceList));
    }

  }

}
