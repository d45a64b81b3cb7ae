/*
 * Lets a view be dragged with one finger and pinch-scaled with two by calling layout() on it
 * directly, then pulls it back into bounds when the finger lifts. ACTION_DOWN records sizes and
 * starting bounds, ACTION_MOVE sends the event to touchDrag or touchZoom, and ACTION_UP either
 * reports a tap through DragListener or runs moveAdjust. parentWidth and parentHeight are static,
 * so all instances share them, and they are overwritten whenever an instance records its sizes for
 * the first time.
 */
package sunmi.common.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ScaleDragListener implements View.OnTouchListener {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Values for currentTouchMode; any masked action not handled below, such as ACTION_POINTER_UP
     * or ACTION_CANCEL, resets the mode to TOUCH_NONE.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_ONE = 32;
    private static final int TOUCH_TWO = 33;
    /**
     * touchZoom rejects any layout narrower than viewWidth or wider than viewWidth times this
     * value.
     */
    private static final int MAX_SCALE = 8;

    private static final int MINI_SCALE = 1;
    /**
     * Unscaled size, captured on the first ACTION_DOWN only; zero means not yet captured.
     */
    private int viewWidth;
    private int viewHeight;

    private static int parentWidth;
    private static int parentHeight;

    private boolean isScaleEnable = true;
    private boolean isDragEnable = true;

    /**
     * Finger distance at the start of a pinch; 0 means the next two-finger move sets it instead of
     * zooming.
     */
    private float baseValue;

    private int currentTouchMode = TOUCH_NONE;

    /**
     * Scale last applied, relative to the ori* bounds captured when the gesture began.
     */
    private float lastScale = 1.0F;

    /**
     * Raw press position, used on ACTION_UP to tell a tap from a drag.
     */
    private int actionDownX;
    private int actionDownY;

    /**
     * Last raw position consumed by touchDrag.
     */
    private int lastX;
    private int lastY;

    /**
     * Bounds at the start of the current gesture; touchZoom measures its base size from these.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;

    private boolean moveFlag;

    private DragListener dragListener;

    public ScaleDragListener() {
    }

    public ScaleDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public ScaleDragListener setScaleEnable(boolean scaleEnable) {
        isScaleEnable = scaleEnable;
        return this;
    }

    public ScaleDragListener setDragEnable(boolean dragEnable) {
        isDragEnable = dragEnable;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent from intercepting later moves, so drags and pinches keep reaching this
        // listener.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN matches whichever finger
        // went down.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                if (viewWidth == 0) {
                    parentWidth = ((ViewGroup) (v.getParent())).getWidth();
                    parentHeight = ((ViewGroup) (v.getParent())).getHeight();

                    viewWidth = v.getWidth();
                    viewHeight = v.getHeight();
                }

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                actionDownX = (int) event.getRawX();
                actionDownY = (int) event.getRawY();

                oriLeft = v.getLeft();
                oriRight = v.getRight();
                oriTop = v.getTop();
                oriBottom = v.getBottom();

                currentTouchMode = TOUCH_ONE;

                // Each new gesture starts a fresh pinch baseline and scale.
                baseValue = 0;
                lastScale = 1.0F;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Bounds are captured again here, so the zoom is measured from the view's current
                // size and position, including any drag.
                oriLeft = v.getLeft();
                oriRight = v.getRight();
                oriTop = v.getTop();
                oriBottom = v.getBottom();

                currentTouchMode = TOUCH_TWO;

                baseValue = 0;
                lastScale = 1.0F;
                break;

            case MotionEvent.ACTION_UP:

                baseValue = 0;

                // A tap is a one-finger press that moved under 10px on both axes, e.g. down at
                // (100,200), up at (105,192) gives dx 5, dy -8: click reported, event not
                // consumed. Anything else is snapped back into place.
                if (currentTouchMode == TOUCH_ONE && isDragMiniScope(event.getRawX() - actionDownX, event.getRawY() - actionDownY)) {
                    if (dragListener != null) {
                        dragListener.actionClick(v);
                    }
                    return false;
                } else {
                    moveAdjust(v);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                moveFlag = !moveFlag;

                if (currentTouchMode == TOUCH_ONE) {
                    if (isDragEnable) {
                        touchDrag(v, (int) (event.getRawX()), (int) (event.getRawY()));
                    } else {
                        // With dragging disabled, one-finger moves are left unconsumed.
                        return false;
                    }
                } else if (event.getPointerCount() == 2 && isScaleEnable) {
                    // Distance between the first two pointers.
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    float value = (float) Math.sqrt(x * x + y * y);

                    // The first two-finger move only sets the baseline; zoom waits until the
                    // distance has changed by at least 10px, e.g. baseline 200 and distance 260
                    // give scale 1.3.
                    if (baseValue == 0) {
                        baseValue = value;
                    } else if (value - baseValue >= 10 || value - baseValue <= -10) {
                        touchZoom(v, value / baseValue);
                    }
                }
                break;
            default:
                currentTouchMode = TOUCH_NONE;
                break;
        }
        return true;
    }

    /**
     * Checks the cases in order and acts on the first that matches: one move per release. A view
     * narrower than the parent is pulled back if it crosses an edge; one at least as wide as the
     * parent is pulled flush if a gap opens. Vertical limits use viewHeight, the unscaled height,
     * not parentHeight.
     */
    private void moveAdjust(View v) {
        int w = v.getRight() - v.getLeft();
        int h = v.getBottom() - v.getTop();

        if (w < parentWidth) {//图片宽小于父布局宽
            if (v.getLeft() < 0) {//检测左边界最大偏移值
                moveToLeft(v, w, h);
            } else if (v.getRight() > parentWidth) {//检测右边界最大偏移值
                moveToRight(v, w, h);
            } else if (v.getTop() > 0) {
                moveTo(v, v.getLeft(), 0, v.getRight(), h);
            } else if (v.getBottom() < viewHeight) {
                moveTo(v, v.getLeft(), viewHeight - h, v.getRight(), viewHeight);
            }
        } else if (h < parentHeight) {//图片高小于父布局高
            if (v.getLeft() > 0) {//检测左边界最大偏移值
                if (v.getTop() < 0) {//检测上偏移值是否小于0
                    moveTo(v, 0, 0, w, h);//均按最大值进行偏移
                } else if (v.getBottom() > viewHeight) {//检测下偏移值是否大于显示高且左偏移值大于0
                    moveTo(v, 0, viewHeight - h, w, viewHeight);//均按最大值进行偏移
                } else {
                    moveTo(v, 0, v.getTop(), w, v.getBottom());
                }
            } else if (v.getRight() < parentWidth) {//检测右偏移值是否小于显示宽
                if (v.getTop() < 0) {//检测上偏移值是否小于0
                    moveTo(v, parentWidth - w, 0, parentWidth, h);//均按最大值进行偏移
                } else if (v.getBottom() > viewHeight) {//检测下偏移值是否大于显示高
                    moveTo(v, parentWidth - w, viewHeight - h, parentWidth, viewHeight);//均按最大值进行偏移
                } else {
                    moveTo(v, parentWidth - w, v.getTop(), parentWidth, v.getBottom());
                }
            } else if (v.getTop() < 0) {//检测上偏移值是否小于0
                moveTo(v, v.getLeft(), 0, v.getRight(), h);//均按最大值进行偏移
            } else if (v.getBottom() > viewHeight) {//监测下偏移值是否大于显示高
                moveTo(v, v.getLeft(), viewHeight - h, v.getRight(), viewHeight);//均按最大值进行偏移
            }
        } else {//图片宽高均不小于父布局宽高
            if (v.getLeft() > 0) {//检测左边界最大偏移值
                moveToLeft(v, w, h);
            } else if (v.getRight() < parentWidth) {//检测右边界最大偏移值
                moveToRight(v, w, h);
            } else if (v.getTop() > 0) {
                moveTo(v, v.getLeft(), 0, v.getRight(), h);
            } else if (v.getBottom() < viewHeight) {
                moveTo(v, v.getLeft(), viewHeight - h, v.getRight(), viewHeight);
            }
        }
    }

    /**
     * Puts the left edge at 0 with the same size, and also moves the view vertically if its top is
     * below 0 or its bottom is above viewHeight.
     */
    private void moveToLeft(View v, int w, int h) {
        if (v.getTop() > 0) {//检测上边界最大偏移值
            moveTo(v, 0, 0, w, h);
        } else if (v.getBottom() < viewHeight) {//检测下偏移值是否小于显示高
            moveTo(v, 0, viewHeight - h, w, viewHeight);
        } else {
            moveTo(v, 0, v.getTop(), w, v.getBottom());
        }
    }

    /**
     * Same as moveToLeft, but puts the right edge at parentWidth.
     */
    private void moveToRight(View v, int w, int h) {
        if (v.getTop() > 0) {//检测上边界最大偏移值
            moveTo(v, parentWidth - w, 0, parentWidth, h);
        } else if (v.getBottom() < viewHeight) {//检测下偏移值是否小于显示高
            moveTo(v, parentWidth - w, viewHeight - h, parentWidth, viewHeight);
        } else {
            moveTo(v, parentWidth - w, v.getTop(), parentWidth, v.getBottom());
        }
    }

    /**
     * Each step applies only the change from lastScale to scale, split evenly between both sides,
     * so the view grows around its centre. E.g. base width 400, lastScale 1.0, scale 1.2: (400 ×
     * -0.2) / 2 = -40, so left moves 40 left and right 40 right, giving width 480. Integer casts
     * truncate each offset.
     */
    private void touchZoom(View v, float scale) {
        //缩放后距离边界的镜像距离。
        int w = Math.abs(oriRight - oriLeft);
        int h = Math.abs(oriBottom - oriTop);
        int left = (int) ((w * (lastScale - scale)) / 2);
        int top = (int) ((h * ((lastScale - scale))) / 2);
        left += v.getLeft();
        top += v.getTop();
        int right = v.getRight() - (int) ((w * (lastScale - scale)) / 2);
        int bottom = v.getBottom() - (int) ((h * ((lastScale - scale))) / 2);
        int rightMinScope = right - left;
        // If the step is rejected, lastScale stays the same, so the next step is still measured
        // from the last scale that was applied.
        if (rightMinScope < viewWidth || rightMinScope > viewWidth * MAX_SCALE) {
            return;
        }
        v.layout(left, top, right, bottom);
        lastScale = scale;
    }

    /**
     * Moves by the change since the last consumed position; moves under 10px on both axes are
     * skipped without updating lastX/lastY, so small moves build up until one passes the
     * threshold.
     */
    private void touchDrag(View v, int x, int y) {
        int dx = x - lastX;
        int dy = y - lastY;
        if (isDragMiniScope(dx, dy)) {
            return;
        }

        int left = v.getLeft() + dx;
        int top = v.getTop() + dy;
        int right = v.getRight() + dx;
        int bottom = v.getBottom() + dy;

        v.layout(left, top, right, bottom);
        lastX = x;
        lastY = y;
    }

    private void moveTo(View v, int l, int t, int r, int b) {
        v.layout(l, t, r, b);
        // The next ACTION_DOWN sets these again before any further drag.
        lastX = 0;
        lastY = 0;
    }

    /**
     * True when the move is under 10px on both axes; used for both tap detection and drag.
     */
    private boolean isDragMiniScope(float dx, float dy) {
        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
            return true;
        }
        return false;
    }

    /**
     * Called with the view when a press ends as a tap.
     */
    public interface DragListener {
        void actionClick(View view);
    }
}
