/*
 * Runs PosBindSuccessActivity with its views, click handlers and extras wired up. onCreate
 * installs this instance's view-change notifier, registers itself and reads the four extras, runs
 * the base onCreate, restores the previous notifier, and then sets the layout. That triggers
 * onViewChanged, which binds the eight views, attaches btn1 and btn2 to backClick and
 * backDeviceClick, and calls init. The intent builder writes the same keys the injection reads and
 * picks a launcher based on whether it was made from a Context, a platform Fragment or an AndroidX
 * Fragment.
 */
package com.sunmi.pos.bind;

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

import com.sunmi.pos.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PosBindSuccessActivity_ extends PosBindSuccessActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must equal the literals in the builder setters below, because the injection reads
     * them back by these names.
     */
    public final static String IMG_URL_EXTRA = "imgUrl";
    public final static String MODEL_EXTRA = "model";
    public final static String SN_EXTRA = "sn";
    public final static String SOURCE_EXTRA = "source";
    /**
     * Each instance owns its notifier, and that notifier receives the registration made in init_
     * while it is the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean, which stays empty unless putBean is called.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored once this instance has registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The extras are already injected when the base onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after registration and injection, so init sees sn, model, imgUrl and
        // source.
        setContentView(R.layout.activity_pos_bind_success);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This resolves view ids for onViewChanged through HasViews.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // This registers with the notifier installed just before in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listener, so a new layout rebinds the views and
        // reruns init, including the image load.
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

    public static PosBindSuccessActivity_.IntentBuilder_ intent(Context context) {
        return new PosBindSuccessActivity_.IntentBuilder_(context);
    }

    public static PosBindSuccessActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PosBindSuccessActivity_.IntentBuilder_(fragment);
    }

    public static PosBindSuccessActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PosBindSuccessActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // This is an unchecked cast, and it gives null for a class that was never stored.
        return((T) this.beans_ .get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        this.beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field becomes null if its id is missing from the layout, and init reads them
        // without checking.
        this.ivSubmit = ((ImageView) hasViews.internalFindViewById(R.id.ivSubmit));
        this.tvSubmitTitle = ((TextView) hasViews.internalFindViewById(R.id.tvSubmitTitle));
        this.tvSubmitTip = ((TextView) hasViews.internalFindViewById(R.id.tvSubmitTip));
        this.ivPos = ((ImageView) hasViews.internalFindViewById(R.id.ivPos));
        this.tvModel = ((TextView) hasViews.internalFindViewById(R.id.tvModel));
        this.tvSn = ((TextView) hasViews.internalFindViewById(R.id.tvSn));
        this.btn1 = ((Button) hasViews.internalFindViewById(R.id.btn1));
        this.btn2 = ((Button) hasViews.internalFindViewById(R.id.btn2));
        // The click handlers are attached only to buttons that were found.
        if (btn1!= null) {
            btn1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosBindSuccessActivity_.this.backClick();
                }

            }
            );
        }
        if (btn2!= null) {
            btn2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosBindSuccessActivity_.this.backDeviceClick();
                }

            }
            );
        }
        // init runs once every view field has been assigned.
        init();
    }

    private void injectExtras_() {
        // When the intent has no extras bundle, all four fields keep their defaults, so source
        // stays 0 and the success layout is shown.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked before reading, so a missing key keeps the previous value
            // instead of overwriting it.
            if (extras_.containsKey(IMG_URL_EXTRA)) {
                imgUrl = ((String) extras_.getString(IMG_URL_EXTRA));
            }
            if (extras_.containsKey(MODEL_EXTRA)) {
                model = ((String) extras_.getString(MODEL_EXTRA));
            }
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                // Bundle.getInt is used because the builder stores source as an int extra.
                source = ((int) extras_.getInt(SOURCE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The fields are refreshed from the new intent, but the views are not redrawn until init
        // runs again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PosBindSuccessActivity_.IntentBuilder_ >
    {

        /**
         * These are set by at most one constructor, and they decide which launcher startForResult
         * uses.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PosBindSuccessActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached at
            // this point.
            super(fragment.getActivity(), PosBindSuccessActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PosBindSuccessActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: AndroidX fragment (without options), platform
            // fragment, Activity context, then a plain start from other contexts, which cannot
            // return a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context .startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned object holds the context for any calls made after the start.
            return new PostActivityStarter(context);
        }

        public PosBindSuccessActivity_.IntentBuilder_ imgUrl(String imgUrl) {
            return super.extra("imgUrl", imgUrl);
        }

        public PosBindSuccessActivity_.IntentBuilder_ model(String model) {
            return super.extra("model", model);
        }

        public PosBindSuccessActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

        public PosBindSuccessActivity_.IntentBuilder_ source(int source) {
            // An int is stored so that injectExtras_ can read it with getInt under the "source"
            // key.
            return super.extra("source", source);
        }

    }

}
