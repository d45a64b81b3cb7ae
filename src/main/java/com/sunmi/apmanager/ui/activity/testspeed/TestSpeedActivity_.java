/*
 * Completes TestSpeedActivity at runtime: it reads the sn extra, binds the views and calls init
 * once content is set, runs the view-touching methods on the UI thread, and offers a builder for
 * launching the screen. onCreate registers this object with its own view-change notifier, runs the
 * parent onCreate, then sets the layout. Through the setContentView override this fires the
 * notifier, whose onViewChanged looks up every view and then runs init.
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

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.TestSpeedResp;
import com.sunmi.apmanager.ui.view.SpeedTestLineChart;
import com.sunmi.apmanager.ui.view.dashboard.DashboardView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestSpeedActivity_ extends TestSpeedActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Extra key shared by the builder's sn method and injectExtras_.
     */
    public static final String SN_EXTRA = "sn";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds objects stored through putBean, keyed by class; getBean returns null for a class never
     * stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the parent onCreate, so the listener
        // registration lands on this instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout fires onViewChanged, which binds the views and starts the test
        // through init.
        setContentView(R.layout.activity_test_speed);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent onCreate, so sn is set before any view work starts.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds the views and calls init again, which starts another test.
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

    public static TestSpeedActivity_.IntentBuilder_ intent(Context context) {
        return new TestSpeedActivity_.IntentBuilder_(context);
    }

    public static TestSpeedActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TestSpeedActivity_.IntentBuilder_(fragment);
    }

    public static TestSpeedActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TestSpeedActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks up each view by id and then calls init; vSpeedLineChart uses the id named after its
     * field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDelay = (TextView) hasViews.internalFindViewById(R.id.tvDelay);
        tvDownload = (TextView) hasViews.internalFindViewById(R.id.tvDownload);
        tvUpload = (TextView) hasViews.internalFindViewById(R.id.tvUpload);
        dashboardView = (DashboardView) hasViews.internalFindViewById(R.id.dashboardView);
        tvTesting = (TextView) hasViews.internalFindViewById(R.id.tvTesting);
        vSpeedLineChart = (SpeedTestLineChart) hasViews.internalFindViewById(R.id.vSpeedLineChart);
        init();
    }

    /**
     * Leaves sn unchanged when the intent has no extras or no sn key.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so sn follows the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * This and each override below run the parent method through UiThreadExecutor with no delay
     * and an empty id, so calls from reply handlers reach the views on the main thread.
     */
    @Override
    void setDelay(final String delay) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestSpeedActivity_.super.setDelay(delay);
            }
        }, 0);
    }

    @Override
    void showClearDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestSpeedActivity_.super.showClearDialog();
            }
        }, 0);
    }

    @Override
    void showTestFailDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestSpeedActivity_.super.showTestFailDialog();
            }
        }, 0);
    }

    @Override
    void hideTestFailDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestSpeedActivity_.super.hideTestFailDialog();
            }
        }, 0);
    }

    @Override
    void testFinish() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestSpeedActivity_.super.testFinish();
            }
        }, 0);
    }

    @Override
    void setDownloadStatus(final int speed) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestSpeedActivity_.super.setDownloadStatus(speed);
            }
        }, 0);
    }

    @Override
    void setUploadStatus(final int speed) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestSpeedActivity_.super.setUploadStatus(speed);
            }
        }, 0);
    }

    @Override
    void reTest() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestSpeedActivity_.super.reTest();
            }
        }, 0);
    }

    @Override
    void handleOldVersionData(final TestSpeedResp.SpeedtestBean statusData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestSpeedActivity_.super.handleOldVersionData(statusData);
            }
        }, 0);
    }

    /**
     * Builds the intent for this screen; each constructor records its starting point so
     * startForResult can route the result back there.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<TestSpeedActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TestSpeedActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TestSpeedActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TestSpeedActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragments come first, then framework fragments, then an Activity context;
            // any other context falls back to a plain start, which delivers no result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

        /**
         * Stores sn under SN_EXTRA for injectExtras_ to read.
         */
        public TestSpeedActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }
    }
}
