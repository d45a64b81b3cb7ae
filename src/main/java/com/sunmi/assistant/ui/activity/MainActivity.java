/*
 * Builds the bottom tab bar, switches between the tab fragments and shows the unread message
 * count. init adds the tabs in order, so a tab's index is the same in fragments, titles and
 * llTab's children. selectTab hides the current fragment, shows or adds the chosen one, marks its
 * tab view selected and posts TAB_CHANGED with its title. onResume asks the presenter for the
 * message count each time the screen comes back, and the presenter's callbacks update the badge.
 */
package com.sunmi.assistant.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.DashboardFragment_;
import com.sunmi.assistant.device.DeviceFragment_;
import com.sunmi.assistant.mine.MineFragment_;
import com.sunmi.assistant.mine.contract.MainContract;
import com.sunmi.assistant.mine.model.MessageCountBean;
import com.sunmi.assistant.mine.presenter.MainPresenter;
import com.sunmi.business.BusinessFragment_;
import com.sunmi.sunmiservice.SupportFragment_;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.CommonHelper;

/**
 * 首页：底部各模块的页签（各模块接入时在 init 里加一行 addTab），未读消息数
 */
@EActivity(resName = "activity_main")
public class MainActivity extends BaseMvpActivity<MainPresenter> implements MainContract.View {

    /**
     * Posted with the title of the tab that was just shown; the tabs compare it with their own.
     */
    public static final int TAB_CHANGED = 100002;

    @ViewById
    LinearLayout llTab;
    @ViewById
    TextView tvUnread;

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * -1 means no tab has been shown yet; selectTab uses this to replace rather than add on the
     * first call.
     */
    private int current = -1;

    @RouterAnno(
            host = "app",
            path = "main"
    )
    public static Intent start(RouterRequest request) {
        // The app/main route opens MainActivity_, the subclass that binds the views.
        return new Intent(request.getRawContext(), MainActivity_.class);
    }

    @Override
    protected MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    @AfterViews
    void init() {
        addTab(R.string.str_tab_dashboard, DashboardFragment_.builder().build());
        // the data tab is in the Google Play build, where BusinessFragment listens for tab changes
        if (CommonHelper.isGooglePlay()) {
            addTab(R.string.str_tab_data, BusinessFragment_.builder().build());
        }
        addTab(R.string.str_tab_device, DeviceFragment_.builder().build());
        addTab(R.string.str_tab_service, SupportFragment_.builder().build());
        addTab(R.string.str_tab_mine, MineFragment_.builder().build());
        if (!fragments.isEmpty()) {
            // The first tab added, the dashboard, is shown at start.
            selectTab(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getMessageCount();
    }

    private void addTab(int titleRes, Fragment fragment) {
        String title = getString(titleRes);
        // Taken before the add, so the click lambda keeps this tab's position; the device tab is
        // index 1 without the Google Play data tab and 2 with it.
        int index = fragments.size();
        fragments.add(fragment);
        titles.add(title);
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, llTab, false);
        tab.setText(title);
        tab.setOnClickListener(v -> selectTab(index));
        // Inserted at the same index as in the lists, so tab view i matches fragment i.
        llTab.addView(tab, index);
    }

    void selectTab(int index) {
        // Tapping the tab already shown does nothing and posts no notification.
        if (index == current) {
            return;
        }
        // The tabs stay added and are hidden and shown: a removed fragment added again restores
        // the saved state of child fragments that no longer exist (the data tab's pages).
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments.get(current));
        }
        if (fragments.get(index).isAdded()) {
            transaction.show(fragments.get(index));
        } else if (current < 0) {
            // the first tab also takes the place of the tabs a recreated screen brought back
            transaction.replace(R.id.flContent, fragments.get(index));
        } else {
            transaction.add(R.id.flContent, fragments.get(index));
        }
        // commitNow applies the change synchronously, so the chosen fragment is visible before
        // TAB_CHANGED is posted below.
        transaction.commitNow();
        for (int i = 0; i < fragments.size(); i++) {
            // Takes llTab's first fragments.size() children to be the tab views.
            llTab.getChildAt(i).setSelected(i == index);
        }
        current = index;
        BaseNotification.newInstance().postNotificationName(TAB_CHANGED, titles.get(index));
    }

    @Override
    public void getMessageCountSuccess(MessageCountBean countBean) {
        int count = countBean.getUnreadCount();
        tvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show as "99+", e.g. 150 gives "99+"; a count of 0 hides the badge.
        tvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void getMessageCountFail(int code, String msg) {
        // A failed request hides the badge instead of showing an old count.
        tvUnread.setVisibility(View.GONE);
    }
}
