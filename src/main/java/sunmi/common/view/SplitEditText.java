/*
 * Builds one input out of editNumber EditText boxes laid side by side with equal weight, and
 * paints the separator text on the canvas at each boundary between boxes. Every box shares this
 * object as its TextWatcher. Each edit reports the joined text and a completed flag to the
 * optional SplitTextWatcher, then moves focus forward when a box fills or back when one empties.
 * getSplitText joins the boxes with the separator, and setSplitValue fills them from an array.
 */
package sunmi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SplitEditText
 * 多个输入框组成的输入控件，输入框之间绘制分隔符
 */
public class SplitEditText extends LinearLayout implements TextWatcher {

    /**
     * Used as the default number of boxes, not as a text length.
     */
    private static final int DEFAULT_EDIT_TEXT_LENGTH = 6;
    /**
     * Default maximum number of characters per box.
     */
    private static final int DEFAULT_TEXT_MAX_LENGTH = 2;

    /**
     * Drawn between boxes and inserted by getSplitText; a non-empty splitText attribute replaces
     * it.
     */
    private String splitText = ":";
    //textColor
    private int textColor;
    //splitColor
    private int splitColor;
    //paint
    private Paint paint;
    //height
    private int height;
    //width
    private int width;
    //textLength
    private int textLength;
    //total length
    private int totalLength;
    //EditNum
    private int editNumber;
    //默认editText最小高度
    private int defaultHeight = dp2px(20);
    //默认editText最小宽度
    private int defaultWidth = dp2px(50);
    //editTextSize
    private Float textSize;
    //dataList
    private List<EditText> data = new ArrayList<>();
    //Super TextWatcher
    private SplitTextWatcher listener;

    public SplitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read before init, which sizes, colours and limits every box from
        // them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SplitEditText, defStyleAttr, 0);
        textLength = typedArray.getInt(R.styleable.SplitEditText_textLength, DEFAULT_TEXT_MAX_LENGTH);
        textSize = typedArray.getDimension(R.styleable.SplitEditText_textSize, getResources().getDimension(R.dimen.sp_16));
        textColor = typedArray.getColor(R.styleable.SplitEditText_textColor, ContextCompat.getColor(getContext(), R.color.text_main));
        splitColor = typedArray.getColor(R.styleable.SplitEditText_splitColor, ContextCompat.getColor(getContext(), R.color.text_main));
        if (!TextUtils.isEmpty(typedArray.getString(R.styleable.SplitEditText_splitText))) {
            splitText = typedArray.getString(R.styleable.SplitEditText_splitText);
        }
        editNumber = typedArray.getInt(R.styleable.SplitEditText_editNumber, DEFAULT_EDIT_TEXT_LENGTH);
        typedArray.recycle();
        //计算出总长度
        totalLength = splitText.length() * (editNumber - 1) + textLength * editNumber;
        init(context);
        initPaint();
        // A ViewGroup skips onDraw by default; this turns on the separator drawing.
        setWillNotDraw(false);
    }

    public SplitEditText(Context context) {
        this(context, null);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Needs at least one box; with editNumber 0 the list is empty and get(0) throws.
     */
    public float getTextSize() {
        return data.get(0).getTextSize();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(splitColor);
        paint.setStyle(Paint.Style.FILL);
    }

    private void init(Context context) {
        for (int i = 0; i < editNumber; i++) {
            final EditText editText = new EditText(context);
            editText.setBackground(null);
            // Caps each box at textLength characters, which afterTextChanged relies on to detect a
            // full box.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            editText.setTextColor(textColor);
            editText.setGravity(Gravity.CENTER);
            editText.setMinHeight(defaultHeight);
            editText.setMinWidth(defaultWidth);
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setTag(i);
            editText.setMaxLines(1);
            // A weight of 1 gives each box an equal share of the width, which matches the width /
            // editNumber spacing used in onDraw.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    1);
            editText.setLayoutParams(params);
            editText.addTextChangedListener(this);
            addView(editText);
            data.add(editText);
        }
        setDividerDrawable(ContextCompat.getDrawable(getContext(), android.R.drawable.divider_horizontal_textfield));
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(textSize);
        // width and height come from onSizeChanged and are 0 until the first layout. The baseline
        // sits at three fifths of the height in integer maths, e.g. 100px gives 60.
        float textPointY = height * 3 / 5;
        int segmentWidth = width / editNumber;
        // drawText's x is the left edge of the text, so separator i starts at the boundary before
        // box i; e.g. width 600 with 6 boxes puts separators at 100, 200, 300, 400 and 500.
        for (int i = 1; i < data.size(); i++) {
            canvas.drawText(splitText, i * segmentWidth, textPointY, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (listener != null) {
            // completed holds only when every box is full: with the defaults, 6 boxes of 2
            // characters and a one-character separator give totalLength 1×5 + 2×6 = 17. The
            // listener runs before focus moves.
            listener.afterTextChanged(getSplitText(), getSplitText().length() == totalLength);
        }
        // A box just filled, so focus goes to the first empty box in order, which may come before
        // the edited one; if no box is empty, focus stays.
        if (editable.length() == textLength) {
            for (int i = 0; i < data.size(); i++) {
                EditText editText = data.get(i);
                if (editText.getText().toString().length() == 0) {
                    editText.requestFocus();
                    return;
                }
            }
        } else if (editable.length() == 0) { //只会在删除的时候
            // Focus goes to the last full box, with the cursor after its text. Lengths between 0
            // and textLength leave focus alone.
            for (int i = data.size() - 1; i >= 0; i--) {
                EditText editText = data.get(i);
                editText.setFocusable(true);
                if (editText.getText().toString().length() == textLength) {
                    editText.requestFocus();
                    editText.setSelection(textLength);
                    return;
                }
            }
        }
    }

    /**
     * 获取默认分隔符的内容
     */
    public String getSplitText() {
        // A separator follows each non-empty box except the last, so empty boxes add nothing; e.g.
        // boxes "12", empty and "34" give "12:34".
        StringBuilder splitText = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            Editable editable = data.get(i).getText();
            splitText.append(editable);
            if (i < (data.size() - 1) && !TextUtils.isEmpty(editable)) {
                splitText.append(this.splitText);
            }
        }
        return splitText.toString();
    }

    /**
     * 设置分割的控件数据
     */
    public void setSplitValue(String[] split) {
        // A shorter array leaves the later boxes unchanged, but a longer one throws
        // IndexOutOfBoundsException. Each setText fires afterTextChanged, so the listener runs
        // once per value.
        for (int i = 0; i < split.length; i++) {
            data.get(i).setText(split[i]);
        }
    }

    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    public void setSuperTextWatcher(SplitTextWatcher textWatcher) {
        this.listener = textWatcher;
    }

    public interface SplitTextWatcher {
        void afterTextChanged(String input, boolean completed);
    }
}
