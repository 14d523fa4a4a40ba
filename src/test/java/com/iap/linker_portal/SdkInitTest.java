/*
 * Runs AcSdkInitWrapper.init with settings stored where the Flutter UI keeps them and records the
 * callback outcome. Success is expected to set the initialized flag, load mpmScene into MpmManager
 * and register PaymentServiceImpl; an empty appId is expected to fail with PARAM_ILLEGAL, toast,
 * and clear the stored wallet.
 */
package com.iap.linker_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.iap.android.wallet.acl.WalletServiceManager;
import com.alipay.iap.android.wallet.acl.payment.PaymentService;
import com.iap.ac.android.biz.common.callback.InitCallback;
import com.iap.ac.android.biz.common.model.InitErrorCode;
import com.iap.linker_portal.common.AcSdkInitWrapper;
import com.iap.linker_portal.common.MpmManager;
import com.iap.linker_portal.common.acl.PaymentServiceImpl;
import com.iap.linker_portal.setting.CommonStorage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** AcSdkInitWrapper.init with the settings the Flutter UI stored. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    /**
     * Each InitCallback call is recorded as text, so the full sequence is compared at once.
     */
    private final List<String> outcome = new ArrayList<>();
    private final InitCallback callback = new InitCallback() {
        @Override
        public void onSuccess() {
            outcome.add("success");
        }

        @Override
        public void onFailure(InitErrorCode initErrorCode, String errorMessage) {
            outcome.add("failure " + initErrorCode);
        }
    };

    @Test
    public void initWithStoredSettingsRegistersServicesAndLoadsScene() {
        AppStarter.settings("appId", "A1", "envType", "SANDBOX", "mpmScene", "OFFLINE");
        // Reset so the assertion below shows that this init set the flag.
        CommonStorage.isSdkinitialized = false;

        AcSdkInitWrapper.init(AppStarter.app(), callback);

        assertEquals("[success]", outcome.toString());
        assertTrue(CommonStorage.isSdkinitialized);
        // The stored mpmScene is loaded into the static field after init.
        assertEquals("OFFLINE", MpmManager.MpmScene);
        assertTrue(WalletServiceManager.getInstance().getService(PaymentService.class) instanceof PaymentServiceImpl);
    }

    @Test
    public void failedInitToastsAndClearsWalletWithoutItsConfigAsset() {
        // The empty appId makes init fail, and W1 has no config asset, so the stored wallet is
        // expected to be cleared.
        AppStarter.settings("appId", "", "envType", "SANDBOX", "wallet", "W1");

        AcSdkInitWrapper.init(AppStarter.app(), callback);

        assertEquals("[failure PARAM_ILLEGAL]", outcome.toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("init sdk failed, "));
        // getGlobalPointedValue answers "" both for a missing key and for one stored as "".
        assertEquals("", CommonStorage.getGlobalPointedValue("wallet"));
    }
}
