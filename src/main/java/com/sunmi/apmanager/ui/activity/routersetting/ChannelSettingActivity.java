/*
 * Screen for choosing the Wi-Fi channel of the 2.4 GHz or 5 GHz band on device sn. On start it
 * reads the current channel, and the 5 GHz htmode, from the jsonStr extra, then requests the
 * device's channel list through getChannel. The apGetChannel reply is parsed into list with an
 * "auto" row first, and the row matching the current channel becomes the initial highlight.
 * Clicking a row updates channel, and the title bar's right text returns it to the caller with
 * RESULT_OK. channel, htmode, list and selectedIndex are shared by the parsing and the adapter, so
 * parsing has to run before showList.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.DevWirelessBean;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.base.adapter.OnItemClickListener;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

/**
 * 无线局域网 2.4GHZ/5.8GHZ 信道设置
 */
@EActivity(resName = "activity_router_setting_wireless")
public class ChannelSettingActivity extends BaseBroadcastActivity implements View.OnClickListener {
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "recyclerView")
    SmRecyclerView recyclerView;
    /**
     * Rows shown by the adapter. Index 0 is the auto row and channel rows follow; the list is
     * cleared and rebuilt on each successful reply.
     */
    private List<DevWirelessBean> list = new ArrayList<>();
    /**
     * Adapter position of the current channel. It stays 0, the auto row, when no listed channel
     * matches.
     */
    private int selectedIndex = 0;
    @Extra
    String sn;
    @Extra
    String operationType;//如果是2g就是2g设置  否则是5g设置
    /**
     * Expected shape: main.host.band_2g.channel and main.host.band_5g.channel/htmode. band_2g
     * must be present; band_5g is needed only in 5 GHz mode.
     */
    @Extra
    String jsonStr;
    /**
     * Htmode passed in separately from the one parsed out of jsonStr. If either contains 40 or 80,
     * the 5 GHz list is filtered.
     */
    @Extra
    String mHtmode;
    /**
     * Current selection. It is set from jsonStr at start, replaced by "auto" or a row name on
     * click, and returned under the "channel" key.
     */
    private String channel;
    private String htmode;


    @AfterViews
    void init() {
        titleBar.getRightTextView().setOnClickListener(this);
        // infoChannel runs before the request, so channel is already set when the reply's rows are
        // compared against it.
        recyclerView.init(0);
        infoChannel();
        showLoadingDialog();
        APCall.getInstance().getChannel(context, sn);
    }

    @Override
    public void onClick(View v) {
        // The launching intent is reused as the result, so the caller gets its original extras
        // back along with "channel".
        Intent intent = getIntent();
        intent.putExtra("channel", channel);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.apGetChannel};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        hideLoadingDialog();
        if (null == args) {
            return;
        }
        ResponseBean bean = (ResponseBean) args[0];
        // Only apGetChannel is subscribed, so any other id is ignored after the loading dialog is
        // hidden.
        if (id == NotificationConstant.apGetChannel) {
            getChannelSuccess(bean);
        }
    }

    /**
     * Any parse failure, including a missing band_5g while in 5g mode, leaves channel and htmode
     * null.
     */
    private void infoChannel() {
        try {
            JSONObject body = new JSONObject(jsonStr);
            JSONObject host = body.getJSONObject("main").getJSONObject("host");
            JSONObject band_2g = host.getJSONObject("band_2g");
            // band_2g is read with getJSONObject and throws if absent. band_5g uses optJSONObject
            // and is simply null when absent.
            JSONObject band_5g = host.optJSONObject("band_5g");
            if (TextUtils.equals("2g", operationType)) {
                channel = band_2g.getString("channel");
            } else {
                htmode = band_5g.getString("htmode");
                channel = band_5g.getString("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示
     */
    @UiThread
    void showList() {
        final BaseRecyclerAdapter<DevWirelessBean> adapter = new BaseRecyclerAdapter<DevWirelessBean>(context,
                R.layout.activity_router_setting_wireless_item, list) {
            @Override
            public void convert(BaseRecyclerViewHolder holder, DevWirelessBean item) {
                TextView tvName = (TextView) holder.getView(R.id.tvName);
                ImageView ivSu = (ImageView) holder.getView(R.id.iv);
                tvName.setText(item.getName());
                // The highlight starts on selectedIndex and then follows the last clicked row.
                if (getClickPos() == holder.getAdapterPosition()) {
                    tvName.setTextColor(ChannelSettingActivity.this.getResources().getColor(R.color.common_orange));
                    ivSu.setVisibility(View.VISIBLE);
                } else {
                    tvName.setTextColor(ChannelSettingActivity.this.getResources().getColor(R.color.text_main));
                    ivSu.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Row 0 stores the literal "auto" rather than its localized display name. Every other row
        // stores its channel name.
        adapter.setOnItemClickListener((OnItemClickListener<DevWirelessBean>) (position, item) -> {
            if (position == 0) {
                channel = "auto";
            } else {
                channel = item.getName();
            }
            adapter.notifyDataSetChanged();
        });
        // Seeds the highlight with the position found while parsing.
        adapter.setClickPos(selectedIndex);
        recyclerView.setAdapter(adapter);

    }

    private void getChannelSuccess(ResponseBean bean) {
        try {
            if (bean.isErrCodeZero()) {
                JSONObject object = bean.getResult();
                JSONObject channelList = object.getJSONObject("channel_list");
                list.clear();
                DevWirelessBean devWirelessBean = new DevWirelessBean();
                devWirelessBean.setName(getString(R.string.str_auto));
                list.add(devWirelessBean);
                if (TextUtils.equals("2g", operationType)) {
                    // Parses the channel list by text. For example, ["1","6","11"] loses its
                    // brackets, is split on commas and loses its quotes, giving 1, 6 and 11. If
                    // channel is "6", selectedIndex becomes 2 because the auto row sits at 0.
                    String band_2g = channelList.getString("band_2g");
                    String sub = band_2g.replace("[", "");
                    String sub1 = sub.replace("]", "");
                    List<String> strings = Arrays.asList(sub1.split(","));
                    for (int i = 0; i < strings.size(); i++) {
                        String cha = strings.get(i).toString().replace("\"", "");
                        if (channel.equals(cha)) {
                            selectedIndex = i + 1;
                        }
                        DevWirelessBean devWirelessBean1 = new DevWirelessBean();
                        devWirelessBean1.setName(cha);
                        list.add(devWirelessBean1);
                    }
                } else {
                    String band_5g = channelList.getString("band_5g");
                    String substring = band_5g.replace("[", "");
                    String substring1 = substring.replace("]", "");
                    List<String> stringList = Arrays.asList(substring1.split(","));
                    for (int i = 0; i < stringList.size(); i++) {
                        String cha = stringList.get(i).replace("\"", "");
                        if (channel.equals(cha)) {
                            selectedIndex = i + 1;
                        }
                        DevWirelessBean devWirelessBean1 = new DevWirelessBean();

                        // If either htmode contains "40" or "80", channel 165 gets no row;
                        // otherwise every channel is listed. For example, 36, 149 and 165 under
                        // "HT80" produce the rows auto, 36 and 149.
                        if (htmode.contains("40") || htmode.contains("80") || mHtmode.contains("40") || mHtmode.contains("80")) {
                            if (!"165".equals(cha)) {
                                devWirelessBean1.setName(cha);
                                list.add(devWirelessBean1);
                            }
                        } else {
                            devWirelessBean1.setName(cha);
                            list.add(devWirelessBean1);
                        }


                    }
                }
                // showList is @UiThread, so building the adapter is posted to the main thread.
                showList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
