/*
 * Initializes the wallet integration. It first registers the two wallet service implementations
 * with WalletServiceManager, then starts IAPConnect with the envType and appId read from
 * CommonStorage. On success it marks the SDK as initialized and runs CommonSetting.init before
 * notifying the caller. On failure it shows a toast and clears the Flutter wallet value when no
 * bundled config file exists for the app id, then forwards the failure. A service registration
 * error only shows a toast and does not stop SDK initialization.
 */
package com.iap.linker_portal.common;

import android.content.Context;
import android.widget.Toast;

import com.alipay.iap.android.wallet.acl.WalletServiceManager;
import com.alipay.iap.android.wallet.acl.base.BaseService;
import com.iap.ac.android.biz.IAPConnect;
import com.iap.ac.android.biz.common.callback.InitCallback;
import com.iap.ac.android.biz.common.model.InitConfig;
import com.iap.ac.android.biz.common.model.InitErrorCode;
import com.iap.ac.android.common.log.ACLog;
import com.iap.linker_portal.MyApplication;
import com.iap.linker_portal.common.acl.OAuthServiceImpl;
import com.iap.linker_portal.common.acl.PaymentServiceImpl;
import com.iap.linker_portal.setting.CommonSetting;
import com.iap.linker_portal.setting.CommonStorage;
import com.iap.linker_portal.utils.DemoUtils;

public class AcSdkInitWrapper {
  private static final String TAG = "AcSdkInitWrapper";

  public static void init(final Context context, final InitCallback initCallback) {
    // Runs before IAPConnect.init, so the services are in place once the SDK starts; its
    // exceptions are caught inside and never abort the init below.
    initWalletApi(context);

    ACLog.setDebuggable(true);
    InitConfig initConfig = new InitConfig();
    initConfig.envType = CommonStorage.getGlobalPointedValue("envType");
    initConfig.appId = CommonStorage.getGlobalPointedValue("appId");
    // The SDK is given the application context from MyApplication, not the context passed in.
    IAPConnect.init(MyApplication.get(), initConfig, new InitCallback() {
      @Override
      public void onSuccess() {
        // The flag is set before CommonSetting.init and the caller's callback, so both already see
        // the SDK as initialized.
        CommonStorage.isSdkinitialized = true;
        CommonSetting.init();
        if (initCallback != null) {
          initCallback.onSuccess();
        }
      }

      @Override
      public void onFailure(InitErrorCode initErrorCode, String errorMessage) {
        Toast.makeText(MyApplication.get(), "init sdk failed, " + errorMessage, Toast.LENGTH_LONG).show();
        // The config path comes from the lowercased app id; for example, appId "ABC" gives
        // wallet_config/iapconnect_config_abc.json.
        String filePath = "wallet_config/iapconnect_config_" + CommonStorage.getGlobalPointedValue("appId").toLowerCase() + ".json";
        if (!DemoUtils.checkFileExist(MyApplication.get(), filePath)) {
          // With no matching config file, the stored Flutter wallet value is reset to an empty
          // string.
          CommonStorage.putStringToFlutter(MyApplication.get(), "flutter.wallet", "");
        }
        if (initCallback != null) {
          initCallback.onFailure(initErrorCode, errorMessage);
        }
      }
    });

  }

  private static void initWalletApi(final Context context) {
    try {
      Class [] serviceClazzs = new Class[]{OAuthServiceImpl.class, PaymentServiceImpl.class};
      WalletServiceManager.getInstance().registerServices(serviceClazzs);
    } catch (BaseService.NoServiceMetaInfoException | BaseService.ServiceRegisterException e) {
      Toast.makeText(context, "register Service fail: " + e, Toast.LENGTH_LONG).show();
    }
  }

}
