/*
 * Concrete subclass of PosSelectActivity that copies intent extras into the annotated fields,
 * finds the annotated views, wires the click handlers and routes activity results. onCreate
 * injects the extras before super.onCreate; setContentView then triggers onViewChanged, which
 * assigns views, attaches listeners and calls init last, so init sees both extras and views.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, and starts the screen from a
 * context, a framework fragment or an androidx fragment.
 */
package com.sunmi.pos;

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
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;

public final class PosSelectActivity_
    extends PosSelectActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; both sides must use the same strings.
     */
    public static final String SHOPS_EXTRA = "shops";
    public static final String COMMAND_TAG_EXTRA = "commandTag";
    public static final String SN_SET_EXTRA = "snSet";
    /**
     * Per-instance notifier. onCreate makes it current while init_ registers this activity as its
     * listener, then restores the previous notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean; nothing in this class adds to it.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView runs after the previous notifier is restored; it notifies
        // onViewChangedNotifier_ directly, which already holds this activity's listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_pos_select);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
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

    public static PosSelectActivity_.IntentBuilder_ intent(Context context) {
        return new PosSelectActivity_.IntentBuilder_(context);
    }

    public static PosSelectActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PosSelectActivity_.IntentBuilder_(fragment);
    }

    public static PosSelectActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PosSelectActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null; only btn_refresh and btnConfirm are
        // null-checked before listeners are attached.
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        rvMenu = hasViews.internalFindViewById(R.id.rvMenu);
        btnConfirm = hasViews.internalFindViewById(R.id.btnConfirm);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        ivNoDevice = hasViews.internalFindViewById(R.id.ivNoDevice);
        tvNoDevice = hasViews.internalFindViewById(R.id.tvNoDevice);
        {
            View view = hasViews.internalFindViewById(R.id.btn_refresh);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PosSelectActivity_.this.refreshClick();
                    }

                }
                );
            }
        }
        if (btnConfirm!= null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosSelectActivity_.this.confirmClick();
                }

            }
            );
        }
        // init runs last, after every view field is assigned.
        init();
    }

    private void injectExtras_() {
        // A field changes only when its key is present, so absent extras keep the field defaults,
        // such as the empty snSet. snSet is cast from a Serializable, so it must arrive as a
        // HashSet.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOPS_EXTRA)) {
                shops = extras_.getParcelableArrayList(SHOPS_EXTRA);
            }
            if (extras_.containsKey(COMMAND_TAG_EXTRA)) {
                commandTag = extras_.getString(COMMAND_TAG_EXTRA);
            }
            if (extras_.containsKey(SN_SET_EXTRA)) {
                snSet = ((HashSet<String> ) extras_.getSerializable(SN_SET_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent re-reads the extras but does not rerun init.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches by request code to the result handlers; 102 is REQUEST_SELECT_SHOP.
        switch (requestCode) {
            case  101 :
                onResult(resultCode, data);
                break;
            case  102 :
                onShopResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PosSelectActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PosSelectActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PosSelectActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PosSelectActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        /**
         * Stores each value under the key that injectExtras_ reads back.
         */
        public PosSelectActivity_.IntentBuilder_ shops(ArrayList<ShopItem> shops) {
            return super.extra(SHOPS_EXTRA, shops);
        }

        public PosSelectActivity_.IntentBuilder_ commandTag(String commandTag) {
            return super.extra(COMMAND_TAG_EXTRA, commandTag);
        }

        public PosSelectActivity_.IntentBuilder_ snSet(HashSet<String> snSet) {
            return super.extra(SN_SET_EXTRA, snSet);
        }
    }

}
