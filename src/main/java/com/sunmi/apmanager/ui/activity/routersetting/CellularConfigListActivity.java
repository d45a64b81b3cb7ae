/*
 * Single-choice list screen. It shows the given strings with the entry equal to select checked.
 * Tapping an item returns it together with the echoed type as an OK result, then closes.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sunmi.apmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_cellular_config_list")
public class CellularConfigListActivity extends BaseActivity {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;

    @Extra
    String title;

    @Extra
    String select;

    @ViewById(resName = "rv_list")
    SmRecyclerView rvList;

    @Extra
    ArrayList<String> list;

    @Extra
    int type;
    /**
     * Expects the list extra to be present, since init reads its size unconditionally.
     */
    @AfterViews
    void init(){
        titleBar.setAppTitle(title);
        rvList.init(R.drawable.shap_line_divider);
        // The first exact match sets the checked row. For example, with list A, B, C and select B,
        // clickPos is 1. If there is no match, or select is null, row 0 is checked.
        int clickPos = 0;
        for (int i=0 ; i<list.size() ; i++){
            if(TextUtils.equals(select, list.get(i))){
                clickPos = i;
                break;
            }
        }
        ListAdapter adapter = new ListAdapter(context, list, clickPos);
        // Returns the tapped string under selected and echoes type, so one result handler can
        // serve several lists.
        adapter.setOnItemClickListener((position, bean) -> {
            adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("type",type);
            intent.putExtra("selected", bean);
            CellularConfigListActivity.this.setResult(RESULT_OK, intent);
            finish();});
        rvList.setAdapter(adapter);
    }

    /**
     * Adapter that marks one row as checked by comparing each row's position with the stored click
     * position.
     */
    private static class ListAdapter extends BaseRecyclerAdapter<String> {

        ListAdapter(Context c,List<String> d, int clickPos) {
            super(c, R.layout.item_common_checked, d);
            setClickPos(clickPos);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, String item) {
            SettingItemLayout sil = (SettingItemLayout) holder.getView(R.id.sil_item);
            sil.setTitle(item);
            // Uses the holder's current adapter position, so the check mark follows clickPos when
            // rows are rebound.
            sil.setChecked(getClickPos() == holder.getAdapterPosition());
        }
    }
}
