/*
 * Multi-select screen for app-control groups (app types) of the device identified by sn. init
 * prepares the list and requests the device's app list through APCall. The reply arrives in
 * didReceivedNotification, where types whose id is in typeSet are pre-checked before setData fills
 * the adapter on the UI thread. Tapping a row toggles it, and tapping its tvView opens a bottom
 * dialog naming the apps in that type. Going back returns the checked type ids and names as the
 * "types" and "typeNames" lists.
 */
package com.sunmi.apmanager.ui.activity.app;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AppControlAppListResp;
import com.sunmi.apmanager.rpc.ap.APCall;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.json.JsonUtils;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.BottomDialog;

@EActivity(resName = "activity_app_select")
public class AppSelectRuleActivity extends BaseActivity {

    @Extra
    String sn;
    /**
     * Must be non-null by the time the reply arrives, because didReceivedNotification calls
     * contains on it.
     */
    @Extra
    HashSet<String> typeSet;

    @ViewById
    TitleBarView titleBar;
    @ViewById
    SmRecyclerView rvSelect;

    private Adapter adapter;

    @AfterViews
    void init() {
        titleBar.setAppTitle(R.string.router_app_control_group);
        titleBar.getLeftImg().setOnClickListener(v -> onBackPressed());
        rvSelect.init(R.drawable.shap_line_divider);
        RecyclerView.ItemAnimator animation = rvSelect.getItemAnimator();
        // With change animations off, a toggled row redraws in place.
        if (animation instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animation).setSupportsChangeAnimations(false);
        }
        adapter = new Adapter();
        adapter.setOnItemClickListener((holder, select, position) -> {
            select.setSelected(!select.isSelected());
            adapter.notifyItemChanged(position);
        });
        // Only a tap on tvView opens the dialog. A tap anywhere else on the row toggles it.
        adapter.addOnViewClickListener(R.id.tvView, (holder, select, position) -> {
            showRuleDialog(select.getTypeName(), select.getAppList());
        });
        rvSelect.setAdapter(adapter);

        // The loading overlay stays up until didReceivedNotification hides it.
        showDarkLoading();
        // The reply arrives asynchronously as the getAppCtrlAppList notification rather than as a
        // return value.
        APCall.getInstance().getAppCtrlAppList(context, sn);
    }

    private void showRuleDialog(String title, List<AppControlAppListResp.App> appList) {
        Dialog dialog = new BottomDialog.Builder(this)
                .setContent(R.layout.dialog_app_control_rule)
                .setTitle(title)
                .setOkButton(R.string.str_confirm)
                .create();

        TextView tvRule = dialog.findViewById(R.id.tvRule);

        StringBuilder sb = new StringBuilder();
        // Joins the app names with the localized comma, with no leading or trailing separator. For
        // apps A, B and C the text is "A" + comma + "B" + comma + "C". An empty list shows empty
        // text.
        for (int i = 0; i < appList.size(); i++) {
            if (i > 0) {
                sb.append(getString(R.string.str_comma));
            }
            sb.append(appList.get(i).getAppName());
        }
        tvRule.setText(sb.toString());

        dialog.show();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Loading is hidden for any notification received, before the response is checked.
        hideLoadingDialog();
        // Reads args[0] without a length check, so args must hold at least one element.
        if (args[0] instanceof ResponseBean) {
            ResponseBean resp = (ResponseBean) args[0];
            if (id == NotificationConstant.getAppCtrlAppList) {
                // If the error code is non-zero, the adapter is never filled, and going back
                // returns two empty lists.
                if (resp.isErrCodeZero()) {
                    AppControlAppListResp resultInfo = JsonUtils.fromJson(resp.getResult().toString(), AppControlAppListResp.class);
                    List<AppControlAppListResp.AppTypeList> list = resultInfo.getAppTypeList();
                    // A type is pre-checked only when its id exactly matches an entry in typeSet.
                    // Ids in typeSet with no matching type are ignored.
                    for (AppControlAppListResp.AppTypeList typeModel : list) {
                        if (typeSet.contains(typeModel.getTypeId())) {
                            typeModel.setSelected(true);
                        }
                    }
                    setData(list);
                }
            }
        }
    }

    /**
     * Marked to run on the UI thread, so it can be called from the notification callback whatever
     * thread that uses.
     */
    @UiThread
    protected void setData(List<AppControlAppListResp.AppTypeList> list) {
        adapter.setData(list);
    }

    /**
     * Names getAppCtrlAppList to the base class, and it is the only id that
     * didReceivedNotification acts on.
     */
    @Override
    public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.getAppCtrlAppList};
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish, so every exit reports RESULT_OK. If the list never
        // loaded, both lists are empty.
        handleBackData();
        finish();
    }

    private void handleBackData() {
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> typeNames = new ArrayList<>();
        // Both lists are filled in one pass in adapter order, so types[i] and typeNames[i] always
        // describe the same group.
        for (AppControlAppListResp.AppTypeList select : adapter.getData()) {
            if (select.isSelected()) {
                types.add(select.getTypeId());
                typeNames.add(select.getTypeName());
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("types", types);
        intent.putStringArrayListExtra("typeNames", typeNames);
        setResult(RESULT_OK, intent);
    }

    private static class Adapter extends SimpleArrayAdapter<AppControlAppListResp.AppTypeList> {

        @Override
        public int getLayoutId() {
            return R.layout.item_rule_select;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<AppControlAppListResp.AppTypeList> holder,
                              AppControlAppListResp.AppTypeList select, int position) {
            TextView tvTitle = holder.getView(R.id.tvName);
            ImageView ivCheckbox = holder.getView(R.id.ivCheckbox);
            tvTitle.setText(select.getTypeName());

            // The checkbox image shows the group's checked state through the view's selected
            // state.
            ivCheckbox.setSelected(select.isSelected());
        }

    }

}
