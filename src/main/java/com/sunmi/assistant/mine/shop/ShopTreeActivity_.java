/*
 * Extends ShopTreeActivity to bind its views, wire the refresh click, route activity results to
 * its handlers and provide intent builders for launching it. onCreate installs this activity's
 * notifier, registers itself as the view-changed listener, runs the parent onCreate, restores the
 * previous notifier and then sets the layout. Each setContentView call notifies the listener, so
 * onViewChanged looks up titleBar, silCompany, rvShopTree and layoutError by id and then calls
 * init(). The beans_ map holds objects keyed by class for getBean and putBean.
 */
package com.sunmi.assistant.mine.shop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;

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

public final class ShopTreeActivity_ extends ShopTreeActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public void onCreate(Bundle savedInstanceState) {
        // The listener registration inside init_ goes to whichever notifier is current, so this
        // activity's own notifier is installed first and the previous one is put back after the
        // parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent onCreate has finished, so field binding and
        // init() run after it.
        setContentView(R.layout.activity_shop_tree);
    }

    /**
     * Lets the notifier look up views through HasViews; an id missing from the current layout
     * yields null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so replacing the content binds the fields again
        // and runs init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * IntentBuilder_ remembers whether it came from a context, a platform fragment or a support
     * fragment, and startForResult uses that to decide who receives the result.
     */
    public static ShopTreeActivity_.IntentBuilder_ intent(Context context) {
        return new ShopTreeActivity_.IntentBuilder_(context);
    }

    public static ShopTreeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ShopTreeActivity_.IntentBuilder_(fragment);
    }

    public static ShopTreeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ShopTreeActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // A class that was never put returns null; lookup uses the exact class object as the key.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        silCompany = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silCompany));
        rvShopTree = ((RecyclerView) hasViews.internalFindViewById(R.id.rvShopTree));
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        // The refresh button is optional: if the layout lacks it, no click handler is attached and
        // no error is raised.
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopTreeActivity_.this.clickRefresh();
                }
            });
        }
        // init() runs only after all four fields are assigned, so it can use them.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 100, 101 and 102 reach a handler; any other code is passed only to
        // the parent.
        switch (requestCode) {
            case 100:
                onShopCreateResult(resultCode, data);
                break;
            case 101:
                onCompanyDetailResult(resultCode, data);
                break;
            case 102:
                onShopDetailResult(resultCode, data);
                break;
        }
    }

    @SuppressWarnings("unused")
    public static class IntentBuilder_ extends ActivityIntentBuilder<ShopTreeActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShopTreeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the launch context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), ShopTreeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ShopTreeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority, then a platform fragment, so the result goes back
            // to the fragment that launched it.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the activity
                    // is started without a request code.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
