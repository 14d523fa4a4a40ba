/*
 * Handles an authorization (agreement signing) deep link. solveAuthIntent gets bizContent JSON
 * from the URI itself, from a nested url parameter, or by building it from separate query
 * parameters. It turns each JSON key into a query parameter of a new URI with the incoming scheme,
 * authority and path, rejecting a pspId that differs from the configured one. The URI is also
 * stored in the JSON as passThroughInfo. Depending on the isSimplifiedSDK setting, the URI goes to
 * handleAuthUrl or the JSON goes to IAPConnect.signContract, whose result is shown in a toast.
 */
package com.iap.linker_portal.common;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.collection.ArraySet;

import com.iap.ac.android.biz.IAPConnect;
import com.iap.ac.android.biz.common.model.gol.SignContractRequest;
import com.iap.ac.android.common.json.JsonUtils;
import com.iap.android.mppclient.autodebit.AlipayPlusClientAutoDebit;
import com.iap.android.mppclient.autodebit.model.SignContractParams;
import com.iap.android.mppclient.autodebit.model.SignContractResult;
import com.iap.android.mppclient.basic.callback.Callback;
import com.iap.linker_portal.MyApplication;
import com.iap.linker_portal.setting.CommonStorage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SignManager {

    private final String TAG = SignManager.class.getSimpleName();

    public SignManager() {
    }

    public void solveAuthIntent(Uri authIntent) {
        // needCallback is false when the parameter is absent.
        boolean needCallback = authIntent.getBooleanQueryParameter("needCallback", false);
        String bizContent = authIntent.getQueryParameter("bizContent");
        // Lookup order: a direct bizContent parameter, then bizContent inside the url parameter's
        // URI, then fields mapped from that URI's parameters, and only with no url parameter from
        // the link's own parameters.
        if (TextUtils.isEmpty(bizContent)) {
            if (!TextUtils.isEmpty(authIntent.getQueryParameter("url"))) {
                Uri bizUri = Uri.parse(authIntent.getQueryParameter("url"));
                if (!TextUtils.isEmpty(bizUri.getQueryParameter("bizContent"))) {
                    bizContent = bizUri.getQueryParameter("bizContent");
                } else {
                    bizContent = convertUrlToBizContent(bizUri);
                }
            } else {
                bizContent = convertUrlToBizContent(authIntent);
            }
        }
        // Nothing usable was found, so the link is ignored without feedback.
        if (TextUtils.isEmpty(bizContent)) {
            return;
        }
        String authUrl = null;
        JSONObject bizObj = null;
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(authIntent.getScheme());
            builder.path(authIntent.getPath());
            builder.authority(authIntent.getAuthority());
            // Malformed bizContent throws JSONException, which is logged and ends handling.
            bizObj = new JSONObject(bizContent);
            //bizContent 拼接到请求拉起的url参数中
            Iterator<String> it = bizObj.keys();
            StringBuilder querySb = new StringBuilder();
            while (it.hasNext()) {
                String key = it.next();
                if (key != null) {
                    // getString turns values that are not strings into their text, so a scopes
                    // array goes in as its JSON text. Every value is encoded because encodedQuery
                    // adds no escaping of its own, so no value can add or override a parameter.
                    String value = Uri.encode(bizObj.getString(key));
                    if (TextUtils.equals(key, "pspId")) {
                        // The encoded value must equal the configured pspId; otherwise a toast is
                        // shown and nothing is sent.
                        if (!value.equals(CommonStorage.getGlobalPointedValue("pspId"))) {
                            Toast.makeText(MyApplication.get(), "wallet does not match", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    querySb.append(key + "=" + value);
                    querySb.append("&");
                }
            }

            // Removes the trailing separator; for example, {"a":"1","b":"x y"} builds
            // "a=1&b=x%20y&" and ends as "a=1&b=x%20y".
            if (querySb.length() > 0 && querySb.lastIndexOf("&") == querySb.length() - 1) {
                querySb = querySb.delete(querySb.length() - 1, querySb.length());
            }
            //在bizObj中添加passThroughInfo信息
            builder.encodedQuery(querySb.toString());
            Uri authUri = builder.build();
            if (authUri != null) {
                // passThroughInfo is added after the query was built, so it appears only in the
                // JSON for the full SDK path, not in the auth URL itself.
                bizObj.put("passThroughInfo", authUri.toString());
            }
            authUrl = authUri.toString();
        } catch (JSONException e) {
            Log.e(TAG, "solveAuthIntent: add passThroughInfo");
            return;
        }
        // Only the exact string "true" selects the simplified path; any other value, including
        // none, uses IAPConnect.
        if ("true".equals(CommonStorage.getGlobalPointedValue("isSimplifiedSDK"))) {
            handleAuthUrl(authUrl, needCallback);
        } else {
            SignContractRequest request = new SignContractRequest();
            // The JSON sent here includes the passThroughInfo entry added above.
            request.bizContent = JsonUtils.toJson(bizObj);
            request.needCallback = needCallback;
            Handler handler = new Handler(Looper.getMainLooper());
            // The result callback is posted to the main looper so the Toast is shown on the main
            // thread.
            IAPConnect.signContract(request, result -> handler.post(() -> {
                String resultTxt = "success = " + result.success +
                        ", errorCode = " + result.errorCode +
                        ", errorMsg = " + result.errorMessage;
                Toast.makeText(MyApplication.get(), resultTxt, Toast.LENGTH_LONG).show();
                Log.i(TAG, resultTxt);
            }));
        }
    }

    /**
     * 将parameter的key转换为authUrl支持的key
     */
    private String convertUrlToBizContent(Uri authIntent) {
        // Renames link parameters to the bizContent keys: merchantName becomes authClientName,
        // redirectUrl becomes authRedirectUrl and state becomes authState. When both forms are
        // present, authRedirectUrl and authState win because they are written later.
        Map<String, Object> bizMap = new HashMap<>();
        if (!TextUtils.isEmpty(authIntent.getQueryParameter("merchantName"))) {
            bizMap.put("authClientName", authIntent.getQueryParameter("merchantName"));
        }
        if (!TextUtils.isEmpty(authIntent.getQueryParameter("redirectUrl"))) {
            bizMap.put("authRedirectUrl", authIntent.getQueryParameter("redirectUrl"));
        }
        if (!TextUtils.isEmpty(authIntent.getQueryParameter("authRedirectUrl"))) {
            bizMap.put("authRedirectUrl", authIntent.getQueryParameter("authRedirectUrl"));
        }
        if (!TextUtils.isEmpty(authIntent.getQueryParameter("pspId"))) {
            bizMap.put("pspId", authIntent.getQueryParameter("pspId"));
        } else if (bizMap.containsKey("authRedirectUrl")) {
            // Only with no explicit pspId is the redirect URL parsed to take pspId from its query.
            Uri redirectUri = Uri.parse((String) bizMap.get("authRedirectUrl"));
            if (!TextUtils.isEmpty(redirectUri.getQueryParameter("pspId"))) {
                bizMap.put("pspId", redirectUri.getQueryParameter("pspId"));
            }
        }
        if (!TextUtils.isEmpty(authIntent.getQueryParameter("state"))) {
            bizMap.put("authState", authIntent.getQueryParameter("state"));
        }
        if (!TextUtils.isEmpty(authIntent.getQueryParameter("authState"))) {
            bizMap.put("authState", authIntent.getQueryParameter("authState"));
        }
        if (!TextUtils.isEmpty(authIntent.getQueryParameter("referenceAgreementId"))) {
            bizMap.put("referenceAgreementId", authIntent.getQueryParameter("referenceAgreementId"));
        }
        if (!TextUtils.isEmpty(authIntent.getQueryParameter("pageId"))) {
            bizMap.put("pageId", authIntent.getQueryParameter("pageId"));
        }
        if (!TextUtils.isEmpty(authIntent.getQueryParameter("scopes"))) {
            // A single scopes value is wrapped in a set, so JSONObject writes it as an array;
            // scopes=X becomes "scopes":["X"].
            Set<String> scopes = new ArraySet<>();
            scopes.add(authIntent.getQueryParameter("scopes"));
            bizMap.put("scopes", scopes);
        }
        // Returning null for an empty map makes the caller's emptiness check stop handling.
        return bizMap.size() > 0 ? new JSONObject(bizMap).toString() : null;
    }

    /**
     * pass the auth url to {@link AlipayPlusClientAutoDebit#signContract}
     */
    public void handleAuthUrl(String authUrl, boolean needCallback) {
        // An empty or null URL gets a toast and is not passed to the client.
        if (TextUtils.isEmpty(authUrl)) {
            Toast.makeText(MyApplication.get(), "authUrl is not valid!", Toast.LENGTH_LONG).show();
            return;
        }
        SignContractParams signContractParams = new SignContractParams();
        signContractParams.authUrl = authUrl;
        signContractParams.needCallback = needCallback;

        // The outcome is only logged; the caller gets no result from this method.
        AlipayPlusClientAutoDebit.getInstance().signContract(MyApplication.get(), signContractParams,
                new Callback<SignContractResult>() {
                    @Override
                    public void onSuccess(SignContractResult result) {
                        Log.d(TAG, "onSuccess: " + signContractParams);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Log.d(TAG, "onFailure: ");
                    }
                });

    }

}
