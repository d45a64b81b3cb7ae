/*
 * The Builder stores a message and an optional format string. create hands the progress bar, the
 * label and the format to the new dialog, then calls setProgress(0). Each later setProgress call
 * moves the bar and rewrites the label.
 */
package sunmi.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonlibrary.R;

/**
 * Dialog with a message and a progress bar; the progress text is the format string (with one %d)
 * filled with the percentage.
 */
public class CommonProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView tvProgress;
    private String progressFormat;

    public CommonProgressDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    /**
     * progressBar and tvProgress are assigned only in Builder.create, so this works only on a
     * dialog built that way. Without a format, 42 reads "42%"; with the format "Downloading %d%%"
     * it reads "Downloading 42%".
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        tvProgress.setText(progressFormat == null ? progress + "%" : String.format(progressFormat, progress));
    }

    /**
     * Shows the dialog; cancelable says whether Back or a touch outside closes it.
     */
    public void showWithOutTouchableCancelable(boolean cancelable) {
        // Both flags follow the one argument, so false blocks Back and outside touches alike.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private String progressFormat;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int resId) {
            this.message = context.getText(resId);
            return this;
        }

        public Builder setProgressFormat(int resId) {
            // getString rather than getText, because String.format needs a String.
            this.progressFormat = context.getString(resId);
            return this;
        }

        public CommonProgressDialog create() {
            CommonProgressDialog dialog = new CommonProgressDialog(context);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_common_progress, null);
            ((TextView) root.findViewById(R.id.tv_progress_message)).setText(message);
            dialog.progressBar = root.findViewById(R.id.pb_progress);
            dialog.tvProgress = root.findViewById(R.id.tv_progress);
            dialog.progressFormat = progressFormat;
            dialog.setContentView(root);
            // Fills the label with 0, or with the format applied to 0, so it is not empty before
            // the first update.
            dialog.setProgress(0);
            return dialog;
        }
    }
}
