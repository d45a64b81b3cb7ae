// Stand-in for the Flutter embedding's DartExecutor (io.flutter.embedding.engine.dart). No Dart
// runs here: this object plays the Dart side (the host). It records every call the app sends to
// Dart, per channel, and lets a run or test act as the Dart page by delivering a MethodCall to
// the handler the app set on a channel.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sentCalls = new HashMap<>();
    private DartEntrypoint entrypoint;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Starts the entrypoint once; later calls are ignored, as an isolate runs only once. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint == null) {
            entrypoint = dartEntrypoint;
        }
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    @Override
    public synchronized void send(String channel, MethodCall call) {
        List<MethodCall> calls = sentCalls.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            sentCalls.put(channel, calls);
        }
        calls.add(call);
    }

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Host side: the calls the app has sent to Dart on a channel, oldest first. */
    public synchronized List<MethodCall> getSentCalls(String channel) {
        List<MethodCall> calls = sentCalls.get(channel);
        return calls == null ? new ArrayList<>() : new ArrayList<>(calls);
    }

    /**
     * Host side: a call from Dart on a channel, answered through result; a channel without a
     * handler answers notImplemented, as Flutter does.
     */
    public void deliver(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    public static class DartEntrypoint {

        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /** The app bundle's main(). */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
