/*
 * Takes a payment code from a link or scan and hands it to Dart for decoding. solveCashierIntent
 * rejects a URI whose pspName differs from the configured wallet name, then passes its code
 * parameter to handleCode. handleCode sends the code to the base channel's decode method without a
 * callback.
 */
package com.iap.linker_portal.common;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.iap.linker_portal.MyApplication;
import com.iap.linker_portal.bridge.FlutterManager;
import com.iap.linker_portal.setting.CommonStorage;

import java.util.HashMap;
import java.util.Map;

public class MpmManager {

    public static String MpmScene = "";

    public MpmManager() {
    }

    public void solveCashierIntent(Uri uri) {
        String pspName = uri.getQueryParameter("pspName");
        String walletName = CommonStorage.getGlobalPointedValue("walletName");
        // A missing or empty pspName is accepted; only a present, different name is rejected.
        if (!TextUtils.isEmpty(pspName) && !pspName.equals(walletName)) {
            Toast.makeText(MyApplication.get(), "wallet does not match", Toast.LENGTH_LONG).show();
            return;
        }
        String codeValue = uri.getQueryParameter("code");
        handleCode(codeValue);
    }

    public void handleCode(String codeValue) {
        if (TextUtils.isEmpty(codeValue)) {
            Toast.makeText(MyApplication.get(), "codeValue is not valid!", Toast.LENGTH_LONG).show();
            return;
        }
        //调用dart侧decode方法
        Map<String, Object> param = new HashMap<>();
        param.put("codeValue", codeValue);
        // With a null callback, whatever decode returns is ignored; if the base channel is not
        // registered, the call is silently dropped.
        FlutterManager.getInstance().executeInvokeMethod("decode", FlutterManager.BASE, param, null);
    }
}
