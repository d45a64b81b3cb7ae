/*
 * Callback that receives the index of the item a LoopView reports as selected.
 */
package sunmi.common.view.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
