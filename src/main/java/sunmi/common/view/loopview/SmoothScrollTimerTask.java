/*
 * Eases a LoopView toward a target by adding a tenth of the remaining offset to totalScrollY on
 * each run, at least one pixel, and sending message 1000 to its handler. Once the remainder
 * reaches zero it cancels the future and sends 3000 instead.
 */
package sunmi.common.view.loopview;

final class SmoothScrollTimerTask implements Runnable {
    final LoopView loopView;
    int offset;
    int realTotalOffset;
    int realOffset;

    SmoothScrollTimerTask(LoopView loopView, int offset) {
        this.loopView = loopView;
        this.offset = offset;
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }

    @Override
    public final void run() {
        // Integer.MAX_VALUE marks the first run, which copies offset into the remainder.
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        //把要滚动的范围细分成10小份，按10小份单位来重绘
        realOffset = (int) ((float) realTotalOffset * 0.1F);

        // A tenth truncates to 0 once the remainder is under 10 in magnitude, so a step of ±1 is
        // forced; for example 25 steps 2, 2, 2, then 1s.
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }

        if (Math.abs(realTotalOffset) <= 0) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(3000);
        } else {
            loopView.totalScrollY = loopView.totalScrollY + realOffset;
            loopView.handler.sendEmptyMessage(1000);
            realTotalOffset = realTotalOffset - realOffset;
        }
    }

}
