/*
 * Hosts a Flutter page and links it to native code over the "com.sunmi.assistant/flutter" channel.
 * It reads the page path and param from the launching intent, registers a FlutterMethodHandler for
 * calls from Dart, and sends "onInit" with token, channel, version, env and param. Results from
 * activities it starts come back to Dart as "onPageResult".
 */
package sunmi.common.hybrid.flutter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.json.JsonUtils;

public class FlutterShellActivity extends FlutterActivity {

  private String path;
  private String param;

  private MethodChannel channel;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    Intent intent = getIntent();
    // The extras are read before super.onCreate, because FlutterActivity's onCreate calls
    // configureFlutterEngine, which needs path and param.
    path = intent.getStringExtra("path");
    param = intent.getStringExtra("param");
    super.onCreate(savedInstanceState);
  }

  @Override
  public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
        "com.sunmi.assistant/flutter");
    channel.setMethodCallHandler(new FlutterMethodHandler(this, path, param));
    Map<String, String> data = getInfo();
    data.put("param", param);
    channel.invokeMethod("onInit", data);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Map<String, Object> data1 = new HashMap<>();
    data1.put("status", resultCode);
    // "result" is sent only when the returned intent has extras; they are sent as JSON, while
    // "status" is always the raw resultCode.
    if (data != null && data.getExtras() != null) {
      data1.put("result", JsonUtils.toJson(data.getExtras()));
    }
    // channel is assigned in configureFlutterEngine during onCreate, so it exists by the time any
    // activity result arrives.
    channel.invokeMethod("onPageResult", data1);
  }

  private Map<String, String> getInfo() {
    Map<String, String> data = new HashMap<>();
    data.put("token", SpUtils.getStoreToken());
    data.put("channel", CommonHelper.isGooglePlay() ? "android_uni" : "android_cn");
    try {
      PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      // If the package info cannot be found, "version" is left out of the map instead of failing.
      data.put("version", packageInfo.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    String env;
    // Environment names are shortened, so for example "ENV_UAT" becomes "uat", and any unlisted
    // value, production included, becomes "onl".
    switch (Utils.getEnv(this)) {
      case "ENV_DEV":
        env = "dev";
        break;
      case "ENV_TEST":
        env = "test";
        break;
      case "ENV_UAT":
        env = "uat";
        break;
      default:
        env = "onl";
        break;
    }
    data.put("env", env);
    return data;
  }
}
