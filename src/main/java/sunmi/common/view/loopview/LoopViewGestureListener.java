/*
 * Turns a fling into a LoopView scroll by passing only the vertical velocity to scrollBy and
 * always reporting the fling as handled.
 */
package sunmi.common.view.loopview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final LoopView loopView;

    LoopViewGestureListener(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //根据纵向速度来滚动
        loopView.scrollBy(velocityY);
        return true;
    }

}
