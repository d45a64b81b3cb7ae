/*
 * Opens the company detail screen and wires its views to the CompanyDetailActivity handlers. In
 * onCreate, a dedicated notifier is swapped in before super.onCreate so that this activity
 * registers itself on it. The later setContentView call fires that notifier, and onViewChanged
 * then binds the SettingItemLayout fields, attaches click handlers and calls init(). Results for
 * request codes 100 to 103 are routed to the matching on*Result method. IntentBuilder_ starts the
 * screen from a Context or from either Fragment type.
 */
package com.sunmi.assistant.mine.company;

import android.annotation.SuppressLint;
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

import sunmi.common.view.SettingItemLayout;

@SuppressLint("Registered")
public final class CompanyDetailActivity_ extends CompanyDetailActivity implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewChanged runs for this activity only when one of the
     * setContentView overloads fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean cache keyed by class; getBean returns null for any class never passed to putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first makes the registration in init_ attach to
        // onViewChangedNotifier_ rather than whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored only after super.onCreate, so nothing registered
        // during super.onCreate leaks into the caller's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after registration: this call fires notifyViewChanged, which runs
        // onViewChanged and therefore init().
        setContentView(R.layout.activity_mine_company_detatils);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a wrong type surfaces as
        // ClassCastException at the call site, and an id missing from the layout yields null.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current by replaceNotifier in onCreate, which at this
        // point is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content changes, so replacing the content rebinds every
        // field and reattaches the listeners.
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

    public static CompanyDetailActivity_.IntentBuilder_ intent(Context context) {
        return new CompanyDetailActivity_.IntentBuilder_(context);
    }

    public static CompanyDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CompanyDetailActivity_.IntentBuilder_(fragment);
    }

    public static CompanyDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CompanyDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T>T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the current layout, so these fields
        // may be null afterwards.
        silCompanyName = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silCompanyName));
        silCompanyNo = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silCompanyNo));
        silCompanyCreateTime = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silCompanyCreateTime));
        silCompanyContact = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silCompanyContact));
        silCompanyContactTel = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silCompanyContactTel));
        silCompanyEmail = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silCompanyEmail));
        vCompanySwitch = hasViews.internalFindViewById(R.id.vCompanySwitch);
        // Click handlers are attached only to views actually found; a missing view is skipped
        // silently rather than failing.
        if (vCompanySwitch!= null) {
            vCompanySwitch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyDetailActivity_.this.toChangeCompany();
                }
            });
        }
        if (silCompanyName!= null) {
            silCompanyName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyDetailActivity_.this.toModifyName();
                }
            });
        }
        if (silCompanyContact!= null) {
            silCompanyContact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyDetailActivity_.this.toModifyContact();
                }
            });
        }
        if (silCompanyContactTel!= null) {
            silCompanyContactTel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyDetailActivity_.this.toModifyContactTel();
                }
            });
        }
        if (silCompanyEmail!= null) {
            silCompanyEmail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyDetailActivity_.this.toModifyEmail();
                }
            });
        }
        // Called last so that init() sees every view field already bound and every click handler
        // in place.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The superclass runs first; codes 100 to 103 then go to the name, contact, contact phone
        // and email handlers, and any other code is ignored.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case  (100):
                onNameResult(resultCode, intent);
                break;
            case  (101):
                onContactResult(resultCode, intent);
                break;
            case  (102):
                onContactTelResult(resultCode, intent);
                break;
            case  (103):
                onEmailResult(resultCode, intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the launch intent; which constructor was used decides how startForResult launches the
     * screen.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CompanyDetailActivity_.IntentBuilder_>
    {

        /**
         * Holds the android.app.Fragment passed in; fragment_ holds the androidx one. At most one
         * of the two is set.
         */
        private Fragment fragmentSupport_;
        private androidx.fragment.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CompanyDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CompanyDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CompanyDetailActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority is the androidx fragment first, then the platform fragment, then the
            // context. lastOptions is not passed in the androidx branch.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragmentSupport_!= null) {
                    fragmentSupport_.startActivityForResult(intent, requestCode,lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned in every branch, wrapping the builder's context so the caller can chain
            // post-start actions.
            return new PostActivityStarter(context);
        }

    }

}
