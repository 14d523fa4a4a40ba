/*
 * Keeps a process-wide registry of Flutter method channels keyed by name and routes native calls
 * into Dart through them. A channel is first stored with registerMethodChannel.
 * executeInvokeMethod then looks it up by name and posts the invocation to the main looper,
 * adapting Flutter's Result into a ChannelCallback. executeMethodChannelBack posts a reply to a
 * Dart-originated call back onto the main thread. A call for a name with no registered channel
 * does nothing, and its callback never fires.
 */
package com.iap.linker_portal.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iap.linker_portal.bridge.callback.ChannelCallback;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterManager {

    private final String TAG = FlutterManager.class.getSimpleName();
    /**
     * Volatile so that, under the double-checked locking in getInstance, other threads never see a
     * partly constructed instance.
     */
    private volatile static FlutterManager instance;
    private final ConcurrentHashMap<String, MethodChannel> methodChannelGroup;

    public static final String BASE = "baseChannel";
    public static final String CASHIER = "cashierChannel";

    public FlutterManager() {
        methodChannelGroup = new ConcurrentHashMap<>();
    }

    public static FlutterManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (FlutterManager.class) {
                if (instance == null) {
                    instance = new FlutterManager();
                }
            }
        }
        return instance;
    }

    public void registerMethodChannel(String channelName, MethodChannel methodChannel) {
        if (methodChannelGroup.contains(channelName)) {
            return;
        }
        methodChannelGroup.put(channelName, methodChannel);
    }

    public void executeInvokeMethod(String methodName, String channelName, Map<String, Object> param, ChannelCallback<Map<String, Object>> channelCallback) {
        // A null lookup means the channel was never registered, so the call is dropped without
        // notice.
        final MethodChannel methodChannel = methodChannelGroup.get(channelName);
        if (methodChannel != null) {
            // Flutter channel methods must be called on the platform thread, so the invocation is
            // posted to the main looper from whatever thread called in.
            new Handler(Looper.getMainLooper()).post(() -> methodChannel.invokeMethod(methodName, param, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    if (channelCallback != null) {
                        try {
                            // Unchecked cast: a result that is not a Map throws here and is only
                            // logged, so the callback gets neither onResult nor onError; a null
                            // result passes through as null.
                            Map<String, Object> resultMap = (Map<String, Object>) result;
                            channelCallback.onResult(resultMap);
                        } catch (Exception ex) {
                            Log.e(TAG, "cast to Map error: " + ex.getMessage());
                        }
                    }
                }
                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    if (channelCallback != null) {
                        channelCallback.onError(errorCode, errorMessage);
                    }
                }
                @Override
                public void notImplemented() {
                    if (channelCallback != null) {
                        // Dart having no handler for the method is reported as an error, with the
                        // same fixed text used for both code and message.
                        channelCallback.onError("notImplemented: ", "notImplemented: ");
                    }
                }
            }));
        }
    }

    public void executeMethodChannelBack(MethodChannel.Result methodChannelResult, Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The reply to Dart is also posted to the main looper, because Result must be
                // answered on the platform thread.
                methodChannelResult.success(result);
            }
        });
    }
}
