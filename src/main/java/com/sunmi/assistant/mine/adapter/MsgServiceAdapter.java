/*
 * Renders patrol service messages as detail rows. Each row has an unread dot, an icon chosen from
 * the title tag, shop and person names from the tag's message map, and the receive time. It also
 * has a status label and an action button, whose text, colour and visibility depend on keywords in
 * the title tag. Tapping the button passes the whole bean to the link listener. Long-pressing a
 * row passes the name view, the message id and the current position to the long-click listener.
 * Both listeners are optional and are read only when the event fires.
 */
package com.sunmi.assistant.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.model.MessageListBean;
import com.sunmi.assistant.mine.model.MsgTag;
import com.sunmi.assistant.utils.MessageUtils;

import java.util.Map;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.tablayout.utils.UnreadMsgUtils;
import sunmi.common.view.tablayout.widget.MsgView;

public class MsgServiceAdapter extends SimpleArrayAdapter<MessageListBean.MsgListBean> {

    /**
     * Receives long presses on whole rows; it stays null until setMsgLongClickListener is called.
     */
    private OnMsgLongClickListener listener;
    private OnLinkClickListener linkListener;

    /**
     * The message's button (execute, view...) was tapped.
     */
    public interface OnLinkClickListener {
        void onLinkClick(MessageListBean.MsgListBean bean);
    }

    public void setLinkClickListener(OnLinkClickListener linkListener) {
        this.linkListener = linkListener;
    }

    public void setMsgLongClickListener(OnMsgLongClickListener listener){
        this.listener = listener;
    }

    /**
     * Every bind resets the shared view state before the branches below change it: the device
     * model is hidden, and the status and button are shown. Without this, a reused row would keep
     * whatever an earlier message had hidden.
     */
    @Override
    public void setupView(@NonNull BaseViewHolder<MessageListBean.MsgListBean> helper, MessageListBean.MsgListBean bean, int position) {
        Context context = helper.getContext();
        MsgView msgView = helper.getView(R.id.msg_view);
        ImageView msgIcon = helper.getView(R.id.ivIcon);
        TextView tvMsgDetail = helper.getView(R.id.tvMsgDetail);
        TextView tvMsgStatus = helper.getView(R.id.tvStatus);
        TextView tvMsgShop = helper.getView(R.id.tvMsgShop);
        TextView tvMsgName = helper.getView(R.id.tvMsgName);
        Button btnPlay = helper.getView(R.id.btn_play);
        TextView tvTime = helper.getView(R.id.tv_msg_time);

        TextView tvMsgDeviceModel = helper.getView(R.id.tv_msg_device_model);
        tvMsgDeviceModel.setVisibility(View.GONE);
        tvMsgStatus.setVisibility(View.VISIBLE);

        // A receive status of 0 counts as unread and shows the dot. Any other value hides it.
        if (bean.getReceiveStatus()==0) {
            UnreadMsgUtils.show(msgView, 0);
        }else {
            msgView.setVisibility(View.GONE);
        }

        // The title tag and its map are used without null checks. A missing "shop_name" or
        // "user_name" entry is shown as "--".
        MsgTag titleTag = bean.getTitleTag();
        String title = titleTag.getTag();
        Map<String, String> msgMap = titleTag.getMsgMap();

        // If no text is found for the tag, the raw tag string is shown as the detail instead.
        String msgDesc = MessageUtils.getInstance().getMsgFirst(title);
        String shopName = msgMap.get("shop_name");
        String name = msgMap.get("user_name");
        // "evaluation" is checked before "snapshot", and any other tag gets the video patrol icon.
        if(title.contains("evaluation")){
            msgIcon.setImageResource(R.drawable.ic_patrol_template);
        } else if(title.contains("snapshot")){
            msgIcon.setImageResource(R.drawable.ic_snapshot_patrol);
        }else {
            msgIcon.setImageResource(R.drawable.ic_video_patrol);
        }

        tvMsgDetail.setText(msgDesc == null ? title : msgDesc);
        tvMsgShop.setText(context.getString(R.string.str_shop_name_format, shopName==null ? "--" : shopName));
        tvMsgName.setText(context.getString(R.string.str_inspector_format, name==null ? "--" : name));
        tvTime.setText(DateTimeUtils.secondToDate(bean.getReceiveTime(),"yyyy-MM-dd HH:mm:ss"));
        btnPlay.setVisibility(View.VISIBLE);

        if(title.contains("unexecuted")&&title.contains("task")){
            tvMsgStatus.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
            tvMsgStatus.setText(R.string.str_to_be_executed);
            btnPlay.setText(R.string.str_to_execute);
            tvMsgName.setText(context.getString(R.string.str_create_name_format, name==null ? "--" : name));
        }else if(title.contains("finished")){
            tvMsgStatus.setTextColor(ContextCompat.getColor(context,R.color.success_primary));
            tvMsgStatus.setText(R.string.str_already_complete);
            // Finished items show a "view task" label when the tag mentions a task, otherwise a
            // plain view label.
            if(title.contains("task")){
                btnPlay.setText(R.string.str_view_task);
            }else {
                btnPlay.setText(R.string.str_view);
            }
        }else if(title.contains("unexecuted")&&title.contains("todo")){
            tvMsgStatus.setTextColor(ContextCompat.getColor(context,R.color.caution_primary));
            tvMsgStatus.setText(R.string.str_wait_corrected);
            btnPlay.setText(R.string.str_to_rectify);
        }else if(title.contains("unreviewed")){
            tvMsgStatus.setTextColor(ContextCompat.getColor(context,R.color.common_orange));
            tvMsgStatus.setText(R.string.srt_wait_audit);
            btnPlay.setText(R.string.str_review_now);
            // For items waiting for review, the person shown is labelled as the corrector instead
            // of the inspector.
            tvMsgName.setText(context.getString(R.string.patrol_staff_corrector_fmt,name==null?"--":name));
        }else if(title.contains("-problem-")){
            tvMsgStatus.setTextColor(ContextCompat.getColor(context,R.color.caution_primary));
            tvMsgStatus.setText(R.string.snapshot_filter_status_problem);
            btnPlay.setText(R.string.str_view);
        }else if(title.contains("-noproblem-")){
            tvMsgStatus.setTextColor(ContextCompat.getColor(context,R.color.success_primary));
            tvMsgStatus.setText(R.string.snapshot_filter_status_fine);
            btnPlay.setText(R.string.str_view);
        }else {
            tvMsgStatus.setTextColor(ContextCompat.getColor(context,R.color.caution_primary));
            tvMsgStatus.setText(R.string.srt_expired_not_execute);
            tvMsgName.setText(context.getString(R.string.str_create_name_format, name==null ? "--" : name));
            btnPlay.setVisibility(View.GONE);
        }
        // The click handler is attached even when the button is hidden, so it only fires for rows
        // whose button is visible.
        btnPlay.setOnClickListener(v -> {
            if (linkListener != null) {
                linkListener.onLinkClick(bean);
            }
        });
        // Returning false leaves the long press unconsumed.
        helper.itemView.setOnLongClickListener(v -> {
            if(listener!=null){
                // The name TextView is passed, not the whole row. The position is read at press
                // time rather than taken from the bind-time position argument.
                listener.onLongClick(helper.getView(R.id.tvMsgName), bean.getMsgId(),helper.getAdapterPosition());
            }
            return false;
        });
    }

    /**
     * Row layout inflated for every message item.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_messgae_detail;
    }
}
