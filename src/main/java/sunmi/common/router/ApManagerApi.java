/*
 * Declares the "apmanager" route API. Calling its method opens the "RouteSearch" page through
 * ApManagerApiRouterApiGenerated, which carries a shop and a model type.
 */
package sunmi.common.router;

import android.content.Context;

import com.xiaojinzi.component.anno.ParameterAnno;
import com.xiaojinzi.component.anno.router.HostAnno;
import com.xiaojinzi.component.anno.router.PathAnno;
import com.xiaojinzi.component.anno.router.RouterApiAnno;

import sunmi.common.data.model.ShopItem;

@HostAnno("apmanager")
@RouterApiAnno
public interface ApManagerApi {

    @PathAnno("RouteSearch")
    void goToRouteSearch(Context context,
                         @ParameterAnno(value = "shop") ShopItem shopItem,
                         @ParameterAnno(value = "modelType") int modelType);

}
