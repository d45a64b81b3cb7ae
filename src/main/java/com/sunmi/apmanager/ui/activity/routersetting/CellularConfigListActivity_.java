/*
 * Subclass of CellularConfigListActivity that does its wiring. onCreate injects the title, list,
 * select and type extras before inflating activity_cellular_config_list. That inflation triggers
 * onViewChanged, which binds the title bar and recycler view and then calls the parent's init. The
 * nested IntentBuilder_ writes the same four extras and starts the screen from a context, a
 * platform fragment or a support fragment, so the chosen item comes back as a result.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CellularConfigListActivity_
        extends CellularConfigListActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_. The builder setters use the same literals, so a rename must
     * touch both.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String LIST_EXTRA = "list";
    public final static String SELECT_EXTRA = "select";
    public final static String TYPE_EXTRA = "type";
    /**
     * Notifier fired by every setContentView overload; onCreate registers onViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store behind getBean and putBean, with one object per class key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this notifier so that init_ registers on it, then restores the previous one
        // once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after injection so that init, reached through onViewChanged, finds list already
        // set.
        setContentView(R.layout.activity_cellular_config_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content rebinds the views and rebuilds the
        // adapter through init.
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

    public static CellularConfigListActivity_ .IntentBuilder_ intent(Context context) {
        return new CellularConfigListActivity_ .IntentBuilder_(context);
    }

    public static CellularConfigListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CellularConfigListActivity_ .IntentBuilder_(fragment);
    }

    public static CellularConfigListActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CellularConfigListActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public <T>T getBean(Class<T> clazz) {
        // Unchecked cast; returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These are the only assignments of the parent's view fields, and they hold null if the
        // ids are missing.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        rvList = hasViews.internalFindViewById(R.id.rv_list);
        // Runs after binding because init uses both titleBar and rvList at once.
        init();
    }

    private void injectExtras_() {
        // A key that is absent leaves its field at the default: null for title, list and select,
        // and 0 for type.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = ((String) extras_.getString(TITLE_EXTRA));
            }
            if (extras_.containsKey(LIST_EXTRA)) {
                // Reads the value stored by the builder's list setter. If this key is absent, list
                // stays null.
                list = ((java.util.ArrayList<java.lang.String> ) extras_.getStringArrayList(LIST_EXTRA));
            }
            if (extras_.containsKey(SELECT_EXTRA)) {
                select = ((String) extras_.getString(SELECT_EXTRA));
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = ((int) extras_.getInt(TYPE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from a new intent without rebinding, so the list on screen is not
        // rebuilt.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder for the launching intent.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CellularConfigListActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CellularConfigListActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the host activity as the context, so the fragment must be attached when the
            // builder is made.
            super(fragment.getActivity(), CellularConfigListActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CellularConfigListActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment wins over the platform fragment, which wins over the context,
            // so the selection returns to the launcher.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context gets a plain start; requestCode is ignored and no
                        // result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up work on the same context.
            return new PostActivityStarter(context);
        }

        public CellularConfigListActivity_ .IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        /**
         * Stores the list as an extra under the key that injectExtras_ reads back with
         * getStringArrayList.
         */
        public CellularConfigListActivity_ .IntentBuilder_ list(ArrayList<String> list) {
            return super.extra("list", list);
        }

        public CellularConfigListActivity_ .IntentBuilder_ select(String select) {
            return super.extra("select", select);
        }

        public CellularConfigListActivity_ .IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

    }

}
