/*
 * Declares the "sunmiservice" route API. Its method opens a service detail page through
 * SunmiServiceApiRouterApiGenerated, carrying a device and a bind flag.
 */
package sunmi.common.router;

import android.content.Context;

import com.xiaojinzi.component.anno.ParameterAnno;
import com.xiaojinzi.component.anno.router.HostAnno;
import com.xiaojinzi.component.anno.router.PathAnno;
import com.xiaojinzi.component.anno.router.RouterApiAnno;

import sunmi.common.model.SunmiDevice;

@HostAnno("sunmiservice")
@RouterApiAnno
public interface SunmiServiceApi {

    /**
     * The device is passed under the key "device" and the boolean under "isBind".
     */
    @PathAnno("serviceDetail")
    void goToServiceDetail(Context context, @ParameterAnno(value = "device") SunmiDevice device, @ParameterAnno(value = "isBind") boolean isBind);
}
