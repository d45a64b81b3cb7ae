// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter.plugin.common). There is no
// Dart VM here, so messages are method calls as objects rather than encoded bytes; the messenger
// is the engine's DartExecutor, which plays the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** A call from the app to Dart on a channel. */
    void send(String channel, MethodCall call);

    /** The handler for calls from Dart on a channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
