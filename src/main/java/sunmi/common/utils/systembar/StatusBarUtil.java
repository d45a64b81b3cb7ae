/*
 * Makes an activity's status bar fully transparent and lays the page out beneath it, with light or
 * dark status-bar icons; both shortcut methods call setImmersiveStatusBar with a fixed choice.
 */
package sunmi.common.utils.systembar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏: 透明并让页面内容延伸到状态栏下方, 图标为浅色或深色
 */
public class StatusBarUtil {

    /**
     * 全透明状态栏, 浅色（白色）图标
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        setImmersiveStatusBar(activity, false);
    }

    /**
     * 全透明状态栏
     *
     * @param fontIconDark 图标和文字是否为深色（用于浅色背景）
     */
    public static void setImmersiveStatusBar(Activity activity, boolean fontIconDark) {
        Window window = activity.getWindow();
        // Translucent status has to be cleared, or the system draws its own tinted scrim and the
        // transparent colour set below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fontIconDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The flags replace the decor view's earlier system UI visibility rather than adding to
        // it, so a call with false also clears a light-status-bar flag set before.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 深色状态栏图标（页面顶部为白色时）
     */
    public static void setStatusBarColorDark(Activity activity) {
        setImmersiveStatusBar(activity, true);
    }
}
