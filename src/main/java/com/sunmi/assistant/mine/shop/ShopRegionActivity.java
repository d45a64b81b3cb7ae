/*
 * Picks a shop's province, city and street from a JSON list bundled in the assets, then saves the
 * choice through the presenter. getRegion parses the file on a background thread, and
 * showRegionList, on the UI thread, stores the provinces and lists them. One NameAdapter shows one
 * level at a time; pick tells the level from the item's type and steps from province to city to
 * street, and choosing a street calls updateRegion. complete writes the ids and the three button
 * labels into mInfo and returns it as the result. btnArea1 and btnArea2 go back to choosing at the
 * province or the city level.
 */
package com.sunmi.assistant.mine.shop;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.contract.ShopRegionContract;
import com.sunmi.assistant.mine.model.RegionProvince;
import com.sunmi.assistant.mine.presenter.ShopRegionPresenter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.data.model.ShopNode;
import sunmi.common.view.TitleBarView;

/**
 * 门店所在地区：依次选省、市、街道，选完即保存；上方按钮回到省 / 市一级重选
 */
@EActivity(R.layout.activity_mine_area)
public class ShopRegionActivity extends BaseMvpActivity<ShopRegionPresenter>
        implements ShopRegionContract.View {

    @ViewById(R.id.title_bar)
    TitleBarView titleBar;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.btnArea1)
    Button btnArea1;
    @ViewById(R.id.btnArea2)
    Button btnArea2;
    @ViewById(R.id.btnArea3)
    Button btnArea3;

    @Extra
    ShopNode mInfo;

    /**
     * Empty until the file loads, so the first list is blank rather than null.
     */
    private List<RegionProvince> provinces = new ArrayList<>();
    /**
     * The choices made so far; null means that level is not yet chosen. clickProvince clears both,
     * clickCity clears only city.
     */
    private RegionProvince province;
    private RegionProvince.City city;
    private final NameAdapter adapter = new NameAdapter();

    @Override
    protected ShopRegionPresenter initPresenter() {
        return new ShopRegionPresenter(this);
    }

    @AfterViews
    void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((holder, item, position) -> pick(item));
        getRegion();
    }

    /**
     * The region list ships with the app (assets/region.json).
     */
    @Background
    void getRegion() {
        // try-with-resources closes the asset stream; the "\\A" delimiter makes the Scanner read
        // the whole stream as one token, and an empty file makes next() throw, which the catch
        // below handles.
        try (InputStream in = getAssets().open("region.json")) {
            String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // The TypeToken carries the generic list type, so Gson builds RegionProvince objects
            // rather than maps.
            List<RegionProvince> list = new Gson().fromJson(json,
                    new TypeToken<List<RegionProvince>>() {
                    }.getType());
            showRegionList(list);
        } catch (Exception e) {
            // Any failure in reading or parsing shows the retry tip and leaves provinces empty.
            runOnUiThread(this::getRegionFailed);
        }
    }

    @UiThread
    @Override
    public void showRegionList(List<RegionProvince> data) {
        provinces = data;
        clickProvince();
    }

    @Override
    public void getRegionFailed() {
        shortTip(R.string.tip_network_fail_retry);
    }

    @Override
    public void updateRegionFailed() {
        shortTip(R.string.tip_update_fail);
    }

    @Override
    public void complete() {
        // Needs province and city set; pick sets both before any street can be listed.
        mInfo.setProvince(province.getId());
        mInfo.setCity(city.getId());
        // The region text is the three labels joined by spaces, e.g. province "P", city "C",
        // street "S" give "P C S".
        mInfo.setRegion(btnArea1.getText() + " " + btnArea2.getText() + " " + btnArea3.getText());
        setResult(RESULT_OK, new Intent().putExtra(ShopRegionActivity_.M_INFO_EXTRA, mInfo));
        finish();
    }

    @Click(resName = "btnArea1")
    void clickProvince() {
        province = null;
        city = null;
        btnArea1.setText(R.string.shop_region_province);
        btnArea2.setText("");
        btnArea3.setText("");
        // The adapter gets a copy, so changes in the adapter do not alter the loaded provinces.
        adapter.setData(new ArrayList<>(provinces));
    }

    @Click(resName = "btnArea2")
    void clickCity() {
        // Ignored until a province is chosen.
        if (province == null) {
            return;
        }
        city = null;
        btnArea2.setText(R.string.shop_region_city);
        btnArea3.setText("");
        adapter.setData(new ArrayList<>(province.getChildren()));
    }

    private void pick(Object item) {
        if (item instanceof RegionProvince) {
            province = (RegionProvince) item;
            // clickCity needs province set and touches only buttons 2 and 3, so it runs first;
            // then btnArea1 takes the province name in place of the prompt.
            clickCity();
            btnArea1.setText(province.getName());
        } else if (item instanceof RegionProvince.City) {
            city = (RegionProvince.City) item;
            btnArea2.setText(city.getName());
            btnArea3.setText(R.string.shop_region_street);
            // Lists the city's streets while btnArea3 shows the street prompt until one is picked.
            adapter.setData(new ArrayList<>(city.getChildren()));
        } else {
            // Anything that is neither a province nor a city is taken as a Street; the cast relies
            // on the adapter holding only these three types.
            RegionProvince.Street street = (RegionProvince.Street) item;
            btnArea3.setText(street.getName());
            // Sends the street's code, not an id, along with the province and city ids; the screen
            // stays open until complete or updateRegionFailed.
            mPresenter.updateRegion(mInfo.getOrgId(), province.getId(), city.getId(), street.getCode());
        }
    }

    /**
     * Typed as Object so one adapter serves all three levels; setupView picks the name getter by
     * the item's type.
     */
    private static class NameAdapter extends SimpleArrayAdapter<Object> {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<Object> holder, Object item, int position) {
            TextView text = holder.getView(android.R.id.text1);
            if (item instanceof RegionProvince) {
                text.setText(((RegionProvince) item).getName());
            } else if (item instanceof RegionProvince.City) {
                text.setText(((RegionProvince.City) item).getName());
            } else {
                text.setText(((RegionProvince.Street) item).getName());
            }
        }
    }
}
