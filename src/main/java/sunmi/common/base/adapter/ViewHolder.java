/*
 * Holds one CommonAdapter row. The constructor tags the row view with this holder so CommonAdapter
 * can recover it from a recycled view. The adapter updates the position before each convert call,
 * and child views are cached by id after their first lookup.
 */
package sunmi.common.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder of a CommonAdapter row: its view, position and cached child views.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
