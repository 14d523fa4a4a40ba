// Stand-in for the payment SDK (an outside service that can't be had here): only the members this app calls.
package com.iap.ac.android.biz.common.callback;

import com.iap.ac.android.biz.common.model.InitErrorCode;

public interface InitCallback {
    void onSuccess();

    void onFailure(InitErrorCode initErrorCode, String errorMessage);
}
