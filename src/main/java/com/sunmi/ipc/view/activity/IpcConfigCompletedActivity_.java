/*
 * Extends IpcConfigCompletedActivity so that intent extras are copied into inherited fields during
 * onCreate. The layout is then set, views are found by id and buttons are bound to click handlers,
 * and init() runs once those fields are filled. onCreate makes this instance's
 * OnViewChangedNotifier the current one while registering, so each later setContentView reaches
 * onViewChanged through it. Two dialog methods are moved onto the UI thread, and request code 1001
 * is handed to onResult. The nested IntentBuilder_ writes the same extra keys that injectExtras_
 * reads.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.SDCardStatusResp;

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

import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

public final class IpcConfigCompletedActivity_ extends IpcConfigCompletedActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Extra keys: the builder setters and injectExtras_ repeat these literals, so renaming one
     * side alone silently stops that value from arriving.
     */
    public static final String SHOP_EXTRA = "shop";
    public static final String DEVICE_TYPE_EXTRA = "deviceType";
    public static final String IS_SUNMI_LINK_EXTRA = "isSunmiLink";
    public static final String SUNMI_DEVICES_EXTRA = "sunmiDevices";
    public static final String SOURCE_EXTRA = "source";
    /**
     * Holds the listeners registered while it is the current notifier in onCreate; every
     * setContentView override fires it so view fields are refreshed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean: one object per class key, and a second putBean with the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public IpcConfigCompletedActivity_() {
    }

    /**
     * Order matters: the notifier swap comes first so init_ registers this activity on its own
     * notifier, extras are injected before super.onCreate so the base class sees them, the
     * previous notifier is restored, and only then does setContentView trigger onViewChanged and
     * init().
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        this.setContentView(R.layout.activity_ipc_config_completed);
    }

    /**
     * View lookup used by onViewChanged; yields null when the id is not in the current content.
     */
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Registers with whichever notifier is current, which onCreate has just set to this instance's
     * own.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    /**
     * Each overload notifies only after the content is replaced, so onViewChanged reads views from
     * the new layout.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen; the Fragment variants use the fragment's activity as
     * context and keep the fragment so the result returns to it.
     */
    public static IpcConfigCompletedActivity_.IntentBuilder_ intent(Context context) {
        return new IpcConfigCompletedActivity_.IntentBuilder_(context);
    }

    public static IpcConfigCompletedActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IpcConfigCompletedActivity_.IntentBuilder_(fragment);
    }

    public static IpcConfigCompletedActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new IpcConfigCompletedActivity_.IntentBuilder_(fragmentSupport);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored object; returns null when nothing was put for that class.
        return (T)this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    /**
     * Runs after every setContentView: reads eight views, attaches listeners only to buttons that
     * exist, then calls init() last so it sees the bound fields. Setting content again repeats all
     * of this, including init().
     */
    public void onViewChanged(HasViews hasViews) {
        this.titleBar = (TitleBarView)hasViews.internalFindViewById(R.id.title_bar);
        this.rvResult = (SmRecyclerView)hasViews.internalFindViewById(R.id.rv_result);
        this.btnComplete = (Button)hasViews.internalFindViewById(R.id.btn_complete);
        this.btnRetry = (Button)hasViews.internalFindViewById(R.id.btn_retry);
        this.btnFinish = (Button)hasViews.internalFindViewById(R.id.btn_finish);
        this.tvResult = (TextView)hasViews.internalFindViewById(R.id.tv_result);
        this.tvTip = (TextView)hasViews.internalFindViewById(R.id.tv_tip);
        this.btnCloud = (Button)hasViews.internalFindViewById(R.id.btn_cloud);
        // The null check lets a layout without this button load without a crash; the click simply
        // gets no handler.
        if (this.btnComplete != null) {
            this.btnComplete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    IpcConfigCompletedActivity_.this.completeClick();
                }
            });
        }

        if (this.btnFinish != null) {
            this.btnFinish.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    IpcConfigCompletedActivity_.this.finishClick();
                }
            });
        }

        if (this.btnRetry != null) {
            this.btnRetry.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    IpcConfigCompletedActivity_.this.retryClick();
                }
            });
        }

        if (this.btnCloud != null) {
            this.btnCloud.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    IpcConfigCompletedActivity_.this.cloudClick();
                }
            });
        }

        this.init();
    }

    /**
     * Only keys present are copied, so missing extras leave the field defaults alone; with no
     * extras Bundle at all, every field stays unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("shop")) {
                this.shop = (ShopItem)extras_.getParcelable("shop");
            }

            if (extras_.containsKey("deviceType")) {
                this.deviceType = extras_.getInt("deviceType");
            }

            if (extras_.containsKey("isSunmiLink")) {
                this.isSunmiLink = extras_.getBoolean("isSunmiLink");
            }

            if (extras_.containsKey("sunmiDevices")) {
                // Raw cast: element types are not checked here, and the builder's sunmiDevices
                // writes an ArrayList of SunmiDevice.
                this.sunmiDevices = (ArrayList)extras_.getSerializable("sunmiDevices");
            }

            if (extras_.containsKey("source")) {
                this.source = extras_.getInt("source");
            }
        }

    }

    /**
     * Re-reads extras whenever the intent is replaced; keys absent from the new intent keep their
     * earlier values.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    /**
     * Only request code 1001 is routed to onResult; any other code gets only the base handling.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 1001:
                this.onResult(resultCode, data);
                break;
        }

    }

    /**
     * Posts the base dialog call to the main thread with no delay, so it can be called from a
     * background callback.
     */
    public void showErrorDialog(final @StringRes int title, final @StringRes int msgResId) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcConfigCompletedActivity_.super.showErrorDialog(title, msgResId);
            }
        }, 0L);
    }

    public void showFormatDialog(final SunmiDevice device, final SDCardStatusResp sdCard) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcConfigCompletedActivity_.super.showFormatDialog(device, sdCard);
            }
        }, 0L);
    }

    /**
     * Collects extras in an Intent and starts this activity from a Context, a platform Fragment or
     * a support Fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IpcConfigCompletedActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IpcConfigCompletedActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), IpcConfigCompletedActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IpcConfigCompletedActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Launcher chosen in order: support fragment (without the stored options), platform
         * fragment, Activity context. Any other Context falls back to startActivity, which drops
         * requestCode, so no result comes back.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        public IpcConfigCompletedActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The Parcelable cast selects that extra overload, matching the getParcelable read in
            // injectExtras_.
            return (IpcConfigCompletedActivity_.IntentBuilder_)super.extra("shop", (Parcelable) shop);
        }

        public IpcConfigCompletedActivity_.IntentBuilder_ deviceType(int deviceType) {
            return (IpcConfigCompletedActivity_.IntentBuilder_)super.extra("deviceType", deviceType);
        }

        public IpcConfigCompletedActivity_.IntentBuilder_ isSunmiLink(boolean isSunmiLink) {
            return (IpcConfigCompletedActivity_.IntentBuilder_)super.extra("isSunmiLink", isSunmiLink);
        }

        /**
         * Stored through the Serializable path, which the getSerializable read in injectExtras_
         * expects.
         */
        public IpcConfigCompletedActivity_.IntentBuilder_ sunmiDevices(ArrayList<SunmiDevice> sunmiDevices) {
            return (IpcConfigCompletedActivity_.IntentBuilder_)super.extra("sunmiDevices", sunmiDevices);
        }

        public IpcConfigCompletedActivity_.IntentBuilder_ source(int source) {
            return (IpcConfigCompletedActivity_.IntentBuilder_)super.extra("source", source);
        }
    }
}
