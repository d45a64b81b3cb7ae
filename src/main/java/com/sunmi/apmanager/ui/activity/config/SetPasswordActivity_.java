/*
 * Wraps SetPasswordActivity to carry out what its annotations declare. During onCreate it
 * registers with its own view notifier and copies the shop, modelType, sn and mac extras into the
 * parent's fields. Inflating activity_primary_router_set_password then fires onViewChanged, which
 * binds the five views, routes clicks on the eye button and the next button, and finally calls
 * init(). setIntent runs the extra injection again. IntentBuilder_ builds launch intents with the
 * same four keys and starts the activity from a context, a framework fragment or a support
 * fragment.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;

public final class SetPasswordActivity_
        extends SetPasswordActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys used both by the builder methods at the bottom and by injectExtras_; these are how sn
     * and mac reach this screen.
     */
    public static final String SHOP_EXTRA = "shop";
    public static final String MODEL_TYPE_EXTRA = "modelType";
    public static final String SN_EXTRA = "sn";
    public static final String MAC_EXTRA = "mac";
    /**
     * Per-instance notifier, fired by each setContentView overload to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only for the span of init_ and the parent's onCreate, so
        // the listener registered in init_ attaches to it; the earlier notifier is restored right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation happens after the restore and still triggers onViewChanged via the overridden
        // setContentView; until then etPassword and the other views are null.
        setContentView(R.layout.activity_primary_router_set_password);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a field whose type differs from the inflated view throws
        // ClassCastException when assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before super.onCreate, so shop, modelType, sn and mac are already
        // set when the parent starts.
        injectExtras_();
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

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Null when nothing was stored for the class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these may be null if the id is absent; only the two clickable views are
        // null-checked before their listeners are set.
        cbbNext = hasViews.internalFindViewById(R.id.cbbNext);
        tvPasswordTip = hasViews.internalFindViewById(R.id.tv_password_tip);
        tvPasswordLine = hasViews.internalFindViewById(R.id.tv_password_line);
        etPassword = hasViews.internalFindViewById(R.id.et_password);
        passwordIsVisible = hasViews.internalFindViewById(R.id.ib_is_visible);
        if (passwordIsVisible != null) {
            // The eye button's click goes to isShowPasswordClick, which flips between masked and
            // plain text.
            passwordIsVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetPasswordActivity_.this.isShowPasswordClick(view);
                }
            });
        }
        if (cbbNext != null) {
            // The next button's click goes to nextClick, which validates the text before anything
            // is sent.
            cbbNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetPasswordActivity_.this.nextClick(view);
                }
            });
        }
        // init() is called only after all five fields are bound, because it attaches listeners to
        // etPassword.
        init();
    }

    private void injectExtras_() {
        // With no extras the four fields keep their current values, null for the objects and 0 for
        // modelType.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is read only if present, so a missing sn or mac leaves the field null
            // rather than failing.
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = extras_.getParcelable(SHOP_EXTRA);
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(MAC_EXTRA)) {
                mac = extras_.getString(MAC_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // After a new intent is set, the four fields are refreshed from it.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Only the field matching the constructor used is set; startForResult tries them in the
         * order support fragment, framework fragment, context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SetPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SetPasswordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SetPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Launches through the support fragment so the result is delivered back to that
                // fragment.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A plain, non-activity context has nowhere to deliver a result, so it falls
                    // back to startActivity and requestCode is ignored.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can continue the chain after the launch.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ shop(ShopItem shop) {
            // The Parcelable cast selects the matching extra() overload, mirroring getParcelable
            // in injectExtras_.
            return super.extra(SHOP_EXTRA, (Parcelable) shop);
        }

        public IntentBuilder_ modelType(int modelType) {
            return super.extra(MODEL_TYPE_EXTRA, modelType);
        }

        public IntentBuilder_ sn(String sn) {
            // Stored as a String extra under SN_EXTRA; a null sn is written as a null value and
            // read back as null.
            return super.extra(SN_EXTRA, sn);
        }

        public IntentBuilder_ mac(String mac) {
            return super.extra(MAC_EXTRA, mac);
        }
    }
}
