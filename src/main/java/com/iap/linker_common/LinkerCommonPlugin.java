/*
 * Opens a method channel named linker_common over the attaching engine's messenger and keeps it in
 * a static field for other code to fetch, then sets up the crash reporter; detaching takes the
 * reporter down.
 */
package com.iap.linker_common;

import com.iap.linker_common.crashReport.CrashReporter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/**
 * Makes the plug-in's default channel and installs the crash reporter while attached to an engine.
 */
public class LinkerCommonPlugin implements FlutterPlugin {

    public static final String CHANNEL = "linker_common";
    /**
     * Shared by every engine: each attach replaces it, and detach leaves the last one set.
     */
    private static MethodChannel defaultMethodChannel;

    public static MethodChannel getDefaultMethodChannel() {
        return defaultMethodChannel;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        defaultMethodChannel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        CrashReporter.getInstance().setup();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        CrashReporter.getInstance().takeDown();
    }
}
