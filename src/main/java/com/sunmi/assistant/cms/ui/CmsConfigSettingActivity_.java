/*
 * Subclass of CmsConfigSettingActivity that fills its shop and device fields from the launching
 * intent, binds its views and click handlers, and routes activity results, using the
 * AndroidAnnotations runtime. In onCreate the extras are read and this object is registered as a
 * view listener before the parent's onCreate runs. The layout is then set, which makes the
 * notifier call onViewChanged; that looks up the four views, wires clicks to clickShop, clickName
 * and clickBind, and finally calls init. Results for request codes 1000 and 103 go to the parent's
 * handlers, and the nested builder is how other screens start it with shop and device extras.
 */
package com.sunmi.assistant.cms.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsBindInfo;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.SettingItemLayout;

public final class CmsConfigSettingActivity_
        extends CmsConfigSettingActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_; the builder's shop and device methods write the same
     * literal keys, so both must change together.
     */
    public static final String SHOP_EXTRA = "shop";
    public static final String DEVICE_EXTRA = "device";
    /**
     * Per-instance notifier; only listeners registered while it is the current notifier receive
     * its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; getBean returns null for any class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this activity's notifier the current one so the registration in init_ lands on it;
        // the previous one is restored after super.onCreate so later registrations elsewhere do
        // not attach here.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so shop and device are already set when the parent's
        // onCreate and later init run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the overridden setContentView, which
        // binds views and calls init.
        setContentView(R.layout.activity_cms_config_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view in the layout, otherwise
        // a ClassCastException surfaces at the caller's assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the parent has installed the views, so
        // lookups in onViewChanged can find them.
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

    /**
     * Each entry point returns a builder whose shop and device methods add extras before starting.
     */
    public static CmsConfigSettingActivity_.IntentBuilder_ intent(Context context) {
        return new CmsConfigSettingActivity_.IntentBuilder_(context);
    }

    public static CmsConfigSettingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CmsConfigSettingActivity_.IntentBuilder_(fragment);
    }

    public static CmsConfigSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CmsConfigSettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout yields null, and the matching click listener below is
        // then skipped.
        silShop = hasViews.internalFindViewById(R.id.silShop);
        silName = hasViews.internalFindViewById(R.id.silName);
        rgDirection = hasViews.internalFindViewById(R.id.rgDirection);
        btnMain = hasViews.internalFindViewById(R.id.btnMain);
        if (silShop != null) {
            silShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CmsConfigSettingActivity_.this.clickShop();
                }
            });
        }
        if (silName != null) {
            silName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CmsConfigSettingActivity_.this.clickName();
                }
            });
        }
        if (btnMain != null) {
            btnMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CmsConfigSettingActivity_.this.clickBind();
                }
            });
        }
        // Called last, after all four fields are assigned and listeners attached.
        init();
    }

    private void injectExtras_() {
        // Keys absent from the bundle leave the field unchanged, so a new intent without them
        // keeps earlier values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((CmsBindInfo) extras_.getParcelable(DEVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-read extras so the fields follow the replacing intent.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 goes to the parent's two-argument onActivityResult and 103 to
        // onShopSelectResult; any other code stops after the parent call.
        switch (requestCode) {
            case 1000:
                onActivityResult(resultCode, data);
                break;
            case 103:
                onShopSelectResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CmsConfigSettingActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, chosen by the constructor; startForResult uses it to decide
         * which component receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CmsConfigSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CmsConfigSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CmsConfigSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an activity context; a
            // plain context falls back to startActivity, which delivers no result back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public CmsConfigSettingActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast picks the Parcelable overload of extra, so injectExtras_ can read it back
            // with getParcelable.
            return super.extra("shop", (Parcelable) shop);
        }

        public CmsConfigSettingActivity_.IntentBuilder_ device(CmsBindInfo device) {
            return super.extra("device", device);
        }

    }
}
