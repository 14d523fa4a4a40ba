/*
 * A Flutter activity that starts the Dart entry point "cashierMain" and serves that engine's
 * cashier channel. It handles Dart requests to open location or app settings, check location
 * permission, read the MPM scene, finish a payment, open a URL, and fetch the payment id or the
 * cached decode info. The payment id comes from the launching intent. Replies go through
 * FlutterManager.executeMethodChannelBack with data built by CastUtils.convertToChannelBackInfo.
 * The permission request replies later, when BaseActivity calls the stored callback.
 */
package com.iap.linker_portal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.iap.android.wallet.acl.payment.PaymentResult;
import com.iap.android.mppclient.basic.model.DecodeServiceResult;
import com.iap.linker_portal.bridge.FlutterManager;
import com.iap.linker_portal.common.MpmManager;
import com.iap.linker_portal.common.acl.PaymentServiceImpl;
import com.iap.linker_portal.common.acl.simplified.MPMServiceImpl;
import com.iap.linker_portal.setting.CommonStorage;
import com.iap.linker_portal.utils.CastUtils;
import com.iap.linker_portal.utils.JumpUtils;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AclActivity extends BaseActivity implements MethodChannel.MethodCallHandler {

    /**
     * The Dart side must open a channel with this exact name, or its calls never reach
     * onMethodCall.
     */
    public static final String CASHIERCHANNEL = "com.alipay.linker/cashier";

    /**
     * Stays null when the intent has no non-empty "paymentId" extra.
     */
    String paymentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(!TextUtils.isEmpty(intent.getStringExtra("paymentId"))) {
            this.paymentId = intent.getStringExtra("paymentId");
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The entry point name must match a function in the app's Dart bundle; the engine runs it
        // instead of the default entry point.
        DartExecutor.DartEntrypoint dartEntrypoint =
                new DartExecutor.DartEntrypoint(
                        FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                        "cashierMain");
        flutterEngine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CASHIERCHANNEL);
        channel.setMethodCallHandler(this);
        // Registered under FlutterManager.CASHIER so that other code can reach this channel
        // through FlutterManager.
        FlutterManager.getInstance().registerMethodChannel(FlutterManager.CASHIER, channel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "openLocalService": {
                openLocalService();
                FlutterManager.getInstance().executeMethodChannelBack(result, CastUtils.convertToChannelBackInfo(true, null, null, null));
                break;
            }
            case "openAppSettings": {
                openSettingsPage();
                FlutterManager.getInstance().executeMethodChannelBack(result, CastUtils.convertToChannelBackInfo(true, null, null, null));
                break;
            }
            case "checkAndGrantLocationPermission": {
                // The reply is deferred: the lambda is stored in BaseActivity's callback field and
                // sends the integer state code (for example 0 for granted, 5 when location
                // services are off) once checkLocationPermission or onRequestPermissionsResult
                // calls it. A newer call replaces the stored callback.
                mLocationPermissionGrantedCallback = (locationPermissionState) -> {
                    Map<String, Object> obj = new HashMap<>();
                    obj.put("result", locationPermissionState);
                    FlutterManager.getInstance().executeMethodChannelBack(result, CastUtils.convertToChannelBackInfo(true, null, null, obj));
                };
                checkLocationPermission();
                break;
            }
            case "getMpmScene": {
                Map<String, Object> obj = new HashMap<>();
                obj.put("scene", MpmManager.MpmScene);
                FlutterManager.getInstance().executeMethodChannelBack(result,CastUtils.convertToChannelBackInfo(true, null, null, obj));
                break;
            }
            case "sendCashierCallback": {
                // String.valueOf turns a missing codeType into the text "null", which falls to the
                // default branches below.
                String codeType = String.valueOf(((Map<String, Object>) methodCall.arguments()).get("codeType"));
                // The stored global flag "isSimplifiedSDK" picks which SDK callback receives the
                // outcome; only the exact text "true" selects the simplified path.
                if ("true".equals(CommonStorage.getGlobalPointedValue("isSimplifiedSDK"))) {
                    switch (codeType) {
                        case "CODE_SUCCESS": {
                            MPMServiceImpl.sendSuccessCallback(new DecodeServiceResult());
                            break;
                        }
                        case "CODE_FAILURE": {
                            MPMServiceImpl.sendFailedCallback("1001","pay failed");
                            break;
                        }
                        default: break;
                    }
                    // The simplified path closes the activity whatever the code, including unknown
                    // codes.
                    finish();
                } else {
                    // Full path: success sets "9000" and closes; failure sets "4000" and opens
                    // MainActivity without closing; any other code leaves the result empty.
                    // runCallback is called in every case.
                    PaymentResult paymentResult = new PaymentResult();
                    switch (codeType){
                        case "CODE_SUCCESS": {
                            paymentResult.setResultCode("9000");
                            finish();
                            break;
                        }
                        case "CODE_FAILURE": {
                            paymentResult.setResultCode("4000");
                            paymentResult.setResultMessage("4000");
                            startActivity(new Intent(AclActivity.this, MainActivity.class));
                            break;
                        }
                        default: break;
                    }
                    PaymentServiceImpl.runCallback(paymentResult);
                }
                // Dart is told the call succeeded after either path has run.
                FlutterManager.getInstance().executeMethodChannelBack(result, CastUtils.convertToChannelBackInfo(true, null, null, null));
                break;
            }
            case "jumpToResourceByUrl": {
                // A missing redirectUrl is passed on as the text "null".
                String portalRedirectUrl = String.valueOf(((Map<String, Object>) methodCall.arguments()).get("redirectUrl"));
                JumpUtils.jumpToResourceByUrl(MyApplication.get(), portalRedirectUrl);
                FlutterManager.getInstance().executeMethodChannelBack(result, CastUtils.convertToChannelBackInfo(true, null, null, null));
                break;
            }
            case "getCashierPaymentId":{
                Map<String, Object> paymentIdObj = new HashMap<>();
                paymentIdObj.put("paymentId",this.paymentId);
                // Returns the cached decode info only when its "paymentId" equals this activity's.
                // Example: cached "A" and activity "A" gives the cached map; activity "B" gives
                // {"paymentId":"B"}, and a null id gives {"paymentId":null}.
                Map<String, Object> mpmResultObj = MyApplication.get().tempSDKRpcDecodeInfo.get("paymentId") != null && MyApplication.get().tempSDKRpcDecodeInfo.get("paymentId").equals(this.paymentId) ? MyApplication.get().getTempSDKRpcDecodeInfo(): paymentIdObj;
                FlutterManager.getInstance().executeMethodChannelBack(result, CastUtils.convertToChannelBackInfo(true, null, null, mpmResultObj));
                break;
            }
            default: {
                // Lets Dart see that the method has no handler here.
                result.notImplemented();
            }
        }
    }

}
