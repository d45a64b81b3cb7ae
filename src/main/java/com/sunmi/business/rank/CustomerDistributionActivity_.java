/*
 * Subclass of CustomerDistributionActivity that carries out the injection its annotations
 * describe. It reads intent extras into shopIds, condition and dataType and sets the
 * activity_customer_distribution layout. On the resulting view change it binds the annotated views
 * and click handlers, then calls init. Extras are injected before the superclass onCreate runs and
 * again whenever setIntent is called. The nested IntentBuilder_ builds the launching intent with
 * the same extra keys and starts it from a context, a platform fragment or a support fragment.
 */
package com.sunmi.business.rank;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.SmRecyclerView;

public final class CustomerDistributionActivity_
    extends CustomerDistributionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String CONDITION_EXTRA = "condition";
    public final static String DATA_TYPE_EXTRA = "dataType";
    public final static String SHOP_IDS_EXTRA = "shopIds";
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity with whichever notifier is current, so the swap must come
        // first; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view after onCreate triggers onViewChanged, so init runs only once
        // the views exist and the extras are injected.
        setContentView(R.layout.activity_customer_distribution);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Looks ids up in the activity window; an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so replacing the layout rebinds every view field
        // and calls init again.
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

    public static CustomerDistributionActivity_.IntentBuilder_ intent(Context context) {
        return new CustomerDistributionActivity_.IntentBuilder_(context);
    }

    public static CustomerDistributionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CustomerDistributionActivity_.IntentBuilder_(fragment);
    }

    public static CustomerDistributionActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CustomerDistributionActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each assignment matches a @ViewById resource name; a view missing from the layout leaves
        // its field null.
        dmMotionSale = ((DropdownMenuNew) hasViews.internalFindViewById(R.id.dm_motion_customer));
        dropdownTitle = ((TextView) hasViews.internalFindViewById(R.id.dropdown_title));
        dropdownImg = ((ImageView) hasViews.internalFindViewById(R.id.dropdown_img));
        rvCustomer = ((SmRecyclerView) hasViews.internalFindViewById(R.id.rv_customer));
        rbNewOld = ((RadioButton) hasViews.internalFindViewById(R.id.rb_new_old));
        rbGender = ((RadioButton) hasViews.internalFindViewById(R.id.rb_gender));
        rbAge = ((RadioButton) hasViews.internalFindViewById(R.id.rb_age));
        layoutError = hasViews.internalFindViewById(R.id.layout_error);
        View view_dm_motion_sort = hasViews.internalFindViewById(R.id.dm_motion_sort);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        // Listeners are attached only to views that were found, so a layout lacking one of them
        // simply has no handler for it.
        if (rbNewOld!= null) {
            rbNewOld.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomerDistributionActivity_.this.newOldClick();
                }

            });
        }
        if (rbGender!= null) {
            rbGender.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomerDistributionActivity_.this.genderClick();
                }

            });
        }
        if (rbAge!= null) {
            rbAge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomerDistributionActivity_.this.ageClick();
                }

            });
        }
        if (view_dm_motion_sort!= null) {
            view_dm_motion_sort.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomerDistributionActivity_.this.sortClick();
                }

            });
        }
        if (view_btn_refresh!= null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomerDistributionActivity_.this.refresh();
                }

            });
        }
        // init runs last, after all fields and listeners are bound, because it uses the radio
        // buttons, the recycler view and the dropdown views.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // Only keys that are present are copied; absent keys leave the fields as they were.
            // For example, dataType stays 0, which selects the new/old view.
            if (extras_.containsKey(SHOP_IDS_EXTRA)) {
                shopIds = ((ArrayList<Integer> ) extras_.getIntegerArrayList(SHOP_IDS_EXTRA));
            }
            if (extras_.containsKey(CONDITION_EXTRA)) {
                condition = ((ConditionAndTime) extras_.getParcelable(CONDITION_EXTRA));
            }
            if (extras_.containsKey(DATA_TYPE_EXTRA)) {
                dataType = ((int) extras_.getInt(DATA_TYPE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects extras from the replacement intent; views are not rebound, so init does not
        // run again here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CustomerDistributionActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CustomerDistributionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CustomerDistributionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CustomerDistributionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is picked in order: support fragment, platform fragment, an
            // Activity context, and otherwise a plain startActivity, through which no result can
            // be delivered.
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

        public CustomerDistributionActivity_.IntentBuilder_ shopIds(ArrayList<Integer> shopIds) {
            // These keys match the *_EXTRA constants that injectExtras_ reads.
            return super.extra("shopIds", shopIds);
        }

        public CustomerDistributionActivity_.IntentBuilder_ condition(ConditionAndTime condition) {
            return super.extra("condition", condition);
        }

        public CustomerDistributionActivity_.IntentBuilder_ dataType(int dataType) {
            return super.extra("dataType", dataType);
        }

    }

}
