// Stand-in for the wallet service layer (an outside service that can't be had here): only the members this app calls.
package com.alipay.iap.android.wallet.acl.payment;

import com.alipay.iap.android.wallet.acl.base.BaseService;

import java.util.Map;

/** The wallet's payment service type: the SDK hands it a payment (paymentId and its other fields). */
public interface PaymentService extends BaseService {
    void pay(Map<String, Object> payment, Callback callback);

    interface Callback {
        void onResult(PaymentResult result);
    }
}
