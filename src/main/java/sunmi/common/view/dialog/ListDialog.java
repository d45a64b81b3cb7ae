/*
 * The Builder is generic over the adapter class. create inflates the list layout and gives the
 * RecyclerView a vertical LinearLayoutManager, optional dividers and an optional height, then
 * attaches the adapter. Data and item taps are left to the adapter; the dialog itself only offers
 * dismissal through its button.
 */
package sunmi.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.commonlibrary.R;

/**
 * Dialog showing a title, a list (any RecyclerView adapter) and a confirm button that closes it.
 */
public class ListDialog extends Dialog {

    public ListDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public static class Builder<A extends RecyclerView.Adapter> {
        private final Context context;
        private CharSequence title;
        private boolean itemDecoration = true;
        private int listHeight;
        private A adapter;
        private CharSequence confirmText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder<A> setTitle(int resId) {
            this.title = context.getText(resId);
            return this;
        }

        /**
         * Whether rows are separated by dividers (default true).
         */
        public Builder<A> setItemDecoration(boolean show) {
            this.itemDecoration = show;
            return this;
        }

        /**
         * Height of the list, in pixels or a LayoutParams constant.
         */
        public Builder<A> setListHeight(int height) {
            this.listHeight = height;
            return this;
        }

        public Builder<A> setAdapter(A adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder<A> setConfirmButton(int resId) {
            this.confirmText = context.getText(resId);
            return this;
        }

        public ListDialog create() {
            ListDialog dialog = new ListDialog(context);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
            ((TextView) root.findViewById(R.id.tv_list_title)).setText(title);
            RecyclerView rv = root.findViewById(R.id.rv_list_dialog);
            rv.setLayoutManager(new LinearLayoutManager(context));
            if (itemDecoration) {
                rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            }
            // 0 keeps the layout's height. Negative LayoutParams constants such as MATCH_PARENT
            // (-1) and WRAP_CONTENT (-2) pass through, because only 0 is skipped.
            if (listHeight != 0) {
                rv.getLayoutParams().height = listHeight;
            }
            rv.setAdapter(adapter);
            TextView btn = root.findViewById(R.id.btn_list_confirm);
            btn.setText(confirmText);
            // Without setConfirmButton there is no button, leaving only the dialog's own ways of
            // being cancelled.
            btn.setVisibility(confirmText == null ? View.GONE : View.VISIBLE);
            btn.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(root);
            return dialog;
        }
    }
}
