/*
 * Extends LoginActivity with the wiring its annotations ask for. It injects the mobile and reason
 * extras, sets the login layout, looks up the views, attaches click listeners, offers intent
 * builders for starting it, and runs two captcha methods on the main thread. Control runs through
 * onCreate, then init_ (which registers the view listener and injects extras), then
 * LoginActivity.onCreate, then setContentView. The setContentView notification reaches
 * onViewChanged, which binds fields and listeners and ends by calling initView.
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
import android.widget.RadioButton;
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

public final class LoginActivity_
    extends LoginActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Its own notifier, so only this activity's listener registration is notified by its
     * setContentView calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for getBean and putBean, keyed by class; it holds one bean per class, and a
     * second put replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * Extra keys shared by IntentBuilder_ when writing and by injectExtras_ when reading, so both
     * sides must use the same string.
     */
    public final static String MOBILE_EXTRA = "mobile";
    public final static String REASON_EXTRA = "reason";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While its own notifier is the current one, the registration in init_ lands on it; the
        // previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mobile and reason are already set when
        // LoginActivity.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the notification goes through the field, so
        // onViewChanged still runs.
        setContentView(R.layout.activity_sunmi_login);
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
        // Each setContentView variant notifies, so a new layout re-binds the fields.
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

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    public static LoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and a listener is attached only to views that were
        // found.
        etPhone = ((EditTextLogin) hasViews.internalFindViewById(R.id.etPhone));
        etPassword = ((EditTextLogin) hasViews.internalFindViewById(R.id.etPassword));
        btnLogin = ((Button) hasViews.internalFindViewById(R.id.btnLogin));
        rbCaptcha = ((RadioButton) hasViews.internalFindViewById(R.id.rbCaptcha));
        rbAccount = ((RadioButton) hasViews.internalFindViewById(R.id.rbAccount));
        vDivider = hasViews.internalFindViewById(R.id.vDivider);
        tvForgetPwd = ((TextView) hasViews.internalFindViewById(R.id.tvForgetPwd));
        ctvPrivacy = ((CheckedTextView) hasViews.internalFindViewById(R.id.ctvPrivacy));
        tvRegister = ((TextView) hasViews.internalFindViewById(R.id.tvRegister));
        if (rbCaptcha != null) {
            rbCaptcha.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.captchaClick();
                }
            });
        }
        if (rbAccount != null) {
            rbAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.accountClick();
                }
            });
        }
        if (tvRegister != null) {
            tvRegister.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.registerClick();
                }
            });
        }
        if (btnLogin != null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.loginClick();
                }
            });
        }
        if (tvForgetPwd != null) {
            tvForgetPwd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.forgetPwdClick();
                }
            });
        }
        // Called last, so initView sees every bound field and listener.
        this.initView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragments is set, depending on the constructor used; with
         * neither, the context starts the activity.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            this.fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Fills MOBILE_EXTRA, which injectExtras_ reads back into the mobile field.
         */
        public LoginActivity_.IntentBuilder_ mobile(String mobile) {
            return super.extra(MOBILE_EXTRA, mobile);
        }

        public LoginActivity_.IntentBuilder_ reason(String reason) {
            return super.extra(REASON_EXTRA, reason);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent; keys it lacks keep their previous field values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // No extras leaves both fields untouched.
        if (extras_ != null) {
            if (extras_.containsKey(MOBILE_EXTRA)) {
                mobile = extras_.getString(MOBILE_EXTRA);
            }
            if (extras_.containsKey(REASON_EXTRA)) {
                reason = extras_.getString(REASON_EXTRA);
            }
        }
    }

    @Override
    public void showImgCaptchaDialog(final String base64) {
        // Queues the parent's method on the main thread with no delay and the empty id;
        // LoginActivity_.super calls LoginActivity's version, not this override again.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LoginActivity_.super.showImgCaptchaDialog(base64);
            }
        }, 0);
    }

    @Override
    public void clearImgCaptcha() {
        // Same main-thread hand-off as showImgCaptchaDialog.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LoginActivity_.super.clearImgCaptcha();
            }
        }, 0);
    }
}
