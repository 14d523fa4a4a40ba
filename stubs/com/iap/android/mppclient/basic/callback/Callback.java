// Stand-in for the simplified client SDK (an outside service that can't be had here): only the members this app calls.
package com.iap.android.mppclient.basic.callback;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
