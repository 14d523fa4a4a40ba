// Stand-in for the payment SDK (an outside service that can't be had here): only the members this app calls.
// init checks its settings; signContract checks that init succeeded and that bizContent is a JSON object.
package com.iap.ac.android.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iap.ac.android.biz.common.callback.InitCallback;
import com.iap.ac.android.biz.common.callback.SignContractCallback;
import com.iap.ac.android.biz.common.model.InitConfig;
import com.iap.ac.android.biz.common.model.InitErrorCode;
import com.iap.ac.android.biz.common.model.gol.SignContractRequest;
import com.iap.ac.android.biz.common.model.gol.SignContractResult;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPConnect {
    private static final String TAG = "IAPConnect";
    private static boolean initialized;

    public static void init(Context context, InitConfig initConfig, InitCallback callback) {
        Log.i(TAG, "init appId=" + initConfig.appId + " envType=" + initConfig.envType);
        initialized = !TextUtils.isEmpty(initConfig.appId) && !TextUtils.isEmpty(initConfig.envType);
        if (initialized) {
            callback.onSuccess();
        } else {
            callback.onFailure(InitErrorCode.PARAM_ILLEGAL, "appId and envType are required");
        }
    }

    public static void signContract(SignContractRequest request, SignContractCallback callback) {
        Log.i(TAG, "signContract bizContent=" + request.bizContent + " needCallback=" + request.needCallback);
        SignContractResult result = new SignContractResult();
        if (!initialized) {
            result.errorCode = "NOT_INITIALIZED";
            result.errorMessage = "init has not succeeded";
        } else {
            try {
                new JSONObject(String.valueOf(request.bizContent));
                result.success = true;
            } catch (JSONException e) {
                result.errorCode = "PARAM_ILLEGAL";
                result.errorMessage = "bizContent is no JSON object";
            }
        }
        callback.onResult(result);
    }
}
