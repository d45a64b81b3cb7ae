package com.sunmi.storepatrol.todolist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SmRecyclerView;

public final class TodoListActivity_ extends TodoListActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This notifier receives this activity's registration in init_ and fires onViewChanged
     * whenever content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * This map holds the beans exchanged through getBean and putBean. Each bean is keyed by its
     * class, so putting a second bean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = (new HashMap<Class<?>, Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared notifier is swapped for this activity's own, so the registration made in
        // init_ lands here. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate. Because setContentView notifies listeners,
        // onViewChanged and therefore init run here, with the views already bound.
        setContentView(R.layout.activity_todo_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a view id of the wrong type fails with ClassCastException where
        // the caller assigns the result.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three setContentView overloads notifies after inflating, so the fields are
        // rebound whichever overload is used.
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

    static public IntentBuilder_ intent(Context context) {
        return (new IntentBuilder_(context));
    }

    static public IntentBuilder_ intent(Fragment fragment) {
        return (new IntentBuilder_(fragment));
    }

    static public IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return (new IntentBuilder_(supportFragment));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // getBean returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view fields are assigned even if an id is missing from the layout. Only the click
        // views are null-checked before a listener is attached.
        refreshView = hasViews.internalFindViewById(R.id.layout_refresh);
        rvTodo = hasViews.internalFindViewById(R.id.rvTodo);
        layoutError = hasViews.internalFindViewById(R.id.layout_error);
        tvNone = hasViews.internalFindViewById(R.id.tvNone);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        View view_rbProcessed = hasViews.internalFindViewById(R.id.rbProcessed);
        View view_rbCreate = hasViews.internalFindViewById(R.id.rbCreate);
        View view_rbTotal = hasViews.internalFindViewById(R.id.rbTotal);
        {
            if (view_btn_refresh != null) {
                view_btn_refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TodoListActivity_.this.refreshClick();
                    }
                });
            }
        }
        {
            if (view_rbProcessed != null) {
                view_rbProcessed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TodoListActivity_.this.processedClick();
                    }
                });
            }
        }
        {
            if (view_rbCreate != null) {
                view_rbCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TodoListActivity_.this.createClick();
                    }
                });
            }
        }
        {
            if (view_rbTotal != null) {
                view_rbTotal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TodoListActivity_.this.totalClick();
                    }
                });
            }
        }
        // init is called last, once every field and listener is set, because it uses rvTodo and
        // refreshView right away.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The literal 512 matches REQUEST_DETAIL. Other request codes are only passed up to the
        // superclass.
        if (requestCode == 512) {
            onResult(resultCode, data);
        }
    }

    @Override
    void addData(final List<PersonalTaskResp.TaskListBean> list, final boolean isRefresh) {
        // The call is handed to UiThreadExecutor with an empty id and no delay, so the list and
        // adapter are changed on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TodoListActivity_.super.addData(list, isRefresh);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TodoListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TodoListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TodoListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context, so the result goes back to whoever started the activity. A plain
            // non-Activity Context starts the activity without a result, and requestCode is
            // ignored. The support-fragment path does not pass lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,
                        lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
