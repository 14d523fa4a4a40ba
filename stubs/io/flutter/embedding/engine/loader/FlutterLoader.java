// Stand-in for the Flutter engine's loader: the Dart bundle would lie in the app's assets.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
