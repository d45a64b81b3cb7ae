/*
 * Declares the "cloudprinter" route API. Its single method opens printer configuration through
 * CloudPrinterApiRouterApiGenerated, passing a shop id and a source code.
 */
package sunmi.common.router;

import android.content.Context;

import com.xiaojinzi.component.anno.ParameterAnno;
import com.xiaojinzi.component.anno.router.HostAnno;
import com.xiaojinzi.component.anno.router.PathAnno;
import com.xiaojinzi.component.anno.router.RouterApiAnno;

@HostAnno("cloudprinter")
@RouterApiAnno
public interface CloudPrinterApi {
    /**
     * The parameter keys "shopId" and "source" become int extras on the request for path
     * "startConfigPrinter".
     */
    @PathAnno("startConfigPrinter")
    void goToSartConfigPrinter(Context context,
                               @ParameterAnno(value = "shopId") int shopId,
                               @ParameterAnno(value = "source") int source);
}
