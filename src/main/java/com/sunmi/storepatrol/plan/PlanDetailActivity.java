/*
 * Shows the details of one patrol plan, looked up by the planId extra. init runs once the views
 * are bound and simply calls refreshClick, which the retry button also triggers. refreshClick
 * shows a loading dialog and asks PatrolApi for the plan under the current company. A non-empty
 * reply reveals the content and passes the first plan to handleData, which only writes text and
 * visibility into the bound views; any other reply shows the error layout.
 */
package com.sunmi.storepatrol.plan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PlanDetailListResp;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.SpUtils;

@EActivity(resName = "activity_plan_detail")
public class PlanDetailActivity extends BaseActivity {

    /**
     * Read from the launching intent under "planId"; stays 0 when the intent carries no such
     * extra.
     */
    @Extra
    int planId;

    @ViewById
    ViewGroup layoutContent;
    @ViewById
    TextView tvTaskName;
    @ViewById
    TextView tvCreatorName;
    @ViewById
    TextView tvTime;
    @ViewById
    TextView tvCycleTime;
    @ViewById
    TextView tvLimitTime;
    @ViewById
    TextView tvInspectorName;
    @ViewById
    TextView tvShopName;
    @ViewById
    TextView tvMode;
    @ViewById
    TextView tvTemplate;
    @ViewById
    TextView tvTemplateName;
    @ViewById
    View layoutError;

    @AfterViews
    void init() {
        refreshClick();
    }

    @Click(resName = "btn_refresh")
    void refreshClick() {
        showLoadingDialog();
        PatrolApi.getInstance().getPlanDetailList(SpUtils.getCompanyId(), planId, new RetrofitCallback<PlanDetailListResp>() {

            @Override
            public void onSuccess(int code, String msg, PlanDetailListResp resp) {
                // A reply with an empty plan list is treated as a failure and routed to onFail, so
                // the error layout shows rather than blank fields; only the first plan of the list
                // is displayed.
                if (resp != null && !resp.getPlanList().isEmpty()) {
                    hideLoadingDialog();
                    layoutContent.setVisibility(View.VISIBLE);
                    layoutError.setVisibility(View.GONE);

                    handleData(resp.getPlanList().get(0));
                } else {
                    onFail(code, msg, resp);
                }
            }

            @Override
            public void onFail(int code, String msg, PlanDetailListResp resp) {
                // Every failure path ends here, including the empty-list case forwarded from
                // onSuccess, so the dialog opened by refreshClick is always closed.
                hideLoadingDialog();
                layoutError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void handleData(PlanDetailListResp.PlanListBean bean) {
        tvTaskName.setText(bean.getPlanName());
        tvCreatorName.setText(bean.getCreateUserName());
        // Start and end times are in seconds; they are formatted as dates and fill the two slots
        // of str_to_format.
        tvTime.setText(getString(R.string.str_to_format,
                DateTimeUtils.secondToDate(bean.getPlanStartTime(), "yyyy-MM-dd"),
                DateTimeUtils.secondToDate(bean.getPlanEndTime(), "yyyy-MM-dd")));
        if (bean.getPeriodType() == Constants.PLAN_PERIOD_DAY) {
            tvCycleTime.setText(R.string.str_every_day);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.str_every_week));
            String[] stringArray = getResources().getStringArray(R.array.week_name_abbr);
            List<Integer> weekDayList = bean.getWeekDayList();
            int size = weekDayList.size();
            for (int i = 0; i < size; i++) {
                // The modulo folds each day number into 0..6 of week_name_abbr, e.g. 7 gives index
                // 0 and 3 gives index 3. Entries are joined with "、", with none after the last; an
                // empty list leaves only the weekly label.
                builder.append(stringArray[weekDayList.get(i) % 7]);
                if (i < size - 1) {
                    builder.append("、");
                }
            }
            tvCycleTime.setText(builder.toString());
        }
        tvLimitTime.setText(getString(R.string.text_day_format, bean.getTaskExpiredDays()));
        tvInspectorName.setText(bean.getInspectionUserName());
        List<PlanDetailListResp.ShopListBean> shopList = bean.getShopList();
        // Shop names are joined the same way, so an empty shop list leaves the field blank.
        StringBuilder builder = new StringBuilder();
        int size = shopList.size();
        for (int i = 0; i < size; i++) {
            builder.append(shopList.get(i).getShopName());
            if (i < size - 1) {
                builder.append("、");
            }
        }
        tvShopName.setText(builder.toString());
        // Type 6 is the only case that reveals and fills the template rows; every other type is
        // shown as video patrol.
        if (bean.getPlanTaskType() == 6) {
            tvMode.setText(R.string.str_patrol_template);
            tvTemplate.setVisibility(View.VISIBLE);
            tvTemplateName.setVisibility(View.VISIBLE);
            tvTemplateName.setText(bean.getTemplateName());
        } else {
            tvMode.setText(R.string.str_video_patrol);
        }
    }
}
