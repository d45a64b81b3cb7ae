package com.sunmi.assistant.mine.message;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.adapter.MsgContentAdapter;
import com.sunmi.assistant.mine.contract.MainContract;
import com.sunmi.assistant.mine.model.MessageCountBean;
import com.sunmi.assistant.mine.model.MsgCountChildren;
import com.sunmi.assistant.mine.presenter.MainPresenter;
import com.sunmi.assistant.utils.MessageUtils;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.tablayout.CommonTabLayout;
import sunmi.common.view.tablayout.listener.CustomTabEntity;
import sunmi.common.view.tablayout.listener.OnTabSelectListener;

/**
 * 消息中心：按分组（设备、服务、系统）的页签，每类消息的未读数，全部已读，打开通知设置
 */
@EActivity(R.layout.activity_msg_center)
public class MsgCenterActivity extends BaseMvpActivity<MainPresenter>
        implements MainContract.View, OnTabSelectListener {

    @ViewById(R.id.title_bar)
    TitleBarView titleBar;
    @ViewById(R.id.tab_message)
    CommonTabLayout commonTabLayout;
    @ViewById(R.id.frame_message)
    FrameLayout frameLayout;
    @ViewById(R.id.rl_notice)
    View rlNotice;
    @ViewById
    View cvRead;

    private final List<MsgCountChildren> modelList = new ArrayList<>();
    private MsgContentAdapter adapter;
    private MessageCountBean countBean;
    private int currentTab;

    @RouterAnno(
            host = "app",
            path = "msgCenter"
    )
    public static Intent start(RouterRequest request) {
        return new Intent(request.getRawContext(), MsgCenterActivity_.class);
    }

    @Override
    protected MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    @AfterViews
    void init() {
        RecyclerView rvMsg = new RecyclerView(this);
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgContentAdapter(modelList, this);
        adapter.setOnMsgClickListener((modelId, name) -> MsgDetailActivity_.intent(context)
                .modelId(modelId).modelName(name).start());
        rvMsg.setAdapter(adapter);
        frameLayout.addView(rvMsg);
        commonTabLayout.setOnTabSelectListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rlNotice.setVisibility(NotificationManagerCompat.from(this).areNotificationsEnabled()
                ? View.GONE : View.VISIBLE);
        mPresenter.getMessageCount();
    }

    /**
     * Opens the system's notification settings of this app.
     */
    @Click(R.id.tv_open)
    void openClick() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    /**
     * Marks every message read, then shows the counts again.
     */
    @Click(R.id.cvRead)
    void readClick() {
        String json;
        try {
            json = new JSONObject().put("company_id", SpUtils.getCompanyId()).toString();
        } catch (JSONException e) {
            return;
        }
        showLoadingDialog();
        SunmiStoreRetrofitClient.getInstance().create(MessageInterface.class)
                .read(new BaseRequest(json))
                .enqueue(new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        hideLoadingDialog();
                        mPresenter.getMessageCount();
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        hideLoadingDialog();
                        showError();
                    }
                });
    }

    @Override
    public void getMessageCountSuccess(MessageCountBean countBean) {
        refreshData(countBean);
    }

    @Override
    public void getMessageCountFail(int code, String msg) {
        showError();
    }

    /**
     * The groups' tabs, each with its unread count.
     */
    @UiThread
    public void initDot() {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (MessageCountBean.ModelCountListBean group : countBean.getModelCountList()) {
            String title = MessageUtils.getInstance().getMsgFirst(group.getModelName());
            if (group.getUnreadCount() > 0) {
                title = getString(R.string.str_msg_tab_unread, title,
                        group.getUnreadCount() > 99 ? "99+" : String.valueOf(group.getUnreadCount()));
            }
            tabs.add(new TabEntity(title));
        }
        commonTabLayout.setTabData(tabs);
        commonTabLayout.setCurrentTab(currentTab);
    }

    @UiThread
    void showError() {
        shortTip(R.string.tip_network_fail_retry);
    }

    @UiThread
    public void refreshData(MessageCountBean data) {
        countBean = data;
        if (currentTab >= data.getModelCountList().size()) {
            currentTab = 0;
        }
        initDot();
        showModels();
    }

    @Override
    public void onTabSelect(int position) {
        currentTab = position;
        showModels();
    }

    @Override
    public void onTabReselect(int position) {
    }

    private void showModels() {
        List<MessageCountBean.ModelCountListBean> groups = countBean.getModelCountList();
        adapter.setList(groups.isEmpty() ? null : groups.get(currentTab).getChildren());
    }

    private static class TabEntity implements CustomTabEntity {
        private final String title;

        TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
