/* Stand-in for Flutter's binary messenger: it keeps each channel's handler by name, so the Dart
 * side (the start example, the tests) can call a method on a channel, and hands each call from
 * the platform side to whatever listens on the Dart side. */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** The Dart side's listener: gets the channel name and each invokeMethod call. */
    public BiConsumer<String, MethodCall> dartSide = (channel, call) -> { };

    /** The Dart side calls a method on the named channel; one with no handler answers notImplemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
