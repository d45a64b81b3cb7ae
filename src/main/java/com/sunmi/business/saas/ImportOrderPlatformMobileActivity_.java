/*
 * Activity subclass that fills the parent's selectPlatformBean and shopId from intent extras,
 * inflates the mobile-check layout, and once the content view is set, looks up the platform label,
 * mobile and code fields, get-code label and check button, routes both clicks to the parent's
 * onClick and calls init. onCreate first makes this activity's notifier the current one so the
 * listener registered in init_ attaches to it, and every setContentView overload fires that
 * notifier. IntentBuilder_ launches the screen from a Context or either Fragment type, putting
 * extras under the same keys that injectExtras_ reads. Result code 1002 is forwarded to the
 * parent's two-argument onActivityResult, and stopDownTimer is pushed to the main thread.
 */
package com.sunmi.business.saas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.business.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.PlatformInfo;
import sunmi.common.view.ClearableEditText;

@SuppressLint("Registered")
public final class ImportOrderPlatformMobileActivity_ extends ImportOrderPlatformMobileActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must equal the strings read in injectExtras_ and written by the builder's
     * setters.
     */
    public static final String SELECT_PLATFORM_BEAN_EXTRA = "selectPlatformBean";
    public static final String SHOP_ID_EXTRA = "shopId";
    /**
     * Holds the listeners registered during onCreate; notified from each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class; getBean returns null for a class never put, and a later put
     * replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is put back after
        // super.onCreate so later registrations elsewhere don't land on this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras are already in the fields when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which triggers onViewChanged and thus view
        // binding and init.
        setContentView(R.layout.activity_merchant_check_mobile);
    }

    /**
     * The cast is unchecked; a view of another type fails with ClassCastException where the result
     * is assigned.
     */
    public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls onViewChanged on the registered listeners, so views are rebound and init runs
        // again on each setContentView call.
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

    public static ImportOrderPlatformMobileActivity_ .IntentBuilder_ intent(Context context) {
        return new ImportOrderPlatformMobileActivity_ .IntentBuilder_(context);
    }

    public static ImportOrderPlatformMobileActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ImportOrderPlatformMobileActivity_ .IntentBuilder_(fragment);
    }

    public static ImportOrderPlatformMobileActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ImportOrderPlatformMobileActivity_ .IntentBuilder_(fragmentSupport);
    }

    public<T > T getBean(Class<T> beanClass) {
            return ((T) beans_.get(beanClass));
    }

    public<T > void putBean(Class<T> beanClass, T bean) {
            beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; listeners below are only attached
        // to views that were found.
        tvSelectPlatform = hasViews.internalFindViewById(R.id.tv_select_platform);
        etMobile = hasViews.internalFindViewById(R.id.et_mobile);
        etCode = hasViews.internalFindViewById(R.id.et_code);
        tvGetCode = hasViews.internalFindViewById(R.id.tv_get_code);
        btnCheck = hasViews.internalFindViewById(R.id.btn_check);
        if (tvGetCode!= null) {
            tvGetCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImportOrderPlatformMobileActivity_.this.onClick(view);
                }
            });
        }
        if (btnCheck!= null) {
            btnCheck.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImportOrderPlatformMobileActivity_.this.onClick(view);
                }
            });
        }
        // init is called only after all five view fields have been looked up.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or a key absent, the field keeps whatever value it had before.
        if (extras_!= null) {
            if (extras_.containsKey("selectPlatformBean")) {
                selectPlatformBean = ((PlatformInfo.SaasListBean) extras_.getSerializable("selectPlatformBean"));
            }
            if (extras_.containsKey("shopId")) {
                shopId = extras_.getInt("shopId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a new intent's values overwrite the old ones; keys the new intent
        // lacks leave earlier values in place.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 reaches the parent's handler; other codes go to the platform's
        // onActivityResult alone.
        switch (requestCode) {
            case  1002 :
                {
                    onActivityResult(resultCode, data);
                }
                break;
            default:
        }
    }

    @Override
    void stopDownTimer() {
        // Hands the parent's stopDownTimer to UiThreadExecutor with no delay, so it runs on the
        // main thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImportOrderPlatformMobileActivity_.super.stopDownTimer();
            }
        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImportOrderPlatformMobileActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor; both stay null when built
         * from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImportOrderPlatformMobileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ImportOrderPlatformMobileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ImportOrderPlatformMobileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context;
            // only the last fallback starts without a result, and the support-fragment path passes
            // no options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ImportOrderPlatformMobileActivity_ .IntentBuilder_ selectPlatformBean(PlatformInfo.SaasListBean selectPlatformBean) {
            // Stored under the key injectExtras_ reads back with getSerializable.
            return super.extra("selectPlatformBean", selectPlatformBean);
        }

        public ImportOrderPlatformMobileActivity_ .IntentBuilder_ shopId(int shopId) {
            // Stored as an int, matching injectExtras_'s getInt read.
            return super.extra("shopId", shopId);
        }

    }

}
