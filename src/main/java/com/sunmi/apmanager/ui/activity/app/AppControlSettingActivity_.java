/*
 * Wraps AppControlSettingActivity with AndroidAnnotations plumbing. onCreate first injects the sn,
 * model and names extras, then runs the base onCreate, then inflates activity_app_control_setting.
 * That setContentView call fires onViewChanged, which binds the views, attaches the click handlers
 * and calls init. Activity results are routed by request code to onRuleResult or onEffectResult,
 * and success is reposted to the main thread. Callers launch the screen through the nested
 * IntentBuilder_, which writes the extras under the same keys that injectExtras_ reads.
 */
package com.sunmi.apmanager.ui.activity.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.AppControlRuleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class AppControlSettingActivity_
    extends AppControlSettingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These extra keys are shared by the builder methods below and by injectExtras_. Renaming one
     * side alone would leave the receiving field unset.
     */
    public final static String MODEL_EXTRA = "model";
    public final static String NAMES_EXTRA = "names";
    public final static String SN_EXTRA = "sn";
    /**
     * This activity registers with this notifier during onCreate. Every setContentView overload
     * fires it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class store backing BeanHolder. getBean returns null for any class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches this activity to its own notifier. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the base onCreate runs, so sn, model and names are already
        // assigned during it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. This call leads to onViewChanged,
        // and so to init, which therefore always sees the injected extras and bound views.
        setContentView(R.layout.activity_app_control_setting);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is replaced, so setting content again rebinds
        // every view field and runs init again.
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

    /**
     * Launch entry point. Chain sn, model and names on the builder, then start or startForResult.
     */
    public static AppControlSettingActivity_.IntentBuilder_ intent(Context context) {
        return new AppControlSettingActivity_.IntentBuilder_(context);
    }

    public static AppControlSettingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AppControlSettingActivity_.IntentBuilder_(fragment);
    }

    public static AppControlSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new AppControlSettingActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast. It is correct only if putBean stored a value of the same class under
        // that key.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the current layout lacks the id. All fields are assigned
        // before init runs.
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        silName = hasViews.internalFindViewById(R.id.silName);
        silApp = hasViews.internalFindViewById(R.id.silApp);
        silEffect = hasViews.internalFindViewById(R.id.silEffect);
        btnConfirm = ((Button) hasViews.internalFindViewById(R.id.btnConfirm));
        btnDelete = ((Button) hasViews.internalFindViewById(R.id.btnDelete));
        {
            // Each listener is attached only when its view exists, and it forwards the click to
            // the matching base-class method.
            View view = hasViews.internalFindViewById(R.id.silName);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AppControlSettingActivity_.this.nameClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.silApp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AppControlSettingActivity_.this.appClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.silEffect);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AppControlSettingActivity_.this.effectClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnConfirm);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AppControlSettingActivity_.this.confirmClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnDelete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AppControlSettingActivity_.this.deleteClick();
                    }

                }
                );
            }
        }
        // Runs last, after every view field and click handler is in place.
        init();
    }

    private void injectExtras_() {
        // Each field is assigned only when its key is present. A missing key leaves the field's
        // existing value untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(MODEL_EXTRA)) {
                // The parcelable must be an AppControlRuleModel, or this cast throws
                // ClassCastException.
                model = ((AppControlRuleModel) extras_.getParcelable(MODEL_EXTRA));
            }
            if (extras_.containsKey(NAMES_EXTRA)) {
                names = extras_.getStringArrayList(NAMES_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras, but views are not rebound and init is not
        // re-run.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 512 goes to onRuleResult and 513 to onEffectResult. Any other code gets
        // only the base handling.
        switch (requestCode) {
            case 512:
                onRuleResult(resultCode, data);
                break;
            case 513:
                onEffectResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void success() {
        // Queues the base success on the main thread with an empty task id and no delay, so
        // callers on any thread end up running it on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AppControlSettingActivity_.super.success();
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AppControlSettingActivity_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these. startForResult checks the support
         * fragment first, then the platform fragment, then falls back to the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppControlSettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must already be attached, because its activity becomes the context used
            // to build the intent.
            super(fragment.getActivity(), AppControlSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AppControlSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through a fragment delivers the result to that fragment's
                // onActivityResult. This path passes no lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so it falls back to a
                        // plain startActivity and the request code is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AppControlSettingActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public AppControlSettingActivity_.IntentBuilder_ model(AppControlRuleModel model) {
            return super.extra(MODEL_EXTRA, model);
        }

        public AppControlSettingActivity_.IntentBuilder_ names(ArrayList<String> names) {
            return super.extra(NAMES_EXTRA, names);
        }

    }

}
