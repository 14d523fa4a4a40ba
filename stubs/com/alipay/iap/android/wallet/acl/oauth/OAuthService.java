// Stand-in for the wallet service layer (an outside service that can't be had here): only the members this app calls.
package com.alipay.iap.android.wallet.acl.oauth;

import com.alipay.iap.android.wallet.acl.base.BaseService;

/** The wallet's OAuth service type. */
public interface OAuthService extends BaseService {
}
