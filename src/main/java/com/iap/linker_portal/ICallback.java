/*
 * Single-method callback that hands one result of type T to its owner.
 */
package com.iap.linker_portal;

public interface ICallback<T> {
    void onResult(T param);
}
