/*
 * Declares the "login" route API. Its method opens the login page with a reason string and,
 * through @FlagAnno, starts it in a fresh task.
 */
package sunmi.common.router;

import android.content.Context;
import android.content.Intent;

import com.xiaojinzi.component.anno.ParameterAnno;
import com.xiaojinzi.component.anno.router.FlagAnno;
import com.xiaojinzi.component.anno.router.HostAnno;
import com.xiaojinzi.component.anno.router.PathAnno;
import com.xiaojinzi.component.anno.router.RouterApiAnno;

@HostAnno("login")
@RouterApiAnno
public interface LoginApi {
    /**
     * NEW_TASK plus CLEAR_TASK empties the back stack, so navigating back cannot return to screens
     * from before the login page opened.
     */
    @PathAnno("login")
    @FlagAnno(value = {Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_CLEAR_TOP})
    void goToLogin(Context context, @ParameterAnno(value = "reason") String reason);
}
