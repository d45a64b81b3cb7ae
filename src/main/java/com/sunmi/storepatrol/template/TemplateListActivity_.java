/*
 * Subclass of TemplateListActivity that wires its annotated members: it reads the shopId, shopName
 * and deviceList extras, binds the view fields and click handlers once a content view is set, and
 * routes activity results to onResult. onCreate injects the extras before super.onCreate and sets
 * the content view after it, and each setContentView variant triggers onViewChanged, which
 * finishes by calling init. IntentBuilder_ puts the same extra keys into the launch Intent and
 * starts the activity from a Context, a framework Fragment or an AndroidX Fragment.
 */
package com.sunmi.storepatrol.template;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.ClearableEditText;

public final class TemplateListActivity_
    extends TemplateListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * The notifier this activity registers with; it calls onViewChanged after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Instances keyed by class for BeanHolder; getBean returns null for a class never put, as
     * HashMap.get does.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * These keys are shared by injectExtras_ and IntentBuilder_, so both sides read and write the
     * same names.
     */
    public final static String DEVICE_LIST_EXTRA = "deviceList";
    public final static String SHOP_ID_EXTRA = "shopId";
    public final static String SHOP_NAME_EXTRA = "shopName";

    public static TemplateListActivity_.IntentBuilder_ intent(Context context) {
        return new TemplateListActivity_.IntentBuilder_(context);
    }

    public static TemplateListActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new TemplateListActivity_.IntentBuilder_(fragmentSupport);
    }

    public static TemplateListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new TemplateListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current around init_ and super.onCreate so this activity registers
        // with it, then the previous one is restored; the content view is set last, so views bind
        // only after extras are injected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_template_list);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whatever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content view change rebinds the fields and runs init again, including a new
        // template load.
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
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null; only the three clickable views below
        // are null-checked.
        vRoot = hasViews.internalFindViewById(R.id.vRoot);
        etSearch = hasViews.internalFindViewById(R.id.etSearch);
        rvList = hasViews.internalFindViewById(R.id.rvList);
        vError = hasViews.internalFindViewById(R.id.vError);
        vEmpty = hasViews.internalFindViewById(R.id.vEmpty);
        tvSearchEmpty = hasViews.internalFindViewById(R.id.tvSearchEmpty);
        View view_cancel = hasViews.internalFindViewById(R.id.tvCancel);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickCancelSearch();
                }
            });
        }
        if (view_btn_refresh!= null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickRefresh();
                }
            });
        }
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickBack();
                }
            });
        }
        // init comes last so every field and click listener it relies on is already in place.
        init();
    }

    private void injectExtras_() {
        // Only keys present overwrite the fields, so a missing extra leaves its default: 0 for
        // shopId, null for the other two.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = extras_.getInt(SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(SHOP_NAME_EXTRA)) {
                shopName = extras_.getString(SHOP_NAME_EXTRA);
            }
            if (extras_.containsKey(DEVICE_LIST_EXTRA)) {
                deviceList = extras_.getParcelableArrayList(DEVICE_LIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a new Intent replaces the field values for the keys it carries.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 reaches onResult; any other result goes to super alone.
        if (requestCode == 100) {
            onResult(resultCode, data);
        }
    }

    /**
     * Builds the Intent that launches this activity; each setter chains through extra() under the
     * shared keys.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TemplateListActivity_.IntentBuilder_>
    {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TemplateListActivity_.class);
        }

        /**
         * The fragment's activity serves as the context, and the fragment is kept so
         * startForResult can launch from it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TemplateListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TemplateListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference is the AndroidX fragment, then the framework fragment, then an
            // Activity context; a plain Context cannot receive results, so it falls back to
            // startActivity and the request code is dropped.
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

        public TemplateListActivity_.IntentBuilder_ shopId(int shopId) {
            return super.extra(SHOP_ID_EXTRA, shopId);
        }

        public TemplateListActivity_.IntentBuilder_ shopName(String shopName) {
            return super.extra(SHOP_NAME_EXTRA, shopName);
        }

        public TemplateListActivity_.IntentBuilder_ deviceList(ArrayList<LivePatrolDevice> deviceList) {
            return super.extra(DEVICE_LIST_EXTRA, deviceList);
        }
    }
}
