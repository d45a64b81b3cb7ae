/*
 * Shows the current company's shops in a list, with the row whose id equals the shopId extra
 * checked. init() sizes the title bar, attaches the adapter, shows the saved company name in a
 * disabled row and calls load(). load() asks the store API for the shop list and either fills the
 * adapter or shows the error layout. Tapping a row returns that shop as a one-item "shops" list
 * with RESULT_OK and finishes the activity.
 */
package sunmi.common.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.commonlibrary.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.WhiteShopInfo;
import sunmi.common.model.WhiteShopListResp;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;
import sunmi.common.view.SettingItemLayout;

@EActivity(resName = "activity_white_shop_choose")
public class WhiteShopChooseActivity extends BaseActivity {

    /**
     * Defaults to 0 when not supplied, so no row is checked unless a shop has id 0.
     */
    @Extra
    int shopId;

    @ViewById(resName = "tvCompanySwitch")
    TextView tvCompanySwitch;

    @ViewById(resName = "silCompany")
    SettingItemLayout silCompany;

    @ViewById(resName = "rvShopTree")
    RecyclerView rvShopTree;

    @ViewById(resName = "layoutTitleBar")
    View layoutTitleBar;
    @ViewById(resName = "layoutError")
    View layoutError;

    private Adapter adapter;

    @AfterViews
    void init() {
        initTitleBar();
        // Built before load() so the network callback always finds an adapter to fill.
        adapter = new Adapter(shopId);
        rvShopTree.setLayoutManager(new LinearLayoutManager(context));
        rvShopTree.setAdapter(adapter);

        tvCompanySwitch.setVisibility(View.GONE);
        silCompany.setTitle(SpUtils.getCompanyName());
        silCompany.setEnabled(false);

        load();
    }

    private void initTitleBar() {
        // The bar grows by the status bar height and is padded down by the same amount; e.g. a
        // status bar of 63 px and a dp_44 of 132 px give a 195 px bar whose content starts 63 px
        // down.
        int statusBarHeight = Utils.getStatusBarHeight(this);
        int titleHeight = (int) getResources().getDimension(R.dimen.dp_44);
        layoutTitleBar.getLayoutParams().height = statusBarHeight + titleHeight;
        layoutTitleBar
                .setPadding(0, statusBarHeight, 0, 0);
    }

    private void load() {

        SunmiStoreApi.getInstance().getWhiteShoList(
                SpUtils.getCompanyId(), 1, new RetrofitCallback<WhiteShopListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, WhiteShopListResp data) {
                        // A null response or an empty shop list is routed to onFail, so the error
                        // layout is shown for it too.
                        if (data == null || data.getShopList().isEmpty()) {
                            onFail(code, msg, data);
                            return;
                        }
                        layoutError.setVisibility(View.GONE);
                        adapter.setData(data.getShopList());
                    }

                    @Override
                    public void onFail(int code, String msg, WhiteShopListResp data) {
                        layoutError.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Click(resName = "ivBack")
    void clickBack() {
        onBackPressed();
    }

    private class Adapter extends SimpleArrayAdapter<WhiteShopInfo> {

        /**
         * Id of the checked row; starts as the shopId extra and changes when a row is tapped.
         */
        private int selectId;

        public Adapter(int shopId) {
            this.selectId = shopId;
            // setResult is called before finish(), so the caller receives the list under "shops";
            // updating selectId afterwards only redraws the checks while the screen closes.
            setOnItemClickListener((holder, item, position) -> {
                ArrayList<ShopItem> list = new ArrayList<>(1);
                list.add(new ShopItem(item.getShopId(), item.getShopName()));

                Intent intent = new Intent();
                intent.putExtra("shops", list);
                setResult(Activity.RESULT_OK, intent);
                finish();
                selectId = item.getShopId();
                notifyDataSetChanged();
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_common_checked;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<WhiteShopInfo> holder, WhiteShopInfo item, int position) {
            SettingItemLayout view = holder.getView(R.id.sil_item);
            view.setTitle(item.getShopName());
            // Exactly one row is checked when its shop id equals selectId, and none if no shop
            // matches.
            view.setChecked(selectId == item.getShopId());
        }
    }
}
