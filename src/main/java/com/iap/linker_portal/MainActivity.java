/*
 * Initializes the SDK when the activity is created, then dispatches the deep link carried by the
 * launch intent or by any later intent according to its host. While the Flutter engine is
 * configured, the base method channel is registered with FlutterManager under FlutterManager.BASE
 * and the common plugin is attached, so calls into Dart on that channel and crash reporting are
 * available.
 */
package com.iap.linker_portal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iap.linker_common.LinkerCommonPlugin;
import com.iap.linker_portal.bridge.FlutterManager;
import com.iap.linker_portal.common.AcSdkInitWrapper;
import com.iap.linker_portal.common.MpmManager;
import com.iap.linker_portal.common.SignManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * Launcher and deep-link target: starts the SDK, then routes linkerportal://auth and
 * linkerportal://cashier links.
 */
public class MainActivity extends BaseActivity {

    public static final String BASECHANNEL = "com.alipay.linker/base";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init is called with no callback before the intent is handled, so the sign and cashier
        // managers run only after it.
        AcSdkInitWrapper.init(this, null);
        solveIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return this link instead of the launch
        // one.
        setIntent(intent);
        solveIntent(intent);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), BASECHANNEL);
        FlutterManager.getInstance().registerMethodChannel(FlutterManager.BASE, channel);
        // Adding the plugin attaches it to this engine, which opens the linker_common channel and
        // sets up the crash reporter.
        flutterEngine.getPlugins().add(new LinkerCommonPlugin());
    }

    private void solveIntent(Intent intent) {
        Uri uri = intent.getData();
        // Plain launches carry no data and stop here; links whose host is neither auth nor cashier
        // also do nothing.
        if (uri == null) {
            return;
        }
        if ("auth".equals(uri.getHost())) {
            new SignManager().solveAuthIntent(uri);
        } else if ("cashier".equals(uri.getHost())) {
            new MpmManager().solveCashierIntent(uri);
        }
    }
}
