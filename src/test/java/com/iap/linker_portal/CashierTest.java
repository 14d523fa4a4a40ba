/*
 * Drives AclActivity as the SDK opens it and checks its answers on CASHIERCHANNEL: entrypoint and
 * channel registration, location-permission states, settings and URL screens, payment fields and
 * scene, and how sendCashierCallback reports to the full SDK's payment callback or to the
 * simplified SDK's decode callback. Each screen is reached through the registered service, whose
 * pay or decode starts AclActivity from the application, and the started intent is then built into
 * an activity.
 */
package com.iap.linker_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.alipay.iap.android.wallet.acl.WalletServiceManager;
import com.alipay.iap.android.wallet.acl.payment.PaymentResult;
import com.alipay.iap.android.wallet.acl.payment.PaymentService;
import com.iap.android.mppclient.basic.callback.Callback;
import com.iap.android.mppclient.basic.model.DecodeServiceResult;
import com.iap.linker_portal.bridge.FlutterManager;
import com.iap.linker_portal.common.AcSdkInitWrapper;
import com.iap.linker_portal.common.MpmManager;
import com.iap.linker_portal.common.acl.simplified.MPMServiceImpl;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** AclActivity opened by the wallet's services, driven over CASHIERCHANNEL. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    /**
     * PaymentResults that the full SDK's callback received, in order.
     */
    private final List<Object> paid = new ArrayList<>();

    /** Opens the cashier screen as the SDK does: through the registered payment service. */
    private AclActivity payThroughSdk(String paymentId) {
        // appId and envType are stored so init succeeds; SdkInitTest shows an empty appId makes
        // init fail.
        AppStarter.settings("appId", "A1", "envType", "SANDBOX");
        AcSdkInitWrapper.init(AppStarter.app(), null);
        Map<String, Object> payment = new HashMap<>();
        payment.put("paymentId", paymentId);
        payment.put("amount", "100");
        // The registered PaymentServiceImpl stores the payment's fields, keeps this callback and
        // starts AclActivity with the paymentId extra.
        WalletServiceManager.getInstance().getService(PaymentService.class).pay(payment, result -> paid.add(result));
        return open();
    }

    private static AclActivity open() {
        // The service starts the screen from the application, so the intent is read from the
        // application's started activities.
        Intent intent = shadowOf(AppStarter.app()).getNextStartedActivity();
        return Robolectric.buildActivity(AclActivity.class, intent).setup().get();
    }

    private static Object call(AclActivity activity, String method, Object arguments) {
        return resultOf(AppStarter.callFromDart(activity, AclActivity.CASHIERCHANNEL, method, arguments));
    }

    /** The result field of the reply map, or the bare answer; null when nothing was answered. */
    private static Object resultOf(AppStarter.Reply reply) {
        // Example: a reply map {success=true, errorCode=null, errorMessage=null, result=X} gives
        // X, while a bare "notImplemented" answer is returned unchanged.
        Object answer = reply.answers.isEmpty() ? null : reply.answers.get(0);
        return answer instanceof Map ? ((Map<?, ?>) answer).get("result") : answer;
    }

    private static Map<String, Object> codeType(String codeType) {
        return Collections.singletonMap("codeType", codeType);
    }

    @Test
    public void runsCashierEntrypointAndRegistersItsChannel() {
        // The stub is set before the screen opens, so the channel it registers reaches it.
        List<MethodCall> dart = AppStarter.dart(AclActivity.CASHIERCHANNEL, null);
        payThroughSdk("P-1");

        // The CASHIER entry in FlutterManager belongs to the channel AclActivity registered.
        FlutterManager.getInstance().executeInvokeMethod("refresh", FlutterManager.CASHIER, null, null);
        AppStarter.idle();

        assertEquals("refresh", dart.get(0).method);
        // The Dart executor's first log line names the entrypoint it ran, expected to be
        // cashierMain.
        assertTrue(ShadowLog.getLogsForTag("DartExecutor").get(0).msg.endsWith(" cashierMain"));
    }

    /** Answers checkAndGrantLocationPermission once the system has asked for the missing permissions. */
    private static Object askLocation(AclActivity activity, String... granted) {
        AppStarter.Reply reply = AppStarter.callFromDart(activity, AclActivity.CASHIERCHANNEL, "checkAndGrantLocationPermission", null);
        // The permissions the screen asked for, fed back as the request's result below.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity).grantPermissions(granted);
        // The grant results are all zero whatever was granted, so the differing answers the test
        // expects follow from the grants made just above.
        activity.onRequestPermissionsResult(activity.REQUEST_LOCATION_PERMISSION_CODE, asked, new int[asked.length]);
        AppStarter.idle();
        // resultOf gives the reply's result map, whose own result entry holds the state number.
        return ((Map<?, ?>) resultOf(reply)).get("result");
    }

    @Test
    public void locationPermissionStates() {
        // Nothing granted gives -1, only fine location granted gives 1.
        assertEquals(-1, askLocation(payThroughSdk("P-1")));
        assertEquals(1, askLocation(payThroughSdk("P-1"), Manifest.permission.ACCESS_FINE_LOCATION));

        AclActivity activity = payThroughSdk("P-1");
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // With both permissions already held, the state is answered at once as 0 without a
        // request.
        assertEquals(Collections.singletonMap("result", 0), call(activity, "checkAndGrantLocationPermission", null));
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers turned off, the same call is expected to answer 5.
        assertEquals(Collections.singletonMap("result", 5), call(activity, "checkAndGrantLocationPermission", null));
    }

    @Test
    public void opensSettingsScreensAndUrls() {
        AclActivity activity = payThroughSdk("P-1");

        call(activity, "openLocalService", null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        call(activity, "openAppSettings", null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is addressed by the app's package URI.
        assertEquals("package:com.iap.linker_portal", details.getDataString());
        call(activity, "jumpToResourceByUrl", Collections.singletonMap("redirectUrl", "https://shop.example/done"));
        // jumpToResourceByUrl is expected to start the view intent through the application rather
        // than the activity.
        Intent view = shadowOf(AppStarter.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/done", view.getDataString());
        // Unknown methods come back as the bare notImplemented answer.
        assertEquals("notImplemented", call(activity, "noSuchMethod", null));
    }

    @Test
    public void answersPaymentIdAndScene() {
        AclActivity activity = payThroughSdk("P-1");
        // MpmScene is a static field, so setting it here is what getMpmScene answers.
        MpmManager.MpmScene = "OFFLINE";

        // The first answer carries the payment's fields, amount among them.
        assertEquals("100", ((Map<?, ?>) call(activity, "getCashierPaymentId", null)).get("amount"));
        assertEquals(Collections.singletonMap("scene", "OFFLINE"), call(activity, "getMpmScene", null));
        MyApplication.get().tempSDKRpcDecodeInfo.put("paymentId", "P-2");
        // Once the stored paymentId differs from the one the screen was opened with, only the
        // opening paymentId is answered.
        assertEquals(Collections.singletonMap("paymentId", "P-1"), call(activity, "getCashierPaymentId", null));
    }

    @Test
    public void fullSdkCallbackReportsPaymentResult() {
        AclActivity success = payThroughSdk("P-1");
        call(success, "sendCashierCallback", codeType("CODE_SUCCESS"));
        AclActivity failure = payThroughSdk("P-2");
        call(failure, "sendCashierCallback", codeType("CODE_FAILURE"));

        // Success and failure are expected as the result codes 9000 and 4000, in payment order.
        assertEquals("9000", ((PaymentResult) paid.get(0)).getResultCode());
        assertTrue(success.isFinishing());
        assertEquals("4000", ((PaymentResult) paid.get(1)).getResultCode());
        // Besides reporting, a failure opens MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(failure).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void simplifiedSdkCallbackReachesMpmService() {
        // With this setting, sendCashierCallback reports to MPMServiceImpl instead of the payment
        // callback.
        AppStarter.settings("isSimplifiedSDK", "true");
        List<String> decoded = new ArrayList<>();
        Callback<DecodeServiceResult> callback = new Callback<DecodeServiceResult>() {
            @Override
            public void onSuccess(DecodeServiceResult result) {
                decoded.add("success");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                decoded.add(errorCode + " " + errorMessage);
            }
        };

        // decode keeps the callback and starts the screen, which open then builds from the started
        // intent.
        new MPMServiceImpl().decode("281011", callback);
        AclActivity success = open();
        call(success, "sendCashierCallback", codeType("CODE_SUCCESS"));
        new MPMServiceImpl().decode("281012", callback);
        AclActivity failure = open();
        call(failure, "sendCashierCallback", codeType("CODE_FAILURE"));

        // The failure reaches the callback with code 1001 and message pay failed.
        assertEquals("[success, 1001 pay failed]", decoded.toString());
        assertTrue(success.isFinishing() && failure.isFinishing());
    }
}
