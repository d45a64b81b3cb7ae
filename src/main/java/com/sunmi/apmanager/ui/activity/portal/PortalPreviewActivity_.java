/*
 * Concrete subclass of PortalPreviewActivity that fills its @Extra fields from the launch Intent
 * and its @ViewById fields from the layout, then runs initView. onCreate reads the extras first,
 * then calls the parent's onCreate, then sets the layout. Each setContentView overload notifies
 * this instance's notifier, whose onViewChanged callback looks up every view by id and calls
 * initView, so initView sees both the extras and the views. IntentBuilder_ is the matching
 * launcher: its setters write extras under the keys injectExtras_ reads, and startForResult
 * chooses a fragment, an activity or a plain context to start from.
 */
package com.sunmi.apmanager.ui.activity.portal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.GuestWirelessResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.CircleImage;
import sunmi.common.view.TitleBarView;

public final class PortalPreviewActivity_ extends PortalPreviewActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These are the bundle keys; they equal the literal strings used by the IntentBuilder_
     * setters, so renaming one means renaming both.
     */
    public static final String BG_PATH_EXTRA = "bgPath";
    public static final String GUEST_WIRELESS_EXTRA = "guestWireless";
    public static final String IS_ONLY_PREVIEW_EXTRA = "isOnlyPreview";
    public static final String LOGO_PATH_EXTRA = "logoPath";
    public static final String SN_EXTRA = "sn";

    /**
     * This notifier belongs to this instance and calls onViewChanged each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier becomes the current one while init_ and the parent's onCreate
        // run, and the previous one is restored afterwards, so registrations made in that window
        // attach here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are read before super.onCreate, so the fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore still reaches onViewChanged, because the
        // setContentView overrides notify the instance's own notifier directly.
        setContentView(R.layout.activity_portal_preview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast to whatever view type the caller assigns to; an id missing
        // from the layout yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity with the current notifier, which onCreate has just made this
        // instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    /**
     * These launch entry points return a builder; chain its extra setters, then call start or
     * startForResult.
     */
    public static PortalPreviewActivity_.IntentBuilder_ intent(Context context) {
        return new PortalPreviewActivity_.IntentBuilder_(context);
    }

    public static PortalPreviewActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PortalPreviewActivity_.IntentBuilder_(supportFragment);
    }

    public static PortalPreviewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment
                                                                       fragment) {
        return new PortalPreviewActivity_.IntentBuilder_(fragment);
    }

    /**
     * Beans are stored by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every @ViewById field by id; a view absent from the layout leaves its field null.
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
        ivBg = (ImageView) hasViews.internalFindViewById(R.id.ivBg);
        ivLogo = (CircleImage) hasViews.internalFindViewById(R.id.ivLogo);
        clPreview = (ConstraintLayout) hasViews.internalFindViewById(R.id.clPreview);
        tvWelcome = (TextView) hasViews.internalFindViewById(R.id.tvWelcome);
        tvDisclaimer = (TextView) hasViews.internalFindViewById(R.id.tvDisclaimer);
        tvCopyright = (TextView) hasViews.internalFindViewById(R.id.tvCopyright);
        ivPassword = (ImageView) hasViews.internalFindViewById(R.id.ivPassword);
        ivPhone = (ImageView) hasViews.internalFindViewById(R.id.ivPhone);
        ivCaptcha = (ImageView) hasViews.internalFindViewById(R.id.ivCaptcha);
        btnConfirm = (Button) hasViews.internalFindViewById(R.id.btnConfirm);
        // initView runs only after all the view fields above are assigned.
        initView();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite fields, so a missing extra keeps the Java
        // default: null for strings and guestWireless, false for isOnlyPreview.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(GUEST_WIRELESS_EXTRA)) {
                guestWireless = (com.sunmi.apmanager.model.GuestWirelessResp) extras_.getParcelable(GUEST_WIRELESS_EXTRA);
            }
            if (extras_.containsKey(LOGO_PATH_EXTRA)) {
                logoPath = extras_.getString(LOGO_PATH_EXTRA);
            }
            if (extras_.containsKey(BG_PATH_EXTRA)) {
                bgPath = extras_.getString(BG_PATH_EXTRA);
            }
            if (extras_.containsKey(IS_ONLY_PREVIEW_EXTRA)) {
                isOnlyPreview = extras_.getBoolean(IS_ONLY_PREVIEW_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement Intent re-reads the extras, but initView is not run again, so the views
        // keep what they already show.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PortalPreviewActivity_.IntentBuilder_> {

        /**
         * This field is set only by the platform-fragment constructor, and startForResult then
         * starts from that fragment.
         */
        private Fragment fragment_;

        /**
         * This field is set only by the androidx-fragment constructor and takes priority in
         * startForResult.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, com.sunmi.apmanager.ui.activity.portal.PortalPreviewActivity_.class
            );
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is the context the Intent is built with.
            super(fragment.getActivity(), com.sunmi.apmanager.ui.activity.portal.PortalPreviewActivity_.class
            );
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), com.sunmi.apmanager.ui.activity.portal.PortalPreviewActivity_.class
            );
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start order is androidx fragment, then platform fragment, then Activity context.
            // The androidx branch passes no lastOptions. A context that is not an Activity falls
            // back to startActivity, which delivers no result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public PortalPreviewActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

        public PortalPreviewActivity_.IntentBuilder_ guestWireless(GuestWirelessResp guestWireless) {
            return super.extra("guestWireless", guestWireless);
        }

        public PortalPreviewActivity_.IntentBuilder_ logoPath(String logoPath) {
            return super.extra("logoPath", logoPath);
        }

        public PortalPreviewActivity_.IntentBuilder_ bgPath(String bgPath) {
            return super.extra("bgPath", bgPath);
        }

        public PortalPreviewActivity_.IntentBuilder_ isOnlyPreview(boolean isOnlyPreview) {
            return super.extra("isOnlyPreview", isOnlyPreview);
        }
    }
}
