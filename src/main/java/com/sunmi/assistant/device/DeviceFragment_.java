/*
 * Subclass of DeviceFragment that supplies the view binding, click wiring, result routing and
 * main-thread dispatch the base class relies on. In onCreate, this fragment registers itself on
 * its own OnViewChangedNotifier. When the view exists, onViewCreated fires that notifier, and
 * onViewChanged looks up every view field, attaches click handlers and finally calls init().
 * Instances are meant to be created through builder(), which sets the fragment arguments.
 */
package com.sunmi.assistant.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.assistant.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceFragment_ extends DeviceFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is a static slot. Our own notifier is installed while init_ registers
        // listeners and the base onCreate runs, and the previous one is put back afterwards.
        // Without the swap, this fragment's listener would end up on another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged sees null
        // fields in those states.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. Only if it returns null is fragment_device
        // inflated. attachToRoot is false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_device, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so every bound view field is nulled here to drop
        // references to the destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        vTitleBar = null;
        refreshView = null;
        rvDevice = null;
        btnAdd = null;
        vDeviceDeleteTitle = null;
        tvEmptyTip = null;
        vError = null;
        vFilterRoot = null;
        vFilterMask = null;
        vFilterContent = null;
        tvFilterTitle = null;
        ivFilterArrow = null;
        rvFilterList = null;
        layoutGuide = null;
        btnSkip = null;
        ivContent = null;
        btnGuide = null;
    }

    /**
     * Runs while this fragment's notifier is current (see onCreate), so the listener is registered
     * on that notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after the base onViewCreated, so views are looked up in a fully
        // created hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder produces this subclass, so the binding and dispatch here are always in place.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Views absent from the layout come back null. Each null check then skips that listener rather
     * than failing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        vTitleBar = hasViews.internalFindViewById(R.id.vTitleBar);
        refreshView = hasViews.internalFindViewById(R.id.bga_refresh);
        rvDevice = hasViews.internalFindViewById(R.id.rv_device);
        btnAdd = hasViews.internalFindViewById(R.id.btn_add);
        vDeviceDeleteTitle = hasViews.internalFindViewById(R.id.vDeviceDeleteTitle);
        tvEmptyTip = hasViews.internalFindViewById(R.id.tvEmptyTip);
        vError = hasViews.internalFindViewById(R.id.vError);
        vFilterRoot = hasViews.internalFindViewById(R.id.vFilterRoot);
        vFilterMask = hasViews.internalFindViewById(R.id.vFilterMask);
        vFilterContent = hasViews.internalFindViewById(R.id.vFilterContent);
        tvFilterTitle = hasViews.internalFindViewById(R.id.tvFilterTitle);
        ivFilterArrow = hasViews.internalFindViewById(R.id.ivFilterArrow);
        rvFilterList = hasViews.internalFindViewById(R.id.rvFilterList);
        layoutGuide = hasViews.internalFindViewById(R.id.layoutGuide);
        btnSkip = hasViews.internalFindViewById(R.id.btnSkip);
        ivContent = hasViews.internalFindViewById(R.id.ivContent);
        btnGuide = hasViews.internalFindViewById(R.id.btnGuide);
        // These four views are only needed for their click handlers, so they stay local rather
        // than being kept in fields.
        View viewById_vFilterTitle = hasViews.internalFindViewById(R.id.vFilterTitle);
        View viewById_btn_add_device = hasViews.internalFindViewById(R.id.btn_add_device);
        View viewById_tvDeviceDeleteComplete = hasViews.internalFindViewById(R.id.tvDeviceDeleteComplete);
        View viewById_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (vTitleBar != null) {
            vTitleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceFragment_.this.clickShopMenu();
                }
            });
        }
        if (viewById_vFilterTitle != null) {
            viewById_vFilterTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceFragment_.this.clickDeviceTypeFilter();
                }
            });
        }
        if (btnAdd != null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceFragment_.this.addClick();
                }
            });
        }
        // Both add buttons lead to the same addClick handler.
        if (viewById_btn_add_device != null) {
            viewById_btn_add_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceFragment_.this.addClick();
                }
            });
        }
        if (viewById_tvDeviceDeleteComplete != null) {
            viewById_tvDeviceDeleteComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceFragment_.this.deleteCompleteClick();
                }
            });
        }
        if (viewById_btn_refresh != null) {
            viewById_btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceFragment_.this.clickReload();
                }
            });
        }
        if (btnSkip != null) {
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceFragment_.this.skipClick();
                }
            });
        }
        if (btnGuide != null) {
            btnGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceFragment_.this.guideClick();
                }
            });
        }
        // init() runs after every view is bound. Because this method runs on each view creation,
        // init() runs again when the view is recreated.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 goes to onChooseShopResult and 101 to onDeviceResult. Any other code
        // is handled only by the base class.
        switch (requestCode) {
            case 1000:
                onChooseShopResult(resultCode, data);
                break;
            case 101:
                onDeviceResult(resultCode, data);
                break;
        }
    }

    @Override
    public void showRouterPasswordDialog(final String type) {
        // The call is posted to the main-thread queue with no delay, so callers on a background
        // thread can call it. Even from the main thread, it runs after the current call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeviceFragment_.super.showRouterPasswordDialog(type);
            }
        }, 0L);
    }

    @Override
    public void refreshList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeviceFragment_.super.refreshList();
            }
        }, 0L);
    }

    @Override
    public void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeviceFragment_.super.hideLoading();
            }

        }, 0L);
    }

    /**
     * build() creates DeviceFragment_ rather than the base class and attaches the arguments
     * gathered by the builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DeviceFragment> {

        @Override
        public DeviceFragment build() {
            DeviceFragment_ fragment_ = new DeviceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
