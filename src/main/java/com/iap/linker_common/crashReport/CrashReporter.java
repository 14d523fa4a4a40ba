/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, sends
 * the thread name, exception message and stack trace to Dart as "sendExceptionLog" over the
 * plugin's default MethodChannel. The send runs on the main looper: inline when the crash is on
 * the main thread, posted otherwise. The handler then sleeps about a second and passes the
 * exception on to whatever handler was installed before setup(). takeDown() restores the handler
 * that setup() saved, so setup() must come first.
 */
package com.iap.linker_common.crashReport;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iap.linker_common.LinkerCommonPlugin;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CrashReporter implements Thread.UncaughtExceptionHandler{
    /**
     * Number of 100 ms sleeps in waitForWriteLogComplete, so 10 gives roughly one second before
     * the crash is handed on.
     */
    private static final int MAX_WAIT_TIMES = 10;
    /**
     * Captured by setup() and restored by takeDown(); may be null when no default handler existed,
     * in which case the crash is not forwarded.
     */
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;
    private static CrashReporter INSTANCE = null;

    private CrashReporter() {
    }

    /**
     * Lazily creates the single instance, locking only when it has not been created yet and
     * checking again inside the lock so two racing callers get one object.
     */
    public static CrashReporter getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashReporter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashReporter();
                }
            }
        }
        return INSTANCE;
    }

    public synchronized void setup() {
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public synchronized void takeDown() {
        Thread.setDefaultUncaughtExceptionHandler(mDefaultExceptionHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String threadName = thread.getName();
        String errorMessage = ex.getMessage();
        String stackTrace = Log.getStackTraceString(ex);
        Map<String, String> errorMap = new HashMap<>();
        errorMap.put("threadName", threadName);
        // getMessage() can be null, and that null is stored as the "exception" value unchanged.
        errorMap.put("exception", errorMessage);
        errorMap.put("stack", stackTrace);
        Log.e("CrashReporter","enter exception!!!!!: " + errorMessage);
        MethodChannel methodChannel = LinkerCommonPlugin.getDefaultMethodChannel();
        // The reply callbacks do nothing, so the outcome of the Dart call is neither awaited nor
        // checked.
        Runnable sendLog = () -> methodChannel.invokeMethod("sendExceptionLog", errorMap, new MethodChannel.Result() {
            @Override
            public void success(Object result) {

            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
        // MethodChannel calls must run on the main thread: a crash on another thread posts the send
        // there, and the wait below gives it time to run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread a posted runnable could not run while this thread sleeps below
            // and then hands the crash on, so the send happens directly.
            sendLog.run();
        } else {
            new Handler(Looper.getMainLooper()).post(sendLog);
        }

        // give the log a moment to be written before handing over
        waitForWriteLogComplete();

        // Forwarding lets the previous handler carry out its usual crash handling after the log
        // has been sent.
        if (mDefaultExceptionHandler != null) {
            mDefaultExceptionHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Sleeps a fixed count rather than waiting for a signal; the finally block counts interrupted
     * sleeps too, so the loop always ends after MAX_WAIT_TIMES iterations.
     */
    void waitForWriteLogComplete() {
        int timesWaited = 0;
        while (timesWaited < MAX_WAIT_TIMES) {
            try {
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
                // ignore exception
            } finally {
                timesWaited++;
            }
        }
    }
}
