/*
 * Implements CloudPrinterApi as one Router chain that targets host "cloudprinter" and path
 * "startConfigPrinter".
 */
package sunmi.common.router;

import android.content.Context;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.impl.Router;

@Keep
@ComponentGeneratedAnno
public final class CloudPrinterApiRouterApiGenerated implements CloudPrinterApi {

    @Override
    public void goToSartConfigPrinter(Context context, int shopId, int source) {
        // Both ints go in under the @ParameterAnno keys declared on CloudPrinterApi. It sets no
        // intent flags, so the page is pushed onto the caller's task.
        Router.with(context).host("cloudprinter").path("startConfigPrinter").putInt("shopId",
                shopId).putInt("source",
                source).navigate();
    }

}
