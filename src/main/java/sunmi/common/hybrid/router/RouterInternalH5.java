/*
 * Opens the in-app web view activity with the Page path as its URL and the params string,
 * requesting code 1001, which lies in the range onPageResult forwards; it always reports success.
 */
package sunmi.common.hybrid.router;

import android.content.Context;

import androidx.annotation.NonNull;

import sunmi.common.hybrid.model.ResultCode;
import sunmi.common.hybrid.web.InternalWebViewActivity_;

public class RouterInternalH5 implements IRouterPage {

    @Override
    public ResultCode openPage(@NonNull Context context, @NonNull Page page, String params) {
        InternalWebViewActivity_.intent(context)
                .url(page.getPath())
                .params(params)
                .startForResult(1001);
        return new ResultCode();
    }
}
