/*
 * Answers method calls that the Dart side sends on the activity's channel. "openPage" forwards a
 * URL to RouterManager and converts the ResultCode into a channel success or error. "finishPage"
 * sets the host activity's result and can close it. Other method names are reported as not
 * implemented.
 */
package sunmi.common.hybrid.flutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import sunmi.common.hybrid.HybridUtils;
import sunmi.common.hybrid.RouterManager;
import sunmi.common.hybrid.model.ResultCode;
import sunmi.common.utils.json.JsonUtils;

public class FlutterMethodHandler implements MethodChannel.MethodCallHandler {

  private final Activity activity;
  private final String path;
  private final String params;

  public FlutterMethodHandler(Activity activity, String path, String params) {
    this.activity = activity;
    this.path = path;
    this.params = params;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    switch (call.method) {
      case "openPage":
        String url = call.argument("url");
        String param = call.argument("param");
        // A missing param becomes an empty string, so the router always receives a non-null params
        // value.
        if (param == null) {
          param = "";
        }
        if (TextUtils.isEmpty(url)) {
          result.error(String.valueOf(10003),
              HybridUtils.getString("Params error: [%s]. ", "url"), null);
          break;
        }
        ResultCode code = RouterManager.get().openPageForFlutter(activity, url, param);
        // Only code 1 counts as success; any other code goes back to Dart as an error whose code
        // is the number written as a string.
        if (code.getCode() == 1) {
          result.success(null);
        } else {
          result.error(String.valueOf(code.getCode()), code.getMsg(), null);
        }
        break;
      case "finishPage":
        Boolean close = call.argument("close");
        Integer status = call.argument("status");
        String resultData = call.argument("result");
        // The JSON is parsed only to decide whether it can be read as a Bundle. When it can, the
        // original string is attached unchanged as the "result" extra.
        Bundle bundle = JsonUtils.fromJson(resultData, Bundle.class);
        if (bundle != null) {
          Intent intent = new Intent();
          intent.putExtra("result", resultData);
          // A missing status becomes RESULT_CANCELED.
          activity.setResult(status == null ? Activity.RESULT_CANCELED : status, intent);
        } else {
          activity.setResult(status == null ? Activity.RESULT_CANCELED : status);
        }
        // The call is answered before finish() runs, so Dart gets its reply even when close is
        // true.
        result.success(null);
        if (close != null && close) {
          activity.finish();
        }
        break;
      default:
        result.notImplemented();
        break;
    }
  }
}
