/*
 * Subclass of TestSpeedResultActivity that copies the sn, delay, download and upload string extras
 * into the inherited fields. It binds the four TextViews and the finish and retest buttons, then
 * runs initView. onCreate injects extras before super.onCreate and sets the layout afterwards;
 * setContentView notifies the registered notifier, which calls onViewChanged, so initView sees
 * both the extras and the bound views. IntentBuilder_ writes the same keys when launching the
 * screen from a Context, a platform Fragment or an AndroidX Fragment.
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

public final class TestSpeedResultActivity_
    extends TestSpeedResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static java.lang.String SN_EXTRA = "sn";
    public final static java.lang.String DELAY_EXTRA = "delay";
    public final static java.lang.String DOWNLOAD_EXTRA = "download";
    public final static java.lang.String UPLOAD_EXTRA = "upload";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registerOnViewChangedListener call in init_
        // attach this activity to onViewChangedNotifier_. Restoring the previous notifier
        // afterward keeps the swap scoped to this onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because this call comes after extras are injected, it triggers onViewChanged and thus
        // initView with the fields already filled from the Intent.
        setContentView(com.sunmi.apmanager.R.layout.activity_test_speed_result);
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
        // Each setContentView overload notifies after the superclass has installed the content, so
        // a later content change rebinds the views and reruns initView.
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

    public static TestSpeedResultActivity_.IntentBuilder_ intent(Context context) {
        return new TestSpeedResultActivity_.IntentBuilder_(context);
    }

    public static TestSpeedResultActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TestSpeedResultActivity_.IntentBuilder_(fragment);
    }

    public static TestSpeedResultActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new TestSpeedResultActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class never passed to putBean.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the two buttons are null-checked; initView writes to all four TextViews, so the
        // layout must contain each of these ids.
        tvBandWidth = ((TextView) hasViews.internalFindViewById(com.sunmi.apmanager.R.id.tvBandWidth));
        tvDelay = ((TextView) hasViews.internalFindViewById(com.sunmi.apmanager.R.id.tvDelay));
        tvDownload = ((TextView) hasViews.internalFindViewById(com.sunmi.apmanager.R.id.tvDownload));
        tvUpload = ((TextView) hasViews.internalFindViewById(com.sunmi.apmanager.R.id.tvUpload));
        View view_btnFinish = hasViews.internalFindViewById(com.sunmi.apmanager.R.id.btnFinish);
        View view_btnRetest = hasViews.internalFindViewById(com.sunmi.apmanager.R.id.btnRetest);
        if (view_btnFinish!= null) {
            view_btnFinish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TestSpeedResultActivity_.this.finishClick();
                }

            }
            );
        }
        if (view_btnRetest!= null) {
            view_btnRetest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TestSpeedResultActivity_.this.retestClick();
                }

            }
            );
        }
        // initView runs last, so the TextViews it writes to are already assigned.
        initView();
    }

    private void injectExtras_() {
        // Each field is overwritten only when its key is present, so a missing download keeps its
        // previous value, which initView then passes to setFortString.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ !=null) {
            if (extras_ .containsKey(SN_EXTRA)) {
                this.sn = extras_ .getString(SN_EXTRA);
            }
            if (extras_ .containsKey(DELAY_EXTRA)) {
                this.delay = extras_ .getString(DELAY_EXTRA);
            }
            if (extras_ .containsKey(DOWNLOAD_EXTRA)) {
                this.download = extras_ .getString(DOWNLOAD_EXTRA);
            }
            if (extras_ .containsKey(UPLOAD_EXTRA)) {
                this.upload = extras_ .getString(UPLOAD_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injection lets a replacement Intent update the four fields; the views are not
        // refreshed until onViewChanged runs again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TestSpeedResultActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TestSpeedResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, which is what the
            // returned PostActivityStarter receives.
            super(fragment.getActivity(), TestSpeedResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TestSpeedResultActivity_.class);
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

        public TestSpeedResultActivity_.IntentBuilder_ sn(String sn) {
            // Each setter writes through the same constant that injectExtras_ reads, so sender and
            // receiver keys stay in step.
            return super.extra(SN_EXTRA, sn);
        }

        public TestSpeedResultActivity_.IntentBuilder_ delay(String delay) {
            return super.extra(DELAY_EXTRA, delay);
        }

        public TestSpeedResultActivity_.IntentBuilder_ download(String download) {
            return super.extra(DOWNLOAD_EXTRA, download);
        }

        public TestSpeedResultActivity_.IntentBuilder_ upload(String upload) {
            return super.extra(UPLOAD_EXTRA, upload);
        }

    }

}
