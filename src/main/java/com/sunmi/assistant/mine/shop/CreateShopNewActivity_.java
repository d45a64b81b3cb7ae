/*
 * Gives CreateShopNewActivity the same binding as the other create-shop screen. It reads
 * companyId, companyName and saasExist from the intent before the base onCreate, then sets
 * activity_mine_create_shop. Through onViewChanged it binds etShopName and sends btnCreate clicks
 * to the createClick inherited from CreateShopActivity. IntentBuilder_ writes extras under the
 * keys injectExtras_ reads and opens this class, so callers reach this screen rather than
 * CreateShopActivity_.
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

import com.sunmi.assistant.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the create-shop form, injects the company extras and provides intent builders.
 */
public final class CreateShopNewActivity_
    extends CreateShopNewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * The key strings match the inherited field names, are read by injectExtras_ and are written
     * by the builder, so both sides must change together.
     */
    public final static String COMPANY_ID_EXTRA = "companyId";
    public final static String COMPANY_NAME_EXTRA = "companyName";
    public final static String SAAS_EXIST_EXTRA = "saasExist";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity on whatever notifier is current, so this instance's own
        // notifier is installed first and the earlier one is put back after the base onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Nothing is bound before this point; the call fires onViewChanged through the notifier.
        setContentView(R.layout.activity_mine_create_shop);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Called once from onCreate, before the base class sees the activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Absent keys keep the field's current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(COMPANY_ID_EXTRA)) {
                companyId = extras_.getInt(COMPANY_ID_EXTRA);
            }
            if (extras_.containsKey(COMPANY_NAME_EXTRA)) {
                companyName = extras_.getString(COMPANY_NAME_EXTRA);
            }
            if (extras_.containsKey(SAAS_EXIST_EXTRA)) {
                saasExist = extras_.getInt(SAAS_EXIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // After setIntent, the fields take the new intent's values for each key it contains.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so a layout set by any of them is bound.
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

    public static CreateShopNewActivity_.IntentBuilder_ intent(Context context) {
        return new CreateShopNewActivity_.IntentBuilder_(context);
    }

    public static CreateShopNewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CreateShopNewActivity_.IntentBuilder_(fragment);
    }

    public static CreateShopNewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CreateShopNewActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // Beans are kept per class; storing a second one for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // etShopName ends up null if the layout has no such view, and the listener is attached
        // only when btnCreate exists.
        etShopName = hasViews.internalFindViewById(R.id.etShopName);
        View view_btnCreate = hasViews.internalFindViewById(R.id.btnCreate);
        if (view_btnCreate != null) {
            view_btnCreate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CreateShopNewActivity_.this.createClick();
                }
            });
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateShopNewActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used, and startForResult
         * checks them in order.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateShopNewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CreateShopNewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CreateShopNewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then Activity context, and
            // the fragment routes return the result to that fragment. With a non-Activity context
            // no result can come back, so the intent is just started.
            if (fragmentSupport_ != null) {
                // lastOptions is not passed on this route.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public CreateShopNewActivity_.IntentBuilder_ companyId(int companyId) {
            // The builder setters chain, each returning the same builder for further extras.
            return super.extra(COMPANY_ID_EXTRA, companyId);
        }

        public CreateShopNewActivity_.IntentBuilder_ companyName(String companyName) {
            return super.extra(COMPANY_NAME_EXTRA, companyName);
        }

        public CreateShopNewActivity_.IntentBuilder_ saasExist(int saasExist) {
            return super.extra(SAAS_EXIST_EXTRA, saasExist);
        }

    }
}
