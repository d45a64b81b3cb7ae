/*
 * Extends HtmodeActivity to fill its extras, views and click handlers at runtime and to build
 * launch intents for it. onCreate first reads operationType and jsonStr from the intent, runs the
 * base onCreate, then sets the bandwidth layout, which notifies onViewChanged. That method binds
 * the title bar and the text, image and row views for all four rows. It then attaches each row's
 * tap to autoClick, ht20Click, ht40Click or ht80Click, and finally calls init(). IntentBuilder_
 * writes the same two extras and uses a fragment, an activity or a plain context to start the
 * screen.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.TitleBarView;

public final class HtmodeActivity_
    extends HtmodeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectExtras_; IntentBuilder_ writes the same keys as literal strings,
     * so both must change together.
     */
    public final static java.lang.String JSON_STR_EXTRA = "jsonStr";
    public final static java.lang.String OPERATION_TYPE_EXTRA = "operationType";
    /**
     * Holds the listeners registered in init_ and notifies them after every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; it stays empty until a caller puts a bean, so getBean returns
     * null for unknown classes.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registerOnViewChangedListener call in init_ attaches
        // this activity to it; the previous notifier is put back once the base onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are in place before the base onCreate, and so well before init() reads
        // operationType and jsonStr.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after the notifier setup, because this call drives onViewChanged and therefore
        // init(), which needs titleBar, rlPsdD and jsonStr already set.
        setContentView(R.layout.activity_router_setting_channel);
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
        // Each overload notifies the listeners, so setting any content view again rebinds the
        // fields and calls init() again, which re-reads the JSON and redraws the highlight.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HtmodeActivity_.IntentBuilder_ intent(Context context) {
        return new HtmodeActivity_.IntentBuilder_(context);
    }

    public static HtmodeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new HtmodeActivity_.IntentBuilder_(fragment);
    }

    public static HtmodeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new HtmodeActivity_.IntentBuilder_(fragment);
    }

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
        // Lookups return null for ids the layout lacks; each row listener below is attached only
        // if its row was found.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        tvA = ((TextView) hasViews.internalFindViewById(R.id.tv_a));
        ivA = ((ImageView) hasViews.internalFindViewById(R.id.iv_a));
        rlPsdA = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPsd_a));
        tvB = ((TextView) hasViews.internalFindViewById(R.id.tv_b));
        ivB = ((ImageView) hasViews.internalFindViewById(R.id.iv_b));
        rlPsdB = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPsd_b));
        tvC = ((TextView) hasViews.internalFindViewById(R.id.tv_c));
        ivC = ((ImageView) hasViews.internalFindViewById(R.id.iv_c));
        rlPsdC = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPsd_c));
        tvD = ((TextView) hasViews.internalFindViewById(R.id.tv_d));
        ivD = ((ImageView) hasViews.internalFindViewById(R.id.iv_d));
        rlPsdD = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPsd_d));
        if (rlPsdA!= null) {
            // Row A maps to auto, B to HT20, C to HT40 and D to HT80; each base handler updates
            // both the highlight and htmode.
            rlPsdA.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HtmodeActivity_.this.autoClick(view);
                }

            });
        }
        if (rlPsdB!= null) {
            rlPsdB.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HtmodeActivity_.this.ht20Click(view);
                }

            });
        }
        if (rlPsdC!= null) {
            rlPsdC.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HtmodeActivity_.this.ht40Click(view);
                }

            });
        }
        if (rlPsdD!= null) {
            rlPsdD.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HtmodeActivity_.this.ht80Click(view);
                }

            });
        }
        // Called last so init() finds every field bound and every found row clickable.
        init();
    }

    private void injectExtras_() {
        // Absent keys leave the field unchanged and a null bundle changes nothing; setIntent also
        // runs this method.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(OPERATION_TYPE_EXTRA)) {
                operationType = ((String) extras_.getString(OPERATION_TYPE_EXTRA));
            }
            if (extras_.containsKey(JSON_STR_EXTRA)) {
                jsonStr = ((String) extras_.getString(JSON_STR_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the new intent; nothing here redraws the screen, so the
        // highlight still reflects the old jsonStr until init() runs again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HtmodeActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, HtmodeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's activity as context, so a detached fragment yields null here.
            super(fragment.getActivity(), HtmodeActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HtmodeActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public HtmodeActivity_.IntentBuilder_ operationType(String operationType) {
            // Keys must match OPERATION_TYPE_EXTRA and JSON_STR_EXTRA. Pass "2g" to edit band_2g;
            // any other value edits band_5g.
            return super.extra("operationType", operationType);
        }

        public HtmodeActivity_.IntentBuilder_ jsonStr(String jsonStr) {
            return super.extra("jsonStr", jsonStr);
        }

    }

}
