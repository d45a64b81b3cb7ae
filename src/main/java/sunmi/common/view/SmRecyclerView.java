/*
 * A RecyclerView that init sets up as a vertical list, with an optional divider taken from a
 * drawable resource.
 */
package sunmi.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SmRecyclerView extends RecyclerView {
    public SmRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SmRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A resId of 0 or less, or one that resolves to no drawable, gives a list with no divider,
     * while the layout manager is set either way. Each call adds one more divider decoration.
     */
    public void init(@DrawableRes int resId) {
        setLayoutManager(new LinearLayoutManager(getContext()));
        if(resId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
            if(drawable == null) {
                return;
            }
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayout.VERTICAL);
            divider.setDrawable(drawable);
            addItemDecoration(divider);
        }
    }
}
