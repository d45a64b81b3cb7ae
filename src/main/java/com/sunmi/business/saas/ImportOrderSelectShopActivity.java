/*
 * Shows the stores passed in as a single-choice list and, on Complete, authorises the chosen one
 * for the company and shop. selected is shared between the adapter, which sets it on a tap and
 * enables the button, and completeClick, which sends that store. On success the screen posts the
 * shop-docked notification and returns OK, which the mobile check and platform list screens pass
 * on. On failure it stays open with the selection kept for a retry.
 */
package com.sunmi.business.saas;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.business.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.model.AuthStoreInfo;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

/**
 * Picks which of the SaaS account's stores is the shop; completing authorises the import of its
 * orders and tells the app that the shop is docked to SaaS.
 */
@EActivity(resName = "activity_merchant_select_store")
public class ImportOrderSelectShopActivity extends BaseActivity {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "tv_tip")
    TextView tvTip;
    @ViewById(resName = "recyclerView")
    SmRecyclerView recyclerView;
    @ViewById(resName = "btnComplete")
    Button btnComplete;

    @Extra
    ArrayList<AuthStoreInfo.SaasUserInfoListBean> list;
    @Extra
    int shopId;

    /**
     * Index of the chosen store, -1 until a row is tapped.
     */
    private int selected = -1;

    @AfterViews
    void init() {
        // list comes from the extra and must not be null; its size fills the tip.
        tvTip.setText(getString(R.string.business_tip_select_saas_store, list.size()));
        btnComplete.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new StoreAdapter());
    }

    @Click(resName = "btnComplete")
    void completeClick() {
        // Also guards against a click when nothing is chosen.
        if (selected < 0) {
            return;
        }
        showLoadingDialog();
        // The company id comes from stored preferences, and the store is the one at the selected
        // index.
        SaasApi.authorize(SpUtils.getCompanyId(), shopId, list.get(selected), new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    // Posted before finishing, so listeners learn of the dock while the chain of
                    // OK results unwinds.
                    BaseNotification.newInstance().postNotificationName(CommonNotifications.shopSaasDock);
                    setResult(Activity.RESULT_OK);
                    finish();
                });
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    shortTip(R.string.toast_network_error);
                });
            }
        });
    }

    private class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice,
                    parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AuthStoreInfo.SaasUserInfoListBean store = list.get(position);
            CheckedTextView item = (CheckedTextView) holder.itemView;
            item.setText(store.getShopName() + " (" + store.getShopNo() + ")");
            item.setChecked(position == selected);
            item.setOnClickListener(v -> {
                // Reads the holder's current position rather than the bound one, which may be
                // stale after rebinds.
                selected = holder.getAdapterPosition();
                btnComplete.setEnabled(true);
                // Rebinding every row clears the old check, e.g. choosing row 0 then row 2 leaves
                // only row 2 checked.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
