package com.iap.linker_portal;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android would (README): MyApplication from the manifest, then the launcher
 * activity, given the deep link -Durl=... and the Flutter UI's settings -Dflutter.KEY=VALUE.
 * It prints the app's log (calls into Dart among them) and every toast shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @BeforeClass
    public static void printLog() {
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("flutter.")) {
                AppStarter.settings(key.substring("flutter.".length()), System.getProperty(key));
            }
        }
        AppStarter.launch(System.getProperty("url"));
        for (Toast toast : shadowOf(AppStarter.app()).getShownToasts()) {
            System.out.println("TOAST: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        System.out.println("stored settings: " + AppStarter.app().getSharedPreferences("FlutterSharedPreferences", 0).getAll());
    }
}
