/*
 * Subclass of ImportOrderPreviewActivity that injects the shop id extra, binds the platform layout
 * and routes activity results. onCreate registers it and injects the extras before the base
 * onCreate. Setting the layout then fires onViewChanged, which binds layoutPlatform and calls
 * init, so the list request starts only once the view it fills exists. Results with request code
 * 1001 go to onAuthResult. The builder writes shopId under the key that injectExtras_ reads.
 */
package com.sunmi.business.saas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.sunmi.business.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImportOrderPreviewActivity_ extends ImportOrderPreviewActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String SHOP_ID_EXTRA = "shopId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap directs the registration in init_ to this activity's notifier, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_import_order_preview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to happen while this activity's notifier is current, so that the later
        // layout change reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each content change rebinds the layout and
        // runs init again.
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

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unknown classes give null; the cast is unchecked.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layoutPlatform = (LinearLayout) hasViews.internalFindViewById(R.id.layout_platform);
        init();
    }

    private void injectExtras_() {
        // Without a shopId extra the field keeps its value, which is 0 when the screen is first
        // created.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = extras_.getInt(SHOP_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes shopId but does not rerun init.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first; 1001 must equal REQUEST_AUTH for onAuthResult to fire.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                onAuthResult(resultCode);
                break;
            // Other request codes are ignored here.
            default:
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ImportOrderPreviewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A context that is not an Activity gets no result, so the screen is started plainly.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ shopId(int shopId) {
            // Put with the int overload so that getInt reads it back.
            return super.extra(SHOP_ID_EXTRA, shopId);
        }
    }
}
