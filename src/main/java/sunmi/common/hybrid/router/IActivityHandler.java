/*
 * Callback contract for page results; because it extends Serializable, an implementation can be
 * stored as an Intent or Bundle extra, and only onActivityResult receives a result code.
 */
package sunmi.common.hybrid.router;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.io.Serializable;

public interface IActivityHandler extends Serializable {

    void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data);

    void onReturnResult(Activity activity, int requestCode, @Nullable Intent data);
}
