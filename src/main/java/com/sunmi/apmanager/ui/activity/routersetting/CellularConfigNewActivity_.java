/*
 * Subclass of CellularConfigNewActivity that binds the layout's views to the parent's fields,
 * routes clicks and activity results to its handlers, injects the sn extra and posts the UI-thread
 * methods. In onCreate the extras are read first. setContentView then inflates the layout and
 * fires the view-changed notifier, whose onViewChanged callback binds every view, sets the click
 * listeners and finally calls init. Callers start the screen through the nested IntentBuilder_,
 * which carries sn and chooses how to start it for a result.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class CellularConfigNewActivity_ extends CellularConfigNewActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier: onViewChanged is registered on it in init_, and it fires from each
     * setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra key shared by the intent builder and injectExtras_.
     */
    public static final String SN_EXTRA = "sn";
    /**
     * Bean store for BeanHolder, keyed by class; getBean returns null for a class that was never
     * put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the static registration in init_ lands on it,
        // then restores the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the layout is set, so sn is present when onViewChanged calls
        // init and the get request is sent.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged, which binds the views and runs init.
        setContentView(R.layout.activity_cellular_config_new);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup that onViewChanged reaches through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view overload notifies after inflating, so views are bound whichever
        // overload is used.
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
     * Builders start from a Context, a platform Fragment or an AndroidX Fragment, and
     * startForResult starts the screen from that same source.
     */
    public static CellularConfigNewActivity_.IntentBuilder_ intent(Context context) {
        return new CellularConfigNewActivity_.IntentBuilder_(context);
    }

    public static CellularConfigNewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CellularConfigNewActivity_.IntentBuilder_(fragment);
    }

    public static CellularConfigNewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new CellularConfigNewActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; the value is whatever putBean stored for that class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout stays null and gets no click listener below.
        titleBar = (TitleBarView)hasViews.internalFindViewById(R.id.title_bar);
        silCellular = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_cellular);
        silNetStatus = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_net_status);
        silMode = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_mode);
        silAuto = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_auto);
        silProfile = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_profile);
        silIp = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_ip);
        silVerification = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_verification);
        silApn = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_apn);
        silUser = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_user);
        silPwd = (SettingItemLayout)hasViews.internalFindViewById(R.id.sil_pwd);
        if (silMode != null) {
            silMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CellularConfigNewActivity_.this.modeClick();
                }
            });
        }
        if (silProfile != null) {
            silProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CellularConfigNewActivity_.this.profileClick();
                }
            });
        }
        if (silIp != null) {
            silIp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CellularConfigNewActivity_.this.ipClick();
                }
            });
        }
        if (silVerification != null) {
            silVerification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CellularConfigNewActivity_.this.verificationClick();
                }
            });
        }
        if (silApn != null) {
            silApn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CellularConfigNewActivity_.this.apnClick();
                }
            });
        }
        if (silUser != null) {
            silUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CellularConfigNewActivity_.this.userClick();
                }
            });
        }
        if (silPwd != null) {
            silPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CellularConfigNewActivity_.this.pwdClick();
                }
            });
        }
        // init runs last, after every field and click listener is in place.
        init();
    }

    private void injectExtras_() {
        // sn is overwritten only when the key is present, so a missing extra keeps the previous
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again so sn follows an intent that replaces the original one.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first, then the request code selects the handler; unknown codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_INPUT:
                onInputResult(resultCode, data);
                break;
            case REQUEST_LIST:
                onListResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one source is set, decided by which constructor was used.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, CellularConfigNewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CellularConfigNewActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), CellularConfigNewActivity_.class);
            this.fragmentSupport = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the AndroidX fragment first, then the platform fragment, then an Activity
            // context. Any other context starts the screen without a request code, so no result
            // comes back.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // lastOptions is passed on for the platform fragment, Activity and
                        // plain-context starts, but not for the AndroidX fragment.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CellularConfigNewActivity_.IntentBuilder_ sn(String sn) {
            // Stored under the same key that injectExtras_ reads.
            return super.extra(SN_EXTRA, sn);
        }
    }

    @Override
    protected void initMobileStatus(final int visibility) {
        // Posts the parent method to the UI thread with zero delay, so the caller returns before
        // the visibility changes.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CellularConfigNewActivity_.super.initMobileStatus(visibility);
            }
        }, 0L);
    }

    @Override
    protected void initUi() {
        // Posting means initUi runs after didReceivedNotification returns, reading whatever resp
        // holds at that moment.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @SuppressWarnings("all")
            @Override
            public void run() {
                CellularConfigNewActivity_.super.initUi();
            }
        }, 0L);
    }

    @Override
    protected void initInfo() {
        // Posted like initUi, so originalInfo stays null until this task runs, and a back press
        // before then skips the change check.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @SuppressWarnings("all")
            @Override
            public void run() {
                CellularConfigNewActivity_.super.initInfo();
            }
        }, 0L);
    }
}
