/*
 * Lets the user edit a shop's detailed address with place suggestions and saves it to the cloud.
 * init fills the region row and the address field from the node extra, wires the title bar's right
 * text to save, and watches the field: each edit whose text differs from the last picked
 * suggestion runs a geocoder search whose results fill placeAdapter in a layer under the field.
 * Picking a suggestion copies its first address line into the field and hides the layer. save
 * sends only the address through updateShopInfo and, on success, returns the updated node as the
 * activity result.
 */
package com.sunmi.assistant.mine.shop;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;

import org.androidannotations.api.BackgroundExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.data.model.ShopNode;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

/**
 * 门店地址：所在地区 + 详细地址，保存后带回门店
 */
@EActivity(R.layout.activity_mine_store_address)
public class ShopEditAddressActivity extends BaseActivity {

    @ViewById(R.id.title_bar)
    TitleBarView titleBar;
    @ViewById(R.id.sil_address)
    SettingItemLayout silAddress;
    @ViewById(R.id.cet_details_address)
    ClearableEditText cetDetailsAddress;
    @ViewById(R.id.poi_recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.const_layout_poi)
    View constLayoutPoi;
    @ViewById(R.id.v_space)
    View vSpace;
    @ViewById(R.id.tv_transparent)
    TextView tvTransparent;

    /**
     * Precondition: the node extra must be set, as init reads it with no null check.
     */
    @Extra
    ShopNode node;

    /**
     * Created in init; on older platforms findPlaces uses it from a background thread.
     */
    Geocoder geocoder;
    private final PlaceAdapter placeAdapter = new PlaceAdapter();
    /**
     * First address line of the last chosen suggestion; null until a pick is made.
     */
    private String picked;

    @AfterViews
    void init() {
        silAddress.setEndContent(node.getRegion());
        cetDetailsAddress.setText(node.getAddress());
        titleBar.getRightText().setOnClickListener(v -> save());
        geocoder = new Geocoder(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(placeAdapter);
        placeAdapter.setOnItemClickListener((holder, place, position) -> {
            // Set before setText so the watcher sees text equal to picked and does not start a
            // search for the line just chosen.
            picked = place.getAddressLine(0);
            cetDetailsAddress.setText(picked);
            constLayoutPoi.setVisibility(View.GONE);
        });
        cetDetailsAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The untrimmed text is compared with picked while the search uses the trimmed
                // text; after picking "12 Main St", typing a comma gives "12 Main St," and
                // searches again.
                if (!s.toString().equals(picked)) {
                    findPlaces(s.toString().trim());
                }
            }
        });
    }

    /**
     * Places named like the typed text, from the platform's geocoder, listed under the field.
     */
    @SuppressWarnings("deprecation")
    private void findPlaces(String text) {
        // Empty trimmed text or no geocoder on the device hides the layer and sends no request.
        if (TextUtils.isEmpty(text) || !Geocoder.isPresent()) {
            constLayoutPoi.setVisibility(View.GONE);
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the listener overload answers asynchronously; its result is moved to the
            // UI thread before any view is touched. Both branches ask for up to 10 places.
            geocoder.getFromLocationName(text, 10, places -> runOnUiThread(() -> showPlaces(places)));
            return;
        }
        // Below API 33 the blocking overload runs on BackgroundExecutor; a null result becomes an
        // empty list so showPlaces can call isEmpty on it.
        BackgroundExecutor.execute(() -> {
            try {
                List<Address> places = geocoder.getFromLocationName(text, 10);
                runOnUiThread(() -> showPlaces(places == null ? new ArrayList<>() : places));
            } catch (IOException e) {
                // no places for now
                runOnUiThread(() -> showPlaces(new ArrayList<>()));
            }
        });
    }

    private void showPlaces(List<Address> places) {
        placeAdapter.setData(places);
        // the list starts under the address field
        vSpace.getLayoutParams().height = cetDetailsAddress.getBottom();
        // The spacer takes the field's bottom edge in pixels within its parent, e.g. 480 px, so
        // the list starts 480 px down; requestLayout is needed because editing LayoutParams in
        // place does not remeasure.
        vSpace.requestLayout();
        // An empty result hides the layer instead of showing an empty list.
        constLayoutPoi.setVisibility(places.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the layer of nearby places, those found for the typed address.
     */
    @Click(resName = "sil_address")
    void addressClick() {
        // Shows whatever the adapter last held, without running a new search.
        constLayoutPoi.setVisibility(View.VISIBLE);
    }

    @Click(resName = "tv_transparent")
    void clickAddress() {
        // Tapping the transparent area around the list dismisses the layer.
        constLayoutPoi.setVisibility(View.GONE);
    }

    private void save() {
        // A null text counts as empty, and whitespace-only input trims to empty and shows the tip.
        String address = cetDetailsAddress.getText() == null ? "" : cetDetailsAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            shortTip(R.string.shop_tip_address_empty);
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        // Only the address is sent; the region is not part of this request.
        fields.put("address", address);
        showLoadingDialog();
        // Company id comes from saved preferences, the shop's org id from the node.
        SunmiStoreApi.getInstance().updateShopInfo(SpUtils.getCompanyId(), node.getOrgId(), fields,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        hideLoadingDialog();
                        // The node changes only after the server accepts the update; on failure
                        // the node and the screen are left as they were, so the user can retry.
                        node.setAddress(address);
                        shortTip(R.string.tip_update_success);
                        // The caller reads the updated node back under NODE_EXTRA.
                        setResult(RESULT_OK, new Intent().putExtra(ShopEditAddressActivity_.NODE_EXTRA, node));
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        hideLoadingDialog();
                        shortTip(R.string.tip_update_fail);
                    }
                });
    }

    /**
     * A place: its name, and its address line under it.
     */
    private static class PlaceAdapter extends SimpleArrayAdapter<Address> {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_2;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<Address> holder, Address place, int position) {
            String line = place.getAddressLine(0);
            // When the place has no feature name, its address line is shown in both rows.
            holder.<TextView>getView(android.R.id.text1).setText(
                    place.getFeatureName() == null ? line : place.getFeatureName());
            holder.<TextView>getView(android.R.id.text2).setText(line);
        }
    }
}
