package com.iap.linker_portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the system does and plays the Dart side of its channels. */
final class AppStarter {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores settings where the Flutter UI keeps them: key, value, key, value, ... */
    static void settings(String... keysAndValues) {
        SharedPreferences.Editor editor = app().getSharedPreferences("FlutterSharedPreferences", 0).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString("flutter." + keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    /** Opens the launcher activity, with the deep link when url is not null. */
    static ActivityController<? extends MainActivity> launch(String url) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        Class<? extends MainActivity> launcher;
        try {
            launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(launcher, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the Dart side of channel: records each call and answers it with reply. */
    static List<MethodCall> dart(String channel, Object reply) {
        List<MethodCall> calls = new ArrayList<>();
        BinaryMessenger.setDartHandler(channel, (call, result) -> {
            calls.add(call);
            result.success(reply);
        });
        return calls;
    }

    /** Sends a call from the Dart side on channel and returns its answer once the main looper ran. */
    static Reply callFromDart(Activity activity, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .callFromDart(channel, new MethodCall(method, arguments), reply);
        idle();
        return reply;
    }

    static final class Reply implements MethodChannel.Result {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answers.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    }
}
