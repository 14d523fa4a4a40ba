/*
 * Tests whether an asset exists by opening it: any IOException counts as absent, and
 * try-with-resources closes the stream straight away.
 */
package com.iap.linker_portal.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class DemoUtils {

    /**
     * Whether the app's assets hold path.
     */
    public static boolean checkFileExist(Context context, String path) {
        try (InputStream ignored = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
