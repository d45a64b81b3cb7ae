/*
 * Extends QrcodeScanActivity to fill in its view fields, its "shop" intent extra and its
 * back-button click through the AndroidAnnotations view-notifier API, and to run the two dialog
 * methods on the main thread. During onCreate it swaps in its own notifier so that init_ registers
 * this activity on it, reads the extra, and then restores the previous notifier. Each later
 * setContentView fires onViewChanged, which looks up the views, hooks the back button and calls
 * init(). The nested IntentBuilder_ builds the launch intent and chooses whether a fragment or the
 * context starts it.
 */
package com.sunmi.pos.bind;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.king.zxing.ViewfinderView;
import com.sunmi.pos.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;

public final class QrcodeScanActivity_
    extends QrcodeScanActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The same key is written by IntentBuilder_.shop and read back by injectExtras_.
     */
    public final static String SHOP_EXTRA = "shop";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before init_ so that registerOnViewChangedListener attaches this
        // activity to onViewChangedNotifier_ and not to whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so shop is already set when the base onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The views stay null until this call; it notifies the field notifier directly, so
        // onViewChanged still fires after the restore.
        setContentView(R.layout.activity_qrcode_scan);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type only fails where the caller assigns the
        // result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // It notifies after super so that the new layout's views can be found.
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

    public static QrcodeScanActivity_ .IntentBuilder_ intent(Context context) {
        return new QrcodeScanActivity_ .IntentBuilder_(context);
    }

    public static QrcodeScanActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new QrcodeScanActivity_ .IntentBuilder_(fragment);
    }

    public static QrcodeScanActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new QrcodeScanActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // It returns null when no bean was put for that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout gives null here; only ivBack is checked before use.
        ivBack = ((ImageView) hasViews.internalFindViewById(R.id.ivBack));
        surfaceView = ((SurfaceView) hasViews.internalFindViewById(R.id.surfaceView));
        viewfinderView = ((ViewfinderView) hasViews.internalFindViewById(R.id.viewfinderView));
        ivFlash = ((ImageView) hasViews.internalFindViewById(R.id.ivFlash));
        if (ivBack!= null) {
            ivBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    backClick();
                }

            }
            );
        }
        // init() runs after every view field is assigned, and again on each later setContentView.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // If the intent has no extras or no "shop" key, shop keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // This re-reads the extra so that shop follows the new intent, but a new intent without
        // the key leaves the old shop in place.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super sees every result, but only request code 101 reaches onResult.
        switch (requestCode) {
            case  101:
                onResult(resultCode, data);
                break;
            default:
                ;
                break;
        }
    }

    @Override
    void showParseErrorDialog() {
        // The base dialog is run through the main-thread executor with no delay, so it can be
        // called from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                QrcodeScanActivity_.super.showParseErrorDialog();
            }

        }
        , 0L);
    }

    @Override
    void showDeviceInfoDialog(final int bindStatus, final int allowStatus, final String imgUrl, final String model, final String sn) {
        // The parameters are final so that the Runnable can capture them for the later call on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                QrcodeScanActivity_.super.showDeviceInfoDialog(bindStatus, allowStatus, imgUrl, model, sn);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QrcodeScanActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QrcodeScanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), QrcodeScanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), QrcodeScanActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starters are tried in order: support fragment, platform fragment, Activity context,
            // and finally plain startActivity, which drops requestCode so no result comes back.
            if (fragmentSupport_!= null) {
                // Only this branch starts without lastOptions.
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

        public QrcodeScanActivity_ .IntentBuilder_ shop(ShopItem shop) {
            // The cast picks the Parcelable overload of extra, matching getParcelable in
            // injectExtras_.
            return super.extra(SHOP_EXTRA, (Parcelable) shop);
        }

    }

}
