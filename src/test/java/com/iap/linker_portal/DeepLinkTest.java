package com.iap.linker_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.iap.linker_portal.bridge.FlutterManager;
import com.iap.linker_portal.bridge.callback.ChannelCallback;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Deep links opened on MainActivity, and calls into Dart by channel name. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Joins every log message under the given tag, one per line, so requests can be searched as
     * one string.
     */
    private static String signed(String sdk) {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(sdk)) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    private static String link(String host, String query) {
        return "linkerportal://" + host + "?" + query;
    }

    @Test
    public void authLinkSignsContractWithPassThroughInfo() {
        // The stored pspId P1 matches the link's, so signing goes ahead.
        AppStarter.settings("appId", "A1", "envType", "SANDBOX", "pspId", "P1");

        AppStarter.launch(link("auth", "bizContent=" + Uri.encode("{\"pspId\":\"P1\",\"authState\":\"s\"}")));

        assertTrue(ShadowToast.showedToast("success = true, errorCode = null, errorMsg = null"));
        // The pass-through info is the link rebuilt with the JSON fields as query parameters; the
        // slashes appear escaped as \/ in the logged JSON.
        assertTrue(signed("IAPConnect"), signed("IAPConnect").contains(
                "\"passThroughInfo\":\"linkerportal:\\/\\/auth?pspId=P1&authState=s\""));
    }

    @Test
    public void nestedUrlParametersAreMappedAndUnknownOnesSignNothing() {
        AppStarter.settings("appId", "A1", "envType", "SANDBOX", "pspId", "P1");
        // The nested URL's redirectUrl, state and scopes are expected as authRedirectUrl,
        // authState and a one-element scopes list.
        String nested = "https://m.example/auth?redirectUrl=" + Uri.encode("https://shop.example/back?pspId=P1")
                + "&state=xyz&scopes=AGREEMENT_PAY";

        AppStarter.launch(link("auth", "url=" + Uri.encode(nested)));
        // A link with only unknown parameters must not sign.
        AppStarter.launch(link("auth", "foo=bar"));

        String request = signed("IAPConnect");
        assertTrue(request, request.contains("\"authRedirectUrl\":\"https:\\/\\/shop.example\\/back?pspId=P1\""));
        assertTrue(request, request.contains("\"authState\":\"xyz\"") && request.contains("\"scopes\":[\"AGREEMENT_PAY\"]"));
        // Splitting on signContract gives one more piece than there are occurrences, so this
        // asserts exactly one signing across both launches.
        assertEquals(1, request.split("signContract").length - 1);
    }

    @Test
    public void authLinkOfAnotherPspSignsNothing() {
        AppStarter.settings("appId", "A1", "envType", "SANDBOX", "pspId", "P1");

        AppStarter.launch(link("auth", "pspId=P2&state=xyz"));

        assertTrue(ShadowToast.showedToast("wallet does not match"));
        // With the init lines removed nothing must be left, so no request beyond init was logged.
        assertEquals("", signed("IAPConnect").replaceAll("init .*\n", ""));
    }

    @Test
    public void simplifiedSdkSignsTheRebuiltUrl() {
        AppStarter.settings("appId", "A1", "envType", "SANDBOX", "pspId", "P1", "isSimplifiedSDK", "true");

        AppStarter.launch(link("auth", "needCallback=true&bizContent=" + Uri.encode("{\"pspId\":\"P1\",\"authState\":\"s\"}")));

        // The simplified SDK logs under its own tag, and the auth URL is rebuilt from the JSON
        // fields with needCallback carried over.
        assertEquals("signContract SignContractParams{authUrl=linkerportal://auth?pspId=P1&authState=s, needCallback=true}\n",
                signed("AlipayPlusClientAutoDebit"));
    }

    @Test
    public void cashierLinksOfTheStoredWalletSendCodeToDart() {
        AppStarter.settings("walletName", "W");
        List<MethodCall> dart = AppStarter.dart(MainActivity.BASECHANNEL, null);

        // The second link arrives through onNewIntent and names wallet X, not the stored W.
        AppStarter.launch(link("cashier", "pspName=W&code=281011"))
                .newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link("cashier", "pspName=X&code=281012"))));
        AppStarter.idle();

        // Only the first link's code reached Dart; the second only toasts.
        assertEquals(1, dart.size());
        assertEquals("decode", dart.get(0).method);
        assertEquals(Collections.singletonMap("codeValue", "281011"), dart.get(0).arguments);
        assertTrue(ShadowToast.showedToast("wallet does not match"));
    }

    @Test
    public void executeInvokeMethodHandsDartAnswersToTheCallback() {
        AppStarter.launch(null);
        List<String> got = new ArrayList<>();
        ChannelCallback<Map<String, Object>> callback = new ChannelCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                got.add("result " + result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                got.add("error " + errorCode + errorMessage);
            }
        };
        BinaryMessenger.setDartHandler(MainActivity.BASECHANNEL, (call, result) -> {
            if (call.method.equals("map")) {
                result.success(Collections.singletonMap("k", "v"));
            } else if (call.method.equals("fail")) {
                result.error("E1", "bad", null);
            } else {
                result.notImplemented();
            }
        });

        for (String method : new String[] {"map", "fail", "other"}) {
            FlutterManager.getInstance().executeInvokeMethod(method, FlutterManager.BASE, null, callback);
        }
        // A channel name never registered gives no callback call, which is why only three entries
        // are expected.
        FlutterManager.getInstance().executeInvokeMethod("map", "noSuchChannel", null, callback);
        AppStarter.idle();

        // Success goes to onResult, an error to onError with its code and message, and
        // notImplemented to onError with the text shown.
        assertEquals("[result {k=v}, error E1bad, error notImplemented: notImplemented: ]", got.toString());
    }
}
