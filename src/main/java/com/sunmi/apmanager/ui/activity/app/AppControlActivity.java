/*
 * Screen that lists the app-control rules for the device named by sn, starting from the rule list
 * passed in through resp. Rules appear in a RecyclerView inside a pull-to-refresh layout. Toggling
 * a row's switch, confirming a delete from a long-press menu and pulling to refresh each call
 * AppControlPresenter, whose results come back through getRuleListSuccess, deleteSuccess and
 * changeStatus. Adding or editing opens AppControlSettingActivity_ with the current rule names,
 * and a RESULT_OK return starts a refresh. rlFirst is shown when the initial list is empty; after
 * a reload, initEmpty toggles the empty-state views.
 */
package com.sunmi.apmanager.ui.activity.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AppControlRuleListResp;
import com.sunmi.apmanager.model.AppControlRuleModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.base.recycle.listener.OnItemClickListener;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_app_control")
public class AppControlActivity extends BaseMvpActivity<AppControlPresenter> implements AppControlContract.View,
        BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewById
    TitleBarView titleBar;

    @ViewById
    BGARefreshLayout bgaRefresh;

    @ViewById
    ViewGroup rlFirst;

    @ViewById
    TextView tvNone;

    @ViewById
    TextView tvNoneTip;

    @ViewById
    RecyclerView rvRule;

    @ViewById
    Button btnAdd;

    @Extra
    AppControlRuleListResp resp;

    @Extra
    String sn;

    /**
     * Request code shared by the add and edit launches, so onAddResult handles both.
     */
    private static final int REQUEST_ADD = 0x101;

    private ArrayList<String> names = new ArrayList<>();

    private Adapter adapter;

    /**
     * Kept so that changeStatus can reattach the same listener after muting it.
     */
    private Adapter.OnCheckedChangeListener listener;

    /**
     * Set only when the user toggles a row's switch; changeStatus writes the server's answer back
     * to it.
     */
    private CompoundButton mButton;

    @Override
    protected AppControlPresenter initPresenter() {
        // sn comes from the intent extra, so the presenter works on the device chosen by the
        // caller.
        return new AppControlPresenter(this, sn);
    }

    @AfterViews
    void init() {
        // The title's right text shares addClick with the add buttons, so the ten-rule limit
        // applies to all of them.
        titleBar.getRightTextView().setOnClickListener(v -> addClick());

        initRefreshLayout();

        addNames();

        initAdapter();

        // Needs resp and its rule list to be non-null. An empty initial list shows rlFirst and
        // hides both the list and the title's add action.
        if (resp.getRuleList().isEmpty()) {
            rlFirst.setVisibility(View.VISIBLE);
            bgaRefresh.setVisibility(View.GONE);
            titleBar.getRightTextView().setVisibility(View.GONE);
        } else {
            rlFirst.setVisibility(View.GONE);
            bgaRefresh.setVisibility(View.VISIBLE);
            adapter.setData(resp.getRuleList());
            titleBar.getRightTextView().setVisibility(View.VISIBLE);
        }
    }

    private void initRefreshLayout() {
        bgaRefresh.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(AppControlActivity.this, false);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        bgaRefresh.setRefreshViewHolder(refreshViewHolder);
        // Only pull-down refresh is used; onBGARefreshLayoutBeginLoadingMore returns false, so
        // there is no paging.
        bgaRefresh.setPullDownRefreshEnable(true);
    }

    private void addNames() {
        for (AppControlRuleModel model : resp.getRuleList()) {
            names.add(model.getName());
        }
    }

    private void initAdapter() {
        rvRule.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter();
        listener = (view, isChecked, item) -> {
            // The toggled switch is recorded before the request, so changeStatus knows which
            // switch to set from the reply.
            mButton = view;
            mPresenter.switchAppCtrlRule(context, item.getTag(), isChecked);
        };
        adapter.setCheckedListener(listener);
        adapter.setOnItemClickListener(new OnItemClickListener<AppControlRuleModel>() {
            @Override
            public void onClick(BaseViewHolder<AppControlRuleModel> holder, AppControlRuleModel model, int position) {
                // Editing passes the tapped rule together with every current name, under the same
                // request code as adding.
                AppControlSettingActivity_.intent(context)
                        .model(model)
                        .names(getNames())
                        .sn(sn)
                        .startForResult(REQUEST_ADD);
            }
        });
        adapter.setDeleteListener((view, model, position) -> {
            deleteMenu(view, model, position).show();
        });
        rvRule.setAdapter(adapter);
    }


    /**
     * Builds the long-press menu. Only the delete item acts, and only after the dialog is
     * confirmed; the loading dialog shows until a notification arrives and didReceivedNotification
     * hides it.
     */
    private PopupMenu deleteMenu(View view, AppControlRuleModel model, int position) {
        PopupMenu pm = new PopupMenu(context, view);
        pm.inflate(R.menu.menu_msg_detail);
        pm.setGravity(Gravity.CENTER);
        pm.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.msg_delete) {
                new CommonDialog.Builder(this)
                        .setTitle(R.string.router_confirm_delete_rule)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                            showDarkLoading();
                            mPresenter.deleteAppCtrlRule(context, model.getTag());
                        }).create().show();
            }
            // Returning true marks every menu click as handled, delete or not.
            return true;
        });

        return pm;
    }

    @Click(resName = {"btnAddRule", "btnAdd"})
    void addClick() {
        // size > 9 means ten or more rules already exist. For example, with 10 rules the dialog
        // shows and nothing is launched; with 9 the settings screen opens.
        if (adapter.getData().size() > 9) {
            new CommonDialog.Builder(context)
                    .setTitle(R.string.router_most_10_rules)
                    .setConfirmButton(R.string.str_confirm)
                    .create().show();
            return;
        }

        AppControlSettingActivity_.intent(this)
                .names(getNames())
                .sn(sn)
                .startForResult(REQUEST_ADD);
    }

    @UiThread
    @Override
    public void getRuleListSuccess(List<AppControlRuleModel> data) {
        // A successful reload always shows the list and hides rlFirst, even when the data is
        // empty; initEmpty then picks the empty-state views.
        bgaRefresh.setVisibility(View.VISIBLE);
        bgaRefresh.endRefreshing();
        rlFirst.setVisibility(View.GONE);
        adapter.setData(data);
        initEmpty();
    }

    @UiThread
    @Override
    public void deleteSuccess() {
        // After a delete the whole list is fetched again instead of the row being removed locally.
        mPresenter.getAppCtrlRuleList(context);
    }

    @UiThread
    @Override
    public void changeStatus(boolean enable) {
        // The listener is detached so that setChecked does not send another switch request.
        // mButton is only set by a user toggle, so this relies on a toggle coming first.
        adapter.setCheckedListener(null);
        mButton.setChecked(enable);
        adapter.setCheckedListener(listener);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Every notification hides the loading dialog before the presenter handles it.
        hideLoadingDialog();
        mPresenter.didReceiveNotify(id, args);
    }

    @Override
    public int[] getStickNotificationId() {
        // These three ids are the notifications this screen handles: list, delete and switch.
        return new int[] {NotificationConstant.getAppCtrlRuleList, NotificationConstant.deleteAppCtrlRule,
                NotificationConstant.switchAppCtrlRule};
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // The reply reaches getRuleListSuccess, which also ends the refresh animation.
        mPresenter.getAppCtrlRuleList(this);
    }

    private ArrayList<String> getNames(){
        // Names come from the adapter's current data, so after a refresh they match what is shown,
        // unlike the names field filled once from resp.
        ArrayList<String> lr=new ArrayList<>();
        for (AppControlRuleModel model:adapter.getData()){
            lr.add(model.getName());
        }
        return lr;
    }

    private void initEmpty() {
        if (adapter.getData().isEmpty()) {
            tvNone.setVisibility(View.VISIBLE);
            tvNoneTip.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
            titleBar.getRightTextView().setVisibility(View.GONE);
        } else {
            tvNone.setVisibility(View.GONE);
            tvNoneTip.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            titleBar.getRightTextView().setVisibility(View.VISIBLE);
        }
    }

    @OnActivityResult(REQUEST_ADD)
    void onAddResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // beginRefreshing calls the delegate, which reloads the list; a cancelled or any other
            // result leaves the list as it is.
            bgaRefresh.beginRefreshing();
        }
    }

    private static class Adapter extends SimpleArrayAdapter<AppControlRuleModel> {

        /**
         * Both listeners may be null; each use is guarded, and changeStatus briefly clears
         * mListener on purpose.
         */
        private OnCheckedChangeListener mListener;

        private OnDeleteListener mDeleteListener;

        public void setCheckedListener(OnCheckedChangeListener listener) {
            mListener = listener;
        }

        public void setDeleteListener(OnDeleteListener listener){
            mDeleteListener = listener;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_app_control_rule;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<AppControlRuleModel> holder, AppControlRuleModel item,
                              int position) {
            Context context = holder.getContext();
            TextView tvName = (TextView) holder.getView(R.id.tvName);
            TextView tvRule = (TextView) holder.getView(R.id.tvRule);
            TextView tvEffect = (TextView) holder.getView(R.id.tvEffect);
            Switch swApp = (Switch) holder.getView(R.id.swApp);
            tvName.setText(item.getName());
            List<String> protocol = item.getInterface();
            StringBuilder sb = new StringBuilder();
            // Joins the interfaces with the "and" string. For example ["mobile", "wan"] gives
            // cellular + and + broadband + take-effect. Any value other than "mobile" counts as
            // broadband, and an empty list gives only the take-effect text.
            for (int i = 0; i < protocol.size(); i++) {
                if (i > 0) {
                    sb.append(context.getString(R.string.dialog_protocol_and));
                }
                if (TextUtils.equals("mobile", protocol.get(i))) {
                    sb.append(context.getString(R.string.str_cellular));
                } else {
                    sb.append(context.getString(R.string.str_broadband_network));
                }
            }
            sb.append(context.getString(R.string.str_take_effect));
            tvEffect.setText(sb.toString());
            List<AppControlRuleModel.Type> typeList = item.getTypeList();
            StringBuilder rule = new StringBuilder();
            // Type names are joined with " | "; for example, types A and B give "A | B", and an
            // empty list gives an empty string.
            for (int i = 0; i < typeList.size(); i++) {
                if (i > 0) {
                    rule.append(" | ");
                }
                rule.append(typeList.get(i).getTypeName());
            }
            tvRule.setText(rule.toString());
            // The switch is on only when enable is exactly "on". A null value counts as off.
            // The recycled switch's old listener is dropped first, so setting the state does not
            // toggle the previous row's rule.
            swApp.setOnCheckedChangeListener(null);
            swApp.setChecked(TextUtils.equals(item.getEnable(), "on"));
            swApp.setOnCheckedChangeListener((compoundButton, b) -> {
                if (mListener != null) {
                    mListener.onCheckedChanged(compoundButton, b, item);
                }
            });
            // tvEffect is passed as the popup's anchor. Returning false leaves the long press
            // unconsumed.
            holder.itemView.setOnLongClickListener(v -> {
                if (mDeleteListener != null){
                    mDeleteListener.onDelete(tvEffect,item,position);
                }
                return false;
            });
        }

        public interface OnCheckedChangeListener {
            void onCheckedChanged(CompoundButton view, boolean isChecked, AppControlRuleModel item);
        }

        public interface OnDeleteListener {
            void onDelete(View view, AppControlRuleModel model, int position);
        }
    }
}
