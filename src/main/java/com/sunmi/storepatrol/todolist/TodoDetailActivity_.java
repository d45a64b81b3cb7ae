package com.sunmi.storepatrol.todolist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TodoDetailActivity_ extends TodoDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String COMPANY_ID_EXTRA = "companyId";
    public static final String TASK_ID_EXTRA = "taskId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the global notifier makes the registration in init_ land on this instance's
        // notifier; the old one is restored so later components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after super.onCreate, is what fires onViewChanged and therefore
        // init.
        setContentView(R.layout.activity_todo_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras must be read before init passes taskId and companyId to the presenter.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies, so the views are rebound whichever overload is
        // used.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Beans are keyed by class, and a class that was never put returns null.
        return ((T)beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each annotated field is looked up by its id, and a view missing from the layout leaves
        // its field null.
        ivStatus = ((ImageView) hasViews.internalFindViewById(R.id.ivStatus));
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tvStatus));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tvTime));
        tvShopName = ((TextView) hasViews.internalFindViewById(R.id.tvShopName));
        tvInspectorName = ((TextView) hasViews.internalFindViewById(R.id.tvInspectorName));
        tvCorrector = ((TextView) hasViews.internalFindViewById(R.id.tvCorrector));
        tvCorrectorName = ((TextView) hasViews.internalFindViewById(R.id.tvCorrectorName));
        tvContentTitle = ((TextView) hasViews.internalFindViewById(R.id.tvContentTitle));
        rvPic = ((RecyclerView) hasViews.internalFindViewById(R.id.rvPic));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tvContent));
        rvRecording = ((RecyclerView) hasViews.internalFindViewById(R.id.rvRecording));
        layoutBottom = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutBottom));
        btnAudit = ((Button) hasViews.internalFindViewById(R.id.btnAudit));
        btnOrange = ((Button) hasViews.internalFindViewById(R.id.btnOrange));
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        {
            View view = hasViews.internalFindViewById(R.id.btn_refresh);
            // Click handlers are attached only to views that exist, so a layout without a button
            // simply has no handler for it.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TodoDetailActivity_.this.refreshClick();
                    }
                });
            }
        }
        if (btnAudit!= null) {
            btnAudit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TodoDetailActivity_.this.auditClick();
                }
            });
        }
        if (btnOrange!= null) {
            btnOrange.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TodoDetailActivity_.this.orangeClick();
                }
            });
        }
        // init runs last, after all fields are bound, because it uses rvPic and rvRecording right
        // away.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing keys leave the field values unchanged: taskId stays 0 and companyId keeps its
        // stored default.
        if (extras_!= null) {
            if (extras_.containsKey("taskId")) {
                taskId = extras_.getInt("taskId");
            }
            if (extras_.containsKey("companyId")) {
                companyId = extras_.getInt("companyId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces the ids, but this method does not call init again.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 0x201 equals REQUEST_LIVE, and other request codes go only to super.
            case 0x201:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TodoDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TodoDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TodoDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context. A context that is not an Activity cannot receive results, so it starts the
            // activity without a request code. The support-fragment path does not pass
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ taskId(int taskId) {
            // These keys match the ones read back in injectExtras_.
            return super.extra("taskId", taskId);
        }

        public IntentBuilder_ companyId(int companyId) {
            return super.extra("companyId", companyId);
        }

    }

}
