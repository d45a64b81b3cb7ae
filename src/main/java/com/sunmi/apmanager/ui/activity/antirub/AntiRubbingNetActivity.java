/*
 * Shows the blacklist of the access point identified by sn, and lets the user remove entries or
 * open AddBlacklistActivity to add more. The list is requested on every onResume, so returning
 * from the add screen reloads it, and isRun drops replies that arrive while the screen is paused.
 * Replies come through didReceivedNotification: apBlackList refills list, and apBlackDelete
 * removes the entry recorded in recoverMac. A long press on a row opens a bottom menu whose
 * recover action sets recoverMac and sends the delete request.
 */
package com.sunmi.apmanager.ui.activity.antirub;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.BlacklistResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;

@EActivity(resName = "activity_router_antirub")
public class AntiRubbingNetActivity extends BaseBroadcastActivity {

    @Extra
    String sn;

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "tvHint")
    TextView tvHint;
    @ViewById(resName = "recyclerView")
    SmRecyclerView recyclerView;
    @ViewById(resName = "viewEmpty")
    ConstraintLayout viewEmpty;
    @ViewById(resName = "tv_error")
    TextView tvError;
    @ViewById(resName = "tv_tip")
    TextView tvTip;

    @ViewById(resName = "btn_refresh")
    Button btnRefresh;

    /**
     * Backing list shared with the adapter and passed to AddBlacklistActivity; it is only changed
     * in place, never reassigned.
     */
    private ArrayList<BlacklistResp.BlackListBean> list = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    /**
     * MAC of the last entry sent for removal. blackDeleted uses it to find the row, so a second
     * recover before the first reply replaces it.
     */
    private String recoverMac = "";
    /**
     * True between onResume and onPause; didReceivedNotification ignores replies while it is
     * false.
     */
    private boolean isRun;

    @AfterViews
    void init() {

        // The title bar's right text and the empty view's button both open the add screen.
        titleBar.getRightText().setOnClickListener(this::addAntiRubClick);

        tvError.setText(R.string.tip_no_blacklist);
        tvTip.setText(R.string.str_tip_block_devices);

        // The empty view's refresh button is relabelled and reused as the add-device button.
        btnRefresh.setText(R.string.str_add_device);
        recyclerView.init(R.drawable.shap_line_divider);
    }

    @Click(resName = "btn_refresh")
    void addAntiRubClick(View view) {
        // Passes the current list so the add screen can skip devices that are already blocked.
        AddBlacklistActivity_.intent(context)
                .sn(sn)
                .blacklist(list)
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
        // Reloads on every resume, including the return from the add screen, so new entries appear
        // without a manual refresh.
        APCall.getInstance().getBlackList(context, sn);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[] {
                NotificationConstant.apBlackList,
                NotificationConstant.apBlackDelete,
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Unlike in the add screen, the base class's handling runs first, before the filtering
        // below.
        super.didReceivedNotification(id, args);
        if (args == null || !isRun) {
            return;
        }
        try {
            // args[1] is a string that must contain this sn; replies for other devices stop here.
            if (!((String)args[1]).contains(sn)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only ResponseBean payloads are handled; any other payload is ignored.
        if (args[0] instanceof ResponseBean) {
            ResponseBean res = (ResponseBean) args[0];
            if (ApErrorCode.WHAT_ERROR == res.getErrCode()) {
                NetConnectUtils.isNetConnected(context);
            } else if (NotificationConstant.apBlackList == id) {
                blackListGot(res);
            } else if (NotificationConstant.apBlackDelete == id) {
                blackDeleted(res);
            }
        }
    }

    @UiThread
    void blackDeleted(ResponseBean res) {
        if (res.isErrCodeZero()) {
            shortTip(R.string.str_dev_rocover_connected);
            for (int i = 0; i < list.size(); i++) {
                // MACs are compared ignoring case; for example, recoverMac aa:bb:cc:00:11:22
                // matches AA:BB:CC:00:11:22. Only the first match is removed.
                if (list.get(i).getMac().equalsIgnoreCase(recoverMac)) {
                    list.remove(i);
                    break;
                }
            }
            if (list.size() == 0) {
                noList();
            } else {
                haveList();
            }
            // showList notifies the adapter, so the removed row disappears from the screen.
            showList();
        }
    }

    private void blackListGot(ResponseBean res) {
        if (res.isErrCodeZero()) {
            // The list is cleared before parsing, so a failed or empty reply leaves an empty list
            // behind the empty view.
            list.clear();
            try {
                BlacklistResp resp = new Gson().fromJson(res.getResult().toString(), BlacklistResp.class);
                if (resp != null && resp.getBlackList() != null && resp.getBlackList().size() > 0) {
                    list.addAll(resp.getBlackList());
                    haveList();
                    showList();
                } else {
                    noList();
                }
            } catch (Exception e) {
                noList();
                e.printStackTrace();
            }

        }
    }

    @UiThread
    void showList() {
        // The adapter is created once and bound to list itself, so later calls only need to notify
        // it.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<BlacklistResp.BlackListBean>(context, R.layout.include_item_device, list) {
                @Override
                public void convert(BaseRecyclerViewHolder holder, BlacklistResp.BlackListBean item) {
                    holder.setImageResource(R.id.ivBrand, DeviceTypeUtils.getInstance().getBrandImage(item.getMac()));
                    holder.setText(R.id.tvName, item.getName());
                    holder.setText(R.id.tvSummary, item.getMac());
                    holder.itemView.setOnLongClickListener(view -> {
                        showAntDialog(item.getName(), item.getMac());
                        // Returning false leaves the long press unconsumed.
                        return false;
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteBlackList(String name, String mac) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // Sends a single entry with index 0 plus the name and MAC, wrapped in black_list; the
            // reply arrives as apBlackDelete.
            for (int i = 0; i < 1; i++) {
                JSONObject item = new JSONObject();
                item.put("index", 0);
                item.put("name", name);
                item.put("mac", mac);
                array.put(item);
            }
            jsonObject.put("black_list", array);
            APCall.getInstance().deleteBlack(context, sn, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void haveList() {
        // tvHint is shown only together with a non-empty list.
        tvHint.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        viewEmpty.setVisibility(View.GONE);
    }

    @UiThread
    void noList() {
        tvHint.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        viewEmpty.setVisibility(View.VISIBLE);
    }

    public void showAntDialog(String name, String mac) {
        new BottomPopMenu.Builder(this)
                .setIsShowCircleBackground(true)
                .addItemAction(new PopItemAction(R.string.str_recover_net, PopItemAction.PopItemStyle.Normal, () -> {
                    // recoverMac is set before the request so blackDeleted knows which row to
                    // drop.
                    recoverMac = mac;
                    deleteBlackList(name, mac);
                }))
                .addItemAction(new PopItemAction(R.string.sm_cancel, PopItemAction.PopItemStyle.Cancel))
                .create().show();
    }
}
