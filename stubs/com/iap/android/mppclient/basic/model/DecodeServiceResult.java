// Stand-in for the simplified client SDK (an outside service that can't be had here): only the members this app calls.
package com.iap.android.mppclient.basic.model;

/** What the wallet's MPM service reports for a code it was handed. */
public class DecodeServiceResult {
}
