/*
 * Receives the outcome of an asynchronous call: either a result value or an error code and
 * message.
 */
package com.iap.linker_portal.bridge.callback;

public interface ChannelCallback<T> {

    void onResult(T t);

    void onError(String errorCode, String errorMessage);
}
