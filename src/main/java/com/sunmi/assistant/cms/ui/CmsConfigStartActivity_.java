/*
 * Subclass of CmsConfigStartActivity that reads the shop extra, binds the title bar, the two tip
 * views and the scan button, and routes results for request code 1000 to the parent's handler,
 * using the AndroidAnnotations runtime. onCreate registers this object with its own notifier and
 * reads extras before the parent's onCreate, then sets the layout. Setting the layout triggers
 * onViewChanged, which assigns the views, wires btnScan to clickScan and calls init. The nested
 * builder lets callers start it with a shop and choose which component receives its result.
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

public final class CmsConfigStartActivity_
        extends CmsConfigStartActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key read by injectExtras_; the builder's shop method writes the same literal.
     */
    public static final String SHOP_EXTRA = "shop";
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Class-keyed bean store; getBean returns null when nothing was put for the class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround init_ and super.onCreate: registration in init_ goes to
        // whichever notifier is current, and restoring the previous one afterwards stops later
        // registrations landing here.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so onViewChanged and init run with shop already read.
        setContentView(R.layout.activity_cms_config_start);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatch between the requested type and the layout view throws at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the parent has installed the content, so onViewChanged can find the
        // views; all three overloads follow this order.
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
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vTitleBar = hasViews.internalFindViewById(R.id.vTitleBar);
        tvTip1 = hasViews.internalFindViewById(R.id.tvTip1);
        tvTip2 = hasViews.internalFindViewById(R.id.tvTip2);
        // The button is kept only as a local, since just its click listener is needed; if it is
        // missing the listener is skipped.
        View view = hasViews.internalFindViewById(R.id.btnScan);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CmsConfigStartActivity_.this.clickScan();
                }
            });
        }
        // init runs after all views are assigned, since it uses vTitleBar and the tip views.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                // If the key is absent the field keeps its previous value.
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-read extras so shop follows a replacing intent.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 equals CLICK_INTERVAL in the parent, the request code clickScan uses; other codes
        // stop after the parent call.
        if (requestCode == 1000) {
            onActivityResult(resultCode, data);
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one fragment is set, by whichever constructor built the builder.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CmsConfigStartActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CmsConfigStartActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CmsConfigStartActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes to the support fragment if given, else the platform fragment, else
            // the activity context; a plain context only starts the activity and gets no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ shop(ShopItem shop) {
            // The cast selects the Parcelable overload, matching getParcelable in injectExtras_.
            return super.extra("shop", (Parcelable) shop);
        }

    }
}
