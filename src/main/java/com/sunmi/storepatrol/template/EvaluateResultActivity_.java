/*
 * Subclasses EvaluateResultActivity to fill its fields from launch extras and from the inflated
 * layout, and to route clicks and one activity result back to its methods. In onCreate the extras
 * are read before super.onCreate runs. setContentView then inflates activity_evaluate_result and
 * fires the notifier, whose onViewChanged binds every view, attaches click listeners and finally
 * calls init(). The nested IntentBuilder_ writes the same extra keys into an Intent and starts the
 * screen from a Context, a platform Fragment or an androidx Fragment.
 */
package com.sunmi.storepatrol.template;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.Template;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class EvaluateResultActivity_ extends EvaluateResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys used by IntentBuilder_ when writing; injectExtras_ reads them through matching string
     * literals, so renaming a key here means renaming it there too.
     */
    public final static String SHOP_ID_EXTRA = "shopId";
    public final static String SHOP_NAME_EXTRA = "shopName";
    public final static String TEMPLATE_EXTRA = "template";
    public final static String DURATION_EXTRA = "duration";
    public final static String PLAN_TASK_ID_EXTRA = "planTaskId";
    public final static String SOURCE_EXTRA = "source";
    public final static String COMPANY_ID_EXTRA = "companyId";
    /**
     * Per-instance notifier, made current during onCreate so the listener registered in init_ is
     * attached here; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class: a later putBean with the same class
     * replaces the earlier bean, and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current for init_ and super.onCreate, then restores the
        // previous one so other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so shopId, template and the other extras are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Still reaches onViewChanged after the restore, because the listener was registered on
        // onViewChangedNotifier_ itself.
        setContentView(R.layout.activity_evaluate_result);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: assigning the result to the wrong view type fails with
        // ClassCastException at the caller, and an unknown id yields null.
        return ((T) findViewById(id));
    }

    /**
     * Registers this activity on the notifier that onCreate made current, then copies the launch
     * extras into fields.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after super has attached the content, so onViewChanged sees
        // the new hierarchy; a second setContentView rebinds the views, re-adds listeners and
        // calls init() again.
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

    public static EvaluateResultActivity_.IntentBuilder_ intent(Context context) {
        return new EvaluateResultActivity_.IntentBuilder_(context);
    }

    public static EvaluateResultActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EvaluateResultActivity_.IntentBuilder_(fragment);
    }

    public static EvaluateResultActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new EvaluateResultActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a different view class in the layout fails with
        // ClassCastException here.
        vRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.vRoot));
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        layoutScore = hasViews.internalFindViewById(R.id.layoutScore);
        tvTestScore = ((TextView) hasViews.internalFindViewById(R.id.tvTestScore));
        tvTotalScore = ((TextView) hasViews.internalFindViewById(R.id.tvTotalScore));
        tvProblem = ((TextView) hasViews.internalFindViewById(R.id.tvProblem));
        tvNoProblem = ((TextView) hasViews.internalFindViewById(R.id.tvNoProblem));
        tvShopName = ((TextView) hasViews.internalFindViewById(R.id.tvShopName));
        tvTimeConsuming = ((TextView) hasViews.internalFindViewById(R.id.tvTimeConsuming));
        silAssessmentDetail = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silAssessmentDetail));
        silStaff = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silStaff));
        cbNoTargetStaff = ((CheckBox) hasViews.internalFindViewById(R.id.cbNoTargetStaff));
        ivSubmit = ((ImageView) hasViews.internalFindViewById(R.id.ivSubmit));
        tvSubmitTitle = ((TextView) hasViews.internalFindViewById(R.id.tvSubmitTitle));
        tvSubmitTip = ((TextView) hasViews.internalFindViewById(R.id.tvSubmitTip));
        btn1 = ((Button) hasViews.internalFindViewById(R.id.btn1));
        btn2 = ((Button) hasViews.internalFindViewById(R.id.btn2));
        {
            // Each listener is attached only if the view exists, so a layout lacking that id gets
            // no handler.
            View view = hasViews.internalFindViewById(R.id.silAssessmentDetail);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EvaluateResultActivity_.this.assessmentDetailClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.silStaff);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EvaluateResultActivity_.this.clickStaff();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn1);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EvaluateResultActivity_.this.clickBtn1();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EvaluateResultActivity_.this.clickBtn2();
                    }

                }
                );
            }
        }
        // Called last, after every field is bound and every listener attached, so init() can use
        // all views.
        init();
    }

    private void injectExtras_() {
        // A null Bundle skips every field, and each key is copied only if present, so an absent
        // key keeps the field's current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("shopId")) {
                shopId = (extras_.getInt("shopId"));
            }
            if (extras_.containsKey("shopName")) {
                shopName = (extras_.getString("shopName"));
            }
            if (extras_.containsKey("template")) {
                // Anything other than a Template stored under this key fails with
                // ClassCastException.
                template = ((Template) extras_.getParcelable("template"));
            }
            if (extras_.containsKey("duration")) {
                duration = (extras_.getLong("duration"));
            }
            if (extras_.containsKey("planTaskId")) {
                planTaskId = (extras_.getInt("planTaskId"));
            }
            if (extras_.containsKey("source")) {
                source = (extras_.getInt("source"));
            }
            if (extras_.containsKey("companyId")) {
                companyId = (extras_.getInt("companyId"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a new intent overwrites the fields for the keys it carries, while
        // fields for absent keys keep their old values.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is routed, passing the raw result code and data to onStaffResult;
        // other codes get only the parent's handling.
        switch (requestCode) {
            case(101):
            onStaffResult(resultCode, data);
            break;
            default:
            break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EvaluateResultActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; startForResult checks
         * them to choose who launches.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EvaluateResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EvaluateResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EvaluateResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is androidx Fragment, then platform Fragment, then the context if it is
            // an Activity; any other context falls back to startActivity, so no result returns.
            // The androidx path passes no options.
            if (fragmentSupport_!= null) {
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
         * Each setter stores one extra under the key injectExtras_ reads back and returns this
         * builder for chaining.
         */
        public EvaluateResultActivity_.IntentBuilder_ shopId(int shopId) {
            return ((EvaluateResultActivity_.IntentBuilder_) super.extra("shopId", shopId));
        }

        public EvaluateResultActivity_.IntentBuilder_ shopName(String shopName) {
            return ((EvaluateResultActivity_.IntentBuilder_) super.extra("shopName", shopName));
        }

        public EvaluateResultActivity_.IntentBuilder_ template(Template template) {
            return ((EvaluateResultActivity_.IntentBuilder_) super.extra("template", template));
        }

        public EvaluateResultActivity_.IntentBuilder_ duration(long duration) {
            return ((EvaluateResultActivity_.IntentBuilder_) super.extra("duration", duration));
        }

        public EvaluateResultActivity_.IntentBuilder_ planTaskId(int planTaskId) {
            return ((EvaluateResultActivity_.IntentBuilder_) super.extra("planTaskId", planTaskId));
        }

        public EvaluateResultActivity_.IntentBuilder_ source(int source) {
            return ((EvaluateResultActivity_.IntentBuilder_) super.extra("source", source));
        }

        public EvaluateResultActivity_.IntentBuilder_ companyId(int companyId) {
            return ((EvaluateResultActivity_.IntentBuilder_) super.extra("companyId", companyId));
        }

    }

}
