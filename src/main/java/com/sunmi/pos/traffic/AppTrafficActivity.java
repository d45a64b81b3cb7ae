/*
 * Shows per-app data traffic for one device, for a chosen day and a chosen traffic type (total,
 * cellular or wireless). It wires two lists, a horizontal date tab strip and a vertical per-app
 * list, and passes user choices to AppTrafficPresenter. The presenter answers through the View
 * methods, which switch between the traffic layout, the no-traffic text and the error layout. The
 * current type is kept in the source field, which starts from the launch extra and is updated by
 * the radio buttons.
 */
package com.sunmi.pos.traffic;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.pos.R;
import com.sunmi.pos.data.model.TrafficModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.data.model.SmDevice;
import sunmi.common.view.widget.CenterLayoutManager;

@EActivity(R.layout.activity_app_traffic)
public class AppTrafficActivity extends BaseMvpActivity<AppTrafficPresenter>
        implements AppTrafficContract.View {

    private AppTrafficAdapter appAdapter;
    private TrafficTabAdapter tabAdapter;

    @Extra
    SmDevice device;
    /**
     * Traffic type code used throughout: 0 is total, 1 is cellular, 2 is wireless; any other value
     * leaves the heading and radio buttons untouched.
     */
    @Extra
    int source;
    @Extra
    boolean isMobileSupport;
    @Extra
    String selectTime;

    @ViewById
    ViewGroup layoutTraffic;
    @ViewById
    RecyclerView rvApp;
    @ViewById
    TextView tvSub;
    @ViewById
    TextView tvCellular;
    @ViewById
    RecyclerView rvTab;
    @ViewById
    RadioButton rbTotal;
    @ViewById
    RadioButton rbMobile;
    @ViewById
    RadioButton rbWireless;
    @ViewById
    RadioGroup rgType;
    @ViewById
    View layoutError;
    @ViewById
    TextView tvNoTraffic;

    @Override
    protected AppTrafficPresenter initPresenter() {
        return new AppTrafficPresenter(this);
    }

    @AfterViews
    void init() {
        initData();
        initList();
        mPresenter.init(device, selectTime);
        mPresenter.switchType(source);
        showLoadingDialog();
    }

    private void initData() {
        // Without cellular support the type selector is hidden and the heading reads wireless, but
        // source keeps whatever value was passed in and is still sent to the presenter.
        if (isMobileSupport) {
            switch (source) {
                case 0:
                    tvSub.setText(R.string.pos_today_traffic_total);
                    rbTotal.setChecked(true);
                    break;
                case 1:
                    tvSub.setText(R.string.pos_today_traffic_cellular);
                    rbMobile.setChecked(true);
                    break;
                case 2:
                    tvSub.setText(R.string.pos_today_traffic_wireless);
                    rbWireless.setChecked(true);
                    break;
                default:
                    break;
            }
        } else {
            rgType.setVisibility(View.GONE);
            tvSub.setText(R.string.pos_today_traffic_wireless);
        }
    }

    private void initList() {
        tabAdapter = new TrafficTabAdapter(context, new ArrayList<>());
        // A date tap asks the presenter for that day, then redraws the whole tab strip so the
        // highlighted tab follows the click.
        tabAdapter.setOnItemClickListener((position, calendar) -> {
            mPresenter.switchDate(calendar);
            tabAdapter.notifyDataSetChanged();
        });
        rvTab.setLayoutManager(new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvTab.addItemDecoration(new Divider(
                        (int) getResources().getDimension(R.dimen.dp_20),
                        (int) getResources().getDimension(R.dimen.dp_16)));
        rvTab.setAdapter(tabAdapter);

        // These pixel sizes bound the per-app progress bar width: the full width for the largest
        // share and the smallest visible width for a tiny non-zero share.
        int maxWidth = getResources().getDimensionPixelOffset(R.dimen.dp_216);
        int minWidth = getResources().getDimensionPixelOffset(R.dimen.dp_8);
        appAdapter = new AppTrafficAdapter(maxWidth, minWidth);
        rvApp.setLayoutManager(new LinearLayoutManager(this));
        rvApp.setHasFixedSize(true);
        rvApp.setAdapter(appAdapter);
    }

    /**
     * Horizontal spacing for the date tabs: the first tab gets the large left gap, the last gets a
     * small left gap plus the large right gap, and every other tab gets only the small left gap.
     */
    private static class Divider extends RecyclerView.ItemDecoration {

        private int large;
        private int small;

        public Divider(int large, int small) {
            this.large = large;
            this.small = small;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int p = parent.getChildAdapterPosition(view);
            if (parent.getAdapter() == null) {
                return;
            }

            // This is the index of the last item, not the count, so it can be compared with the
            // adapter position.
            final int itemCount = parent.getAdapter().getItemCount() - 1;
            if (p == 0) {
                outRect.set(large, 0, 0, 0);
            } else if (p == itemCount) {
                outRect.set(small, 0, large, 0);
            } else {
                outRect.set(small, 0, 0, 0);
            }
        }
    }

    @Click(R.id.rbTotal)
    void totalClick() {
        switchType(0);
    }

    @Click(R.id.rbMobile)
    void mobileClick() {
        switchType(1);
    }

    @Click(R.id.rbWireless)
    void wirelessClick() {
        switchType(2);
    }

    @Click(R.id.btn_refresh)
    void refreshClick() {
        // Calls the presenter directly instead of the private switchType, because that method
        // returns early when the type is unchanged and a retry must reload the same type.
        mPresenter.switchType(source);
        showLoadingDialog();
    }

    @Override
    public void getDateSuccess(List<Calendar> calendars, int pos) {
        tabAdapter.setData(calendars);
        tabAdapter.setClickPos(pos);
        rvTab.smoothScrollToPosition(pos);
    }

    @Override
    @UiThread
    public void getTrafficSuccess(TrafficModel model) {
        hideLoadingDialog();
        tvNoTraffic.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
        layoutTraffic.setVisibility(View.VISIBLE);

        tvCellular.setText(getTrafficText(model.getDateTraffic()));
        appAdapter.setData(model.getModels());
    }

    @Override
    public void networkError() {
        hideLoadingDialog();
        layoutError.setVisibility(View.VISIBLE);
    }

    @Override
    @UiThread
    public void noTraffic() {
        hideLoadingDialog();
        layoutError.setVisibility(View.GONE);
        layoutTraffic.setVisibility(View.GONE);
        tvNoTraffic.setVisibility(View.VISIBLE);
        appAdapter.setData(new ArrayList<>());
    }

    private void switchType(int type) {
        // Tapping the already selected radio button does nothing, which avoids a redundant request
        // and reload.
        if (source == type) {
            return;
        }
        source = type;
        switch (type) {
            case 0:
                tvSub.setText(R.string.pos_today_traffic_total);
                break;
            case 1:
                tvSub.setText(R.string.pos_today_traffic_cellular);
                break;
            case 2:
                tvSub.setText(R.string.pos_today_traffic_wireless);
                break;
            default:
                break;
        }
        mPresenter.switchType(type);
        showDarkLoading();
        // A new type starts from the first date tab, so the strip is reset and scrolled back to
        // position 0.
        tabAdapter.setClickPos(0);
        rvTab.scrollToPosition(0);
    }

    /**
     * Shrinks the unit part of a traffic string. The span starts at the first ASCII letter and
     * runs to the end at 0.6 of the normal size. For "12.5MB" the first letter is at index 4, so
     * "MB" is scaled. A string with no letters is returned unchanged.
     */
    private CharSequence getTrafficText(String traffic) {
        SpannableString spannableString = new SpannableString(traffic);
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(traffic);
        if (matcher.find()) {
            int start = matcher.start();
            spannableString.setSpan(new RelativeSizeSpan(0.6f), start, traffic.length(), 0);
        }
        return spannableString;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
