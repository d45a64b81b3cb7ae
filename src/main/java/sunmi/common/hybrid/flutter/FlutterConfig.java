/*
 * Creates a Flutter engine, sets its initial route to "/" before starting the default Dart
 * entrypoint so the first frame uses that route, and stores it in the global engine cache under
 * "flutter_engine".
 */
package sunmi.common.hybrid.flutter;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterConfig {

  public static void init(Context context) {
    FlutterEngine flutterEngine = new FlutterEngine(context);
    flutterEngine.getNavigationChannel().setInitialRoute("/");
    DartExecutor dartExecutor = flutterEngine.getDartExecutor();
    dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
    FlutterEngineCache.getInstance().put("flutter_engine", flutterEngine);
  }
}
