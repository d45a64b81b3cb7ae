/*
 * Subclass that reads shopId and source from the intent extras, finds the three views by id and
 * then calls init. In onCreate it swaps in its own view notifier, registers itself as listener and
 * reads the extras, runs the parent's onCreate, restores the previous notifier and finally sets
 * the layout. Setting the layout notifies the listener, so init runs only after the extras and
 * views are in place. IntentBuilder_ puts the extras under the same keys and starts the activity
 * from a support fragment, a platform fragment, an activity or a plain context. onActivityResult
 * sends request 101 to onResult.
 */
package com.sunmi.cloudprinter.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.sunmi.cloudprinter.R;
import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import sunmi.common.view.TitleBarView;

/**
 * Subclass that injects shopId and source, binds views and forwards the result screen's answer for PrinterSearchActivity.
 */
public final class PrinterSearchActivity_ extends PrinterSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must equal the literals used by IntentBuilder_'s shopId and source methods, or
     * the extras are not read.
     */
    public final static String SHOP_ID_EXTRA = "shopId";
    public final static String SOURCE_EXTRA = "source";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans by class for getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * The listener is registered while this activity's notifier is the current one, and the
     * previous notifier comes back before the layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate. The override below notifies the listener, which binds the
        // views and calls init.
        setContentView(R.layout.activity_printer_search);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies the listener, so setting a layout again binds the views
     * again and runs init again.
     */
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

    public static PrinterSearchActivity_.IntentBuilder_ intent(Context context) {
        return new PrinterSearchActivity_.IntentBuilder_(context);
    }

    public static PrinterSearchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PrinterSearchActivity_.IntentBuilder_(fragment);
    }

    public static PrinterSearchActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PrinterSearchActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast of the stored bean; it returns null when no bean was put for the class.
     */
    @Override
    public<T >T getBean(Class<T> clazz) {
        return((T) this.beans_ .get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        this.beans_ .put(clazz, bean);
    }

    /**
     * Each field becomes null if the current layout has no view with that id. init runs after all
     * three fields are set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        this.tvTip = ((TextView) hasViews.internalFindViewById(R.id.tvTip));
        this.rvList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvList));
        init();
    }

    /**
     * Only keys present in the extras overwrite a field; missing keys leave shopId and source at
     * their previous values, 0 at first.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_ID_EXTRA)) {
                shopId = extras_.getInt(SHOP_ID_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getInt(SOURCE_EXTRA);
            }
        }
    }

    /**
     * A new intent reloads the extras, but init is not run again, so the presenter keeps the shop
     * id it was given in init.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Code 101 equals REQUEST_RESULT; any other request code is only passed to the parent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 101:
                this.onResult(resultCode, ((Intent) data));
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PrinterSearchActivity_.IntentBuilder_ >
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PrinterSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PrinterSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PrinterSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of choice: support fragment, then platform fragment, then activity. A context that
         * is not an activity falls back to startActivity, so no result comes back. The support
         * fragment call passes no options.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            return new PostActivityStarter(context);
        }

        /**
         * The key matches SHOP_ID_EXTRA, which injectExtras_ reads.
         */
        public PrinterSearchActivity_.IntentBuilder_ shopId(int shopId) {
            return super.extra("shopId", shopId);
        }

        public PrinterSearchActivity_.IntentBuilder_ source(int source) {
            return super.extra("source", source);
        }

    }

}
