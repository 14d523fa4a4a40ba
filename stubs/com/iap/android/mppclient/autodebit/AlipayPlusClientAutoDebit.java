// Stand-in for the simplified client SDK (an outside service that can't be had here): only the members this app calls.
// signContract fails on an empty authUrl, else succeeds.
package com.iap.android.mppclient.autodebit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iap.android.mppclient.autodebit.model.SignContractParams;
import com.iap.android.mppclient.autodebit.model.SignContractResult;
import com.iap.android.mppclient.basic.callback.Callback;

public class AlipayPlusClientAutoDebit {
    private static final AlipayPlusClientAutoDebit INSTANCE = new AlipayPlusClientAutoDebit();

    public static AlipayPlusClientAutoDebit getInstance() {
        return INSTANCE;
    }

    public void signContract(Context context, SignContractParams params, Callback<SignContractResult> callback) {
        Log.i("AlipayPlusClientAutoDebit", "signContract " + params);
        if (TextUtils.isEmpty(params.authUrl)) {
            callback.onFailure("PARAM_ILLEGAL", "authUrl is empty");
            return;
        }
        SignContractResult result = new SignContractResult();
        result.authUrl = params.authUrl;
        callback.onSuccess(result);
    }
}
