/*
 * Declares the "ipc" route API used by IpcApiRouterApiGenerated. It has entry points for
 * start-config, the cash-video overview and device choosing. Int ids are passed as extras under
 * the @ParameterAnno keys. The overview can be opened two ways, and @FlagAnno picks the launch
 * behaviour.
 */
package sunmi.common.router;

import android.content.Context;
import android.content.Intent;

import com.xiaojinzi.component.anno.ParameterAnno;
import com.xiaojinzi.component.anno.router.FlagAnno;
import com.xiaojinzi.component.anno.router.HostAnno;
import com.xiaojinzi.component.anno.router.PathAnno;
import com.xiaojinzi.component.anno.router.RouterApiAnno;

@HostAnno("ipc")
@RouterApiAnno
public interface IpcApi {

    /**
     * Three int extras are passed: "shopId", "ipcType" and "source".
     */
    @PathAnno("ipcStartConfig")
    void goToIpcStartConfig(Context context,
                            @ParameterAnno(value = "shopId") int shopId,
                            @ParameterAnno(value = "ipcType") int ipcType,
                            @ParameterAnno(value = "source") int source);
    
    @PathAnno("cashVideoOverview")
    void goToCashVideoOverview(Context context);

    /**
     * This targets the same "cashVideoOverview" path as the method above, but adds SINGLE_TOP and
     * CLEAR_TOP. With these flags an existing overview is brought forward instead of a duplicate
     * being stacked.
     */
    @PathAnno("cashVideoOverview")
    @FlagAnno(value = {Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP})
    void goToCashVideoOverviewSingle(Context context);

    /**
     * Only "shopId" is passed, as an int extra.
     */
    @PathAnno("ipcChoose")
    void goToIpcChoose(Context context,
                       @ParameterAnno(value = "shopId") int shopId);

}
