// Stand-in for the Flutter engine's messenger. No Dart runs here: a call from the Dart side
// (callFromDart) reaches the handler set on that channel name; a call into Dart is logged and goes to
// the Dart-side handler that a caller (the start command, a test) registered for that channel name,
// else it is answered notImplemented.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    private static final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    /** Plays the Dart side of the channel with that name; null takes it away. */
    public static void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(dartHandlers, channel, handler);
    }

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(handlers, channel, handler);
    }

    private static void put(Map<String, MethodChannel.MethodCallHandler> map, String channel,
                            MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            map.remove(channel);
        } else {
            map.put(channel, handler);
        }
    }

    void invokeDart(String channel, MethodCall call, MethodChannel.Result result) {
        Log.i("BinaryMessenger", "into Dart: channel=" + channel + " method=" + call.method
                + " arguments=" + call.arguments);
        deliver(dartHandlers.get(channel), call, result);
    }

    /** A call that the Dart side makes on the channel with that name. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(handlers.get(channel), call, result);
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
