/*
 * Builds a dialog anchored to the bottom of the screen whose rows come from PopItemAction objects.
 * The Builder collects the title, the message, the background style and the actions. create
 * inflates the layout and sorts each action by its style into either the main item group or the
 * separate cancel group, wrapping each one in a PopItemView bound to the menu. The title, the
 * message and the cancel group collapse when empty, and the window is pinned to the bottom at full
 * width.
 */
package sunmi.common.view.bottompopmenu;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen: optional title and message, then one row per
 * PopItemAction; Cancel-style rows are set apart at the end.
 */
public class BottomPopMenu extends Dialog {

    public BottomPopMenu(Context context) {
        super(context, R.style.BottomDialog);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean circleBackground;
        /**
         * Kept in insertion order, so rows appear in the order they were added within each group.
         */
        private final List<PopItemAction> actions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setMessage(int resId) {
            this.message = context.getText(resId);
            return this;
        }

        /**
         * Rounded corners on the item group instead of a flat sheet.
         */
        public Builder setIsShowCircleBackground(boolean show) {
            this.circleBackground = show;
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            actions.add(action);
            return this;
        }

        public BottomPopMenu create() {
            BottomPopMenu menu = new BottomPopMenu(context);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_pop_menu, null);
            LinearLayout items = root.findViewById(R.id.ll_pop_items);
            LinearLayout cancel = root.findViewById(R.id.ll_pop_cancel);
            // Both groups share one background, so a rounded sheet also gets a rounded cancel
            // block.
            int bg = circleBackground ? R.drawable.bg_round_white : R.color.c_white;
            items.setBackgroundResource(bg);
            cancel.setBackgroundResource(bg);
            TextView tvTitle = root.findViewById(R.id.tv_pop_title);
            tvTitle.setText(title);
            // A null or empty title removes the view, so no blank band is left above the items.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextView tvMessage = root.findViewById(R.id.tv_pop_message);
            tvMessage.setText(message);
            tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            // Cancel-styled actions go to the lower group, while Normal and Warning stay in the
            // main group. For example, Delete (Warning), Cancel (Cancel) and Share (Normal) give a
            // main group of Delete and Share and a cancel group holding Cancel.
            for (PopItemAction action : actions) {
                PopItemView item = new PopItemView(context, action, menu);
                if (action.getStyle() == PopItemAction.PopItemStyle.Cancel) {
                    cancel.addView(item);
                } else {
                    items.addView(item);
                }
            }
            // Hidden when no action has the Cancel style, so the sheet ends with the main group.
            cancel.setVisibility(cancel.getChildCount() == 0 ? View.GONE : View.VISIBLE);
            menu.setContentView(root);
            // Bottom gravity with full width and wrap height makes the sheet sit along the bottom
            // edge across the whole screen.
            Window window = menu.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return menu;
        }
    }
}
