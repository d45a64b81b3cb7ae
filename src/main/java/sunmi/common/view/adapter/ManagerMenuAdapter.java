/*
 * Feeds a grid RecyclerView with a flat list of menu entries, where some entries act as section
 * titles and the rest as clickable cells. The same isTitle flag is used in three places that must
 * agree: getItemViewType picks the holder layout, onBindViewHolder casts to the matching holder,
 * and the span lookup makes titles fill a whole row. A click on a cell passes that entry's name id
 * to the single listener the caller sets.
 */
package sunmi.common.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.model.ManagerMenuItem;
import sunmi.common.utils.ImageUtils;

public class ManagerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int VIEW_TYPE_TITLE = 0;
    private final static int VIEW_TYPE_ITEM = 1;
    private Context mContext;
    /**
     * This is the adapter's own list, which setData refills; indexes into it are the adapter
     * positions used by every callback.
     */
    private List<ManagerMenuItem> mData = new ArrayList<>();
    private OnMenuClickListener menuClickListener;
    /**
     * A title takes this many spans, so when it equals the grid's span count, a title fills its
     * whole row.
     */
    private int columnNum;

    public ManagerMenuAdapter(Context context, int columnNum) {
        this.mContext = context;
        this.columnNum = columnNum;
    }

    /**
     * Copies the entries into the owned list and then redraws every row.
     */
    public void setData(List<ManagerMenuItem> data) {
        this.mData.clear();
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it only show once the caller
     * notifies the adapter.
     */
    public List<ManagerMenuItem> getData() {
        return this.mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE_TITLE)
            return new TitleViewHolder(inflater.inflate(R.layout.item_manager_menu_title, parent, false));
        else return new ItemViewHolder(inflater.inflate(R.layout.item_manager_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on getItemViewType having used this same isTitle flag to create the
        // holder.
        if (mData.get(position).isTitle()) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.tvTitle.setText(mData.get(position).getTitle());
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            BGABadgeTextView tvName = viewHolder.tvName;
            tvName.setEnabled(mData.get(position).isEnable());
            tvName.setText(mData.get(position).getName());
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, mData.get(position).getIcon(), 0, 0);
            // A badge id of zero means no badge. The hide branch is needed because a recycled
            // holder may still show the badge of an earlier entry.
            if (mData.get(position).getBadgeId() != 0) {
                tvName.showDrawableBadge(ImageUtils.getBitmapFromDrawable(mContext.getDrawable(mData.get(position).getBadgeId())));
            } else {
                tvName.hiddenBadge();
            }

            TextView tvSummary = viewHolder.tvSummary;
            // The summary is a string resource id. An entry whose string is empty gets its summary
            // line hidden, and visibility is set on both branches because holders are reused.
            String summary = mContext.getString(mData.get(position).getSummary());
            if (TextUtils.isEmpty(summary)) {
                tvSummary.setVisibility(View.GONE);
            } else {
                tvSummary.setVisibility(View.VISIBLE);
                tvSummary.setText(summary);
            }
            // 设置事件
            holder.itemView.setOnClickListener(view -> {
                // The position is read when the click happens rather than captured at bind time,
                // because entries may have moved since binding. NO_POSITION is skipped.
                int pos = holder.getAdapterPosition();
                if (menuClickListener != null && pos != RecyclerView.NO_POSITION) {
                    menuClickListener.onMenuClick(mData.get(pos).getName());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).isTitle() ? VIEW_TYPE_TITLE : VIEW_TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView must use a GridLayoutManager. If no layout manager is set yet, no
        // lookup is installed and titles take one span.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null)
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with columnNum 3, a title followed by four items lays out as a
                    // title row, then a row of three cells, then a row with one cell.
                    return mData.get(position).isTitle() ? columnNum : 1;
                }
            });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Receives the name resource id of the clicked entry, not its position.
     */
    public interface OnMenuClickListener {
        void onMenuClick(int name);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        TitleViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        BGABadgeTextView tvName;
        TextView tvSummary;

        ItemViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvSummary = view.findViewById(R.id.tvSummary);
        }
    }
}
