/*
 * Subclass of TestSpeedGuideActivity that fills its sn and is4g fields from the launching Intent.
 * It binds tvCellular, wires the btnStart click to startClick(), and routes activity results with
 * request code 1001 to onResult. onCreate injects extras before super.onCreate runs;
 * setContentView then notifies the registered notifier, which calls onViewChanged to do the view
 * binding. The nested IntentBuilder_ puts the same extra keys into an Intent and starts this
 * activity from a Context, a platform Fragment or an AndroidX Fragment.
 */
package com.sunmi.apmanager.ui.activity.testspeed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestSpeedGuideActivity_
    extends TestSpeedGuideActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static java.lang.String SN_EXTRA = "sn";
    public final static java.lang.String IS4G_EXTRA = "is4g";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own, so the registration done
        // in init_ lands on onViewChangedNotifier_. The previous notifier is restored right after
        // super.onCreate, so the swap lasts only for this setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after extras and the superclass are set up, fires
        // notifyViewChanged and so onViewChanged; no view is bound before this call.
        setContentView(com.sunmi.apmanager.R.layout.activity_test_speed_guide);
    }

    @Override
    public < T extends View > T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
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

    public static TestSpeedGuideActivity_.IntentBuilder_ intent(Context context) {
        return new TestSpeedGuideActivity_.IntentBuilder_(context);
    }

    public static TestSpeedGuideActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TestSpeedGuideActivity_.IntentBuilder_(fragment);
    }

    public static TestSpeedGuideActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new TestSpeedGuideActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class; the cast relies on putBean storing a
        // value of the matching type.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tvCellular is assigned as found, so it is null if the layout lacks that id, while
        // btnStart gets a listener only when it is found.
        tvCellular = ((TextView) hasViews.internalFindViewById(com.sunmi.apmanager.R.id.tvCellular));
        View view_btnStart = hasViews.internalFindViewById(com.sunmi.apmanager.R.id.btnStart);
        if (view_btnStart!= null) {
            view_btnStart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startClick();
                }

            }
            );
        }
    }

    private void injectExtras_() {
        // Only keys present in the extras overwrite fields, so a missing key leaves the field's
        // current value unchanged rather than resetting it.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ !=null) {
            if (extras_ .containsKey(SN_EXTRA)) {
                this.sn = extras_ .getString(SN_EXTRA);
            }
            if (extras_ .containsKey(IS4G_EXTRA)) {
                this.is4g = extras_ .getBoolean(IS4G_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting here makes extras of a replacement Intent overwrite sn and is4g; keys
        // absent from the new Intent leave earlier values in place.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1001 reaches onResult; any other code is handled by the superclass
            // alone.
            case  1001 :
                this.onResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TestSpeedGuideActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TestSpeedGuideActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TestSpeedGuideActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TestSpeedGuideActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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

        public TestSpeedGuideActivity_.IntentBuilder_ sn(String sn) {
            // The literal key equals SN_EXTRA, which injectExtras_ reads on the receiving side.
            return super.extra("sn", sn);
        }

        public TestSpeedGuideActivity_.IntentBuilder_ is4g(boolean is4g) {
            return super.extra("is4g", is4g);
        }

    }

}
