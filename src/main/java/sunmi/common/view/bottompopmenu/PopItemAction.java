/*
 * Holds one menu row: its display text, a PopItemStyle and an optional click listener. The
 * resource-id constructors resolve the text once, at construction, through the application
 * context. The resolved string therefore does not follow later changes of locale.
 */
package sunmi.common.view.bottompopmenu;

import sunmi.common.base.BaseApplication;

/**
 * One button of a BottomPopMenu: its text, its look and what a tap does (the menu closes after).
 */
public class PopItemAction {

    public enum PopItemStyle {
        Normal, Cancel, Warning
    }

    public interface OnClickListener {
        void onClick();
    }

    private final String text;
    private final PopItemStyle style;
    private final OnClickListener listener;

    public PopItemAction(String text, PopItemStyle style, OnClickListener listener) {
        this.text = text;
        this.style = style;
        this.listener = listener;
    }

    public PopItemAction(int textRes, PopItemStyle style, OnClickListener listener) {
        this(BaseApplication.getContext().getString(textRes), style, listener);
    }

    public PopItemAction(int textRes, PopItemStyle style) {
        this(textRes, style, null);
    }

    public String getText() {
        return text;
    }

    public PopItemStyle getStyle() {
        return style;
    }

    /**
     * A null listener, as the two-argument constructor sets, makes the tap do nothing here.
     */
    public void onClick() {
        if (listener != null) {
            listener.onClick();
        }
    }
}
