/*
 * Implements ApManagerApi. It builds one Router request that targets host "apmanager" and path
 * "RouteSearch", adds two extras, and starts navigation.
 */
package sunmi.common.router;

import android.content.Context;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.impl.Router;

import sunmi.common.data.model.ShopItem;

@Keep
@ComponentGeneratedAnno
public final class ApManagerApiRouterApiGenerated implements ApManagerApi {

    @Override
    public void goToRouteSearch(Context context, ShopItem shopItem, int modelType) {
        // The shop goes in with putParcelable and modelType goes in as an int. Each key must stay
        // the same as the matching @ParameterAnno value on ApManagerApi.
        Router.with(context).host("apmanager").path("RouteSearch").putParcelable("shop",
                shopItem).putInt("modelType",
                modelType).navigate();
    }

}
