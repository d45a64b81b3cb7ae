/*
 * Binds router SSID entries (title, name, password) into item_dialog_ssid rows. For hidden
 * networks it shows a prompt icon, and tapping it opens a bubble tooltip with the hidden-network
 * tip. createView builds the tooltip whenever a holder is made, and setupView fills the row and
 * wires the tap to the dialog held in mBubbleDialog.
 */
package com.sunmi.apmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.RouterSsidModel;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;

public class DialogSsidAdapter extends SimpleArrayAdapter<RouterSsidModel> {

    /**
     * Every createView call overwrites this field, so it holds the dialog built for the most
     * recently created holder. The tap handler reads it when the tap happens, not when the row is
     * bound.
     */
    private BubbleDialog mBubbleDialog;

    @Override
    public int getLayoutId() {
        return R.layout.item_dialog_ssid;
    }

    @Override
    public BaseViewHolder<RouterSsidModel> createView(@NonNull View view, @NonNull ItemType<RouterSsidModel, BaseViewHolder<RouterSsidModel>> itemType) {
        BaseViewHolder<RouterSsidModel> holder = new BaseViewHolder<>(view, itemType);
        Context context = holder.getContext();
        BubbleLayout bubbleLayout = new BubbleLayout(context);
        bubbleLayout.setBubbleColor(ContextCompat.getColor(context, R.color.black_60));
        // Corner radius, arrow length and arrow width come from dimension resources, cast to whole
        // pixels.
        bubbleLayout.setBubbleRadius((int)context.getResources().getDimension(R.dimen.dp_8));
        bubbleLayout.setLookLength((int)context.getResources().getDimension(R.dimen.dp_8));
        bubbleLayout.setLookWidth((int)context.getResources().getDimension(R.dimen.dp_16));
        View bubbleView = LayoutInflater.from(context).inflate(R.layout.layout_help, null);
        TextView bubbleTip = bubbleView.findViewById(R.id.tv_help);
        bubbleTip.setText(R.string.tip_network_hide);
        // The dialog sits below its anchor on a transparent window background; the anchor is set
        // only when the dialog is shown.
        mBubbleDialog = new BubbleDialog(context)
                .setBubbleLayout(bubbleLayout)
                .addContentView(bubbleView)
                .setOffsetY(-10)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .setTransParentBackground();
        return holder;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<RouterSsidModel> holder, RouterSsidModel item, int position) {
        TextView title = holder.getView(R.id.tvTitle);
        ImageView prompt = holder.getView(R.id.ivPrompt);
        View click = holder.getView(R.id.click);
        TextView name = holder.getView(R.id.tvName);
        TextView password = holder.getView(R.id.tvPwd);
        title.setText(item.getTitle());
        name.setText(item.getName());
        password.setText(item.getPassword());
        // The icon and its tap target appear only for hidden networks. When the click view is GONE
        // it gets no taps, even though a listener is still attached.
        if (item.isHided()) {
            prompt.setVisibility(View.VISIBLE);
            click.setVisibility(View.VISIBLE);
        } else {
            prompt.setVisibility(View.GONE);
            click.setVisibility(View.GONE);
        }
        // setClickedView anchors the bubble to this row's prompt icon before showing it.
        click.setOnClickListener(v -> mBubbleDialog.setClickedView(prompt).show());
    }
}
