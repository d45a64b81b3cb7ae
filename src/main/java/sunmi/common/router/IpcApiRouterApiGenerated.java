/*
 * Implements IpcApi. Each method builds a Router request on host "ipc", copies its ints as extras
 * and navigates. The only flags are the SINGLE_TOP and CLEAR_TOP pair on
 * goToCashVideoOverviewSingle.
 */
package sunmi.common.router;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.impl.Router;

@Keep
@ComponentGeneratedAnno
public final class IpcApiRouterApiGenerated implements IpcApi {

    @Override
    public void goToIpcStartConfig(Context context, int shopId, int ipcType, int source) {
        // The extras are added in parameter order under the keys declared on IpcApi.
        Router.with(context).host("ipc").path("ipcStartConfig").putInt("shopId", shopId).putInt("ipcType", ipcType).putInt("source", source).navigate();
    }

    @Override
    public void goToCashVideoOverview(Context context) {
        Router.with(context).host("ipc").path("cashVideoOverview").navigate();
    }

    @Override
    public void goToCashVideoOverviewSingle(Context context) {
        // The flags are added in the same order as IpcApi's @FlagAnno on
        // goToCashVideoOverviewSingle.
        Router.with(context).host("ipc").path("cashVideoOverview").addIntentFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
    }

    @Override
    public void goToIpcChoose(Context context, int shopId) {
        // Only shopId is carried. There are no flags, so the chooser stacks on the current task.
        Router.with(context).host("ipc").path("ipcChoose").putInt("shopId", shopId).navigate();
    }

}
