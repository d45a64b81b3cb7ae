/*
 * Wraps SecurityActivity so its password row reacts to taps. onCreate registers this activity on
 * its own notifier while the base class creates, then restores the previous notifier and sets the
 * account layout. That setContentView fires onViewChanged, which finds the password row and sends
 * its clicks to passwordClick. The static intent factories return an IntentBuilder_ that chooses
 * how to start this screen.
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

public final class SecurityActivity_
    extends SecurityActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifies this activity's onViewChanged after every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder; holds nothing until putBean runs.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier first makes init_ register on it; restoring afterwards leaves
        // the static notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflates the account layout; the override then triggers the click wiring.
        setContentView(R.layout.activity_setting_account);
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
        // Notification comes after super.setContentView so the lookup sees the new views.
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

    public static SecurityActivity_.IntentBuilder_ intent(Context context) {
        return new SecurityActivity_.IntentBuilder_(context);
    }

    public static SecurityActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SecurityActivity_.IntentBuilder_(fragment);
    }

    public static SecurityActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SecurityActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Null when no bean was put for the class.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Kept in a local, not a field, because only the click binding needs it.
        View view = hasViews.internalFindViewById(R.id.sil_password);
        // Attaches the listener only when the layout contains the row.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Discards the tapped view, since passwordClick takes no argument.
                    SecurityActivity_.this.passwordClick();
                }

            });
        }
    }

    /**
     * Extends the library builder, which holds the intent and options that startForResult uses.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SecurityActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private androidx.fragment.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SecurityActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SecurityActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SecurityActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the first launcher set: androidx fragment, platform fragment, Activity
            // context; a non-Activity Context starts without a result.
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
            // Wraps the context so the caller can chain a transition.
            return new PostActivityStarter(context);
        }

    }

}
