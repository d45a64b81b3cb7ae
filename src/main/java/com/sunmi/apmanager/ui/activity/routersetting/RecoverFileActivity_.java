/*
 * Subclass of RecoverFileActivity that injects the sn extra, binds the four views and routes three
 * UI state methods onto the main thread. onCreate registers this instance on its own notifier and
 * copies sn before the parent's onCreate runs. Setting the layout then fires onViewChanged, which
 * fills the view fields, attaches operateClick to the bottom button and calls init(). recoverNow,
 * recoverSuccess and recoverFail are overridden to queue the parent's body, so callers on the
 * Timer or on notification threads never touch views directly. The nested builder launches the
 * screen with sn set.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;

public final class RecoverFileActivity_
    extends RecoverFileActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's sn() and injectExtras_; both must use the same string.
     */
    public final static String SN_EXTRA = "sn";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier must be current while init_ registers the listener, and the
        // previous notifier is restored right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout, which fires onViewChanged and so binds the views and calls init(); the
        // parent's init needs titleBar, so it cannot run earlier.
        setContentView(R.layout.activity_recover_file);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the content is set, so bound fields always
        // point into the current content.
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

    public static RecoverFileActivity_.IntentBuilder_ intent(Context context) {
        return new RecoverFileActivity_.IntentBuilder_(context);
    }

    public static RecoverFileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RecoverFileActivity_.IntentBuilder_(fragment);
    }

    public static RecoverFileActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RecoverFileActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Yields null for a class that was never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Assigns the parent's view fields by id; ids missing from the layout leave the fields null.
     */
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        ivStatusImg = ((ImageView) hasViews.internalFindViewById(R.id.iv_status_img));
        tvStatusTip = ((TextView) hasViews.internalFindViewById(R.id.tv_status_tip));
        cbbOperate = ((CommonBottomButton) hasViews.internalFindViewById(R.id.cbbOperate));
        {
            View view = hasViews.internalFindViewById(R.id.cbbOperate);
            // The click handler is attached only when the button exists in the layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        operateClick(view);
                    }

                }
                );
            }
        }
        // init() runs last, after all four fields are set and the click handler is wired.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras, or without the sn key, leaves sn at its default empty string.
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads sn whenever the intent is replaced, so later requests use the newest serial.
        super.setIntent(newIntent);
        injectExtras_();
    }


    @Override
    void recoverNow() {
        // Queues the parent's update on the main thread with zero delay. In recoverStart the
        // restore request is therefore sent before the screen actually shows the recovering state.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RecoverFileActivity_.super.recoverNow();
            }

        }
        , 0);
    }

    @Override
    void recoverSuccess() {
        // Because the parent's body is queued, in the restart countdown closeTimer runs before the
        // success UI is drawn.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RecoverFileActivity_.super.recoverSuccess();
            }

        }
        , 0);
    }

    @Override
    void recoverFail() {
        // Same queuing as the other two; recoverFail can be reached from both the watchdog and the
        // notification handlers, and each call draws the retry state.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RecoverFileActivity_.super.recoverFail();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RecoverFileActivity_.IntentBuilder_>
    {

        /**
         * Whichever of these is set decides the receiver of the result in startForResult.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecoverFileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecoverFileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RecoverFileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter  startForResult(int requestCode) {
            // The support fragment takes priority, then the framework fragment, then an Activity
            // context. A non-Activity context starts the screen without any result delivery.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

        public RecoverFileActivity_.IntentBuilder_ sn(String sn) {
            // Writes sn under SN_EXTRA and returns the builder so calls can be chained before
            // startForResult or start.
            return ((RecoverFileActivity_.IntentBuilder_) super.extra(SN_EXTRA, sn));
        }

    }

}
