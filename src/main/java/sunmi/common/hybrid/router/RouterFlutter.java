/*
 * Opens a page through the Router library, passing the Page path and the raw params string as the
 * "path" and "param" string extras. The returned ResultCode starts as success and is switched to
 * code 20301 with the error text when the navigation callback reports an error.
 */
package sunmi.common.hybrid.router;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaojinzi.component.impl.Navigator;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterErrorResult;
import com.xiaojinzi.component.support.CallbackAdapter;

import sunmi.common.hybrid.model.ResultCode;

public class RouterFlutter implements IRouterPage {

    @Override
    public ResultCode openPage(@NonNull Context context, @NonNull Page page, String params) {
        ResultCode result = new ResultCode();
        Navigator navigator = Router.with(context)
                .host(page.getRouteHost())
                .path(page.getRoutePath())
                .putString("path", page.getPath())
                .putString("param", params);
        // Request code 1003 is attached only for an Activity context, since only an Activity can
        // start a page for a result; the value lies in the 1000 to 1004 range that
        // BaseJsCall.onPageResult forwards.
        if (context instanceof Activity) {
            navigator.requestCode(1003);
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
