/*
 * Subclass of BackupActivity that copies the sn extra into its field and binds the title bar and
 * the three row click handlers once the layout is inflated. onCreate installs a notifier for this
 * instance, registers itself and reads extras, then runs the parent onCreate, restores the earlier
 * notifier and sets the layout. Setting a content view fires onViewChanged, which looks up the
 * views and routes rl_backup, rl_recover and rl_manger taps to backupClick, recoveryClick and
 * managerClick. The nested IntentBuilder_ stores sn on an Intent and launches the screen from a
 * Context, a platform Fragment or an AndroidX Fragment.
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

import sunmi.common.view.TitleBarView;

public final class BackupActivity_ extends BackupActivity implements BeanHolder, HasViews,
        OnViewChangedListener {

    /**
     * Same key that the builder's sn setter writes and injectExtras_ reads.
     */
    public static final String SN_EXTRA = "sn";
    /**
     * Only listeners registered while this notifier is current are called back when setContentView
     * runs here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; an absent class gives null and a repeated put
     * replaces the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier before init_ ties the registration to this instance; sn is
        // read before super.onCreate so the parent already sees it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored and triggers onViewChanged, binding titleBar and the
        // click handlers.
        setContentView(R.layout.activity_router_setting_backup);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has inflated the layout, so the view lookups can succeed.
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

    public static BackupActivity_.IntentBuilder_ intent(Context context) {
        return new BackupActivity_.IntentBuilder_(context);
    }

    public static BackupActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BackupActivity_.IntentBuilder_(supportFragment);
    }

    public static BackupActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new BackupActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if title_bar is not in the layout; the field then stays null.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        View view_rl_backup = hasViews.internalFindViewById(R.id.rl_backup);
        View view_rl_recover = hasViews.internalFindViewById(R.id.rl_recover);
        View view_rl_manger = hasViews.internalFindViewById(R.id.rl_manger);
        // Each listener is attached only when its row exists, so a layout lacking a row simply
        // leaves that action unreachable instead of throwing.
        if (view_rl_backup != null) {
            view_rl_backup.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      backupClick(view);
                                                  }
                                              }
            );
        }
        if (view_rl_recover != null) {
            view_rl_recover.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       recoveryClick(view);
                                                   }
                                               }
            );
        }
        if (view_rl_manger != null) {
            view_rl_manger.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      managerClick(view);
                                                  }
                                              }
            );
        }
    }

    /**
     * sn keeps its previous value when the intent has no extras or no sn key.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads sn so later row taps pass on the serial from the replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builder that carries sn and picks how to launch the screen.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<BackupActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BackupActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BackupActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(
                androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BackupActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order: AndroidX fragment, platform fragment, Activity context; any other context
            // starts the intent without a result, ignoring requestCode.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat
                                .startActivityForResult(((Activity) context), intent,
                                        requestCode, lastOptions);
                    } else {
                        // No result is delivered back on this path because a plain context has no
                        // result callback.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Returns the builder for chaining, as in intent(context).sn(sn).start().
         */
        public BackupActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }
    }
}
