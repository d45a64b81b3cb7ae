/*
 * Loads the platform list once the views are bound and adds one tappable row per platform. A tap
 * opens the mobile check with that platform and the shop id and waits for result REQUEST_AUTH. An
 * OK from there finishes this screen with OK, so the result runs back up the chain of screens.
 */
package com.sunmi.business.saas;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.business.R;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.model.PlatformInfo;
import sunmi.common.rpc.retrofit.RetrofitCallback;

/**
 * Start of the SaaS order import for a shop: lists the SaaS platforms orders can come from; the
 * chosen one goes on to the account check. Finishes OK once a store has been authorised.
 */
@EActivity(resName = "activity_import_order_preview")
public class ImportOrderPreviewActivity extends BaseActivity {

    /**
     * Must match the request code that the subclass's result switch dispatches on.
     */
    private static final int REQUEST_AUTH = 1001;

    /**
     * Route entry. The intent it builds carries no shopId, so that field stays 0 when the screen
     * is opened this way.
     */
    @RouterAnno(host = "serviceBusiness", path = "bind_saas")
    public static Intent start(RouterRequest request) {
        return new Intent(request.getRawContext(), ImportOrderPreviewActivity_.class);
    }

    @ViewById(resName = "layout_platform")
    LinearLayout layoutPlatform;

    @Extra
    int shopId;

    @AfterViews
    void init() {
        showLoadingDialog();
        SaasApi.getPlatformList(new RetrofitCallback<PlatformInfo>() {
            @Override
            public void onSuccess(int code, String msg, PlatformInfo data) {
                // The callback may come off the main thread, so the rows are built through
                // runOnUiThread.
                runOnUiThread(() -> showPlatforms(data));
            }

            @Override
            public void onFail(int code, String msg, PlatformInfo data) {
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    shortTip(R.string.toast_network_error);
                });
            }
        });
    }

    private void showPlatforms(PlatformInfo data) {
        hideLoadingDialog();
        // A null answer or null list only closes the loading dialog and adds no rows.
        if (data == null || data.getSaasList() == null) {
            return;
        }
        for (PlatformInfo.SaasListBean bean : data.getSaasList()) {
            TextView item = (TextView) getLayoutInflater().inflate(
                    android.R.layout.simple_list_item_1, layoutPlatform, false);
            item.setText(bean.getSaasName());
            // Each row's listener captures its own bean, so a tap opens the check for that
            // platform.
            item.setOnClickListener(v -> ImportOrderPlatformMobileActivity_
                    .intent(ImportOrderPreviewActivity.this).selectPlatformBean(bean)
                    .shopId(shopId).startForResult(REQUEST_AUTH));
            layoutPlatform.addView(item);
        }
    }

    @OnActivityResult(REQUEST_AUTH)
    void onAuthResult(int resultCode) {
        // Other results, such as back pressed, leave the list shown.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
