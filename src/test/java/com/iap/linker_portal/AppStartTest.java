/*
 * Checks, under Robolectric, that launching the app opens MainActivity with the base channel wired
 * to Dart and the crash reporter as default uncaught handler, and that destroying the activity
 * restores the earlier handler. Two more tests throw uncaught exceptions, on the test thread and
 * on a worker thread, and expect a sendExceptionLog call on the linker_common channel followed by
 * the same exception reaching the earlier handler. Each test installs that earlier handler and its
 * Dart stub before launching.
 */
package com.iap.linker_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.iap.linker_common.LinkerCommonPlugin;
import com.iap.linker_common.crashReport.CrashReporter;
import com.iap.linker_portal.bridge.FlutterManager;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start, and crash reporting through the plug-in that MainActivity attaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Exceptions the reporter passes on to the handler that was default before it.
     */
    private final List<Throwable> handedOver = new ArrayList<>();
    /**
     * Installed before launch so the reporter has a previous handler to chain to and to restore.
     */
    private final Thread.UncaughtExceptionHandler before = (thread, ex) -> handedOver.add(ex);

    @Test
    public void launcherOpensMainActivityWithBaseChannelAndCrashReporter() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        // The stub must exist before launch so the base channel answers the call below.
        List<MethodCall> dart = AppStarter.dart(MainActivity.BASECHANNEL, null);

        ActivityController<? extends MainActivity> controller = AppStarter.launch(null);
        assertSame(AppStarter.app(), MyApplication.get());
        // The call is delivered through the main looper, so idle runs it before the Dart side is
        // checked.
        FlutterManager.getInstance().executeInvokeMethod("hello", FlutterManager.BASE, Collections.emptyMap(), null);
        AppStarter.idle();

        assertEquals("hello", dart.get(0).method);
        assertSame(CrashReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        controller.destroy();
        // Destroying the activity detaches the plugin, and takeDown is expected to put the earlier
        // handler back.
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void uncaughtExceptionIsSentToDartThenHandedOver() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        List<MethodCall> dart = AppStarter.dart(LinkerCommonPlugin.CHANNEL, null);
        AppStarter.launch(null);
        RuntimeException crash = new IllegalStateException("boom");

        // Calls the installed handler directly, as the runtime would for an uncaught exception on
        // this thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals("sendExceptionLog", dart.get(0).method);
        Map<String, String> log = dart.get(0).arguments();
        assertEquals(Thread.currentThread().getName(), log.get("threadName"));
        assertEquals("boom", log.get("exception"));
        assertEquals(true, log.get("stack").startsWith("java.lang.IllegalStateException: boom"));
        // The crash is handed to the earlier handler exactly once, after being sent to Dart.
        assertEquals(Collections.singletonList(crash), handedOver);
    }

    @Test
    public void uncaughtExceptionOnAnotherThreadIsSentToDartThenHandedOver() throws InterruptedException {
        Thread.setDefaultUncaughtExceptionHandler(before);
        List<MethodCall> dart = AppStarter.dart(LinkerCommonPlugin.CHANNEL, null);
        AppStarter.launch(null);
        RuntimeException crash = new IllegalStateException("worker");
        Thread worker = new Thread(() -> {
            throw crash;
        }, "worker");

        worker.start();
        worker.join();
        // The worker's report may reach the Dart stub through the main looper, so it is drained
        // after join before asserting.
        AppStarter.idle();

        assertEquals("worker", dart.get(0).<Map<String, String>>arguments().get("threadName"));
        assertEquals(Collections.singletonList(crash), handedOver);
    }
}
