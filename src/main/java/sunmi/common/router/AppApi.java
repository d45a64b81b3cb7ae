/*
 * Declares navigation into the app host's pages: each method opens the page at its PathAnno path,
 * passing ParameterAnno arguments as named parameters and FlagAnno values as intent flags.
 */
package sunmi.common.router;

import android.content.Context;
import android.content.Intent;

import com.xiaojinzi.component.anno.ParameterAnno;
import com.xiaojinzi.component.anno.router.FlagAnno;
import com.xiaojinzi.component.anno.router.HostAnno;
import com.xiaojinzi.component.anno.router.PathAnno;
import com.xiaojinzi.component.anno.router.RouterApiAnno;
import com.xiaojinzi.component.support.Action;

/**
 * Routes into the app module: main screen, messages, registration.
 */
@HostAnno("app")
@RouterApiAnno
public interface AppApi {

    /**
     * CLEAR_TASK, which needs NEW_TASK, empties the task first, so the main screen is left as its
     * only activity.
     */
    @PathAnno("main")
    @FlagAnno(value = {Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK})
    void goToMainClearTask(Context context);

    @PathAnno("main")
    void goToMain(Context context);

    @PathAnno("main")
    void goToMain(Context context, Action action);

    /**
     * CLEAR_TOP closes the activities above an open message detail screen instead of stacking
     * another one; title travels under the key modelName.
     */
    @PathAnno("msgDetail")
    @FlagAnno(value = {Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK})
    void goToMsgDetail(Context context, @ParameterAnno("modelId") int modelId,
                       @ParameterAnno("modelName") String title);

    @PathAnno("msgCenter")
    @FlagAnno(value = {Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK})
    void goToMsgCenter(Context context);

    @PathAnno("register")
    void goToRegister(Context context);
}
