/*
 * Subclass of MerchantMoreActivity that reads the operationType and jsonStr extras, binds every
 * row view, wires the row clicks and offers a launch-intent builder. onCreate installs its own
 * OnViewChangedNotifier while init_ registers this activity and injects the extras, then restores
 * the previous notifier. Setting the content view fires the notifier. onViewChanged then binds the
 * views, attaches the five row listeners and calls init, which parses jsonStr. The extras must
 * therefore be in place before the layout is set.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import sunmi.common.view.TitleBarView;

public final class MerchantMoreActivity_ extends MerchantMoreActivity implements BeanHolder, HasViews, OnViewChangedListener {
    public static final String OPERATION_TYPE_EXTRA = "operationType";
    public static final String JSON_STR_EXTRA = "jsonStr";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * super.onCreate runs with the extras already injected. The layout is set only after the
     * previous notifier is restored. The overridden setContentView notifies through this
     * instance's own field, so binding still happens then.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        this.setContentView(R.layout.activity_router_setting_mer_more);
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    /**
     * Each overload notifies only after the hierarchy exists. A second call rebinds the views,
     * replaces the listeners and reruns init, which resets mPsk to "none" before reselecting the
     * mode from jsonStr.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Class-keyed bean store. getBean yields null for a class never stored, and putBean overwrites
     * an earlier bean of that class.
     */
    public <T> T getBean(Class<T> clazz) {
        return (T) this.beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    /**
     * All views are bound before any listener is attached, so each null check below sees the real
     * lookup result. A row missing from the layout simply gets no click handler. init runs last
     * because it uses the title bar and the text and image views of every row.
     */
    public void onViewChanged(HasViews hasViews) {
        this.titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
        this.tvA = (TextView) hasViews.internalFindViewById(R.id.tv_a);
        this.ivA = (ImageView) hasViews.internalFindViewById(R.id.iv_a);
        this.rlPsdA = (RelativeLayout) hasViews.internalFindViewById(R.id.rlPsd_a);
        this.tvB = (TextView) hasViews.internalFindViewById(R.id.tv_b);
        this.ivB = (ImageView) hasViews.internalFindViewById(R.id.iv_b);
        this.rlPsdB = (RelativeLayout) hasViews.internalFindViewById(R.id.rlPsd_b);
        this.tvC = (TextView) hasViews.internalFindViewById(R.id.tv_c);
        this.ivC = (ImageView) hasViews.internalFindViewById(R.id.iv_c);
        this.rlPsdC = (RelativeLayout) hasViews.internalFindViewById(R.id.rlPsd_c);
        this.tvD = (TextView) hasViews.internalFindViewById(R.id.tv_d);
        this.ivD = (ImageView) hasViews.internalFindViewById(R.id.iv_d);
        this.rlPsdD = (RelativeLayout) hasViews.internalFindViewById(R.id.rlPsd_d);
        this.tvE = (TextView) hasViews.internalFindViewById(R.id.tv_e);
        this.ivE = (ImageView) hasViews.internalFindViewById(R.id.iv_e);
        this.rlPsdE = (RelativeLayout) hasViews.internalFindViewById(R.id.rlPsd_e);
        // Row A maps to noneClick, B to psk2CcmpClick, C to psk2CcmpTkipClick, D to
        // pskMixedCcmpClick and E to pskMixedCcmpTkipClick, matching the resNames in the parent's
        // @Click annotations.
        if (this.rlPsdA != null) {
            this.rlPsdA.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MerchantMoreActivity_.this.noneClick(view);
                }
            });
        }

        if (this.rlPsdB != null) {
            this.rlPsdB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MerchantMoreActivity_.this.psk2CcmpClick(view);
                }
            });
        }

        if (this.rlPsdC != null) {
            this.rlPsdC.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MerchantMoreActivity_.this.psk2CcmpTkipClick(view);
                }
            });
        }

        if (this.rlPsdD != null) {
            this.rlPsdD.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MerchantMoreActivity_.this.pskMixedCcmpClick(view);
                }
            });
        }

        if (this.rlPsdE != null) {
            this.rlPsdE.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MerchantMoreActivity_.this.pskMixedCcmpTkipClick(view);
                }
            });
        }

        this.init();
    }

    /**
     * Each key is copied only if present. A key missing from the intent leaves its field at its
     * previous value, which is null on first launch.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("operationType")) {
                this.operationType = extras_.getString("operationType");
            }

            if (extras_.containsKey("jsonStr")) {
                this.jsonStr = extras_.getString("jsonStr");
            }
        }

    }

    /**
     * Keeps operationType and jsonStr in step with a replaced intent. The views and mPsk are not
     * refreshed until init runs again.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    /**
     * Launch builder. Set operationType and jsonStr before startForResult, because the intent is
     * sent exactly as built at that moment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MerchantMoreActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MerchantMoreActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MerchantMoreActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context, so
         * the result reaches whoever launched the screen. A non-Activity context can only use
         * startActivity, which loses the request code and the returned "mPsd". The
         * support-fragment call does not pass lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

        /**
         * Uses the same key as OPERATION_TYPE_EXTRA and injectExtras_. Any value other than "2g"
         * makes the screen read band_5g.
         */
        public IntentBuilder_ operationType(String operationType) {
            return (IntentBuilder_) super.extra("operationType", operationType);
        }

        public IntentBuilder_ jsonStr(String jsonStr) {
            return (IntentBuilder_) super.extra("jsonStr", jsonStr);
        }
    }
}
