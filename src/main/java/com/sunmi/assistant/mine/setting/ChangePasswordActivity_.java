/*
 * Wraps ChangePasswordActivity so its password form is wired at runtime. onCreate registers this
 * activity on its own notifier while the base class creates, then sets the change-password layout.
 * That setContentView fires onViewChanged, which binds the title bar, the three ClearableEditText
 * inputs and their three show buttons, routes the buttons to one click handler, and then calls
 * init(). The static intent factories hand back an IntentBuilder_ that launches this screen from a
 * Context or either kind of fragment.
 */
package com.sunmi.assistant.mine.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

import sunmi.common.view.ClearableEditText;

public final class ChangePasswordActivity_
    extends ChangePasswordActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewChanged hears from it after each content-view change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store for the BeanHolder methods, empty until putBean is called.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier must be this one while init_ registers, so the listener is
        // not attached to another activity's notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflates the layout and, through the override below, triggers view binding.
        setContentView(R.layout.activity_setting_fixpsd);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the super call, because views must exist
        // before they can be looked up.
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

    public static ChangePasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ChangePasswordActivity_.IntentBuilder_(context);
    }

    public static ChangePasswordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChangePasswordActivity_.IntentBuilder_(fragment);
    }

    public static ChangePasswordActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChangePasswordActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class with no stored bean; the cast is unchecked.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        // The cast to ClearableEditText fails at runtime if the view with that id is of another
        // type.
        etOldPassword = ((ClearableEditText) hasViews.internalFindViewById(R.id.etOldPassword));
        ibOldPasswordShow = hasViews.internalFindViewById(R.id.ibOldPasswordShow);
        etNewPassword = ((ClearableEditText) hasViews.internalFindViewById(R.id.etNewPassword));
        ibNewPasswordShow = hasViews.internalFindViewById(R.id.ibNewPasswordShow);
        etConfirmPassword = ((ClearableEditText) hasViews.internalFindViewById(R.id.etConfirmPassword));
        ibConfirmPasswordShow = hasViews.internalFindViewById(R.id.ibConfirmPasswordShow);
        // Each show button gets a listener only if found, so a missing id is skipped instead of
        // throwing.
        if (ibOldPasswordShow!= null) {
            ibOldPasswordShow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // All three buttons forward to the same click method with the tapped view, so
                    // the handler has to tell them apart by the view it gets.
                    ChangePasswordActivity_.this.click(view);
                }

            });
        }
        if (ibNewPasswordShow!= null) {
            ibNewPasswordShow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChangePasswordActivity_.this.click(view);
                }

            });
        }
        if (ibConfirmPasswordShow!= null) {
            ibConfirmPasswordShow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChangePasswordActivity_.this.click(view);
                }

            });
        }
        // Runs after every field above is assigned, so init() may use them.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChangePasswordActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        /**
         * Set only by the androidx constructor; startForResult checks it first.
         */
        private androidx.fragment.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ChangePasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChangePasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChangePasswordActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Falls back in order: androidx fragment, platform fragment with options, Activity via
            // ActivityCompat, else a plain startActivity that ignores requestCode.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragmentSupport_!= null) {
                    fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets the caller chain a transition on the launching context.
            return new PostActivityStarter(context);
        }

    }

}
