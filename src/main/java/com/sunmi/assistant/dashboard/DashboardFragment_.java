/*
 * Subclass of DashboardFragment that wires up its layout. It inflates the dashboard layout, looks
 * up the four annotated views, attaches the title and reload click handlers, and then calls init.
 * A view-changed notifier drives the wiring: onCreate registers this fragment on its own notifier,
 * onViewCreated fires that notifier, and onViewChanged does the binding. Activity results go to
 * the parent class first, and request 1000 is then also routed to onChooseShopResult. A nested
 * builder creates instances with arguments.
 */
package com.sunmi.assistant.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.assistant.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.TitleBarView;

public final class DashboardFragment_
        extends DashboardFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's notifier while init_ runs, so the
        // registration lands on onViewChangedNotifier_. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // null-checks the views it wires.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the dashboard layout when the parent class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared so the destroyed view hierarchy is not held. They are looked
        // up again on the next onViewChanged.
        contentView_ = null;
        vTitleBar = null;
        vRefresh = null;
        rvList = null;
        vError = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DashboardFragment_.FragmentBuilder_ builder() {
        return new DashboardFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T>T getBean(Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vTitleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.vTitleBar));
        vRefresh = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.vRefresh));
        rvList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvList));
        vError = hasViews.internalFindViewById(R.id.vError);
        View view_btnRefresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (vTitleBar!= null) {
            vTitleBar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DashboardFragment_.this.clickShopMenu();
                }

            });
        }
        if (view_btnRefresh!= null) {
            view_btnRefresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DashboardFragment_.this.clickReload();
                }

            });
        }
        // init runs last, after every field is assigned, because it uses vTitleBar, vRefresh and
        // rvList.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets DashboardFragment route card results and reloads before the
        // shop-picker result is handled.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                onChooseShopResult(resultCode, data);
                break;
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<DashboardFragment_.FragmentBuilder_, DashboardFragment>
    {


        @Override
        public DashboardFragment build() {
            DashboardFragment_ fragment_ = new DashboardFragment_();
            // args is filled by the builder base and is attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
