/*
 * Launches the detail screen with its extras, binds its views and clicks, and routes activity
 * results back to it. It reads the taskId and companyId extras and binds every @ViewById field and
 * click handler once the layout is set. onCreate installs its own view-change notifier, registers
 * itself, lets the parent create and then sets the layout. Setting the layout fires onViewChanged,
 * which looks up the views, attaches the listeners and finally calls init(). The static intent
 * methods return a builder that writes the same extra keys that injectExtras_ reads back.
 */
package com.sunmi.storepatrol.template;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.storepatrol.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TemplateDetailActivity_ extends TemplateDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder's taskId and companyId setters and by injectExtras_.
     * Renaming one side alone stops the extra from arriving.
     */
    public static final String TASK_ID_EXTRA = "taskId";
    public static final String COMPANY_ID_EXTRA = "companyId";
    /**
     * Collects the listeners registered while it is the current notifier. Only this activity
     * registers, so notifyViewChanged reaches onViewChanged here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean; a key that was never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only during init_ and super.onCreate; the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so view binding and init() run after
        // super.onCreate has returned.
        setContentView(R.layout.activity_template_detail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies again, so calling one a second time rebinds the
        // views and reruns init(), which reloads the task.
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

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with a key missing, the field keeps its value: taskId stays 0 and
        // companyId keeps the stored default.
        if (extras_ != null) {
            if (extras_.containsKey(TASK_ID_EXTRA)) {
                taskId = extras_.getInt(TASK_ID_EXTRA);
            }
            if (extras_.containsKey(COMPANY_ID_EXTRA)) {
                companyId = extras_.getInt(COMPANY_ID_EXTRA);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 513 is 0x201, the value of REQUEST_LIVE. Other request codes are handled only by the
            // parent.
            case 513:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent refreshes taskId and companyId but does not reload; the presenter
        // keeps the ids it got in init().
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Binds the fields by id, wires the four click targets, then calls init(). A lookup returns
     * null when the layout lacks the id, and listeners are attached only to views that were found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        ivStatus = hasViews.internalFindViewById(R.id.ivStatus);
        tvStatus = hasViews.internalFindViewById(R.id.tvStatus);
        tvTime = hasViews.internalFindViewById(R.id.tvTime);
        tvTestScore = hasViews.internalFindViewById(R.id.tvTestScore);
        tvTotalScore = hasViews.internalFindViewById(R.id.tvTotalScore);
        tvProblem = hasViews.internalFindViewById(R.id.tvProblem);
        tvNoProblem = hasViews.internalFindViewById(R.id.tvNoProblem);
        tvShopName = hasViews.internalFindViewById(R.id.tvShopName);
        tvInspectorName = hasViews.internalFindViewById(R.id.tvInspectorName);
        tvCorrector = hasViews.internalFindViewById(R.id.tvCorrector);
        tvCorrectorName = hasViews.internalFindViewById(R.id.tvCorrectorName);
        tvPatrolTimeNum = hasViews.internalFindViewById(R.id.tvPatrolTimeNum);
        tvTemplateName = hasViews.internalFindViewById(R.id.tvTemplateName);
        rvRecording = hasViews.internalFindViewById(R.id.rvRecording);
        layoutBottom = hasViews.internalFindViewById(R.id.layoutBottom);
        btnAudit = hasViews.internalFindViewById(R.id.btnAudit);
        btnOrange = hasViews.internalFindViewById(R.id.btnOrange);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        View view_silAssessmentDetail = hasViews.internalFindViewById(R.id.silAssessmentDetail);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (view_silAssessmentDetail != null) {
            view_silAssessmentDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TemplateDetailActivity_.this.assessmentDetailClick();
                }
            });
        }
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TemplateDetailActivity_.this.refreshClick();
                }
            });
        }
        if (btnAudit != null) {
            btnAudit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TemplateDetailActivity_.this.auditClick();
                }
            });
        }
        if (btnOrange != null) {
            btnOrange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TemplateDetailActivity_.this.orangeClick();
                }
            });
        }
        // Runs last so that init() sees bound views, e.g. rvRecording for setLayoutManager.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these is set, depending on the constructor used; startForResult checks
         * the support fragment first.
         */
        private androidx.fragment.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, TemplateDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TemplateDetailActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TemplateDetailActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results are routed in order: support fragment (without lastOptions), platform
            // fragment, then an Activity context. A plain Context starts the screen without a
            // result, so the request code is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter holds the context given to the builder.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ taskId(int taskId) {
            return super.extra(TASK_ID_EXTRA, taskId);
        }

        public IntentBuilder_ companyId(int companyId) {
            return super.extra(COMPANY_ID_EXTRA, companyId);
        }
    }
}
