// Stand-in for the payment SDK (an outside service that can't be had here): only the members this app calls.
package com.iap.ac.android.biz.common.model.gol;

public class SignContractResult {
    public boolean success;
    public String errorCode;
    public String errorMessage;
}
