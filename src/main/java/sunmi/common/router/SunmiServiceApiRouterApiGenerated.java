/*
 * Implements SunmiServiceApi with a single Router chain that targets host "sunmiservice" and path
 * "serviceDetail".
 */
package sunmi.common.router;

import android.content.Context;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.impl.Router;

import sunmi.common.model.SunmiDevice;

@Keep
@ComponentGeneratedAnno
public final class SunmiServiceApiRouterApiGenerated implements SunmiServiceApi {

    @Override
    public void goToServiceDetail(Context context, SunmiDevice device, boolean isBind) {
        // SunmiDevice is written with putSerializable, unlike ShopItem elsewhere, which uses
        // putParcelable. The page reading it must fetch it as a Serializable extra.
        Router.with(context).host("sunmiservice").path("serviceDetail").putSerializable("device", device).putBoolean("isBind", isBind).navigate();
    }

}
