// Stand-in for the Flutter embedding's FlutterActivity (io.flutter.embedding.android): an
// activity attached to a FlutterEngine (the cached one named in its intent, else a new one),
// which it hands to configureFlutterEngine and whose Dart entrypoint it starts. The page itself
// would be drawn by Dart; here the content is an empty view.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {

    static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String engineId = getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
        if (engineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(engineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in "
                        + "the FlutterEngineCache: '" + engineId + "'");
            }
        } else {
            flutterEngine = new FlutterEngine(this);
        }
        setContentView(new FrameLayout(this));
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DartExecutor dartExecutor = flutterEngine.getDartExecutor();
        // A warmed-up engine already runs; a new one starts at the default route.
        if (!dartExecutor.isExecutingDart()) {
            flutterEngine.getNavigationChannel().setInitialRoute("/");
            dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }
    }

    /** Plugins would be registered here; there are none in this stand-in. */
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    public static class CachedEngineIntentBuilder {

        private final Class<? extends FlutterActivity> activityClass;
        private final String cachedEngineId;

        public CachedEngineIntentBuilder(@NonNull Class<? extends FlutterActivity> activityClass,
                                         @NonNull String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
        }
    }
}
