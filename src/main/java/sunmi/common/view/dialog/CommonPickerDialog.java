/*
 * Builds a dialog anchored to the bottom of the screen that holds a numeric CommonPicker, a title,
 * and cancel and confirm buttons. Builder collects settings through chained setters, and create()
 * inflates the layout, then applies the title, buttons, rounded background and picker settings
 * before placing the window at the bottom. Confirm dismisses the dialog and then passes the
 * picker's current value to PickerCallback, while cancel only cancels. In every color field, -1
 * means the layout's default is kept.
 */
package sunmi.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.commonlibrary.R;
import com.datelibrary.view.CommonPicker;

import sunmi.common.utils.CommonHelper;

/**
 * Description: picker control dialog
 */
public class CommonPickerDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create(), which passes the bottom-dialog theme.
     */
    private CommonPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence cancelText;
        private CharSequence okText;
        private DialogInterface.OnClickListener cancelClickListener;
        private DialogInterface.OnClickListener okClickListener;
        /**
         * Stays -1 until a setter sets it; create() and setupCornerRadius only apply a color that
         * differs from -1.
         */
        private int bgColor = -1;
        private int titleTextColor = -1;
        private int cancelTextColor = -1;
        private int okTextColor = -1;
        /**
         * Given in dp and converted to pixels in setupCornerRadius; only the top corners use it.
         */
        private int cornerRadius = 12;

        //是否自动消失
        private boolean autoDismiss =true;

        /**
         * With no call to pickerRange, the range is 1 to 1 at step 1, so the picker offers a
         * single value.
         */
        private int pickerStart = 1;
        private int pickerEnd = 1;
        private int pickerStep = 1;
        private int pickerValue;
        private String pickerText;
        /**
         * Package-private fields: picker is assigned by initPicker during create() and read later
         * by the confirm listener.
         */
        PickerCallback callback;
        CommonPicker picker;

        protected Context context;
        private LayoutInflater inflater;

        public Builder(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public Builder setBackgroundColor(@ColorInt int color) {
            this.bgColor = color;
            return this;
        }

        public Builder setTitle(@StringRes int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setTitle(CharSequence title) {
            // Passing -1 keeps the title color from the layout.
            return setTitle(title, -1);
        }
        public Builder setTitle(@StringRes int resId, @ColorInt int color) {
            return setTitle(context.getText(resId), color);
        }

        public Builder setTitle(CharSequence title, @ColorInt int color) {
            this.title = title;
            this.titleTextColor = color;
            return this;
        }

        public Builder setCancelButton(@StringRes int resId) {
            return setCancelButton(context.getText(resId));
        }
        public Builder setCancelButton(CharSequence text) {
            this.cancelText = text;
            return this;
        }

        public Builder setOkButton(@StringRes int resId, PickerCallback callback) {
            return setOkButton(context.getText(resId), callback);
        }
        public Builder setOkButton(CharSequence okText,PickerCallback callback) {
            return setOkButton(okText, -1, callback);
        }

        /**
         * Passes a null callback, so confirm only dismisses the dialog.
         */
        public Builder setOkButton(@StringRes int resId, @ColorInt int color) {
            return setOkButton(context.getText(resId), color, null);
        }

        public Builder setOkButton(@StringRes int resId, @ColorInt int color,PickerCallback callback) {
            return setOkButton(context.getText(resId), color, callback);
        }

        public Builder setOkButton( CharSequence okText, @ColorInt int color,PickerCallback callback) {
            this.okText = okText;
            this.okTextColor = color;
            this.callback = callback;
            return this;
        }

        /**
         * Sets only the callback and leaves any earlier ok text and color in place.
         */
        public Builder setOkButton(PickerCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder pickerRange(int start, int end){
            this.pickerStart = start;
            this.pickerEnd = end;
            return this;
        }

        /**
         * The argument becomes the picker's step between values.
         */
        public Builder pickerStep(int start){
            this.pickerStep = start;
            return this;
        }

        public Builder pickerValue(int pickerValue){
            this.pickerValue = pickerValue;
            return this;
        }

        public Builder pickerText(String pickerText){
            this.pickerText = pickerText;
            return this;
        }



        public Dialog create() {
            final CommonPickerDialog bottomDialog = new CommonPickerDialog(context, R.style.BottomDialog);
            // Inflated with no parent, so its size comes from the LayoutParams given to
            // addContentView below.
            final View view = inflater.inflate(R.layout.dialog_common_picker, null);

            // The content is as wide as the display in pixels, so the sheet spans the full screen
            // width.
            int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
            bottomDialog.addContentView(view, new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            // setupCornerRadius replaces this background with a drawable of the same color, so the
            // color still shows after rounding.
            if (bgColor != -1) {
                view.setBackgroundColor(bgColor);
            }

            setupTitle(view);
            // The confirm listener reads picker only when clicked, and initPicker has assigned it
            // by then.
            setupBtn(bottomDialog, view);
            setupCornerRadius(view);

            initPicker(view);

            // getWindow() can return null, so the gravity and animation are applied only when a
            // window exists.
            Window window = bottomDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            return bottomDialog;
        }

        /**
         * All range, step, value and text settings are applied to the picker before init() is
         * called last.
         */
        private void initPicker(View view) {
            picker = (CommonPicker) view.findViewById(R.id.picker);
            picker.setMinValue(pickerStart);
            picker.setMaxValue(pickerEnd);
            picker.setStep(pickerStep);
            picker.setValue(pickerValue);
            picker.setText(pickerText);
            picker.init();
        }

        void setupTitle(View view) {
            TextView titleTv = (TextView) view.findViewById(R.id.tvTitle);
            // A null or empty title hides the title view entirely, so no blank row is shown.
            if (TextUtils.isEmpty(title)){
                titleTv.setVisibility(View.GONE);
            }else{
                titleTv.setText(title);
                if (titleTextColor != -1) {
                    titleTv.setTextColor(titleTextColor);
                }
            }
        }

        void setupCornerRadius(View view) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            float radius = CommonHelper.dp2px(context, cornerRadius);
            // GradientDrawable takes x and y radius pairs for top-left, top-right, bottom-right
            // and bottom-left, so only the two top corners are rounded.
            float radii[] = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
            background.setCornerRadii(radii);
            if (bgColor != -1){
                background.setColor(bgColor);
            } else {
                // Without a background color, the sheet falls back to the c_white color resource.
                background.setColor(ContextCompat.getColor(context, R.color.c_white));
            }
            view.setBackground(background);
        }

        void setupBtn(final Dialog dialog, View view) {
            Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
            Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

            // Empty or null text leaves the label defined in the layout.
            if (!TextUtils.isEmpty(cancelText)){
                btnCancel.setText(cancelText);
            }
            if (cancelTextColor != -1){
                btnCancel.setTextColor(cancelTextColor);
            }
            // cancel() also runs any OnCancelListener on the dialog, unlike the dismiss() used by
            // confirm.
            btnCancel.setOnClickListener(v -> dialog.cancel());

            if (!TextUtils.isEmpty(okText)){
                btnConfirm.setText(okText);
            }
            if (okTextColor != -1){
                btnConfirm.setTextColor(okTextColor);
            }
            btnConfirm.setOnClickListener(v ->{
                // The dialog is dismissed before the callback runs, and the value is read from the
                // picker view it still references.
                dialog.dismiss();
                if (callback!=null && picker!=null){
                    callback.pickerCurrentValue(picker.getCurrentValue());
                }
            });
        }
    }

    /**
     * Called on confirm with the value the picker shows at that moment.
     */
    public interface PickerCallback {
        /**选中值*/
        void pickerCurrentValue(int value);
    }
}
