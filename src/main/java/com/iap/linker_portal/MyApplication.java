package com.iap.linker_portal;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * The fields of the payment that the SDK handed over last, read by the cashier screen.
     */
    public Map<String, Object> tempSDKRpcDecodeInfo = new HashMap<>();

    public static MyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Map<String, Object> getTempSDKRpcDecodeInfo() {
        return tempSDKRpcDecodeInfo;
    }
}
