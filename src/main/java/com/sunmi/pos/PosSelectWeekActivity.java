/*
 * Shows the seven weekdays as a checklist, pre-checks the days passed in the selectWeek extra, and
 * returns the checked days when the user leaves. Each row's Model holds a day number from 1
 * (Monday) to 7 (Sunday) and its checked flag; a click flips the flag and redraws that row.
 * handleBackData reads the flags back into the "weeks" extra with RESULT_OK, and both the title
 * bar back icon and the system back key go through onBackPressed, so a result is always set before
 * finish.
 */
package com.sunmi.pos;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

/**
 * 选择星期
 */
@EActivity(resName = "activity_pos_select_week")
public class PosSelectWeekActivity extends BaseActivity {

    @ViewById
    TitleBarView titleBar;
    @ViewById
    SmRecyclerView rvWeek;
    /**
     * Must be present: initAdapter calls contains on it without a null check; numbers outside 1 to
     * 7 match no row and are ignored.
     */
    @Extra
    HashSet<Integer> selectWeek;

    private Adapter adapter;

    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener(v -> onBackPressed());
        rvWeek.init(R.drawable.shap_line_divider);
        RecyclerView.ItemAnimator animator = rvWeek.getItemAnimator();
        // Change animations are turned off so notifyItemChanged updates the checkbox in place
        // without the default change animation.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        initAdapter();
    }


    private void initAdapter() {
        List<Model> data = new ArrayList<>();
        data.add(new Model(1, R.string.ipc_setting_detection_day_monday));
        data.add(new Model(2, R.string.ipc_setting_detection_day_tuesday));
        data.add(new Model(3, R.string.ipc_setting_detection_day_wednesday));
        data.add(new Model(4, R.string.ipc_setting_detection_day_thursday));
        data.add(new Model(5, R.string.ipc_setting_detection_day_friday));
        data.add(new Model(6, R.string.ipc_setting_detection_day_saturday));
        data.add(new Model(7, R.string.ipc_setting_detection_day_sunday));
        // Pre-checks rows whose day number is in the passed set.
        for (Model model : data) {
            if (selectWeek.contains(model.getWeek())) {
                model.setSelected(true);
            }
        }
        adapter = new Adapter();
        adapter.setOnItemClickListener((holder, item, position) -> {
            // Flips the flag and redraws only the clicked row.
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);
        });
        adapter.setData(data);
        rvWeek.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        handleBackData();
        finish();
    }

    /**
     * The result follows row order, so an input of {5, 1} returns [1, 5]; with nothing checked it
     * returns an empty list, still under RESULT_OK.
     */
    private void handleBackData() {
        ArrayList<Integer> weekList = new ArrayList<>();
        for (Model model : adapter.getData()) {
            if (model.isSelected()) {
                weekList.add(model.getWeek());
            }
        }
        Intent intent = new Intent();
        intent.putExtra("weeks", weekList);
        setResult(RESULT_OK, intent);
    }


    private static class Adapter extends SimpleArrayAdapter<Model> {

        @Override
        public int getLayoutId() {
            return R.layout.item_common_multi_check;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<Model> holder, Model item, int position) {
            TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
            ImageView ivCheckbox = (ImageView) holder.getView(R.id.ivCheckbox);
            tvTitle.setText(item.getName());
            ivCheckbox.setSelected(item.isSelected());
        }
    }

    /**
     * One weekday row: its day number, the string resource for its label and whether it is
     * checked.
     */
    private static class Model {

        private int week;
        @StringRes
        private int name;
        private boolean isSelected;

        public Model(int week, @StringRes int name) {
            this.week = week;
            this.name = name;
        }

        public int getWeek() {
            return week;
        }

        public int getName() {
            return name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
