/*
 * Binds task flow records as rows of a vertical timeline. Each row shows the operator name, the
 * operate time as "yyyy-MM-dd HH:mm:ss" and a status label. The label's text and colour come from
 * the record's status, the row's position and the taskType given at construction. The top and
 * bottom connector views are shown or hidden by position, so the line joins rows but does not run
 * past the first or last one.
 */
package com.sunmi.storepatrol.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.remote.response.TaskFlowListBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import sunmi.common.utils.DateTimeUtils;

public class RecordingAdapter extends BaseQuickAdapter<TaskFlowListBean, BaseViewHolder> {

    /** 记录对应的业务类型 */
    private int taskType;

    /**
     * data may be null; taskType only changes the label for statuses other than 1 and 2.
     */
    public RecordingAdapter(@Nullable List<TaskFlowListBean> data,int taskType) {
        super(R.layout.item_record_list, data);
        this.taskType = taskType;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskFlowListBean item) {
        Context context = getContext();
        View vTop = helper.getView(R.id.vTop);
        View vBottom = helper.getView(R.id.vBottom);
        TextView tvStatus = helper.getView(R.id.tvStatus);
        // The first time a view is bound, it caches the layout's own text colours in a tag keyed
        // by the view id.
        if (tvStatus.getTag(R.id.tvStatus) == null) {
            tvStatus.setTag(R.id.tvStatus, tvStatus.getTextColors());
        }
        // Restores the cached colour on every bind, so a colour set for a previous row does not
        // carry over to a recycled view.
        tvStatus.setTextColor((ColorStateList) tvStatus.getTag(R.id.tvStatus));
        int size = getData().size();
        // Index used for both the colouring and the connector logic; it is compared against the
        // data size.
        int currPosition = helper.getAdapterPosition();
        helper.setText(R.id.tvName,item.getOperateUserName());
        // operateTime is treated as seconds and formatted to the pattern shown.
        helper.setText(R.id.tvTime, DateTimeUtils.secondToDate(item.getOperateTime(),"yyyy-MM-dd HH:mm:ss"));
        //1发起整改 2确认整改
        switch (item.getOperateTaskStatus()){
            // Status 1 is an initiated rectification and 2 a confirmed one; any other value takes
            // the default branch.
            case 1:
                // Only the row at position 0 gets a colour for status 1 or 2; other rows with
                // those statuses keep the layout's original colour.
                if (currPosition == 0){
                    tvStatus.setTextColor(ContextCompat.getColor(context,R.color.caution_primary));
                }
                tvStatus.setText(R.string.str_initiate_rectification);
                break;
            case 2:
                if (currPosition == 0){
                    tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_orange));
                }
                tvStatus.setText(R.string.str_confirm_rectification);
                break;
            default:
                // Every other status is coloured success on every row, not just the first one.
                tvStatus.setTextColor(ContextCompat.getColor(context,R.color.success_primary));
                // Task types 1 and 5 show the "no rectification" confirmation; all other types
                // show the audit confirmation.
                if (taskType == 1 || taskType == 5){
                    tvStatus.setText(R.string.str_confirm_none_retification);
                }else {
                    tvStatus.setText(R.string.str_confirm_audit);
                }

                break;
        }

        // With 3 rows: position 0 shows only the bottom line, 1 shows both, and 2 shows only the
        // top line.
        if (size > 1){
            if (currPosition == size - 1){ //最后一条数据
                vTop.setVisibility(View.VISIBLE);
                vBottom.setVisibility(View.INVISIBLE);
            }else if (currPosition == 0){ //第一条数据
                vTop.setVisibility(View.INVISIBLE);
                vBottom.setVisibility(View.VISIBLE);
            }else {//中间的数据
                vTop.setVisibility(View.VISIBLE);
                vBottom.setVisibility(View.VISIBLE);
            }
        }else {
            // A single row has nothing to join, so both lines are hidden while still taking up
            // space.
            vTop.setVisibility(View.INVISIBLE);
            vBottom.setVisibility(View.INVISIBLE);
        }

    }
}
