package com.iap.linker_portal.common.acl;

import com.alipay.iap.android.wallet.acl.oauth.OAuthService;

/**
 * The wallet's OAuth service, registered with the SDK at init.
 */
public class OAuthServiceImpl implements OAuthService {
}
