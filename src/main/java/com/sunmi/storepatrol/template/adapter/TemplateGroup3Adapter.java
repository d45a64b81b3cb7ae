/*
 * Lists checklist items, each with an OK/problem radio pair. The chosen answer is written into the
 * item's status, and a negative score is shown when the item is marked as a problem.
 * onCreateViewHolder builds one change listener per holder and stores it as the RadioGroup's tag.
 * setupView detaches that listener while it sets the check state from the item, then reattaches it
 * from the tag, so binding never fires it. A user check updates the status, notifies the optional
 * OnItemCheckListener and rebinds the row.
 */
package com.sunmi.storepatrol.template.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.TemplateGroup2;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;

public class TemplateGroup3Adapter extends SimpleArrayAdapter<TemplateGroup2.Item> {

    private OnItemCheckListener listener;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_template_group3;
    }

    @NonNull
    @Override
    public BaseViewHolder<TemplateGroup2.Item> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder<TemplateGroup2.Item> holder = super.onCreateViewHolder(parent, viewType);
        RadioGroup view = holder.getView(R.id.rgCheck);
        RadioGroup.OnCheckedChangeListener listener = (group, checkedId) -> {
            // The position is read when the check happens, not when the holder is created, because
            // the holder is reused for other rows.
            int adapterPosition = holder.getAdapterPosition();
            TemplateGroup2.Item item = getItem(adapterPosition);
            // The OK button gives status 1 and any other checked id gives 2. Status 0 is the
            // unanswered state that setupView shows as no check.
            item.setStatus(checkedId == R.id.rbOk ? 1 : 2);
            if (this.listener != null) {
                this.listener.onItemCheck(item);
            }
            // Rebinding the row makes setupView show or hide the score line for the new status.
            notifyItemChanged(adapterPosition);
        };
        view.setOnCheckedChangeListener(listener);
        // Kept on the view so setupView can re-attach it after updating the check state
        view.setTag(listener);
        return holder;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<TemplateGroup2.Item> holder, TemplateGroup2.Item item, int position) {
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvScore = holder.getView(R.id.tvScore);
        RadioGroup rgCheck = holder.getView(R.id.rgCheck);
        RadioButton rbProblem = holder.getView(R.id.rbProblem);
        RadioButton rbOk = holder.getView(R.id.rbOk);

        tvName.setText(item.getName());

        // Without detaching first, check or clearCheck would fire the stored listener, rewriting
        // the status and notifying the outside listener during a plain bind.
        rgCheck.setOnCheckedChangeListener(null);
        if (item.getStatus() == 0) {
            rgCheck.clearCheck();
        } else {
            rgCheck.check(item.getStatus() == 1 ? R.id.rbOk : R.id.rbProblem);
        }
        rgCheck.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) rgCheck.getTag());

        if (item.getStatus() == 2) {
            tvScore.setVisibility(View.VISIBLE);
            // The full score is shown negated as a deduction, e.g. a fullScore of 5 shows "-5".
            tvScore.setText(String.valueOf(-item.getFullScore()));
        } else {
            tvScore.setVisibility(View.GONE);
        }
    }
}
