package com.iap.linker_portal.setting;

import com.iap.linker_portal.common.MpmManager;

public class CommonSetting {

    /**
     * Loads the stored settings that the Java side reads, once the SDK is initialized.
     */
    public static void init() {
        MpmManager.MpmScene = CommonStorage.getGlobalPointedValue("mpmScene");
    }
}
