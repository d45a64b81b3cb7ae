/*
 * Adapts a list to a ListView-style AdapterView with one row layout. A row view is inflated only
 * when none is recycled; its ViewHolder rides on the view's tag and is recovered on reuse, and the
 * subclass fills it through convert. setDatas swaps the list, treating null as empty, and
 * refreshes the view. Item ids are just the positions.
 */
package sunmi.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter of one layout: subclasses fill each row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final int layoutId;
    private List<T> datas = new ArrayList<>();

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view always carries its holder as its tag, because the ViewHolder constructor
        // sets it.
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        holder.setPosition(position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
