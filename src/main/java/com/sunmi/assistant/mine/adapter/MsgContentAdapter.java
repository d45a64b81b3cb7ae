/*
 * Binds each message-category entry into one list row. The row gets a badge for the unread
 * reminders, the last receive time, a title looked up from the model name, and an icon picked by
 * matching that name. Tapping the row's content area sends the entry's model id and model name to
 * the listener from setOnMsgClickListener. With no listener set, taps do nothing.
 */
package com.sunmi.assistant.mine.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.model.MsgCountChildren;
import com.sunmi.assistant.utils.MessageUtils;

import java.util.List;

import sunmi.common.utils.DateTimeUtils;

public class MsgContentAdapter extends BaseQuickAdapter<MsgCountChildren,BaseViewHolder> {

    private Context context;
    private OnMsgTypeClickListener listener;

    public MsgContentAdapter(List<MsgCountChildren> modelNameList, Context context) {
        super(R.layout.item_msg_content, modelNameList);
        this.context=context;
    }

    public void setOnMsgClickListener(OnMsgTypeClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgCountChildren m) {
        BGABadgeRelativeLayout rlMessage = holder.getView(R.id.rl_msg);
        // The badge appears only when the unread count is positive, but the number shown comes
        // from the separate reminder-unread count. So a row with unread messages and no reminders
        // gets a plain dot. A count of 150 shows "99+", and a count of 7 shows "7".
        if(m.getUnreadCount()>0){
            int count = m.getRemindUnreadCount();
            if(count<=0){
                rlMessage.showCirclePointBadge();
            }else if(count>99){
                rlMessage.showTextBadge("99+");
            }else{
                rlMessage.showTextBadge(String.valueOf(count));
            }
        }else{
            rlMessage.hiddenBadge();
        }

        holder.setText(R.id.tv_msg_time, DateTimeUtils.secondToDateMsg(m.getLastReceiveTime()));

        String modelName = m.getModelName();
        ImageView msgIcon = holder.getView(R.id.iv_msg);
        holder.setText(R.id.tv_msg_title, MessageUtils.getInstance().getMsgFirst(modelName));
        // The first three checks match by substring and the last two by exact equality. A name
        // that matches none of them sets no icon here.
        if (modelName.contains("notif-model-device-ipc")) {
            msgIcon.setImageResource(R.mipmap.ic_msg_ipc);
        } else if (modelName.contains("notif-model-device-esl")) {
            msgIcon.setImageResource(R.mipmap.ic_msg_esl);
        } else if(modelName.contains("notif-model-system-task")){
            msgIcon.setImageResource(R.mipmap.ic_msg_erp);
        }else if(modelName.equals("notif-model-service-patrol-task")){
            msgIcon.setImageResource(R.drawable.ic_plan_task);
        }else if(modelName.equals("notif-model-service-patrol-todo")){
            msgIcon.setImageResource(R.drawable.ic_todo_patrol);
        }

        // The listener field is read when the click happens, so a listener set after the row was
        // bound still receives the click.
        holder.getView(R.id.rl_msg_content).setOnClickListener(v -> {
            if(listener!=null){
                listener.onClick(m.getModelId(), modelName);
            }
        });
    }

    /**
     * Receives the tapped category's model id and its model name string.
     */
    public interface OnMsgTypeClickListener{
        void onClick(int modelId, String name);
    }
}
