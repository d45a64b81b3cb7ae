/*
 * Fills the title and item views of a DropdownMenuNew from FilterItem data, using the base
 * adapter's title and item layouts. The title takes its text and selected state from the first
 * item of the list it is given, and each item row shows its name and checked state.
 */
package sunmi.common.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.commonlibrary.R;

import java.util.List;

import sunmi.common.model.FilterItem;

public class DropdownAdapterNew extends DropdownMenuNew.Adapter<FilterItem> {

   public DropdownAdapterNew(Context context) {
      super(context, R.layout.dropdown_title_new, R.layout.dropdown_item_new);
   }

   @Override
   protected void setupTitle(@NonNull DropdownMenuNew.ViewHolder<FilterItem> holder, @NonNull List<FilterItem> viewData) {
      // An empty list returns early, so the title keeps whatever it showed before.
      if (viewData.isEmpty()) {
         return;
      }
      FilterItem data = viewData.get(0);
      TextView tv = holder.getView(R.id.dropdown_title);
      tv.setText(data.getTitleName());
      // The title is selected for any id other than -1.
      tv.setSelected(data.getId() != -1);
   }

   @Override
   protected void setupItem(@NonNull DropdownMenuNew.ViewHolder<FilterItem> holder, FilterItem data, int position) {
      SettingItemLayout item = holder.getView(R.id.dropdown_item);
      item.setTitle(data.getItemName());
      item.setChecked(data.isChecked());
   }


}
