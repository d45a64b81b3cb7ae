/*
 * Activity subclass that the intent builder launches; it binds the layout's views into the
 * parent's fields before running the parent's init. onCreate installs this instance's view-change
 * notifier and registers the activity on it, then runs the parent's onCreate, restores the
 * previous notifier and sets the layout. Each setContentView override fires the notifier, which
 * calls onViewChanged. onViewChanged looks up the fields, wires the refresh button and calls init.
 * IntentBuilder_ starts the screen from a context, a platform fragment or an androidx fragment.
 */
package com.sunmi.storepatrol.snapshot;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.storepatrol.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class SnapshotShopListActivity_
    extends SnapshotShopListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance; setContentView fires it so the view fields are looked up after
     * each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store for getBean and putBean, keyed by class; a second putBean for one class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after super.onCreate, so only registrations
        // made during this creation land on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires the notifier, which binds the views and runs init.
        setContentView(R.layout.activity_snapshot_shop_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }


    private void init_(Bundle savedInstanceState) {
        // Registers this activity on the notifier installed just before, so onViewChanged is
        // called when content is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field values are looked up again on every layout change, so they always match the
        // current content view.
        bgaRefresh = hasViews.internalFindViewById(R.id.bgaRefresh);
        rvShop = hasViews.internalFindViewById(R.id.rvShop);
        tvNone = hasViews.internalFindViewById(R.id.tvNone);
        tvNoneTip = hasViews.internalFindViewById(R.id.tvNoneTip);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        {
            View view = hasViews.internalFindViewById(R.id.btn_refresh);
            // The refresh button is wired only if the layout contains it; without it the layout
            // loads but has no retry button.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clickRefresh();
                    }

                }
                );
            }
        }
        // init runs last, after every field is bound, because it uses bgaRefresh and rvShop at
        // once.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SnapshotShopListActivity_.class);
        }

        /**
         * The fragment's activity supplies the context; the fragment is kept so results return to
         * it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SnapshotShopListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SnapshotShopListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses who receives the result: the androidx fragment first, then the platform
            // fragment, then an Activity context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity can only start the screen plainly, so
                        // requestCode is unused and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
