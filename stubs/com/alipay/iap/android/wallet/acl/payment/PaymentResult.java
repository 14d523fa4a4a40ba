// Stand-in for the wallet service layer (an outside service that can't be had here): only the members this app calls.
package com.alipay.iap.android.wallet.acl.payment;

public class PaymentResult {
    private String resultCode;
    private String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
