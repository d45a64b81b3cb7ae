/*
 * Renders the device dropdown: the title shows one device's name, and each row shows online state,
 * icon, name and a selection mark.
 */
package com.sunmi.storepatrol.live;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.PatrolFilterDevice;

import java.util.List;

import org.apache.http.util.TextUtils;

import sunmi.common.view.DropdownMenuNew;

public class LivePatrolDropdownAdapter extends DropdownMenuNew.Adapter<PatrolFilterDevice> {

    public LivePatrolDropdownAdapter(Context context) {
        super(context, R.layout.dropdown_device_title, R.layout.dropdown_device_item);
    }

    @Override
    protected void setupTitle(@NonNull DropdownMenuNew.ViewHolder<PatrolFilterDevice> viewHolder, @NonNull List<PatrolFilterDevice> list) {
        // An empty list leaves the title text as it was.
        if (list.isEmpty()) {
            return;
        }
        // Only the first device in the given list is shown in the title.
        PatrolFilterDevice d = list.get(0);
        TextView tvName = (TextView) viewHolder.getView(R.id.tvDropdownTitle);
        // Apache TextUtils.isEmpty is true for null or zero length, so a device without a name
        // falls back to its serial number.
        String name = TextUtils.isEmpty(d.getDeviceName()) ? d.getSn() : d.getDeviceName();
        tvName.setText(name);
    }

    @Override
    protected void setupItem(@NonNull DropdownMenuNew.ViewHolder<PatrolFilterDevice> viewHolder, PatrolFilterDevice device, int i) {
        ImageView ivStatus = (ImageView) viewHolder.getView(R.id.ivStatus);
        ImageView ivIcon = (ImageView) viewHolder.getView(R.id.ivIcon);
        TextView tvName = (TextView) viewHolder.getView(R.id.tvName);
        ImageView ivSelect = (ImageView) viewHolder.getView(R.id.ivCheck);

        int status = device.getActiveStatus();
        // Any non-zero status counts as online and only 0 selects the offline icon, so for example
        // status 2 shows online.
        @DrawableRes int res = status != 0 ?
                R.drawable.ic_device_online :
                R.drawable.ic_device_offline;
        ivStatus.setImageResource(res);
        Glide.with(ivIcon).load(device.getIcon()).into(ivIcon);
        String name = TextUtils.isEmpty(device.getDeviceName()) ? device.getSn() : device.getDeviceName();
        tvName.setText(name);
        // The selection mark mirrors the model's checked flag, which the presenter sets on the
        // first device in init.
        ivSelect.setSelected(device.isChecked());
    }

}
