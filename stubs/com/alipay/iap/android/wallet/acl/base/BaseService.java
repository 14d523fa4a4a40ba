// Stand-in for the wallet service layer (an outside service that can't be had here): only the members this app calls.
package com.alipay.iap.android.wallet.acl.base;

/** What every wallet service type extends. */
public interface BaseService {
    /** The class is of no service type. */
    class NoServiceMetaInfoException extends Exception {
        public NoServiceMetaInfoException(String message) {
            super(message);
        }
    }

    /** The class can't be created. */
    class ServiceRegisterException extends Exception {
        public ServiceRegisterException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
