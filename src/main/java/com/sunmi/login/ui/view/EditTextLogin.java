/*
 * A compound input row for login screens that inflates a layout holding a clearable text field, an
 * eye icon and a right-side text, and passes its settings through to the field. XML attributes for
 * hint, input type, max length and eye are read once, right after inflation. The eye click flips
 * isPswVisible and reapplies the masking, and focus on the field is mirrored onto the container's
 * selected state. showEye and showRightText swap which of the two right-side controls is visible,
 * and callers reach the field and the text view through getters.
 */
package com.sunmi.login.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sunmi.login.R;

import sunmi.common.utils.CommonHelper;
import sunmi.common.view.ClearableEditText;

/**
 * login layout EditText
 */
public class EditTextLogin extends ConstraintLayout {

    private Context mContext;
    private ClearableEditText etContent;
    private ImageView ivEye;
    private TextView tvSend;
    /**
     * Starts false, so when the eye is enabled from XML the field starts masked.
     */
    private boolean isPswVisible;

    public EditTextLogin(Context context) {
        super(context);
        this.mContext = context;
        // Without an AttributeSet no styled attributes are read, so the field keeps whatever hint,
        // input type and visibility the inflated layout gives it.
        initLayout();
    }

    public EditTextLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLayout();
        // Must follow initLayout, because attributeSet writes to etContent and ivEye, which are
        // null until inflation has found them.
        attributeSet(attrs);
    }

    public EditTextLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initLayout();
        attributeSet(attrs);
    }

    private void initLayout() {
        View view = View.inflate(mContext, R.layout.view_edittext_login, this);
        etContent = view.findViewById(R.id.etContent);
        ivEye = view.findViewById(R.id.ivEye);
        tvSend = view.findViewById(R.id.tvSend);

        etContent.setOnFocusChangeListener((v, hasFocus) -> {
            // Copies the field's focus onto the whole row, so selector backgrounds set on the
            // container react when the inner field gains or loses focus.
            setSelected(hasFocus);
        });
    }

    private void attributeSet(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.EditTextLogin);

        etContent.setHint(typedArray.getString(R.styleable.EditTextLogin_etHint));
        // With no etInputType attribute this falls back to EditorInfo.TYPE_NULL, replacing any
        // input type the inflated layout set on the field.
        etContent.setInputType(typedArray.getInt(R.styleable.EditTextLogin_etInputType, EditorInfo.TYPE_NULL));
        // The length filter is installed only when the attribute exists, so the -1 default is
        // never passed to LengthFilter.
        if (typedArray.hasValue(R.styleable.EditTextLogin_etMaxLen)) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(typedArray.getInt(R.styleable.EditTextLogin_etMaxLen, -1))});
        }

        boolean isShowEye = typedArray.getBoolean(R.styleable.EditTextLogin_showEye, false);
        if (isShowEye) {
            ivEye.setVisibility(VISIBLE);
            //default gone psw
            setPswVisibility(isPswVisible);

            // This is the only place the toggle handler is attached, so it exists only when the
            // showEye attribute is true.
            ivEye.setOnClickListener(v -> {
                isPswVisible = !isPswVisible;
                setPswVisibility(isPswVisible);
                //Keep the cursor position
                CommonHelper.setSelectionEnd(etContent);
            });
        }

        // Returns the TypedArray to the system, so it must come after every read above.
        typedArray.recycle();
    }


    /**
     * set psw show or gone
     *
     * @param show
     */
    public void setPswVisibility(boolean show) {
        // Changes only the icon and the masking; isPswVisible is updated solely by the eye click
        // handler, not here.
        if (show) {
            ivEye.setImageResource(R.mipmap.ic_eye_dark_open);
            etContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivEye.setImageResource(R.mipmap.ic_eye_dark_hide);
        }
    }

    /**
     * show eye
     */
    public void showEye() {
        // showEye and showRightText are mirror images: exactly one of tvSend and ivEye ends up
        // visible.
        tvSend.setVisibility(GONE);
        ivEye.setVisibility(VISIBLE);
    }


    /**
     * show right text views
     */
    public void showRightText() {
        tvSend.setVisibility(VISIBLE);
        ivEye.setVisibility(GONE);
    }


    public ClearableEditText getEditText() {
        return etContent;
    }


    public String getEditTextText() {
        // Returns an empty string rather than null when the field has no Editable.
        return etContent.getText() != null ? etContent.getText().toString() : "";
    }


    /**
     * set tvSend text
     *
     * @param sendText
     */
    public void setRightText(String sendText) {
        tvSend.setText(sendText);
    }

    /**
     * get tvSend
     */
    public TextView getRightTextView() {
        return tvSend;
    }

    /**
     * set text
     *
     * @param text
     */
    public void setEditTextText(String text) {
        etContent.setText(text);
    }

    /**
     * set hint
     *
     * @param id
     */
    public void setEditTextHint(int id) {
        etContent.setHint(id);
    }

    /**
     * set the editText input type
     *
     * @param inputType
     */
    public void setInputType(int inputType) {
        etContent.setInputType(inputType);
    }

    /**
     * set editText max length
     *
     * @param maxLen
     */
    public void setMaxLen(int maxLen) {
        // Replaces the field's whole filter array, including any length filter installed from the
        // etMaxLen attribute.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    /**
     * listen right textview click event
     *
     * @param listener
     */
    public void setRightTextClickListener(OnClickListener listener) {
        tvSend.setOnClickListener(listener);
    }
}
