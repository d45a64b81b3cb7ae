/*
 * Opens a routed page like RouterFlutter, but instead of passing params as one string it parses
 * the JSON into a Bundle and adds each entry as a separate extra. A failure reported by the
 * navigation callback turns the returned success code into 20301 with the error message.
 */
package sunmi.common.hybrid.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xiaojinzi.component.impl.Navigator;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterErrorResult;
import com.xiaojinzi.component.support.CallbackAdapter;

import sunmi.common.hybrid.model.ResultCode;
import sunmi.common.utils.json.JsonUtils;

public class RouterNative implements IRouterPage {

    @Override
    public ResultCode openPage(@NonNull Context context, @NonNull Page page, String params) {
        ResultCode result = new ResultCode();
        Navigator navigator = Router.with(context)
                .host(page.getRouteHost())
                .path(page.getRoutePath())
                .putAll(JsonUtils.fromJson(params, Bundle.class));
        if (context instanceof Activity) {
            // Code 1000 is the lowest value BaseJsCall.onPageResult accepts, so the opened page's
            // result lies in the forwarded range.
            navigator.requestCode(1000);
        }
        navigator.forward(new CallbackAdapter() {
            @Override
            public void onError(RouterErrorResult errorResult) {
                result.set(20301, "Open page fail. " + errorResult.getError().getLocalizedMessage());
            }
        });
        return result;
    }
}
