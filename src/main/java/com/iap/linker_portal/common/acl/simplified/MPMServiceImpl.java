/*
 * Bridges the simplified SDK's decode request to the cashier screen: decode keeps the SDK's
 * callback in a static field and opens AclActivity, and the screen later reports the outcome
 * through one of the two static senders. Each sender takes and clears the stored callback first,
 * so only the first report after a decode reaches the SDK and later ones are dropped.
 */
package com.iap.linker_portal.common.acl.simplified;

import android.content.Intent;

import com.iap.android.mppclient.basic.callback.Callback;
import com.iap.android.mppclient.basic.model.DecodeServiceResult;
import com.iap.android.mppclient.mpm.MPMService;
import com.iap.linker_portal.AclActivity;
import com.iap.linker_portal.MyApplication;

/**
 * The wallet's MPM service for the simplified SDK: the cashier screen pays the code and reports
 * back through sendSuccessCallback or sendFailedCallback.
 */
public class MPMServiceImpl implements MPMService {

    /**
     * Holds one pending request; a second decode before any report replaces the earlier callback.
     */
    private static Callback<DecodeServiceResult> decodeCallback;

    @Override
    public void decode(String code, Callback<DecodeServiceResult> callback) {
        decodeCallback = callback;
        Intent intent = new Intent(MyApplication.get(), AclActivity.class);
        // The activity is started from the application context, which has no task of its own,
        // hence the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.get().startActivity(intent);
    }

    public static void sendSuccessCallback(DecodeServiceResult result) {
        Callback<DecodeServiceResult> callback = takeCallback();
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static void sendFailedCallback(String errorCode, String errorMessage) {
        Callback<DecodeServiceResult> callback = takeCallback();
        if (callback != null) {
            callback.onFailure(errorCode, errorMessage);
        }
    }

    private static Callback<DecodeServiceResult> takeCallback() {
        Callback<DecodeServiceResult> callback = decodeCallback;
        decodeCallback = null;
        return callback;
    }
}
