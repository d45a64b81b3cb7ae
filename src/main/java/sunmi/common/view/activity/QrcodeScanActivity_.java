/*
 * Subclass that wires QrcodeScanActivity's annotated extras, views and click handler, and is the
 * class the intent builder starts. onCreate reads the extras before the parent's onCreate runs.
 * setContentView then fires the view-changed notifier, whose onViewChanged looks up the views,
 * binds the back click and calls initView, so initView always sees the extras and views in place.
 * IntentBuilder_ puts the extras under the same keys that injectExtras_ reads, and it chooses how
 * to start the scanner for a result. showParseErrorDialog is rerouted onto the UI thread.
 */
package sunmi.common.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.commonlibrary.R;
import com.king.zxing.ViewfinderView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.hybrid.router.IActivityHandler;

public final class QrcodeScanActivity_
        extends QrcodeScanActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys match the parent's field names and are shared by IntentBuilder_ and
     * injectExtras_.
     */
    public static final String SCAN_TIP_EXTRA = "scanTip";
    public static final String SCAN_RULE_EXTRA = "scanRule";
    public static final String HANDLER_EXTRA = "handler";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This class's own notifier is made current while the parent's onCreate runs, so the
        // registration in init_ lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, and this call is what triggers
        // onViewChanged and therefore initView.
        setContentView(R.layout.activity_scan_qrcode);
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
        // Each setContentView variant notifies listeners, so the views are bound again after any
        // content change.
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

    public static QrcodeScanActivity_.IntentBuilder_ intent(Context context) {
        return new QrcodeScanActivity_.IntentBuilder_(context);
    }

    public static QrcodeScanActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new QrcodeScanActivity_.IntentBuilder_(fragment);
    }

    public static QrcodeScanActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new QrcodeScanActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Beans are keyed by class; an unregistered class gives null, and the cast is unchecked.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field becomes null when the layout lacks its id, and the click listener is attached
        // only if the back view exists.
        this.ivBack = (ImageView) hasViews.internalFindViewById(R.id.ivBack);
        this.surfaceView = (SurfaceView) hasViews.internalFindViewById(R.id.surfaceView);
        this.viewfinderView = (ViewfinderView) hasViews.internalFindViewById(R.id.viewfinderView);
        this.ivFlash = (ImageView) hasViews.internalFindViewById(R.id.ivFlash);
        {
            View view = hasViews.internalFindViewById(R.id.ivBack);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QrcodeScanActivity_.this.backClick();
                    }
                });
            }
        }
        // Runs last so that initView sees every bound view.
        initView();
    }

    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        // Without extras, all fields keep their defaults. A field is overwritten only when its key
        // is present, so a later setIntent that lacks a key keeps the earlier value. handler comes
        // back through getSerializable and is cast to IActivityHandler.
        if (extras != null) {
            if (extras.containsKey(SCAN_TIP_EXTRA)) {
                this.scanTip = extras.getString(SCAN_TIP_EXTRA);
            }
            if (extras.containsKey(SCAN_RULE_EXTRA)) {
                this.scanRule = extras.getString(SCAN_RULE_EXTRA);
            }
            if (extras.containsKey(HANDLER_EXTRA)) {
                this.handler = (IActivityHandler) extras.getSerializable(HANDLER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so the fields follow the replaced intent.
        injectExtras_();
    }

    @Override
    void showParseErrorDialog() {
        // Posts the parent's dialog code to the UI thread with no delay and an empty id, so
        // callers on any thread can show the dialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QrcodeScanActivity_.super.showParseErrorDialog();
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QrcodeScanActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QrcodeScanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), QrcodeScanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), QrcodeScanActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, so the result
            // returns to that fragment. Otherwise an Activity context starts the scanner for a
            // result, and any other context just starts the activity without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if(context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);

                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its key and returns the builder for chaining.
         */
        public QrcodeScanActivity_.IntentBuilder_ scanTip(String scanTip) {
            return super.extra(SCAN_TIP_EXTRA, scanTip);
        }

        public QrcodeScanActivity_.IntentBuilder_ scanRule(String scanRule) {
            return super.extra(SCAN_RULE_EXTRA, scanRule);
        }

        public QrcodeScanActivity_.IntentBuilder_ handler(IActivityHandler handler) {
            return super.extra(HANDLER_EXTRA, handler);
        }
    }
}
