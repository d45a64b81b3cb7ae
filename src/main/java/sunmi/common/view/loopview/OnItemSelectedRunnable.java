/*
 * When run, passes the LoopView's current getSelectedItem() to its onItemSelectedListener, which
 * must be non-null by then.
 */
package sunmi.common.view.loopview;

final class OnItemSelectedRunnable implements Runnable {

    final LoopView loopView;

    OnItemSelectedRunnable(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}
