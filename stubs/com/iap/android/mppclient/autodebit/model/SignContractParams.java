// Stand-in for the simplified client SDK (an outside service that can't be had here): only the members this app calls.
package com.iap.android.mppclient.autodebit.model;

public class SignContractParams {
    public String authUrl;
    public boolean needCallback;

    @Override
    public String toString() {
        return "SignContractParams{authUrl=" + authUrl + ", needCallback=" + needCallback + "}";
    }
}
