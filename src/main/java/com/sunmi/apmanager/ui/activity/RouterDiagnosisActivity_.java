/*
 * Subclass of RouterDiagnosisActivity that does the wiring its annotations ask for: it reads the
 * device extra from the intent, sets the activity_router_diagnosis layout, looks up the annotated
 * views and then calls init. The order in onCreate matters. This class's notifier is installed
 * around super.onCreate, and setContentView fires onViewChanged, so init runs only after every
 * view field has been assigned. IntentBuilder_ builds the launch intent with the device extra and
 * starts the activity from a context, a framework fragment or a support fragment.
 */
package com.sunmi.apmanager.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.ui.view.DiagnosisItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.SmDevice;
import sunmi.common.view.TitleBarView;

public final class RouterDiagnosisActivity_
    extends RouterDiagnosisActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key read by injectExtras_; the builder's device method writes the same literal "device", so
     * the two must stay equal.
     */
    public final static String DEVICE_EXTRA = "device";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's own notifier so that the registration in init_ is added to it;
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; the override below sends the notification that binds the
        // views and runs init.
        setContentView(R.layout.activity_router_diagnosis);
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
        // Every setContentView overload sends the notification, so each layout set binds the views
        // again and runs init again.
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
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; a class that was never stored gives null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> tClass, T bean) {
        beans_.put(tClass, bean);
    }

    /**
     * checkItems gets only the rows that were found. If an id were missing, the later rows would
     * shift and the CHECK_ITEM indices would point at the wrong views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        TitleBarView vTitleBarView = hasViews.internalFindViewById(R.id.vTitleBar);
        vTitleBar = vTitleBarView;
        ImageView imageview1 = hasViews.internalFindViewById(R.id.ivDevice);
        ivDevice = imageview1;
        ImageView imageview2 = hasViews.internalFindViewById(R.id.ivCircleOuter);
        ivCircleOuter = imageview2;
        ImageView imageview3 = hasViews.internalFindViewById(R.id.ivCircleInner);
        ivCircleInner = imageview3;
        Group group1 = hasViews.internalFindViewById(R.id.groupDiagnosis);
        groupDiagnosis = group1;
        ViewStub viewstub1 = hasViews.internalFindViewById(R.id.stubResult);
        stubResult = viewstub1;
        ArrayList<DiagnosisItemView> viewArrayList1 = new ArrayList<>();
        DiagnosisItemView diagnosisItemView1 = hasViews.internalFindViewById(R.id.checkWan);
        DiagnosisItemView diagnosisItemView3 = hasViews.internalFindViewById(R.id.checkIp);
        DiagnosisItemView diagnosisItemView5 = hasViews.internalFindViewById(R.id.checkInternet);
        DiagnosisItemView diagnosisItemView7 = hasViews.internalFindViewById(R.id.checkSimStatus);
        DiagnosisItemView diagnosisItemView9 = hasViews.internalFindViewById(R.id.checkSimNet);
        ArrayList<DiagnosisItemView> viewArrayList3 = new ArrayList<>();
        if (diagnosisItemView1!= null) {
            viewArrayList1.add(diagnosisItemView1);
        }
        if (diagnosisItemView3!= null) {
            viewArrayList1.add(diagnosisItemView3);
        }
        if (diagnosisItemView5!= null) {
            viewArrayList1.add(diagnosisItemView5);
        }
        // The SIM views go into both lists, so checkSimItems holds the same view objects as the
        // tail of checkItems.
        if (diagnosisItemView7!= null) {
            viewArrayList1.add(diagnosisItemView7);
            viewArrayList3.add(diagnosisItemView7);
        }
        if (diagnosisItemView9!= null) {
            viewArrayList1.add(diagnosisItemView9);
            viewArrayList3.add(diagnosisItemView9);
        }
        checkItems = viewArrayList1;
        checkSimItems = viewArrayList3;
        // Runs only after every field above has been assigned.
        init();
    }

    private void injectExtras_() {
        // If the intent has no extras or no device key, device keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RouterDiagnosisActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RouterDiagnosisActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RouterDiagnosisActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RouterDiagnosisActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Stores the device in the intent under "device", matching DEVICE_EXTRA.
         */
        public RouterDiagnosisActivity_.IntentBuilder_ device(SmDevice device) {
            return super.extra("device", device);
        }

    }

}
