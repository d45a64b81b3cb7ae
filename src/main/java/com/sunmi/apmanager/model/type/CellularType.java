/*
 * Recycler item type that draws a cellular card row. It shows the main card status, a traffic bar,
 * and an optional second-card bar, all from a Model that holds resource ids and traffic in MB.
 * onCreateViewHolder builds a help bubble dialog and stores it in an instance field.
 * onBindViewHolder fills the views, then wires the status icon to show that dialog when the status
 * is CARD_MISMATCH. Traffic amounts pass through getStorage for display.
 */
package com.sunmi.apmanager.model.type;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.enums.CellularServiceStatus;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import java.text.DecimalFormat;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;

public class CellularType extends ItemType<CellularType.Model, BaseViewHolder<CellularType.Model>> {
    /**
     * Always prints two decimals, such as 1.5 as "1.50". Symbols follow the default locale.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Overwritten each time a holder is created, so a click shows the dialog built most recently.
     */
    private BubbleDialog mBubbleDialog;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.include_router_manager_menu_cellular;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public BaseViewHolder<Model> onCreateViewHolder(@NonNull View view,
                                                    @NonNull ItemType<Model,
                                                            BaseViewHolder<Model>> adapter) {
        BaseViewHolder<Model> holder = new BaseViewHolder<>(view, adapter);
        Context context = holder.getContext();
        // The bubble look sizes come from dimension resources in pixels, and the cast drops any
        // fraction.
        BubbleLayout bubbleLayout = new BubbleLayout(context);
        bubbleLayout.setBubbleColor(ContextCompat.getColor(context, R.color.black_60));
        bubbleLayout.setBubbleRadius((int) (context.getResources().getDimension(R.dimen.dp_8)));
        bubbleLayout.setLookLength((int) (context.getResources().getDimension(R.dimen.dp_8)));
        bubbleLayout.setLookWidth((int) (context.getResources().getDimension(R.dimen.dp_16)));
        // Inflated with a null parent, because the view goes into the dialog rather than the list.
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.layout_help, null);
        TextView tvHelp = contentView.findViewById(R.id.tv_help);
        tvHelp.setText(R.string.tip_card_bind_another);

        // The bubble opens below the clicked view, shifted 10 pixels up.
        mBubbleDialog = new BubbleDialog(context).setBubbleLayout(bubbleLayout).
                addContentView(contentView).setOffsetY(-10)
                .setPosition(BubbleDialog.Position.BOTTOM).setTransParentBackground();
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<Model> holder,
                                 Model model, int position) {

        Context context = holder.getContext();
        TextView tvView = holder.getView(R.id.tvView);
        TextView tvCellularName = holder.getView(R.id.tvCellularName);
        TextView tvCellularStatus = holder.getView(R.id.tvCellularStatus);
        ImageView ivImage = holder.getView(R.id.ivImage);
        ProgressBar barCellular = holder.getView(R.id.barCellular);
        TextView tvUsed = holder.getView(R.id.tvUsed);
        TextView tvTotal = holder.getView(R.id.tvTotal);
        ViewGroup clAdd = holder.getView(R.id.clAdd);
        TextView tvAddName = holder.getView(R.id.tvAddName);
        ProgressBar barAdd = holder.getView(R.id.barAdd);
        TextView tvAddUsed = holder.getView(R.id.tvAddUsed);
        TextView tvAddTotal = holder.getView(R.id.tvAddTotal);
        tvCellularName.setText(model.getName());
        // The color resource id is resolved here, so the model must hold a @ColorRes, not a color
        // value.
        tvCellularStatus.setTextColor(ContextCompat.getColor(context, model.getStatusColor()));
        // A non-SUNMI card shows the used amount in place of the status text, for example used 300
        // shows as "300.00MB".
        if (model.getStatus() == CellularServiceStatus.NOT_SUNMI_CARD) {
            // 非SUNMI卡
            tvCellularStatus.setText(context.getString(R.string.str_used_format,
                    getStorage(model.getUsed())));
        } else {
            tvCellularStatus.setText(model.getStatusName());
        }

        if (model.isHasCellular()) {
            // 有数据进度条
            barCellular.setVisibility(View.VISIBLE);
            tvUsed.setVisibility(View.VISIBLE);
            tvTotal.setVisibility(View.VISIBLE);
            // A remaining amount within ±1e-6 counts as zero. The text then takes the caution
            // color and the bar takes the expired drawable.
            if (model.getLeft() >= -1e-6 && model.getLeft() <= 1e-6) {
                tvUsed.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
                barCellular.setProgressDrawable(context.getDrawable(R.drawable.router_menu_expired_bar));
            } else {
                tvUsed.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                barCellular.setProgressDrawable(context.getDrawable(R.drawable.router_manager_menu_cellular_bar));
            }
            // Bar units are whole MB, because the casts truncate. A total of 1023.9 gives a max of
            // 1023.
            barCellular.setMax((int) model.getTotal());
            barCellular.setProgress((int) model.getUsed());
            // 总流量为0MB时，置空文字
            if (model.getTotal() >= -1e-6 && model.getTotal() <= 1e-6) {
                // With a zero total both texts are blanked, while the bar still gets a max of 0.
                tvUsed.setText(R.string.empty_string);
                tvTotal.setText(R.string.empty_string);
            } else {
                tvUsed.setText(context.getString(R.string.str_used_format,
                        getStorage(model.getUsed())));
                // The format takes the remaining amount, then the total. Left 512 and total 2048
                // show as "512.00MB" and "2.00GB".
                tvTotal.setText(context.getString(R.string.router_total_traffic_format,
                        getStorage(model.getLeft()), getStorage(model.getTotal())));
            }
        } else {
            // 无数据进度条
            barCellular.setVisibility(View.GONE);
            tvUsed.setVisibility(View.GONE);
            tvTotal.setVisibility(View.GONE);
        }

        // Statuses 1 to 5 show the text view. CARD_MISMATCH shows the help icon, and FAIL or any
        // higher code shows the refresh icon.
        if (model.getStatus()
                <= CellularServiceStatus.CERTIFICATION_EXCEPTION) {
            ivImage.setVisibility(View.GONE);
            tvView.setVisibility(View.VISIBLE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            if (model.getStatus() == CellularServiceStatus.CARD_MISMATCH) {
                ivImage.setImageResource(R.drawable.ic_help_16);
            } else {
                ivImage.setImageResource(R.drawable.ic_refresh_16);
            }
            tvView.setVisibility(View.GONE);
        }

        // The second card follows the same zero-remaining and zero-total rules as the main card,
        // using its own fields.
        if (model.isHasAddCellular()) {
            clAdd.setVisibility(View.VISIBLE);
            tvAddName.setText(model.getAddName());
            if (model.getAddLeft() >= -1e-6 && model.getAddLeft() <= 1e-6) {
                tvAddUsed.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
                barAdd.setProgressDrawable(context.getDrawable(R.drawable.router_menu_expired_bar));
            } else {
                tvAddUsed.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                barAdd.setProgressDrawable(context.getDrawable(R.drawable.router_manager_menu_cellular_bar));
            }
            // The same truncation to whole MB applies to the second-card bar.
            barAdd.setMax((int) model.getAddTotal());
            barAdd.setProgress((int) model.getAddUsed());
            // 总流量为0MB时，置空文字
            if (model.getAddTotal() >= -1e-6 && model.getAddTotal() <= 1e-6) {
                tvAddUsed.setText(R.string.empty_string);
                tvAddTotal.setText(R.string.empty_string);
            } else {
                tvAddUsed.setText(context.getString(R.string.str_used_format,
                        getStorage(model.getAddUsed())));
                tvAddTotal.setText(context.getString(R.string.router_total_traffic_format,
                        getStorage(model.getAddLeft()), getStorage(model.getAddTotal())));
            }
        } else {
            clAdd.setVisibility(View.GONE);
        }

        // Set on every bind, so a recycled holder acts on the model now bound to it. Only
        // CARD_MISMATCH reacts here, so clicks on the refresh icon do nothing in this listener.
        ivImage.setOnClickListener(v -> {
            if (model.getStatus() == CellularServiceStatus.CARD_MISMATCH) {
                mBubbleDialog.setClickedView(ivImage).show();
            }
        });
    }

    /**
     * Converts at 1024 MB per GB. For example, 1536 gives 1536/1024 = 1.5, shown as "1.50GB",
     * while 1023.99 stays "1023.99MB". Negative values stay in MB.
     */
    private String getStorage(double mb) {
        if (mb < 1024) {
            return (df.format(mb) + "MB");
        } else {
            return (df.format(mb / 1024) + "GB");
        }
    }


    /**
     * Plain state for one row. Names, status text and color are resource ids, and traffic is in
     * MB. Both card flags start true, so both bars show unless cleared.
     */
    public static class Model {
        // 卡/卡槽名
        private @StringRes
        int name;
        // 能否使用状态的文字
        private @StringRes
        int statusName;
        // 能否使用状态
        private int status;
        // 能否使用状态的文字颜色
        private @ColorRes
        int statusColor;
        // 能否使用状态图标是否显示
        private boolean showStatus;
        // 插卡的总流量(MB)
        private double total;
        // 插卡的剩余流量(MB)
        private double left;
        // 使用的流量(MB)
        private double used;

        // 是否插主卡
        private boolean hasCellular = true;
        // 是否插副卡
        private boolean hasAddCellular = true;
        // 副卡名
        private @StringRes
        int addName;
        // 副卡总流量
        private double addTotal;
        /**
         * The second card's remaining and used traffic, in MB like addTotal.
         */
        private double addLeft;
        private double addUsed;

        /**
         * Traffic fields start at 0.0. Until the setters run, a bind shows blank traffic texts and
         * bars with a max of 0.
         */
        public Model(@StringRes int name, @StringRes int statusName, int status,
                     @ColorRes int statusColor, @StringRes int addName) {
            this.name = name;
            this.statusName = statusName;
            this.status = status;
            this.statusColor = statusColor;
            this.addName = addName;
        }

        public int getName() {
            return name;
        }

        public void setName(@StringRes int name) {
            this.name = name;
        }

        public int getStatusName() {
            return statusName;
        }

        public void setStatusName(@StringRes int statusName) {
            this.statusName = statusName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatusColor() {
            return statusColor;
        }

        public void setStatusColor(@ColorRes int statusColor) {
            this.statusColor = statusColor;
        }


        public boolean isHasCellular() {
            return hasCellular;
        }

        public void setHasCellular(boolean hasCellular) {
            this.hasCellular = hasCellular;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getUsed() {
            return used;
        }

        public void setUsed(double used) {
            this.used = used;
        }

        public double getLeft() {
            return left;
        }

        public void setLeft(double left) {
            this.left = left;
        }

        public boolean isHasAddCellular() {
            return hasAddCellular;
        }

        public void setHasAddCellular(boolean hasAddCellular) {
            this.hasAddCellular = hasAddCellular;
        }

        public int getAddName() {
            return addName;
        }

        public void setAddName(@StringRes int addName) {
            this.addName = addName;
        }

        public double getAddTotal() {
            return addTotal;
        }

        public void setAddTotal(double addTotal) {
            this.addTotal = addTotal;
        }

        public double getAddUsed() {
            return addUsed;
        }

        public void setAddUsed(double addUsed) {
            this.addUsed = addUsed;
        }

        public double getAddLeft() {
            return addLeft;
        }

        public void setAddLeft(double addLeft) {
            this.addLeft = addLeft;
        }

    }
}
