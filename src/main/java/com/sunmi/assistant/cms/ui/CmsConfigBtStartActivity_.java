/*
 * Subclass that wires up CmsConfigBtStartActivity. It injects the "shop" extra and sets the
 * layout. Once the content view is set, it binds the title bar, the two tip views and the scan
 * button click, then calls init. It sends onActivityResult for REQUEST_CONFIG to the base
 * two-argument handler. Its IntentBuilder_ starts the screen from a Context or either kind of
 * Fragment.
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.assistant.cms.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.TitleBarView;

public final class CmsConfigBtStartActivity_
        extends CmsConfigBtStartActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String SHOP_EXTRA = "shop";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in during init_ and super.onCreate so the listener registered in
        // init_ joins this activity's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This leads to onViewChanged, which binds the views before init reads tvTip2.
        setContentView(R.layout.activity_cms_config_bt_start);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration order against injection does not matter, since notification only fires from
        // setContentView after onCreate's setup.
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

    public static CmsConfigBtStartActivity_.IntentBuilder_ intent(Context context) {
        return new CmsConfigBtStartActivity_.IntentBuilder_(context);
    }

    public static CmsConfigBtStartActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CmsConfigBtStartActivity_.IntentBuilder_(fragment);
    }

    public static CmsConfigBtStartActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CmsConfigBtStartActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the current content; an id missing from the layout leaves
        // the field null.
        vTitleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.vTitleBar));
        tvTip1 = ((TextView) hasViews.internalFindViewById(R.id.tvTip1));
        tvTip2 = ((TextView) hasViews.internalFindViewById(R.id.tvTip2));
        {
            View view = hasViews.internalFindViewById(R.id.btnScan);
            // The click listener is attached only if the layout has btnScan.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickScan();
                    }
                });
            }
        }
        // init runs after binding because initTips writes to tvTip2.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "shop" key, shop stays null.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so shop follows the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first. Then REQUEST_CONFIG is passed to the annotated
        // two-argument method, and other codes are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONFIG:
                onActivityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CmsConfigBtStartActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CmsConfigBtStartActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CmsConfigBtStartActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CmsConfigBtStartActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference: the support Fragment, then the platform Fragment, then an
            // Activity context. Otherwise a plain startActivity is used, where no result returns.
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

        public CmsConfigBtStartActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast picks the Parcelable extra overload, matching getParcelable in
            // injectExtras_.
            return super.extra(SHOP_EXTRA, ((Parcelable) shop));
        }
    }
}
