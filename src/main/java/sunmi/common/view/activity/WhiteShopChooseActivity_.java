/*
 * Wraps WhiteShopChooseActivity so that its shopId field and view fields are filled before its
 * init() runs. onCreate makes this activity's notifier current, registers the activity on it,
 * copies the "shopId" extra and runs the parent's onCreate. It then restores the previous notifier
 * and sets the layout. Setting the layout triggers onViewChanged, which finds the five views,
 * attaches the back-button handler and calls init(). The nested IntentBuilder_ puts shopId into an
 * intent and starts the activity from a Context or either kind of Fragment, with or without a
 * result.
 */
package sunmi.common.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.commonlibrary.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SettingItemLayout;

public final class WhiteShopChooseActivity_ extends WhiteShopChooseActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The key shared by the builder's shopId method and injectExtras_; changing one side alone
     * would leave shopId at 0.
     */
    public final static String SHOP_ID_EXTRA = "shopId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped so that the registration in init_ attaches to this
        // activity's notifier; the earlier one is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers onViewChanged, so init() runs only after shopId
        // has been injected.
        setContentView(R.layout.activity_white_shop_choose);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so any later setContentView re-finds the views and runs init()
        // again.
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

    public static WhiteShopChooseActivity_.IntentBuilder_ intent(Context context) {
        return new WhiteShopChooseActivity_.IntentBuilder_(context);
    }

    public static WhiteShopChooseActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WhiteShopChooseActivity_.IntentBuilder_(fragment);
    }

    public static WhiteShopChooseActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new WhiteShopChooseActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout leaves its field null, and init() would then fail when it
        // uses that view.
        tvCompanySwitch = (TextView) hasViews.internalFindViewById(R.id.tvCompanySwitch);
        silCompany = (SettingItemLayout) hasViews.internalFindViewById(R.id.silCompany);
        rvShopTree = (RecyclerView) hasViews.internalFindViewById(R.id.rvShopTree);
        layoutTitleBar = hasViews.internalFindViewById(R.id.layoutTitleBar);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        // The back button is kept only in a local variable, since nothing but its click handler
        // needs it.
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        if (view_ivBack != null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhiteShopChooseActivity_.this.clickBack();
                }
            });
        }
        // Runs after all fields are assigned, so the title bar, list and error layout exist when
        // load() starts.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "shopId" key, shopId keeps its current value, which is 0 on first
        // creation.
        if (extras_ != null) {
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = (extras_.getInt(SHOP_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updates shopId for a new intent but does not rebuild the adapter, which keeps the id it
        // was given in init().
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<WhiteShopChooseActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WhiteShopChooseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WhiteShopChooseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WhiteShopChooseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; a plain Context starts the activity without a result.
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

        public WhiteShopChooseActivity_.IntentBuilder_ shopId(int shopId) {
            // Stores the id as an int extra, read back with getInt in injectExtras_.
            return super.extra(SHOP_ID_EXTRA, shopId);
        }
    }
}
