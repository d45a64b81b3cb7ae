/*
 * Extends the shop-selection screen so that it reads its launch options from the intent into
 * inherited fields, binds its views once a layout is set, and routes clicks to inherited handler
 * methods. In onCreate, this activity's notifier is installed and the extras are injected before
 * super.onCreate runs, so the superclass already sees the options. The layout is set afterwards,
 * and each setContentView override fires onViewChanged, which binds the views, attaches the
 * listeners and then calls init(). IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads, and it can start the screen from a Context, a platform Fragment or a
 * support Fragment.
 */
package sunmi.common.view.shop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.hybrid.router.IActivityHandler;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.CommonBottomButton;

public final class ShopSelectNewActivity_ extends ShopSelectNewActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_; if one side is
     * renamed, that option silently stops reaching the screen.
     */
    public static final String STYLE_EXTRA = "style";
    public static final String SOURCE_EXTRA = "source";
    public static final String COMPANY_SWITCH_ENABLE_EXTRA = "companySwitchEnable";
    public static final String TREE_SWITCH_ENABLE_EXTRA = "treeSwitchEnable";
    public static final String SHOP_SHOW_EXTRA = "shopShow";
    public static final String ORG_SELECTABLE_EXTRA = "orgSelectable";
    public static final String SHOP_SELECTABLE_EXTRA = "shopSelectable";
    public static final String COMPANY_SELECTABLE_EXTRA = "companySelectable";
    public static final String EXPEND_LAYER_EXTRA = "expendLayer";
    public static final String SHOP_IDS_EXTRA = "shopIds";
    public static final String ACTIVITY_HANDLER_EXTRA = "activityHandler";
    /**
     * Belongs to this activity only; onCreate temporarily makes it the current notifier so that
     * the registration in init_ attaches to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder contract; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier as the current one, and keeps the previous one to be
        // restored once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate so that the registration and the extra fields are in
        // place when the superclass initialises.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier has been restored; the overridden setContentView then
        // notifies this activity's own notifier, which triggers onViewChanged.
        setContentView(R.layout.activity_shop_select_new);
    }

    /**
     * Lets the notifier and onViewChanged look up views through the HasViews interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the super call, so every way of setting content
     * rebinds the fields and runs init() again.
     */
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

    public static ShopSelectNewActivity_.IntentBuilder_ intent(Context context) {
        return new ShopSelectNewActivity_.IntentBuilder_(context);
    }

    public static ShopSelectNewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ShopSelectNewActivity_.IntentBuilder_(fragment);
    }

    public static ShopSelectNewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ShopSelectNewActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The cast is unchecked, so a bean stored under the wrong class only fails at the caller's use
     * site.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * The casts throw ClassCastException if an id in the layout refers to a different view type.
     * Fields without a null check here stay null when their id is missing. Listeners are attached
     * only to views that were found, and init() runs last so it sees every bound field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        vRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.vRoot);
        vTitleBar = hasViews.internalFindViewById(R.id.vTitleBar);
        tvCompanySwitch = (TextView) hasViews.internalFindViewById(R.id.tvCompanySwitch);
        tvTreeSwitch = (TextView) hasViews.internalFindViewById(R.id.tvTreeSwitch);
        vSearchBar = hasViews.internalFindViewById(R.id.vSearchBar);
        etSearch = (ClearableEditText) hasViews.internalFindViewById(R.id.etSearch);
        rvList = (RecyclerView) hasViews.internalFindViewById(R.id.rvList);
        btnBottom = (CommonBottomButton) hasViews.internalFindViewById(R.id.btnBottom);
        vError = hasViews.internalFindViewById(R.id.vError);
        tvSearchEmpty = hasViews.internalFindViewById(R.id.tvSearchEmpty);
        // These three views are not kept in fields; they are looked up only so that click
        // listeners can be attached to them.
        View view_clickCancelSearch = hasViews.internalFindViewById(R.id.tvCancel);
        View view_clickRefresh = hasViews.internalFindViewById(R.id.btn_refresh);
        View view_clickBack = hasViews.internalFindViewById(R.id.ivBack);
        if (view_clickCancelSearch != null) {
            view_clickCancelSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopSelectNewActivity_.this.clickCancelSearch();
                }
            });
        }
        if (tvTreeSwitch != null) {
            tvTreeSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopSelectNewActivity_.this.clickTreeSwitch();
                }
            });
        }
        if (tvCompanySwitch != null) {
            tvCompanySwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopSelectNewActivity_.this.clickCompanySwitch();
                }
            });
        }
        if (btnBottom != null) {
            btnBottom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopSelectNewActivity_.this.clickOk();
                }
            });
        }
        if (view_clickRefresh != null) {
            view_clickRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopSelectNewActivity_.this.clickRefresh();
                }
            });
        }
        if (view_clickBack != null) {
            view_clickBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShopSelectNewActivity_.this.clickBack();
                }
            });
        }
        // Called only after all fields and listeners are set, so init() can rely on the bound
        // views.
        init();
    }

    /**
     * A field is overwritten only when its key is present, so a missing extra keeps the
     * superclass's default; a null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STYLE_EXTRA)) {
                style = extras_.getInt(STYLE_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getInt(SOURCE_EXTRA);
            }
            if (extras_.containsKey(COMPANY_SWITCH_ENABLE_EXTRA)) {
                companySwitchEnable = extras_.getBoolean(COMPANY_SWITCH_ENABLE_EXTRA);
            }
            if (extras_.containsKey(TREE_SWITCH_ENABLE_EXTRA)) {
                treeSwitchEnable = extras_.getBoolean(TREE_SWITCH_ENABLE_EXTRA);
            }
            if (extras_.containsKey(SHOP_SHOW_EXTRA)) {
                shopShow = extras_.getBoolean(SHOP_SHOW_EXTRA);
            }
            if (extras_.containsKey(COMPANY_SELECTABLE_EXTRA)) {
                companySelectable = extras_.getBoolean(COMPANY_SELECTABLE_EXTRA);
            }
            if (extras_.containsKey(ORG_SELECTABLE_EXTRA)) {
                orgSelectable = extras_.getBoolean(ORG_SELECTABLE_EXTRA);
            }
            if (extras_.containsKey(SHOP_SELECTABLE_EXTRA)) {
                shopSelectable = extras_.getBoolean(SHOP_SELECTABLE_EXTRA);
            }
            if (extras_.containsKey(EXPEND_LAYER_EXTRA)) {
                expendLayer = extras_.getInt(EXPEND_LAYER_EXTRA);
            }
            if (extras_.containsKey(SHOP_IDS_EXTRA)) {
                // The list is taken as stored under the key, so shopIds can end up null if a null
                // value was put for it.
                shopIds = extras_.getIntegerArrayList(SHOP_IDS_EXTRA);
            }
            if (extras_.containsKey(ACTIVITY_HANDLER_EXTRA)) {
                // The deserialized value is cast, so anything stored under this key must implement
                // IActivityHandler or a ClassCastException follows.
                activityHandler = (IActivityHandler) extras_.getSerializable(ACTIVITY_HANDLER_EXTRA);
            }
        }
    }

    /**
     * Re-injects after replacing the intent. Keys present in the new intent override the fields,
     * while absent keys leave the earlier values in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Collects extras into an intent for this activity and starts it from whichever caller type it
     * was built with.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ShopSelectNewActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ShopSelectNewActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context, so the fragment should be attached when the
         * builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ShopSelectNewActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ShopSelectNewActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Chooses the starter in this order: support fragment, then platform fragment, then an
         * Activity context. A non-Activity context falls back to a plain startActivity, which
         * ignores requestCode and returns no result. The support-fragment branch does not pass
         * lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context, whichever branch actually started
            // the activity.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under STYLE_EXTRA and read back into the inherited style field by injectExtras_.
         */
        public ShopSelectNewActivity_.IntentBuilder_ style(int style) {
            return super.extra(STYLE_EXTRA, style);
        }

        public ShopSelectNewActivity_.IntentBuilder_ source(int source) {
            return super.extra(SOURCE_EXTRA, source);
        }

        public ShopSelectNewActivity_.IntentBuilder_ companySwitchEnable(boolean companySwitchEnable) {
            return super.extra(COMPANY_SWITCH_ENABLE_EXTRA, companySwitchEnable);
        }

        public ShopSelectNewActivity_.IntentBuilder_ treeSwitchEnable(boolean treeSwitchEnable) {
            return super.extra(TREE_SWITCH_ENABLE_EXTRA, treeSwitchEnable);
        }

        public ShopSelectNewActivity_.IntentBuilder_ shopShow(boolean shopShow) {
            return super.extra(SHOP_SHOW_EXTRA, shopShow);
        }

        public ShopSelectNewActivity_.IntentBuilder_ companySelectable(boolean companySelectable) {
            return super.extra(COMPANY_SELECTABLE_EXTRA, companySelectable);
        }

        public ShopSelectNewActivity_.IntentBuilder_ orgSelectable(boolean orgSelectable) {
            return super.extra(ORG_SELECTABLE_EXTRA, orgSelectable);
        }

        public ShopSelectNewActivity_.IntentBuilder_ shopSelectable(boolean shopSelectable) {
            return super.extra(SHOP_SELECTABLE_EXTRA, shopSelectable);
        }

        public ShopSelectNewActivity_.IntentBuilder_ expendLayer(int expendLayer) {
            return super.extra(EXPEND_LAYER_EXTRA, expendLayer);
        }

        /**
         * Sent as an Integer list and read back with getIntegerArrayList under the same key.
         */
        public ShopSelectNewActivity_.IntentBuilder_ shopIds(ArrayList<Integer> shopIds) {
            return super.extra(SHOP_IDS_EXTRA, shopIds);
        }

        /**
         * Stored as a Serializable extra, so the handler passes through serialization rather than
         * by reference.
         */
        public ShopSelectNewActivity_.IntentBuilder_ activityHandler(IActivityHandler activityHandler) {
            return super.extra(ACTIVITY_HANDLER_EXTRA, activityHandler);
        }

    }

}
