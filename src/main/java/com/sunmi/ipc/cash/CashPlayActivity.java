/*
 * Plays a list of cash videos handed in as extras and shows each video's order beside the player.
 * A row tap, the start-up code and next() all go through play(position). play records the index in
 * playing, moves the highlight, fills the order panel and the data source panel, and hands the URL
 * to the player. When a video ends in whole-day mode, next() plays the following item. At the end
 * of the list it asks CashVideoModel for the next page, and the model answers through
 * getCashVideoSuccess or getCashVideoFail. pageNum, hasMore and playing are the state shared
 * between these steps.
 */
package com.sunmi.ipc.cash;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.cash.model.CashVideo;
import com.sunmi.ipc.cash.view.CashBoxView;
import com.sunmi.ipc.model.CashVideoModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.VolumeHelper;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.video.SmVideoPlayer;

/**
 * Plays cash videos with their order: amount, order number, items, trade type and data source
 * (a printer's receipt as text). The list picks the video; in whole-day play the next one follows,
 * loading the next page at the end of the list while there is more.
 */
@EActivity(resName = "cash_activity_play")
public class CashPlayActivity extends BaseActivity implements CashVideoModel.CallBack {

    /**
     * The page size sent with each load. The total returned with a page decides hasMore.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Matches CashVideo.source, where 2 means a printer and its receipt is present.
     */
    private static final int SOURCE_PRINTER = 2;
    /**
     * videoType 2 marks an abnormal video and turns on the warning and the cash box frame.
     */
    private static final int TYPE_ABNORMAL = 2;

    @ViewById(resName = "root")
    ConstraintLayout clRoot;
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;
    @ViewById(resName = "ivp_cash")
    SmVideoPlayer ivpCash;
    @ViewById(resName = "rl_cash")
    RelativeLayout rlCashVideo;
    @ViewById(resName = "cash_box_overlay")
    CashBoxView cashBoxOverlay;
    @ViewById(resName = "rl_order_info")
    RelativeLayout rlOrderInfo;
    @ViewById(resName = "tv_amount_left")
    TextView tvAmountTitle;
    @ViewById(resName = "tv_amount")
    TextView tvAmount;
    @ViewById(resName = "tv_order_no_left")
    TextView tvOrderNoTitle;
    @ViewById(resName = "tv_order_no")
    TextView tvOrderNo;
    @ViewById(resName = "tv_total_commodity_left")
    TextView tvTotalCommodityTitle;
    @ViewById(resName = "tv_total_commodity")
    TextView tvTotalCommodity;
    @ViewById(resName = "tv_trade_type_left")
    TextView tvTradeTypeTitle;
    @ViewById(resName = "tv_trade_type")
    TextView tvTradeType;
    @ViewById(resName = "tv_data_source_type")
    TextView tvDataSource;
    @ViewById(resName = "svPrinterOrderInfo")
    ScrollView svPrinterOrderInfo;
    @ViewById(resName = "tvPrinterOrderInfo")
    TextView tvPrinterOrderInfo;
    @ViewById(resName = "iv_volume")
    ImageView ivVolume;
    @ViewById(resName = "iv_play_type")
    ImageView ivPlayType;
    @ViewById(resName = "tv_screenshot_tip")
    TextView tvScreenshotTip;
    @ViewById(resName = "iv_tag")
    ImageView ivTag;
    @ViewById(resName = "iv_video_change")
    ImageView ivVideoChange;
    @ViewById(resName = "tv_empty")
    TextView tvEmpty;
    @ViewById(resName = "tv_abnormal_tip")
    TextView tvAbnormalTip;

    /**
     * Backs the list adapter too, and grows in place as further pages arrive.
     */
    @Extra
    ArrayList<CashVideo> videoList = new ArrayList<>();
    @Extra
    boolean isWholeDayVideoPlay;
    @Extra
    int deviceId;
    @Extra
    long startTime;
    @Extra
    long endTime;
    /**
     * Comes from the caller at first. After each loaded page it is recomputed from the server's
     * total.
     */
    @Extra
    boolean hasMore;
    /**
     * The last page loaded. It is increased before a request and decreased again if the request
     * fails.
     */
    @Extra
    int pageNum;
    /**
     * Where playback starts. play indexes videoList directly, so it must lie inside the list when
     * the list is not empty.
     */
    @Extra
    int videoListPosition;
    @Extra
    int videoType;
    @Extra
    boolean isAbnormalBehavior;
    @Extra
    int shopId;

    private final CashVideoModel model = new CashVideoModel();
    /**
     * -1 until the first play. next() at -1 would play index 0.
     */
    private int playing = -1;

    @AfterViews
    void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CashOverviewActivity.TextAdapter<CashVideo>(videoList) {
            @Override
            void bind(TextView view, CashVideo item, int position) {
                view.setText(getString(R.string.cash_video_row, item.getOrderNo(), item.getAmount(),
                        DateTimeUtils.format("HH:mm:ss", item.getPurchaseTime() * 1000)));
                view.setSelected(position == playing);
            }

            @Override
            void onClick(CashVideo item, int position) {
                play(position);
            }
        });
        // Completion moves on only in whole-day mode. playTypeClick can switch that mode at any
        // time, and the change applies from the next completion.
        ivpCash.setCompleteListener(() -> {
            if (isWholeDayVideoPlay) {
                next();
            }
        });
        ivPlayType.setSelected(isWholeDayVideoPlay);
        // An empty list shows the empty text and nothing is played.
        if (videoList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        play(videoListPosition);
    }

    private void play(int position) {
        playing = position;
        CashVideo video = videoList.get(position);
        // Redraws every row so the previous highlight goes away.
        recyclerView.getAdapter().notifyDataSetChanged();
        tvScreenshotTip.setVisibility(View.GONE);
        // Every video on an abnormal behaviour page counts as abnormal; otherwise the video's own
        // type decides.
        boolean abnormal = isAbnormalBehavior || video.getVideoType() == TYPE_ABNORMAL;
        tvAbnormalTip.setVisibility(abnormal ? View.VISIBLE : View.GONE);
        cashBoxOverlay.setVisibility(abnormal ? View.VISIBLE : View.GONE);
        // Two decimals in the default locale. 12.5 becomes "12.50", and some locales print a comma
        // instead.
        tvAmount.setText(String.format("%.2f", video.getAmount()));
        tvOrderNo.setText(video.getOrderNo());
        tvTotalCommodity.setText(String.valueOf(video.getTotalCommodity()));
        tvTradeType.setText(video.getTradeType());
        boolean printer = video.getSource() == SOURCE_PRINTER;
        tvDataSource.setText(printer ? R.string.cash_source_printer : R.string.cash_source_saas);
        // The receipt pane appears only for a printer source with a non-empty receipt. Its text is
        // set either way.
        svPrinterOrderInfo.setVisibility(printer && !TextUtils.isEmpty(video.getPrinterReceipt()) ? View.VISIBLE : View.GONE);
        tvPrinterOrderInfo.setText(video.getPrinterReceipt());
        ivpCash.setUrl(Collections.singletonList(video.getVideoUrl()));
    }

    /**
     * The next video; at the end of the list the next page is loaded first, if there is one.
     */
    private void next() {
        if (playing + 1 < videoList.size()) {
            play(playing + 1);
        } else if (hasMore) {
            if (isAbnormalBehavior) {
                // The pre-increment asks for the page after the last one: with pageNum 1, page 2
                // is requested.
                model.loadAbnormalBehaviorVideo(shopId, deviceId, startTime, endTime, ++pageNum, PAGE_SIZE, this);
            } else {
                model.loadCashVideo(shopId, deviceId, videoType, startTime, endTime, ++pageNum, PAGE_SIZE, this);
            }
        }
    }

    @Override
    public void getCashVideoSuccess(List<CashVideo> list, int total) {
        videoList.addAll(list);
        // For example, 20 videos loaded of a total of 25 leaves hasMore true.
        hasMore = videoList.size() < total;
        // If the page added nothing, playback stops at the last video.
        if (playing + 1 < videoList.size()) {
            play(playing + 1);
        }
    }

    @Override
    public void getCashVideoFail(int code, String msg) {
        // Undoes the increment from next(), so a later next() asks for the same page again.
        pageNum--;
        shortTip(R.string.toast_network_error);
    }

    /**
     * The annotation runs the body on the main thread, so it may be called from any thread.
     */
    @UiThread
    public void showPlayFail() {
        ivpCash.showError();
    }

    @Click(resName = "ivScreenshot")
    void screenShotClick() {
        String path = ivpCash.getSnapshot();
        // The tip shows only when the player returns a snapshot path.
        if (path != null) {
            tvScreenshotTip.setVisibility(View.VISIBLE);
        }
    }

    @Click(resName = "iv_volume")
    void volumeClick() {
        // A new helper on each click. The icon shows the state read after the toggle.
        VolumeHelper volume = new VolumeHelper(this);
        if (volume.isMute()) {
            volume.unMute();
        } else {
            volume.mute();
        }
        ivVolume.setSelected(volume.isMute());
    }

    @Click(resName = "iv_play_type")
    void playTypeClick() {
        isWholeDayVideoPlay = !isWholeDayVideoPlay;
        ivPlayType.setSelected(isWholeDayVideoPlay);
    }

    /**
     * The camera's other recordings come with the cloud storage service.
     */
    @Click(resName = "iv_cloud")
    void cloudPlayClick() {
        InternalWebViewActivity_.intent(this).url(CommonConstants.H5_CLOUD_STORAGE).start();
    }

    /**
     * Marking a video is not in the build yet.
     */
    @Click(resName = "iv_tag")
    void tagClick() {
        shortTip(R.string.ipc_setting_unavailable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player once the activity is destroyed.
        ivpCash.release();
    }
}
