// Stand-in for the Flutter engine's Dart executor: no Dart runs here, the entrypoint is only logged.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Flutter's executor ignores a second entrypoint once running, but this stub logs every call,
 * repeats included.
 */
public class DartExecutor {
    private final BinaryMessenger binaryMessenger;

    public DartExecutor(BinaryMessenger binaryMessenger) {
        this.binaryMessenger = binaryMessenger;
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        Log.i("DartExecutor", "executeDartEntrypoint " + dartEntrypoint.pathToBundle + " "
                + dartEntrypoint.dartEntrypointFunctionName);
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
