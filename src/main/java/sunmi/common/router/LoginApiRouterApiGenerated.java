/*
 * Implements LoginApi as one Router chain on host "login", path "login". It passes the reason
 * string and three intent flags.
 */
package sunmi.common.router;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.impl.Router;

@Keep
@ComponentGeneratedAnno
public final class LoginApiRouterApiGenerated implements LoginApi {

    @Override
    public void goToLogin(Context context, String reason) {
        // 268435456 and 32768 are the raw values of FLAG_ACTIVITY_NEW_TASK and
        // FLAG_ACTIVITY_CLEAR_TASK. They match LoginApi's @FlagAnno in the same order.
        Router.with(context).host("login").path("login").putString("reason", reason).addIntentFlags(268435456).addIntentFlags(32768).addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
    }

}
