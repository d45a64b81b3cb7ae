/*
 * Subclasses LoginCreateShopActivity to fill its fields from the launching intent, bind its views
 * and click handlers, and provide a builder for launching it. onCreate reads the companyInfo and
 * canGoBack extras before the parent's onCreate runs, then sets the layout. Each setContentView
 * overload fires the notifier, whose callback onViewChanged looks up the title bar, the three
 * setting rows and the confirm button, attaches the confirm and category click handlers, and
 * finally calls initView. IntentBuilder_ writes the extras under the same keys that injectExtras_
 * reads, so the two must stay in step.
 */
package com.sunmi.login.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.login.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.CompanyInfoResp;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.TitleBarView;

public final class LoginCreateShopActivity_
    extends LoginCreateShopActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_. The builder's companyInfo and canGoBack methods write the
     * same literal strings, so renaming only one side would leave the field unset.
     */
    public final static String CAN_GO_BACK_EXTRA = "canGoBack";
    public final static String COMPANY_INFO_EXTRA = "companyInfo";
    /**
     * Per-instance notifier that every setContentView overload fires; onViewChanged is registered
     * on it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class, holding at most one object per class; putBean with a class that
     * is already stored replaces the old entry.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * This notifier is made current before init_ so that the registration inside init_ lands on
     * it. Extras are injected before super.onCreate so the parent already sees companyInfo and
     * canGoBack. The previous notifier is restored afterwards, and only then is the layout set,
     * which triggers onViewChanged and thus initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_login_create_shop);
    }

    /**
     * Lets the notifier resolve view ids against this activity's window.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every overload notifies after the parent call, so views are rebound whenever the content is
     * replaced, not only on the first call.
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

    public static LoginCreateShopActivity_ .IntentBuilder_ intent(Context context) {
        return new LoginCreateShopActivity_ .IntentBuilder_(context);
    }

    public static LoginCreateShopActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new LoginCreateShopActivity_ .IntentBuilder_(fragment);
    }

    public static LoginCreateShopActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new LoginCreateShopActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean was stored for the class. Because the cast is unchecked, a bean
     * stored under the wrong class only fails where the caller uses it.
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
     * Runs after each setContentView. A lookup returns null when the current layout lacks that id,
     * so listeners are attached only to views that exist. initView is called last so that every
     * field is already bound when it runs.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        selCompanyName = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.selCompanyName));
        selShopName = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.selShopName));
        selCategory = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.selCategory));
        btnConfirm = ((CommonBottomButton) hasViews.internalFindViewById(R.id.btnConfirm));
        if (btnConfirm!= null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCreateShopActivity_ .this.confirmClick();
                }

            }
            );
        }
        if (selCategory!= null) {
            selCategory.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCreateShopActivity_ .this.categoryClick();
                }

            }
            );
        }
        this.initView();
    }

    /**
     * Only keys present in the extras overwrite fields, so a missing extra leaves companyInfo or
     * canGoBack at the value it already held. With no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(COMPANY_INFO_EXTRA)) {
                companyInfo = extras_.getParcelable(COMPANY_INFO_EXTRA);
            }
            if (extras_.containsKey(CAN_GO_BACK_EXTRA)) {
                canGoBack = extras_.getBoolean(CAN_GO_BACK_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras so that companyInfo and canGoBack follow a replaced intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder that fills an intent for this activity. The fragment constructors use the
     * fragment's host activity as context and keep the fragment so that the result returns to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginCreateShopActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, LoginCreateShopActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginCreateShopActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginCreateShopActivity_.class);
            this.fragmentSupport = fragment;
        }

        /**
         * Picks the starter in this order: support fragment, platform fragment, an Activity
         * context, then a plain context. A plain context cannot receive results, so requestCode is
         * dropped in that last case.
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

        public LoginCreateShopActivity_.IntentBuilder_ companyInfo(CompanyInfoResp companyInfo) {
            return super.extra("companyInfo", companyInfo);
        }

        public LoginCreateShopActivity_.IntentBuilder_ canGoBack(boolean canGoBack) {
            return super.extra("canGoBack", canGoBack);
        }

    }

}
