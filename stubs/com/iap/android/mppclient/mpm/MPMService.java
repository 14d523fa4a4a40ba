// Stand-in for the simplified client SDK (an outside service that can't be had here): only the members this app calls.
package com.iap.android.mppclient.mpm;

import com.iap.android.mppclient.basic.callback.Callback;
import com.iap.android.mppclient.basic.model.DecodeServiceResult;

/** The wallet's MPM service type: the SDK hands it a merchant code to pay. */
public interface MPMService {
    void decode(String code, Callback<DecodeServiceResult> callback);
}
