/*
 * Common strategy for opening a Page; each implementation reports success or failure as a
 * ResultCode.
 */
package sunmi.common.hybrid.router;

import android.content.Context;

import androidx.annotation.NonNull;

import sunmi.common.hybrid.model.ResultCode;

public interface IRouterPage {

    ResultCode openPage(@NonNull Context context, @NonNull Page page, String params);
}
