/*
 * Binds FilterItem data into the title and item rows of a DropdownMenu. The constructor hands the
 * base adapter one layout for the title and one for each item, and the base calls createTitle and
 * createItem to wrap each inflated view in a holder. Each holder's setUpView then copies names and
 * checked or selected state from a FilterItem into its row.
 */
package sunmi.common.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.commonlibrary.R;

import sunmi.common.model.FilterItem;

public class DropdownAdapter extends DropdownMenu.BaseAdapter<FilterItem>{


    public DropdownAdapter(Context context) {
        super(context, R.layout.dropdown_title, R.layout.dropdown_item);
    }


   @Override
    protected DropdownMenu.BaseTitleViewHolder<FilterItem> createTitle(View titleView) {
        return new TitleHolder(titleView);
    }

    @Override
    protected DropdownMenu.BaseItemViewHolder<FilterItem> createItem(View itemView) {
        // The item holder also receives this adapter, which it passes on to the base holder
        // constructor.
        return new ItemHolder(itemView, this);
    }

    public static class ItemHolder extends DropdownMenu.BaseItemViewHolder<FilterItem> {

        ItemHolder(View convertView, DropdownMenu.BaseAdapter<FilterItem> adapter) {
            super(convertView, adapter);
        }

        @Override
        public void setUpView(FilterItem data, int position) {
            TextView textView = getView(R.id.dropdown_item_name);
            textView.setText(data.getItemName());
            textView.setSelected(data.isChecked());
            // INVISIBLE rather than GONE keeps the checkbox's space, so checked and unchecked rows
            // lay out the same.
            getView(R.id.dropdown_item_checkbox).setVisibility(data.isChecked() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static class TitleHolder extends DropdownMenu.BaseTitleViewHolder<FilterItem> {

        TitleHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void setUpView(FilterItem data, int position) {
            TextView textView = getView(R.id.dropdown_item_title);
            textView.setText(data.getTitleName());
            // The title shows as selected for any id other than -1.
            textView.setSelected(data.getId() != -1);
        }

    }
}
