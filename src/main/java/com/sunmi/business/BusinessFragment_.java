/*
 * Concrete subclass that the activity instantiates, wiring the base fragment's annotations by
 * hand. onCreate reads the shops argument and registers for view notifications. onCreateView
 * inflates the layout, and onViewCreated triggers onViewChanged, which looks up every view,
 * attaches the click handlers and then calls init. onDestroyView drops every view reference,
 * activity results are routed by request code, and FragmentBuilder_ packs the shops list into the
 * arguments.
 */
package com.sunmi.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunmi.business.view.ScrollableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.tablayout.CommonTabLayout;

public final class BusinessFragment_
        extends BusinessFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String SHOPS_ARG = "shops";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ runs, so the registration in init_
        // attaches to this instance; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, so onViewChanged leaves
        // fields null and its listener set-up is skipped.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // When the base class supplies no view, the business layout is inflated without
            // attaching it; the container does that.
            contentView_ = inflater.inflate(R.layout.fragment_business_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and all bound views so they are not held after the view is destroyed;
        // they are bound again on the next onViewChanged.
        contentView_ = null;
        vRefreshBg = null;
        ivBack = null;
        vTitleBar = null;
        tvTitle = null;
        vTitleMask = null;
        ivTabBack = null;
        vPageTabContainer = null;
        vPageTab = null;
        vPager = null;
        vNoPermission = null;
        vError = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here runs onViewChanged, which binds the fields and then calls init, so init
        // always sees a laid-out view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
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
        // Each field is looked up by the id with the same name; an id missing from the layout
        // leaves the field null.
        vRefreshBg = (View) hasViews.internalFindViewById(R.id.vRefreshBg);
        ivBack = (ImageView) hasViews.internalFindViewById(R.id.ivBack);
        vTitleBar = (ViewGroup) hasViews.internalFindViewById(R.id.vTitleBar);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        vTitleMask = (View) hasViews.internalFindViewById(R.id.vTitleMask);
        ivTabBack = (ImageView) hasViews.internalFindViewById(R.id.ivTabBack);
        vPageTabContainer = (FrameLayout) hasViews.internalFindViewById(R.id.vPageTabContainer);
        vPageTab = (CommonTabLayout) hasViews.internalFindViewById(R.id.vPageTab);
        vPager = (ScrollableViewPager) hasViews.internalFindViewById(R.id.vPager);
        vNoPermission = (View) hasViews.internalFindViewById(R.id.vNoPermission);
        vError = (View) hasViews.internalFindViewById(R.id.vError);
        // The refresh button has no field of its own; it is looked up only to attach clickReload.
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (vTitleBar != null) {
            vTitleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessFragment_.this.clickShopMenu();
                }
            });
        }
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessFragment_.this.clickReload();
                }
            });
        }
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessFragment_.this.clickBack();
                }
            });
        }
        if (ivTabBack != null) {
            ivTabBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessFragment_.this.clickBack();
                }
            });
        }
        // Runs last, after every field and click handler is in place.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // The field's empty default is replaced only when the arguments contain the key.
            if (args.containsKey("shops")) {
                shops = args.getParcelableArrayList("shops");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches by request code. 1002 goes to the bind result, 100 to the shop choice and 101
        // to the single-shop choice; other codes only reach the super call.
        switch (requestCode) {
            case 1002:
                onBindSaasResult(resultCode, data);
                break;
            case 100:
                onChooseShopResult(resultCode, data);
                break;
            case 101:
                onShopChooseForAddFs(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BusinessFragment> {

        @Override
        public BusinessFragment build() {
            BusinessFragment_ fragment_ = new BusinessFragment_();
            // The arguments built up by shops() are attached to the new instance, so they survive
            // the fragment being re-created.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ shops(ArrayList<ShopItem> shops) {
            args.putParcelableArrayList("shops", shops);
            return this;
        }
    }
}
