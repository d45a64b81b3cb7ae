/*
 * Multi-select screen for the network interfaces a rule applies to, offering the ids "mobile" and
 * "wan". The caller passes the currently chosen ids in interfaceSet. init builds the two rows and
 * pre-checks those whose id is in the set, and each tap flips one row. Leaving through system back
 * or the title bar's left icon returns the checked ids as the "effects" string list with
 * RESULT_OK.
 */
package com.sunmi.apmanager.ui.activity.app;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sunmi.apmanager.R;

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

@EActivity(resName = "activity_app_select")
public class AppSelectNetworkActivity extends BaseActivity {
    @ViewById
    TitleBarView titleBar;
    @ViewById
    SmRecyclerView rvSelect;

    /**
     * Must be non-null when init runs, because initData calls contains on it without a check.
     */
    @Extra
    HashSet<String> interfaceSet;

    private Adapter adapter;

    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener(v -> onBackPressed());
        rvSelect.init(R.drawable.shap_line_divider);
        // Disabling change animations makes a toggled row redraw in place instead of cross-fading.
        RecyclerView.ItemAnimator animation = rvSelect.getItemAnimator();
        if (animation instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animation).setSupportsChangeAnimations(false);
        }
        initData();
    }

    private void initData() {
        // The order of this list is also the order of ids in the returned "effects" list. For
        // example, if both rows are checked, the result is ["mobile", "wan"].
        List<Model> list = new ArrayList<>(2);
        list.add(new Model("mobile", R.string.router_rule_4g));
        list.add(new Model("wan", R.string.router_rule_wan));
        for (Model select : list) {
            if (interfaceSet.contains(select.getEffect())) {
                select.setSelected(true);
            }
        }
        adapter = new Adapter();
        adapter.setOnItemClickListener((holder, select, position) -> {
            // Flips only the tapped row and refreshes only that position.
            select.setSelected(!select.isSelected());
            adapter.notifyItemChanged(position);
        });
        adapter.setData(list);
        rvSelect.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish, so every exit reports RESULT_OK, even when nothing
        // changed. If no row is checked, the list is empty.
        handleBackData();
        finish();
    }

    private void handleBackData() {
        ArrayList<String> effects = new ArrayList<>();
        for (Model select : adapter.getData()) {
            if (select.isSelected()) {
                effects.add(select.getEffect());
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("effects", effects);
        setResult(RESULT_OK, intent);
    }

    /**
     * Row state: the id reported back to the caller, a string resource id for the label, and the
     * checked flag.
     */
    private static class Model {
        private boolean isSelected; // 是否选中
        private String effect;
        private int name;           // string 资源ID

        public Model(String effect, @StringRes int name) {
            this.effect = effect;
            this.name = name;
        }
        public String getEffect() {
            return effect;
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

    private static class Adapter extends SimpleArrayAdapter<Model> {

        @Override
        public int getLayoutId() {
            return R.layout.item_common_multi_check;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<Model> holder, Model select, int position) {
            TextView tvTitle = holder.getView(R.id.tvTitle);
            ImageView ivCheckbox = holder.getView(R.id.ivCheckbox);
            // name is a resource id, so this overload resolves the localized label.
            tvTitle.setText(select.getName());

            // The checkbox image reflects the row's checked state through the view's selected
            // state.
            ivCheckbox.setSelected(select.isSelected());
        }

    }

}
