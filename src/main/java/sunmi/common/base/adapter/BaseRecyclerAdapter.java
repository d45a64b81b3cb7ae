/*
 * Binds a list of items to a RecyclerView with a single item layout. Each holder is inflated from
 * the given layout id. On every bind, the item's tap and long-press handlers are set again and the
 * subclass fills the views through convert. The handlers read the holder's adapter position at tap
 * time, so they report the item now at that place rather than the one bound earlier. A null list
 * becomes an empty one, both in the constructor and in setData.
 */
package sunmi.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one layout: subclasses fill each item in convert. Taps and long presses on an
 * item go to the listeners with its position and data; the last tapped position is kept
 * (getClickPos).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected Context mContext;
    protected List<T> mList;
    private final int layoutId;
    /**
     * Starts at -1 and is written on every tap, even when no listener is set; callers can also set
     * it.
     */
    private int clickPos = -1;
    private OnItemClickListener<T> itemClickListener;
    private OnItemLongClickListener<T> itemLongClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> list) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mList = list == null ? new ArrayList<>() : list;
    }

    public abstract void convert(BaseRecyclerViewHolder holder, T item);

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mList;
    }

    public void setData(List<T> list) {
        this.mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public int getClickPos() {
        return clickPos;
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new BaseRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        T item = mList.get(position);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // The position is stored before the NO_POSITION check, so a tap on an item that is
            // being removed records -1 here.
            setClickPos(pos);
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(pos, mList.get(pos));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (itemLongClickListener != null && pos != RecyclerView.NO_POSITION) {
                itemLongClickListener.onItemLongClick(v, pos, mList.get(pos));
                // Returning true consumes the long press, so no tap follows it; without a
                // listener, false leaves the view's default handling in place.
                return true;
            }
            return false;
        });
        convert(holder, item);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
