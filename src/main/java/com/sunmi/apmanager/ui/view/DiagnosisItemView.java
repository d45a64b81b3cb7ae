/*
 * A row for one diagnosis step that shows its name and one of four states: waiting text, a
 * spinner, a success icon or a failure icon. The constructor inflates the layout first. It then
 * applies the diag_name and diag_status XML attributes through the same public setters callers use
 * later, so a status set in XML and one set in code behave alike.
 */
package com.sunmi.apmanager.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;

public class DiagnosisItemView extends FrameLayout {

    private TextView tvName;
    private ImageView ivStatus;
    private ProgressBar pbLoading;
    private TextView tvStatus;

    /**
     * Status codes accepted by setStatus and by the diag_status attribute; when the attribute is
     * absent the row starts as STATUS_TODO.
     */
    public static final int STATUS_TODO = 0;
    public static final int STATUS_DOING = 1;
    public static final int STATUS_OK = 2;
    public static final int STATUS_FAIL = 3;

    private Drawable statusOk;
    private Drawable statusFail;

    public DiagnosisItemView(@NonNull Context context) {
        this(context, null);
    }

    public DiagnosisItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiagnosisItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first, because initAttr calls setName and setStatus, which use the views
        // that init looks up.
        init(context);
        initAttr(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_diagnosis_check, this);
        tvName = view.findViewById(R.id.tvName);
        ivStatus = view.findViewById(R.id.ivStatus);
        pbLoading = view.findViewById(R.id.pbLoading);
        tvStatus = view.findViewById(R.id.tvStatus);
        // Both icons are loaded once here and reused on every status change rather than fetched
        // each time.
        statusOk = ContextCompat.getDrawable(context, R.drawable.ic_diagnosis_ok);
        statusFail = ContextCompat.getDrawable(context, R.drawable.ic_diagnosis_fail);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DiagnosisItemView);
        setName(array.getString(R.styleable.DiagnosisItemView_diag_name));
        setStatus(array.getInteger(R.styleable.DiagnosisItemView_diag_status, STATUS_TODO));
        // Releases the TypedArray once both values are read; it must not be used after this.
        array.recycle();
    }

    public void setName(CharSequence name) {
        tvName.setText(name);
    }

    public void setStatus(int status) {
        // Each known status leaves exactly one of the status text, spinner and icon visible; an
        // unknown value changes nothing, so the previous state stays on screen.
        switch (status) {
            case STATUS_TODO:
                ivStatus.setVisibility(GONE);
                pbLoading.setVisibility(GONE);
                tvStatus.setVisibility(VISIBLE);
                break;
            case STATUS_DOING:
                ivStatus.setVisibility(GONE);
                pbLoading.setVisibility(VISIBLE);
                tvStatus.setVisibility(GONE);
                break;
            case STATUS_OK:
                ivStatus.setVisibility(VISIBLE);
                pbLoading.setVisibility(GONE);
                tvStatus.setVisibility(GONE);
                ivStatus.setImageDrawable(statusOk);
                break;
            case STATUS_FAIL:
                ivStatus.setVisibility(VISIBLE);
                pbLoading.setVisibility(GONE);
                tvStatus.setVisibility(GONE);
                ivStatus.setImageDrawable(statusFail);
                break;
            default:
                break;
        }
    }
}
