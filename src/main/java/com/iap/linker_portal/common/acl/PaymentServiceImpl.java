package com.iap.linker_portal.common.acl;

import android.content.Intent;

import com.alipay.iap.android.wallet.acl.payment.PaymentResult;
import com.alipay.iap.android.wallet.acl.payment.PaymentService;
import com.iap.linker_portal.AclActivity;
import com.iap.linker_portal.MyApplication;

import java.util.Map;

/**
 * The wallet's payment service: the SDK hands it a payment, the cashier screen pays it and reports
 * back through runCallback.
 */
public class PaymentServiceImpl implements PaymentService {

    private static Callback paymentCallback;

    @Override
    public void pay(Map<String, Object> payment, Callback callback) {
        paymentCallback = callback;
        MyApplication.get().tempSDKRpcDecodeInfo.clear();
        MyApplication.get().tempSDKRpcDecodeInfo.putAll(payment);
        Intent intent = new Intent(MyApplication.get(), AclActivity.class);
        intent.putExtra("paymentId", (String) payment.get("paymentId"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.get().startActivity(intent);
    }

    /**
     * Hands the result to the kept callback, once.
     */
    public static void runCallback(PaymentResult paymentResult) {
        Callback callback = paymentCallback;
        paymentCallback = null;
        if (callback != null) {
            callback.onResult(paymentResult);
        }
    }
}
