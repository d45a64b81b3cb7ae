/*
 * Subclass of CmsConfigResultActivity that wires it up for AndroidAnnotations. It reads the shop,
 * device and source extras into the inherited fields, binds six views and two click handlers once
 * a layout is set, and only then calls init(). onCreate installs this activity's own view-change
 * notifier while the parent onCreate runs, so the registration done in init_ lands on it, and then
 * restores the previous notifier before setContentView fires the notification. The nested
 * IntentBuilder_ is how callers put the same three extras on an Intent and start the screen.
 */
package com.sunmi.assistant.cms.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.assistant.cms.model.CmsBindInfo;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import sunmi.common.data.model.ShopItem;

public final class CmsConfigResultActivity_ extends CmsConfigResultActivity implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    public final static String DEVICE_EXTRA = "device";
    public final static String SHOP_EXTRA = "shop";
    public final static String SOURCE_EXTRA = "source";
    /**
     * Notifier owned by this instance; each setContentView overload calls it, so onViewChanged
     * runs after every content change and not only after the one in onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier around init_ and super.onCreate makes
        // registerOnViewChangedListener attach this activity to onViewChangedNotifier_; restoring
        // it afterwards leaves the previously installed notifier in place for other code.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, yet onViewChanged still runs, because
        // the overridden setContentView notifies the instance field directly.
        setContentView(com.sunmi.assistant.cms.R.layout.activity_cms_config_result);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState)  {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before super.onCreate, so the parent's onCreate can already see shop,
        // device and source.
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

    /**
     * Holder for beans keyed by class; getBean returns null for a class never passed to putBean.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static CmsConfigResultActivity_.IntentBuilder_ intent(Context context) {
        return new CmsConfigResultActivity_.IntentBuilder_(context);
    }

    public static CmsConfigResultActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CmsConfigResultActivity_.IntentBuilder_(fragment);
    }

    public static CmsConfigResultActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CmsConfigResultActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // A lookup returns null when the current layout has no view with that id; the field is
        // assigned either way.
        vTitleBar = hasViews.internalFindViewById(com.sunmi.assistant.cms.R.id.vTitleBar);
        tvMain = hasViews.internalFindViewById(com.sunmi.assistant.cms.R.id.tvMain);
        tvTip = hasViews.internalFindViewById(com.sunmi.assistant.cms.R.id.tvTip);
        rvList = hasViews.internalFindViewById(com.sunmi.assistant.cms.R.id.rvList);
        btnMain = hasViews.internalFindViewById(com.sunmi.assistant.cms.R.id.btnMain);
        btnSecondary = hasViews.internalFindViewById(com.sunmi.assistant.cms.R.id.btnSecondary);
        {
            View view = hasViews.internalFindViewById(com.sunmi.assistant.cms.R.id.btnMain);
            // The listener is attached only if the button exists, so a layout without btnMain
            // leaves clickMain unreachable instead of throwing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clickMain();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(com.sunmi.assistant.cms.R.id.btnSecondary);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clickSecondary();
                    }

                }
                );
            }
        }
        // init() runs last, after every view field has been looked up and both click listeners are
        // attached.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each field is overwritten only when its key is present; a missing key leaves that field
        // at its current value.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((CmsBindInfo) extras_.getParcelable(DEVICE_EXTRA));
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = ((int) extras_.getInt(SOURCE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras lets a replacement intent update shop, device and source; views
        // are not rebound and init() is not rerun here.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<CmsConfigResultActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CmsConfigResultActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CmsConfigResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CmsConfigResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The launch route is picked in priority order: support fragment, then platform
            // fragment, then an Activity context. A plain Context cannot receive a result, so the
            // last branch starts the screen without a request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CmsConfigResultActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast selects the Parcelable overload of extra, matching getParcelable in
            // injectExtras_.
            return super.extra(SHOP_EXTRA, (Parcelable) shop);
        }

        public CmsConfigResultActivity_.IntentBuilder_ device(CmsBindInfo device) {
            return super.extra(DEVICE_EXTRA, device);
        }

        public CmsConfigResultActivity_.IntentBuilder_ source(int source) {
            return super.extra(SOURCE_EXTRA, source);
        }

    }

}
