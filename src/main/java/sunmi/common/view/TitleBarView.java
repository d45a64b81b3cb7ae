/*
 * Inflates its layout into itself, looks up the child views once, then applies any XML attributes
 * over the layout's own defaults. Callers then change the bar through the setters, or take a child
 * view from a getter and change it directly. The left area's back listener is set at construction
 * and can be replaced through getLeftLayout().
 */
package sunmi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.commonlibrary.R;

/**
 * Screen title bar: a back image on the left (finishes an Activity host by default), the title in
 * the middle and an optional text action on the right. Attributes: tbTitle, tbLeftImage,
 * tbRightText.
 */
public class TitleBarView extends RelativeLayout {

    private View leftLayout;
    private ImageView leftImg;
    private TextView appTitle;
    private View rightLayout;
    private TextView rightText;

    public TitleBarView(Context context) {
        // With no AttributeSet the styled attributes below come back unset, so the title, image
        // and right text keep what the layout defines.
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        leftLayout = findViewById(R.id.ll_back_layout);
        leftImg = findViewById(R.id.img_back);
        appTitle = findViewById(R.id.tv_title);
        rightLayout = findViewById(R.id.layout_title_right);
        rightText = findViewById(R.id.txt_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        String title = a.getString(R.styleable.TitleBarView_tbTitle);
        if (title != null) {
            appTitle.setText(title);
        }
        // 0 is the getResourceId default and means the attribute was absent, so the layout's image
        // is kept.
        int leftRes = a.getResourceId(R.styleable.TitleBarView_tbLeftImage, 0);
        if (leftRes != 0) {
            leftImg.setImageResource(leftRes);
        }
        String right = a.getString(R.styleable.TitleBarView_tbRightText);
        if (right != null) {
            rightText.setText(right);
            rightLayout.setVisibility(VISIBLE);
        }
        // The TypedArray must be recycled once it has been read, and it is not used after this
        // point.
        a.recycle();
        setLeftImgOnClickListener();
    }

    /**
     * Back by default: the left area finishes the hosting activity.
     */
    public void setLeftImgOnClickListener() {
        // Only an Activity context triggers back. A view inflated with a wrapping context that is
        // not itself an Activity gets a listener that does nothing.
        leftLayout.setOnClickListener(v -> {
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).onBackPressed();
            }
        });
    }

    public View getLeftLayout() {
        return leftLayout;
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    public TextView getAppTitle() {
        return appTitle;
    }

    public View getRightLayout() {
        return rightLayout;
    }

    public TextView getRightText() {
        return rightText;
    }

    /**
     * Returns the same view as getRightText(), so either one can be used.
     */
    public TextView getRightTextView() {
        return rightText;
    }

    public void setAppTitle(String title) {
        appTitle.setText(title);
    }

    public void setAppTitle(int resId) {
        appTitle.setText(resId);
    }

    public void setLeftImageResource(int resId) {
        leftImg.setImageResource(resId);
    }

    /**
     * Hides only the image. The left layout keeps its click listener, so tapping the empty area
     * still triggers back.
     */
    public void setLeftImageVisibility(int visibility) {
        leftImg.setVisibility(visibility);
    }

    public void setRightTextViewText(String text) {
        rightText.setText(text);
        rightLayout.setVisibility(VISIBLE);
    }

    /**
     * Resolves the string first and then delegates, so the right layout is made visible just as
     * with the String overload.
     */
    public void setRightTextViewText(int resId) {
        setRightTextViewText(getContext().getString(resId));
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through ContextCompat against
     * this view's context.
     */
    public void setRightTextViewColor(int colorRes) {
        rightText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setRightTextViewEnable(boolean enable) {
        rightText.setEnabled(enable);
        // Dims the text to 40% opacity when disabled. Only the TextView is disabled, not the right
        // layout around it.
        rightText.setAlpha(enable ? 1f : 0.4f);
    }
}
