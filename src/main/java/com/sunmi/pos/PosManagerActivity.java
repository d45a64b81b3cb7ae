/*
 * Drives a device management screen for one device: a title bar, a three-column action menu, two
 * summary values and a seven-day traffic bar chart. init() builds the title, menu and chart,
 * requests two permission codes, then hands the device to the presenter, which reports back
 * through the View methods (base status, traffic total, app count, chart data, dialogs, task
 * results). Screen state is shared between these callbacks: detail stays null until
 * updateBaseStatus runs, the two permission flags stay false until the asynchronous permission
 * callback fires, and appTrafficType picks which list in trafficMap the chart draws. Every
 * navigation and remote action first checks detail (and, except where noted, a permission flag),
 * so taps before those callbacks arrive do nothing or show a tip.
 */
package com.sunmi.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.sunmi.pos.data.model.PosDetail;
import com.sunmi.pos.data.response.PosTrafficResp;
import com.sunmi.pos.traffic.AppTrafficActivity_;
import com.sunmi.pos.ui.BarChartRoundEdgeRenderer;
import com.sunmi.pos.ui.PosChartMarkerView;
import com.sunmi.pos.ui.PosXAxisLabelFormatter;
import com.sunmi.pos.ui.PosXAxisLabelRenderer;
import com.sunmi.pos.ui.PosYAxisLabelFormatter;
import com.sunmi.pos.ui.PosYAxisLabelsRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.data.model.SmDevice;
import sunmi.common.model.ManagerMenuItem;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.utils.systembar.StatusBarUtil;
import sunmi.common.view.MyScrollView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.adapter.ManagerMenuAdapter;
import sunmi.common.view.dialog.CommonDialog;

/**
 * Acts as the view side of PosManagerContract and as the click listener for the menu grid built in
 * initMenu.
 */
@EActivity(resName = "pos_activity_manager")
public class PosManagerActivity extends BaseMvpActivity<PosManagerPresenter> implements PosManagerContract.View, ManagerMenuAdapter.OnMenuClickListener {

    /**
     * Factor between neighbouring traffic units in updateChart; for example 5,000,000 bytes is
     * divided twice (4882.8, then 4.77) to land on unit index 2.
     */
    private static final int BINARY_SPAN = 1024;

    /**
     * Request code that routes the settings screen's result to onSettingResult.
     */
    private static final int REQUEST_SETTING = 102;// 进入设置页

    @ViewById
    TitleBarView titleBar;
    @ViewById
    MyScrollView svMenu;
    @ViewById
    RelativeLayout rlMenu;
    @ViewById
    RecyclerView rvMenu;
    @ViewById
    ImageView ivPos;
    @ViewById
    TextView tvType;
    @ViewById
    BarChart chart;

    @ViewById
    TextView tvNetwork;
    @ViewById
    TextView tvSeven;
    @ViewById
    TextView tvCellular;
    @ViewById
    TextView tvRunning;
    @ViewById
    View floatingUnsupported;

    @ViewById
    TextView tvMobile;
    @ViewById
    TextView tvNotMobile;

    /**
     * Must be non-null: initTitle dereferences it immediately, and it is passed to the presenter
     * and to every page this screen opens.
     */
    @Extra
    SmDevice device;

    private ManagerMenuAdapter menuAdapter;
    /**
     * Each confirmation dialog is built on first use and reused afterwards.
     */
    private CommonDialog offlineDialog;
    private CommonDialog unbindDialog;
    private CommonDialog rebootDialog;
    private CommonDialog shutDownDialog;
    private CommonDialog clearPasswordDialog;
    /**
     * Holds the most recent result dialog so onResume can re-show it after the activity was
     * stopped.
     */
    private Dialog markDialog;

    /**
     * Set in onStop and cleared only inside the delayed re-show in onResume.
     */
    private boolean isStopped;
    /**
     * Both support flags default to true and turn false only when the presenter reports a negative
     * count or size.
     */
    private boolean isSupportAppList = true;
    private boolean isSupportTraffic = true;

    /**
     * Stays null until updateBaseStatus, and every navigation path returns early while it is null
     * or unsupported.
     */
    private PosDetail detail;
    /**
     * Keyed by appTrafficType (0, 1 or 2); starts empty, so the first updateChart finds no list
     * and draws no bars.
     */
    private SparseArray<List<PosTrafficResp.AppTrafficList>> trafficMap = new SparseArray<>(0);
    /**
     * 0 when the device has no mobile support, otherwise 1 or 2 following the selected tab; also
     * passed as the source when opening the traffic page from the chart.
     */
    private int appTrafficType;

    @Override
    protected PosManagerPresenter initPresenter() {
        return new PosManagerPresenter(this);
    }

    @AfterViews
    void init() {
        // Menu and chart are built before the presenter starts, because updateBaseStatus uses
        // menuAdapter and updateChart uses the renderer, formatter, unit array and chart listener
        // that initChart creates.
        initTitle();
        initMenu();
        initChart();
        initPermissions();
        mPresenter.init(device);
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarFullTransparent(this);
    }

    private void initTitle() {
        // Title falls back from name to serial number; if both are empty the layout's own title
        // stays.
        if (!TextUtils.isEmpty(device.getName())) {
            titleBar.setAppTitle(device.getName());
        } else if (!TextUtils.isEmpty(device.getSn())) {
            titleBar.setAppTitle(device.getSn());
        }
        // Settings open only once a supported detail has arrived; the button's visibility is set
        // later by the permission callback.
        titleBar.getRightText().setOnClickListener(v -> {
            if (detail != null && detail.isSupported()) {
                PosSettingActivity_.intent(this)
                        .device(device)
                        .posDetail(detail)
                        .startForResult(REQUEST_SETTING);
            }
        });

        // An empty image URL shows the bundled unknown-device image instead.
        Glide.with(this)
                .load(TextUtils.isEmpty(device.getImgUrl()) ? R.mipmap.unknown : device.getImgUrl())
                .placeholder(R.drawable.ic_logo)
                .into(ivPos);
        tvType.setText(device.getDisplayModel());
    }

    private void initMenu() {
        // Resets the scroll, pushes the menu panel below the status bar plus dp_500, and sizes the
        // list to the screen height minus dp_300.
        svMenu.scrollTo(0, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rlMenu.getLayoutParams();
        lp.setMargins(0, Utils.getStatusBarHeight(context) + getResources()
                .getDimensionPixelSize(R.dimen.dp_500), 0, 0);
        rlMenu.setLayoutParams(lp);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rvMenu.getLayoutParams();
        rl.height = Utils.getScreenHeight(context) - getResources().getDimensionPixelSize(R.dimen.dp_300);
        rvMenu.setLayoutParams(rl);
        rvMenu.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        rvMenu.setPadding(padding, 0, padding, 0);
        rvMenu.setHasFixedSize(true);

        // Entries built with true are section headers; the others carry an icon, and their name
        // resource ids are the keys onMenuClick compares against.
        List<ManagerMenuItem> data = new ArrayList<>();
        data.add(new ManagerMenuItem(R.string.str_traffic_manage, true));
        data.add(new ManagerMenuItem(R.string.pos_menu_cellular,
                R.drawable.menu_pos_manager_cellular, R.string.empty_string));
        data.add(new ManagerMenuItem(R.string.str_device_manager, true));
        data.add(new ManagerMenuItem(R.string.pos_menu_shutdown,
                R.drawable.menu_pos_manager_shutdown, R.string.empty_string));
        data.add(new ManagerMenuItem(R.string.pos_menu_reboot,
                R.drawable.menu_pos_manager_reboot, R.string.empty_string));
        data.add(new ManagerMenuItem(R.string.pos_scheduled_power_on_off,
                R.drawable.menu_pos_manager_power, R.string.empty_string));
        data.add(new ManagerMenuItem(R.string.pos_menu_password,
                R.drawable.menu_pos_manager_password, R.string.empty_string));

        // Column count 3 matches the GridLayoutManager span set above.
        menuAdapter = new ManagerMenuAdapter(context, 3);
        menuAdapter.setData(data);
        menuAdapter.setMenuClickListener(this);
        rvMenu.setAdapter(menuAdapter);
    }

    /**
     * Kept as fields so updateChart can change the unit label and the axis maximum on every
     * redraw.
     */
    private PosYAxisLabelsRenderer yAxisRenderer;
    private PosYAxisLabelFormatter yAxisFormatter;

    /**
     * Seven shared entries, one per day at x 0 to 6, created once in initChart and reused by every
     * redraw.
     */
    private List<BarEntry> chartDataSet = new ArrayList<>(7);
    /**
     * Bound to the thread that constructs the activity; used only for the delayed dialog re-show,
     * and emptied in onStop.
     */
    private Handler handler = new Handler();

    private void initChart() {
        // Resource sizes are in pixels, so each is divided by density and rounded by adding 0.5 to
        // give the dp values the chart setters take.
        float density = getResources().getDisplayMetrics().density;
        float textSize = getResources().getDimension(R.dimen.sp_10) / density + 0.5f;
        float extraTopOffset = getResources().getDimension(R.dimen.dp_15) / density + 0.5f;
        float axisLineOffsetX = -getResources().getDimension(R.dimen.dp_1) / density + 0.5f;
        float axisLineOffsetY = -getResources().getDimension(R.dimen.dp_5) / density + 0.5f;

        yAxisRenderer = new PosYAxisLabelsRenderer(chart);
        yAxisFormatter = new PosYAxisLabelFormatter();
        chart.setRendererLeftYAxis(yAxisRenderer);
        chart.setXAxisRenderer(new PosXAxisLabelRenderer(chart));
        chart.setTouchEnabled(true);
        // Dragging and zooming are off, so a touch can only select or clear a bar.
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.setFitBars(true);
        chart.setDrawBarShadow(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(textSize);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_disable));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Widens the x range beyond the bar positions 0 to 6, leaving space on both sides of the
        // seven bars.
        xAxis.setAxisMinimum(-1.3f);
        xAxis.setAxisMaximum(7f);
        xAxis.setValueFormatter(new PosXAxisLabelFormatter(this));

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setGranularityEnabled(true);
        yAxis.setGranularity(1.0f);
        yAxis.setTextSize(textSize);
        yAxis.setTextColor(ContextCompat.getColor(context, R.color.text_disable));
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawGridLines(true);
        // White with alpha 0x0F, giving very faint horizontal grid lines.
        yAxis.setGridColor(0x0FFFFFFF);
        // Y labels are drawn inside the plot area, shifted by the offsets computed above.
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.setXOffset(axisLineOffsetX);
        yAxis.setYOffset(axisLineOffsetY);
        //左top
        chart.setExtraTopOffset(extraTopOffset);
        yAxis.setValueFormatter(yAxisFormatter);

        float radius = CommonHelper.dp2px(context, 2);
        BarChartRoundEdgeRenderer renderer = new BarChartRoundEdgeRenderer(chart, radius);
        chart.setRenderer(renderer);
        // The listener must exist before updateChart runs, because updateChart toggles it when
        // clearing the highlight.
        chart.setMarker(new PosChartMarkerView(this));
        onChartSelectedListener = new OnChartSelectedListener();
        chart.setOnChartValueSelectedListener(onChartSelectedListener);

        // Seeds the seven days with zero height and a Long 0 payload, the same type updateChart
        // stores later.
        for (int i = 0; i < 7; i++) {
            BarEntry entry = new BarEntry(i, 0f);
            entry.setData(0L);
            chartDataSet.add(entry);
        }

        // Indexed by the unit counter in updateChart, which can reach 3, so the array needs at
        // least four entries.
        trafficUnit = getResources().getStringArray(R.array.size_unit);

        updateChart();
    }

    /**
     * The callback runs later; until then permissionView and permissionEdit are false, so guarded
     * actions show the denied tip.
     */
    private void initPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add("03.04.01.00.01");
        permissions.add("03.04.01.00.02");
        PermissionManager.get().getPermissions(SpUtils.getCompanyId(), permissions, map -> {
            permissionView = PermissionManager.hasPermission(map, "03.04.01.00.01");
            permissionEdit = PermissionManager.hasPermission(map, "03.04.01.00.02");
            titleBar.getRightText().setVisibility(permissionEdit ? View.VISIBLE : View.GONE);
        });
    }

    private boolean permissionView;
    private boolean permissionEdit;

    @Override
    public void onMenuClick(int nameRes) {
        if (detail == null || !detail.isSupported()) {
            return;
        }
        // One day back, so the traffic page opens on yesterday's date; the chart listener counts
        // back from the same day.
        long time = System.currentTimeMillis() - 86400000L;
        if (R.string.pos_menu_cellular == nameRes) {
            // Source 0 marks the menu as the entry point, whereas the chart passes appTrafficType.
            gotoAppTrafficPage(0, DateTimeUtils.format("yyyy-MM-dd", time));
        } else if (R.string.pos_menu_shutdown == nameRes) {// 远程关机
            if (!permissionEdit) {
                showPermissionDeniedTip();
                return;
            }
            // 1 reboot, 2 shutdown, 3 clear password: the same type codes showConfirmDialog and
            // showTaskResult branch on.
            mPresenter.remote(2);
        } else if (R.string.pos_menu_reboot == nameRes) {// 远程重启
            if (!permissionEdit) {
                showPermissionDeniedTip();
                return;
            }
            mPresenter.remote(1);
        } else if (R.string.pos_menu_password == nameRes) {// 远程清空密码
            if (!permissionEdit) {
                showPermissionDeniedTip();
                return;
            }
            mPresenter.remote(3);
        } else if (R.string.pos_scheduled_power_on_off == nameRes) {// 定时开关机
            // Needs only the view permission, checked inside gotoScheduledPower.
            gotoScheduledPower();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A result dialog still showing when the activity stopped is dismissed and shown again 500
        // ms after resuming. If the activity stops again within that time, onStop drops the
        // runnable, leaving the dialog dismissed and isStopped still true.
        if (isStopped && handler != null && markDialog != null && markDialog.isShowing()) {
            markDialog.dismiss();
            handler.postDelayed(() -> {
                markDialog.show();
                isStopped = false;
            }, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Both the label and its value open the app list.
     */
    @Click(resName = {"tvRunningApp", "tvRunning"})
    void clickAppList() {
        gotoAppListPage();
    }

    @Click(resName = "tvMobile")
    void clickChartSwitchMobile() {
        // Selects the mobile tab and redraws from trafficMap entry 1; the other handler does the
        // same for entry 2.
        tvMobile.setSelected(true);
        tvNotMobile.setSelected(false);
        appTrafficType = 1;
        updateChart();
    }

    @Click(resName = "tvNotMobile")
    void clickChartSwitchNotMobile() {
        tvMobile.setSelected(false);
        tvNotMobile.setSelected(true);
        appTrafficType = 2;
        updateChart();
    }

    private void gotoAppListPage() {
        // Checks run in a fixed order: missing permission shows a tip, an unsupported or absent
        // detail returns silently, and an unsupported feature shows the version dialog.
        if (!permissionView) {
            showPermissionDeniedTip();
            return;
        }
        if (detail == null || !detail.isSupported()) {
            return;
        }
        if (!isSupportAppList) {
            showAppVersionDialog();
            return;
        }
        PosAppListActivity_.intent(this)
                .device(device)
                .start();
    }

    private void gotoAppTrafficPage(int source, String selectTime) {
        if (!permissionView) {
            showPermissionDeniedTip();
            return;
        }
        if (detail == null || !detail.isSupported()) {
            return;
        }
        if (!isSupportTraffic) {
            showAppVersionDialog();
            return;
        }
        // Tells the traffic page whether the device reports mobile support.
        boolean isSupportMobile = detail.isSupportMobile();
        AppTrafficActivity_.intent(this)
                .device(device)
                .isMobileSupport(isSupportMobile)
                .selectTime(selectTime)
                .source(source)
                .start();
    }

    private void gotoScheduledPower() {
        if (!permissionView) {
            showPermissionDeniedTip();
            return;
        }
        if (detail == null || !detail.isSupported()) {
            return;
        }
        // Shows a loading overlay before the presenter request.
        showDarkLoading();
        mPresenter.getPosSchedulePower(context);
    }

    @Override
    public void updateBaseStatus(PosDetail baseStatus) {
        this.detail = baseStatus;
        // Network type 3 is shown as the mobile network; any other value is shown as non-mobile.
        if (baseStatus.isSupported()) {
            tvNetwork.setText(baseStatus.getNetworkType() == 3 ? R.string.pos_mobile_network : R.string.pos_not_mobile_network);
            // Picks the default chart tab from the current network but does not redraw, so the
            // chart shows the chosen list at the next updateChart call.
            if (baseStatus.isSupportMobile()) {
                tvSeven.setText(R.string.pos_7_used_flow_all);
                tvMobile.setVisibility(View.VISIBLE);
                tvNotMobile.setVisibility(View.VISIBLE);
                if (baseStatus.getNetworkType() == 3) {
                    tvMobile.setSelected(true);
                    appTrafficType = 1;
                } else {
                    tvNotMobile.setSelected(true);
                    appTrafficType = 2;
                }
            } else {
                tvSeven.setText(R.string.pos_7_used_flow);
                tvMobile.setVisibility(View.GONE);
                tvNotMobile.setVisibility(View.GONE);
                appTrafficType = 0;
            }
        } else { // 设备不支持状态
            // Shows the unsupported overlay and disables every menu item; onMenuClick also returns
            // early because detail reports unsupported.
            floatingUnsupported.setVisibility(View.VISIBLE);
            for (ManagerMenuItem mItem : menuAdapter.getData()) {
                mItem.setEnable(false);
            }
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateAppTraffic(long size) {
        // A negative size marks traffic as unsupported and leaves the old text; zero still counts
        // as supported. updateAppStatus treats the count the same way.
        isSupportTraffic = size >= 0;
        if (isSupportTraffic) {
            tvCellular.setText(getTrafficText(size));
        }
    }

    @Override
    public void updateAppStatus(int count) {
        isSupportAppList = count >= 0;
        if (isSupportAppList) {
            tvRunning.setText(getAppCountText(count));
        }
    }

    @Override
    public void updateAppTrafficChart(SparseArray<List<PosTrafficResp.AppTrafficList>> trafficMap) {
        LogCat.d(TAG, "[POS] App traffic update chart.");
        // Replaces the whole map; updateChart then sorts the chosen list in place.
        this.trafficMap = trafficMap;
        updateChart();
    }

    private String[] trafficUnit;

    /**
     * Rebuilds the bars from trafficMap for the current appTrafficType. When that type has no
     * list, entryList stays empty and the chart gets a data set with no bars.
     */
    private void updateChart() {
        List<BarEntry> entryList = new ArrayList<>(7);
        int unit = 0;
        float maxTraffic = 0;
        int highlightIndex = -1;
        // SparseArray returns null for a missing key, which leads to the empty case.
        List<PosTrafficResp.AppTrafficList> trafficList = trafficMap.get(appTrafficType);
        if (trafficList != null) {
            // The seven shared entries from chartDataSet are reused, so each is cleared first and
            // an index with no traffic record shows zero.
            entryList.addAll(chartDataSet);
            for (BarEntry entry : entryList) {
                entry.setY(0f);
                entry.setData(0L);
            }
            // Sorts the list held in trafficMap in place, oldest date first. Only the first seven
            // days get a bar, and a shorter list fills the last bars so its latest day is bar 6.
            Collections.sort(trafficList, (a, b) -> (int) (DateTimeUtils.parse("yyyy-MM-dd", a.getTime())
                    - DateTimeUtils.parse("yyyy-MM-dd", b.getTime())));
            // With three records, i starts at 4 and they fill bars 4, 5 and 6; with ten, i starts
            // at 0 and the loop stops after seven.
            int i = Math.max(0, 7 - trafficList.size());
            for (PosTrafficResp.AppTrafficList traffic : trafficList) {
                if (i >= 7) {
                    break;
                }
                long traffic1 = traffic.getTotalBytes();
                entryList.get(i).setY(traffic1);
                entryList.get(i).setData(traffic1);
                float traffic2 = traffic1;
                // Using >= lets a later day win a tie, so with all-zero days highlightIndex ends
                // on the last filled bar; the later maxTraffic > 0 check stops that bar from being
                // highlighted.
                if (traffic2 >= maxTraffic) {
                    maxTraffic = traffic2;
                    highlightIndex = i;
                }
                i++;
            }
        }
        // 单位转换
        while (maxTraffic > 2 * BINARY_SPAN && unit < 3) {
            maxTraffic /= BINARY_SPAN;
            unit++;
        }
        // 获取柱状图最大数据的高度，并显示
        BarDataSet currDataSet;
        // Scales every bar by the same power of 1024 as the maximum; each entry's data still holds
        // the raw byte count.
        for (BarEntry entry : entryList) {
            entry.setY((float) (entry.getY() / Math.pow(BINARY_SPAN, unit)));
        }

        yAxisFormatter.setUnit(trafficUnit[unit]);
        // Receives the rounded-up scaled maximum (4.77 becomes 5), and the value it returns
        // becomes the left axis maximum.
        float maxValue = yAxisRenderer.setMaxValue((float) Math.ceil(maxTraffic), false);
        chart.getAxisLeft().setAxisMaximum(maxValue);

        BarData data = chart.getData();
        // Later calls swap values into the existing data set; only the first call creates and
        // styles one.
        if (data != null && data.getDataSetCount() > 0) {
            currDataSet = (BarDataSet) data.getDataSetByIndex(0);
            currDataSet.setValues(entryList);
            data.setBarWidth(0.45f);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            currDataSet = new BarDataSet(entryList, "data");
            currDataSet.setDrawValues(false);
            currDataSet.setColor(ContextCompat.getColor(this, R.color.text_normal));
            currDataSet.setHighLightColor(ContextCompat.getColor(this, R.color.common_orange));
            currDataSet.setHighLightAlpha(0xff);
            BarData currData = new BarData(currDataSet);
            currData.setBarWidth(0.45f);
            chart.setData(currData);
        }

        // 柱状图选中
        if (highlightIndex >= 0 && maxTraffic > 0f) {
            chart.highlightValue(highlightIndex, 0);
        } else {
            // Index -1 clears the highlight, and the chart then calls onNothingSelected; disabling
            // the listener around the call stops that from opening the traffic page.
            onChartSelectedListener.setEnable(false);
            chart.highlightValue(highlightIndex, -1);
            onChartSelectedListener.setEnable(true);
        }
        chart.animateY(300, Easing.EaseOutCubic);
    }

    @Override
    public void showGetBaseInfoFailDialog() {
        // Return closes the screen; refresh asks the presenter to load again.
        new CommonDialog.Builder(this)
                .setMessage(R.string.pos_dialog_msg_get_base_info_fail)
                .setCancelButton(R.string.str_return, (dialog, which) -> finish())
                .setConfirmButton(R.string.str_refresh, (dialog, which) -> mPresenter.load())
                .create().show();
    }

    @Override
    public void showOfflineDialog() {
        // Confirming reports RESULT_OK to the launching screen and closes this one; the unbind
        // dialog behaves the same way.
        if (offlineDialog == null) {
            offlineDialog = new CommonDialog.Builder(context)
                    .setTitle(R.string.pos_already_offline)
                    .setMessage(R.string.pos_tip_offline)
                    .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                        setResult(Activity.RESULT_OK);
                        finish();
                    })
                    .create();
        }
        offlineDialog.show();
    }

    @Override
    public void showUnbindDialog() {
        if (unbindDialog == null) {
            unbindDialog = new CommonDialog.Builder(context)
                    .setTitle(R.string.pos_already_unbind)
                    .setMessage(R.string.pos_tip_unbind)
                    .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                        setResult(Activity.RESULT_OK);
                        finish();
                    })
                    .create();
        }
        unbindDialog.show();
    }

    @Override
    public void showConfirmDialog(int type) {
        if (type == 1) {
            if (rebootDialog == null) {
                rebootDialog = new CommonDialog.Builder(context)
                        .setTitle(R.string.pos_menu_reboot)
                        .setMessage(R.string.pos_tip_confirm_reboot)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.str_confirm,
                                (dialog, which) -> mPresenter.reboot(context))
                        .create();
            }
            rebootDialog.show();
        } else if (type == 2) {
            if (shutDownDialog == null) {
                shutDownDialog = new CommonDialog.Builder(context)
                        .setTitle(R.string.pos_menu_shutdown)
                        .setMessage(R.string.pos_tip_confirm_shutdown)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.str_confirm,
                                (dialog, which) -> mPresenter.shutdown(context))
                        .create();
            }
            shutDownDialog.show();
        } else if (type == 3) {
            if (clearPasswordDialog == null) {
                clearPasswordDialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.pos_dialog_confirm_clear_password_title)
                        .setMessage(R.string.pos_dialog_confirm_clear_password_msg)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.str_confirm, (dialog, which) ->
                                mPresenter.clearPassword(context))
                        .create();
            }
            clearPasswordDialog.show();
        }
    }

    @Override
    public void showTaskResult(int type, int resultCode, String desc) {
        if (type == 1) {
            if (resultCode == 1) {
                shortTip(R.string.pos_already_reboot);
                setResult(Activity.RESULT_OK);
                finish();
            } else if (resultCode == 8508) {
                showResultDialog(R.string.tip_restart_fail, R.string.pos_tip_reboot_refused);
            } else if (resultCode == 8509) {
                showResultDialog(R.string.tip_restart_fail, R.string.pos_tip_task_timeout);
            } else if (resultCode == 8510) {
                showResultDialog(R.string.tip_restart_fail, R.string.pos_tip_remote_version_too_low);
            }
        } else if (type == 2) {
            if (resultCode == 1) {
                shortTip(R.string.pos_already_shutdown);
                setResult(Activity.RESULT_OK);
                finish();
            } else if (resultCode == 8508) {
                showResultDialog(R.string.pos_shutdown_fail, R.string.pos_tip_shutdown_refused);
            } else if (resultCode == 8509) {
                showResultDialog(R.string.pos_shutdown_fail, R.string.pos_tip_task_timeout);
            } else if (resultCode == 8510) {
                showResultDialog(R.string.pos_shutdown_fail, R.string.pos_tip_remote_version_too_low);
            }
        } else if (type == 3) {
            if (resultCode == 1) {
                shortTip(R.string.pos_task_clear_password_success);
            } else {
                shortTip(R.string.pos_task_clear_password_fail);
            }
        }
    }

    @Override
    public void showAppVersionDialog() {
        new CommonDialog.Builder(context)
                .setTitle(R.string.pos_dialog_title_app_version)
                .setConfirmButton(R.string.str_confirm)
                .create().show();
    }

    /**
     * Each call replaces the remembered dialog, so onResume only re-shows the latest one.
     */
    private void showResultDialog(int title, int msg) {
        markDialog = null;
        markDialog = new CommonDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setConfirmButton(R.string.str_confirm)
                .create();
        markDialog.show();
    }

    /**
     * Shrinks the text from its first ASCII letter to the end to 60 percent; for a text such as
     * "12.5MB" only "MB" shrinks, and a text with no letter is left as it is.
     */
    private CharSequence getTrafficText(long size) {
        String humanSize = Utils.getHumanReadableSize(this, size);
        SpannableString spannableString = new SpannableString(humanSize);
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher matcher = p.matcher(humanSize);
        if (matcher.find()) {
            int start = matcher.start();
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
            spannableString.setSpan(sizeSpan, start, humanSize.length(), 0);
        }
        return spannableString;
    }

    /**
     * Keeps the number at full size and draws the appended unit text at 60 percent.
     */
    private CharSequence getAppCountText(int count) {
        SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(count));
        int length = builder.length();

        builder.append(getString(R.string.pos_app_count_unit));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        builder.setSpan(sizeSpan, length, builder.length(), 0);
        return builder;
    }

    @OnActivityResult(REQUEST_SETTING)
    void onSettingResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                String newName = data.getStringExtra("name");
                titleBar.setAppTitle(newName);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Remembers the last selected bar. When a tap clears the highlight, it highlights that bar
     * again and opens the traffic page for its day.
     */
    private class OnChartSelectedListener implements OnChartValueSelectedListener {

        private Entry selected;
        private boolean disable;

        /**
         * Stored inverted so the default false value leaves the listener active.
         */
        public void setEnable(boolean enable) {
            this.disable = !enable;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            selected = e;
        }

        @Override
        public void onNothingSelected() {
            if (disable) {
                return;
            }
            // Starts from yesterday, the day of bar 6; with no previous selection the page opens
            // on yesterday.
            long time = System.currentTimeMillis() - 86400000L;
            if (selected != null) {
                chart.highlightValue(selected.getX(), 0);
                // Steps back one day per bar left of bar 6; for example bar 4 gives three days
                // before yesterday.
                time -= Math.round(6 - selected.getX()) * 86400000L;
            }
            // Passes the current tab as the source, so the page learns which traffic type was
            // being viewed.
            gotoAppTrafficPage(appTrafficType, DateTimeUtils.format("yyyy-MM-dd", time));
        }
    }

    /**
     * Created in initChart; stays null until then.
     */
    private OnChartSelectedListener onChartSelectedListener;
}
