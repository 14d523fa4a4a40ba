package com.iap.linker_portal.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class JumpUtils {

    /**
     * Opens url in a new task. A failure to start it is ignored.
     */
    public static void jumpToResourceByUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
