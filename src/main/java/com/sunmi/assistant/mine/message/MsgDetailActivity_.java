/*
 * Extends MsgDetailActivity with the wiring it depends on. Before super.onCreate, init_ registers
 * the activity for view callbacks and copies the modelId and modelName extras into superclass
 * fields. Setting the layout then fires onViewChanged, which binds the views, attaches the refresh
 * click handler and calls init(). The builder writes extras under the same keys that injectExtras_
 * reads. setIntent re-reads them, request code 100 is routed to onResult, and addData is moved
 * onto the main thread.
 */
package com.sunmi.assistant.mine.message;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.model.MessageListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsgDetailActivity_ extends MsgDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder's modelId and modelName setters and by injectExtras_, so
     * the sender and the receiver use the same names.
     */
    public final static String MODEL_ID_EXTRA = "modelId";
    public final static String MODEL_NAME_EXTRA = "modelName";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so the registration in init_ attaches to it, and
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the view fields are null during the superclass onCreate
        // while modelId and modelName are already filled.
        setContentView(R.layout.activity_msg_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before super.onCreate, so the superclass can already read modelId and
        // modelName there.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the view is installed lets onViewChanged find the views of the new
        // layout.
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

    public static MsgDetailActivity_.IntentBuilder_ intent(Context context) {
        return new MsgDetailActivity_.IntentBuilder_(context);
    }

    public static MsgDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MsgDetailActivity_.IntentBuilder_(fragment);
    }

    public static MsgDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MsgDetailActivity_.IntentBuilder_(fragment);
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned with no null check, so an id missing from the layout leaves its
        // field null. Only btn_refresh is guarded.
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        refreshLayout = hasViews.internalFindViewById(R.id.bga_refresh);
        rvMsg = hasViews.internalFindViewById(R.id.rv_msg);
        tvMsg = hasViews.internalFindViewById(R.id.tv_message);
        networkError = hasViews.internalFindViewById(R.id.layout_network_error);
        {
            View view_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
            if (view_refresh!= null) {
                view_refresh.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                    MsgDetailActivity_ .this.refreshClick();
                    }
                }
                );
            }
        }
        // init() runs after every field and the refresh listener are set.
        init();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras. In that case both fields keep
        // their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each field is written only when its key is present. An intent with only modelName
            // therefore leaves modelId at its previous value.
            if (extras_.containsKey(MODEL_ID_EXTRA)) {
                modelId = extras_.getInt(MODEL_ID_EXTRA);
            }
            if (extras_.containsKey(MODEL_NAME_EXTRA)) {
                modelName = extras_.getString(MODEL_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading here lets a new intent's extras replace the fields. Keys absent from the new
        // intent leave the old values in place.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is passed to onResult with the result code and data. Any other
        // code, such as 101, stops after the superclass handling.
        switch (requestCode) {
            case 100:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void addData(final List<MessageListBean.MsgListBean> beans, final boolean refresh) {
        // Both arguments are final so the posted Runnable can capture them. The superclass addData
        // then runs on the main thread with refresh passed through unchanged.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MsgDetailActivity_ .super.addData(beans, refresh);
            }
        }, 0);
    }

    /**
     * Builder for the launch intent. It adds typed setters for the two extras read by
     * injectExtras_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MsgDetailActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MsgDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MsgDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MsgDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        public MsgDetailActivity_.IntentBuilder_ modelId(int modelId) {
            // Stored as an int under MODEL_ID_EXTRA, which matches the getInt read in
            // injectExtras_. Returns the builder for chaining.
            return super.extra(MODEL_ID_EXTRA, modelId);
        }

        public MsgDetailActivity_.IntentBuilder_ modelName(String modelName) {
            // Stored under MODEL_NAME_EXTRA and read back with getString.
            return super.extra(MODEL_NAME_EXTRA, modelName);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in this order: AndroidX fragment, then platform fragment, then
            // Activity context. A builder made from a non-Activity Context falls through to
            // startActivity, which drops requestCode, so onActivityResult is never called with
            // 100.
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

    }

}
