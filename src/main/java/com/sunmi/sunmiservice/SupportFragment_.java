/*
 * Concrete SupportFragment that does the view wiring and thread switching. onCreate registers this
 * object with its own notifier, onCreateView inflates fragment_support when the parent supplies no
 * view, and onViewCreated fires the notifier. onViewChanged then binds the three views by id and
 * runs init, giving the order onCreate, onCreateView, onViewCreated, onViewChanged, init.
 * onDestroyView clears the bindings, loadResult is moved to the main thread, and builder() creates
 * instances that carry arguments.
 */
package com.sunmi.sunmiservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.TitleBarView;

public final class SupportFragment_
    extends SupportFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Listeners registered while this notifier is installed are the ones onViewCreated later
     * notifies.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the registration in init_ lands on it, and restores
        // whatever was installed before once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then return
        // null.
        View _view = contentView_;
        if (_view == null) {
            return null;
        } else {
            return ((T) _view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_=super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_support, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and bound fields keeps the view hierarchy from being held while the
        // fragment outlives its view.
        contentView_ = null;
        titleBar = null;
        refreshLayout = null;
        rvService = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view triggers onViewChanged and therefore init again, so a recreated view
        // reloads its data.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        refreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.bgaRefresh));
        rvService = ((RecyclerView) hasViews.internalFindViewById(R.id.rvService));
        // init runs only after the fields are assigned, because it dereferences all three.
        init();
    }

    /**
     * 切换到主线程后展示数据
     *
     * @param dataList 数据
     */
    @Override
    public void loadResult(final List<Object> dataList) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calling SupportFragment_.super avoids re-entering this override, which would
                // post the task again forever.
                SupportFragment_.super.loadResult(dataList);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SupportFragment>
    {


        @Override
        public SupportFragment build() {
            // Builds the subclass rather than SupportFragment so the view wiring above takes
            // effect, and hands it the builder's accumulated arguments.
            SupportFragment_ fragment_ = new SupportFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
