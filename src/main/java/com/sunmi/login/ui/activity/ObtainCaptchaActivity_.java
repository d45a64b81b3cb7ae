/*
 * Subclasses ObtainCaptchaActivity to inject the mType and mobile extras, bind its views and the
 * next-button click, provide a launch builder, and move some callbacks onto the UI thread.
 * onCreate injects the extras before the parent's onCreate and then sets the layout. The layout
 * change reaches onViewChanged, which binds the fields and calls initView. Two dialog methods and
 * three contract callbacks post the parent implementation through UiThreadExecutor with zero
 * delay; the other callbacks run on whichever thread calls them.
 */
package com.sunmi.login.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.login.R;
import com.sunmi.login.ui.view.EditTextLogin;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ObtainCaptchaActivity_
    extends ObtainCaptchaActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier fired by every setContentView overload; init_ registers this activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Injection runs while this notifier is current and before the parent's onCreate, so the
     * parent already sees mType and mobile. The previous notifier is restored before the layout is
     * set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_obtain_captcha);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the content is set, so the fields are rebound to the new views.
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

    public static ObtainCaptchaActivity_ .IntentBuilder_ intent(Context context) {
        return new ObtainCaptchaActivity_ .IntentBuilder_(context);
    }

    public static ObtainCaptchaActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ObtainCaptchaActivity_ .IntentBuilder_(fragment);
    }

    public static ObtainCaptchaActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ObtainCaptchaActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Returns null when nothing was stored for the class.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T>
    void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Only btnNext gets a click handler here; initView attaches the send-code action itself. A
     * missing id leaves its field null, and initView, which runs last, dereferences etCaptcha
     * unconditionally.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        etPhone = ((EditTextLogin) hasViews.internalFindViewById(R.id.etPhone));
        etCaptcha = ((EditTextLogin) hasViews.internalFindViewById(R.id.etCaptcha));
        btnNext = ((Button) hasViews.internalFindViewById(R.id.btnNext));
        ctvPrivacy = ((CheckedTextView) hasViews.internalFindViewById(R.id.ctvPrivacy));
        if (btnNext!= null) {
            btnNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ObtainCaptchaActivity_ .this.nextClick();
                }

            }
            );
        }
        this.initView();
    }

    /**
     * Builder that writes mType and mobile under the same keys that injectExtras_ reads through
     * M_TYPE_EXTRA and MOBILE_EXTRA.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ObtainCaptchaActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ObtainCaptchaActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ObtainCaptchaActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ObtainCaptchaActivity_.class);
            this.fragmentSupport = fragment;
        }

        /**
         * Results go to the support fragment first, then the platform fragment, then an Activity
         * context. A non-Activity context starts the screen without a result.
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
            return new PostActivityStarter(context);
        }

        public ObtainCaptchaActivity_.IntentBuilder_ mType(int mType) {
            return super.extra("mType", mType);
        }

        public ObtainCaptchaActivity_.IntentBuilder_ mobile(String mobile) {
            return super.extra("mobile", mobile);
        }

    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * A missing key keeps the field's current value, and with no extras nothing is assigned.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_TYPE_EXTRA)) {
                mType = extras_.getInt(M_TYPE_EXTRA);
            }
            if (extras_.containsKey(MOBILE_EXTRA)) {
                mobile = extras_.getString(MOBILE_EXTRA);
            }
        }
    }

    /**
     * Posts the parent's dialog code to the UI thread with no delay. This matters because
     * getCaptchaFail, which calls this method, is not itself moved to the UI thread.
     */
    @Override
    void mobileUnregister() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ObtainCaptchaActivity_.super.mobileUnregister();
            }

        }, 0);
    }

    @Override
    void mobileRegistered() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ObtainCaptchaActivity_.super.mobileRegistered();
            }

        }, 0);
    }

    /**
     * Posts the parent call so that dismissing the image dialog and showing the toast happen on
     * the UI thread. The parameters are final so the runnable can capture them.
     */
    @Override
    public void getCaptchaSuccess(final int mobileType,final int code,final String tip,final String smsKey) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ObtainCaptchaActivity_.super.getCaptchaSuccess(mobileType, code, tip, smsKey);
            }

        }, 0);
    }

    /**
     * The parent's lazy creation and showing of the dialog both happen inside the posted runnable,
     * so they run on the UI thread.
     */
    @Override
    public void showImgCaptchaDialog(final String imgURL) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ObtainCaptchaActivity_.super.showImgCaptchaDialog(imgURL);
            }

        }, 0);
    }

    /**
     * Clearing the dialog input is posted to the UI thread in the same way.
     */
    @Override
    public void clearImgCaptcha() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ObtainCaptchaActivity_.super.clearImgCaptcha();
            }

        }, 0);
    }

    /**
     * Keys that injectExtras_ reads. The builder writes the same values as literals, so both sides
     * must change together.
     */
    public final static String M_TYPE_EXTRA = "mType";
    public final static String MOBILE_EXTRA = "mobile";

}
