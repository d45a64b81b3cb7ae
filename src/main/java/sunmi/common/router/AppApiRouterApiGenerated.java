/*
 * Implements AppApi by building Router requests on host "app". The main page has three entry
 * points: plain, with a follow-up Action, and task-clearing. The message pages and the register
 * page are opened with their extras and intent flags. Each method chains host, path, extras and
 * flags, and ends with navigate().
 */
package sunmi.common.router;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.support.Action;

@Keep
@ComponentGeneratedAnno
public final class AppApiRouterApiGenerated implements AppApi {

    @Override
    public void goToMainClearTask(Context context) {
        // 268435456 is Android's FLAG_ACTIVITY_NEW_TASK and 32768 is FLAG_ACTIVITY_CLEAR_TASK.
        // Together they drop the current task so that main starts a fresh one.
        Router.with(context).host("app").path("main").addIntentFlags(268435456)
                .addIntentFlags(32768).navigate();
    }

    @Override
    public void goToMain(Context context) {
        Router.with(context).host("app").path("main").navigate();
    }

    @Override
    public void goToMain(Context context, Action action) {
        // The given Action is attached with afterAction, so it runs once this navigation has
        // finished.
        Router.with(context).host("app").path("main").afterAction(action).navigate();
    }

    @Override
    public void goToMsgDetail(Context context, int modelId, String title) {
        // The title argument is stored under the key "modelName", not "title". CLEAR_TOP plus
        // NEW_TASK lets this open from a non-activity Context and drops screens above an existing
        // detail page.
        Router.with(context).host("app").path("msgDetail").putInt("modelId", modelId).putString("modelName", title)
                .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate();
    }

    @Override
    public void goToMsgCenter(Context context) {
        // It uses the same flag pair as goToMsgDetail, so any pages stacked above a message center
        // that is already open get cleared.
        Router.with(context).host("app").path("msgCenter").addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate();
    }

    @Override
    public void goToRegister(Context context) {
        Router.with(context).host("app").path("register").navigate();
    }

}
