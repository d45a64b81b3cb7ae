package com.sunmi.assistant.mine.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.adapter.MsgServiceAdapter;
import com.sunmi.assistant.mine.model.MessageListBean;
import com.sunmi.assistant.utils.MessageUtils;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PatrolDeviceListResp;
import com.sunmi.storepatrol.data.remote.response.TemplateListResp;
import com.sunmi.storepatrol.live.LivePatrolActivity_;
import com.sunmi.storepatrol.snapshot.SnapshotDetailActivity;
import com.sunmi.storepatrol.snapshot.SnapshotDetailActivity_;
import com.sunmi.storepatrol.template.TemplateDetailActivity_;
import com.sunmi.storepatrol.template.TemplatePatrolActivity_;
import com.sunmi.storepatrol.todolist.TodoDetailActivity_;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;
import com.xujiaji.happybubble.BubbleDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;

/**
 * 消息详情：一类消息的列表，下拉刷新、上拉加载更多，长按删除；打开时这类消息记为已读
 */
@EActivity(R.layout.activity_msg_detail)
public class MsgDetailActivity extends BaseActivity
        implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final int PAGE_SIZE = 20;

    @Extra
    int modelId;
    @Extra
    String modelName;

    @ViewById(R.id.title_bar)
    TitleBarView titleBar;
    @ViewById(R.id.bga_refresh)
    BGARefreshLayout refreshLayout;
    @ViewById(R.id.rv_msg)
    RecyclerView rvMsg;
    @ViewById(R.id.tv_message)
    TextView tvMsg;
    @ViewById(R.id.layout_network_error)
    View networkError;

    private MsgServiceAdapter adapter;
    private int totalCount;
    private boolean readDone;

    @RouterAnno(
            host = "app",
            path = "msgDetail"
    )
    public static Intent start(RouterRequest request) {
        return new Intent(request.getRawContext(), MsgDetailActivity_.class);
    }

    @AfterViews
    void init() {
        String title = MessageUtils.getInstance().getMsgFirst(modelName);
        titleBar.setAppTitle(title == null ? modelName : title);
        BGANormalRefreshViewHolder holder = new BGANormalRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(holder);
        refreshLayout.setDelegate(this);
        adapter = new MsgServiceAdapter();
        adapter.setMsgLongClickListener(this::showDelete);
        adapter.setLinkClickListener(this::openLink);
        rvMsg.setLayoutManager(new LinearLayoutManager(context));
        rvMsg.setAdapter(adapter);
        loadData(true);
    }

    @Click(R.id.btn_refresh)
    void refreshClick() {
        loadData(true);
    }

    @OnActivityResult(100)
    void onResult(int resultCode, Intent data) {
        loadData(true);
    }

    /**
     * Opens the patrol screen the message links to; coming back (result 100) reloads the list.
     */
    private void openLink(MessageListBean.MsgListBean bean) {
        String link = bean.getLinkType() == null ? "" : bean.getLinkType();
        switch (link) {
            case MsgPatrolLink.TEMPLATE_DETAIL:
                TemplateDetailActivity_.intent(this).taskId((int) bean.getTaskId()).startForResult(100);
                break;
            case MsgPatrolLink.SNAPSHOT_DETAIL:
                SnapshotDetailActivity_.intent(this).taskId(bean.getTaskId())
                        .source(SnapshotDetailActivity.SOURCE_TODO).startForResult(100);
                break;
            case MsgPatrolLink.TODO_DETAIL:
                TodoDetailActivity_.intent(this).taskId((int) bean.getTaskId()).startForResult(100);
                break;
            case MsgPatrolLink.LIVE_PATROL:
            case MsgPatrolLink.TEMPLATE_PATROL:
                openPatrol(bean, link.equals(MsgPatrolLink.TEMPLATE_PATROL));
                break;
            default:
                break;
        }
    }

    /**
     * A patrol to execute: the shop's patrol cameras first, and for a scored patrol its template.
     */
    private void openPatrol(MessageListBean.MsgListBean bean, boolean scored) {
        String shopName = bean.getTitleTag().getMsgMap().get("shop_name");
        showLoadingDialog();
        PatrolApi.getInstance().getPatrolDeviceList(SpUtils.getCompanyId(), bean.getShopId(), 1,
                new RetrofitCallback<PatrolDeviceListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PatrolDeviceListResp resp) {
                        if (resp == null || resp.getList() == null || resp.getList().isEmpty()) {
                            onFail(code, msg, resp);
                            return;
                        }
                        ArrayList<LivePatrolDevice> devices = new ArrayList<>(resp.getList());
                        if (!scored) {
                            hideLoadingDialog();
                            LivePatrolActivity_.intent(context).deviceList(devices).shopId(bean.getShopId())
                                    .shopName(shopName).planTaskId(bean.getPlanTaskId()).startForResult(100);
                            return;
                        }
                        PatrolApi.getInstance().getTemplateList(SpUtils.getCompanyId(), 1, 1, bean.getTemplateId(),
                                new RetrofitCallback<TemplateListResp>() {
                                    @Override
                                    public void onSuccess(int code, String msg, TemplateListResp data) {
                                        if (data == null || data.getList() == null || data.getList().isEmpty()) {
                                            onFail(code, msg, data);
                                            return;
                                        }
                                        hideLoadingDialog();
                                        TemplatePatrolActivity_.intent(context).deviceList(devices)
                                                .planTaskId(bean.getPlanTaskId()).shopId(bean.getShopId())
                                                .shopName(shopName).template(data.getList().get(0)).source(2)
                                                .startForResult(100);
                                    }

                                    @Override
                                    public void onFail(int code, String msg, TemplateListResp data) {
                                        hideLoadingDialog();
                                        shortTip(R.string.tip_network_fail_retry);
                                    }
                                });
                    }

                    @Override
                    public void onFail(int code, String msg, PatrolDeviceListResp resp) {
                        hideLoadingDialog();
                        shortTip(R.string.tip_network_fail_retry);
                    }
                });
    }

    private void loadData(boolean refresh) {
        int page = refresh ? 1 : adapter.getItemCount() / PAGE_SIZE + 1;
        int skip = refresh ? 0 : adapter.getItemCount() % PAGE_SIZE;
        String json;
        try {
            json = new JSONObject().put("company_id", SpUtils.getCompanyId())
                    .put("model_id", modelId).put("page_num", page)
                    .put("page_size", PAGE_SIZE).toString();
        } catch (JSONException e) {
            return;
        }
        SunmiStoreRetrofitClient.getInstance().create(MessageInterface.class)
                .getList(new BaseRequest(json))
                .enqueue(new RetrofitCallback<MessageListBean>() {
                    @Override
                    public void onSuccess(int code, String msg, MessageListBean data) {
                        totalCount = data.getTotalCount();
                        List<MessageListBean.MsgListBean> list = data.getMsgList();
                        addData(skip > 0 && list != null
                                ? list.subList(Math.min(skip, list.size()), list.size()) : list, refresh);
                        if (!readDone) {
                            readDone = true;
                            readMessages();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, MessageListBean data) {
                        runOnUiThread(() -> {
                            refreshLayout.endRefreshing();
                            refreshLayout.endLoadingMore();
                            if (refresh) {
                                networkError.setVisibility(View.VISIBLE);
                            } else {
                                shortTip(R.string.tip_network_fail_retry);
                            }
                        });
                    }
                });
    }

    /**
     * This kind of message counts as read once its list was shown.
     */
    private void readMessages() {
        String json;
        try {
            json = new JSONObject().put("company_id", SpUtils.getCompanyId())
                    .put("model_id", modelId).toString();
        } catch (JSONException e) {
            return;
        }
        SunmiStoreRetrofitClient.getInstance().create(MessageInterface.class)
                .read(new BaseRequest(json))
                .enqueue(new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        readDone = false;
                    }
                });
    }

    @UiThread
    protected void addData(List<MessageListBean.MsgListBean> beans, boolean refresh) {
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
        networkError.setVisibility(View.GONE);
        if (refresh) {
            adapter.setData(beans);
        } else {
            adapter.add(beans);
        }
        tvMsg.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A "delete" bubble under the long-pressed message.
     */
    private void showDelete(View v, int msgId, int position) {
        TextView tvDelete = new TextView(context);
        tvDelete.setText(R.string.str_delete_msg);
        tvDelete.setTextColor(getResources().getColor(R.color.text_main));
        BubbleDialog dialog = new BubbleDialog(context).addContentView(tvDelete)
                .setClickedView(v).setPosition(BubbleDialog.Position.BOTTOM);
        tvDelete.setOnClickListener(view -> {
            dialog.dismiss();
            deleteMessage(msgId, position);
        });
        dialog.show();
    }

    private void deleteMessage(int msgId, int position) {
        String json;
        try {
            json = new JSONObject().put("msg_id", msgId).toString();
        } catch (JSONException e) {
            return;
        }
        SunmiStoreRetrofitClient.getInstance().create(MessageInterface.class)
                .delete(new BaseRequest(json))
                .enqueue(new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        runOnUiThread(() -> {
                            totalCount--;
                            adapter.remove(position);
                            tvMsg.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        });
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        shortTip(R.string.tip_network_fail_retry);
                    }
                });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadData(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (adapter.getItemCount() >= totalCount) {
            return false;
        }
        loadData(false);
        return true;
    }
}
