/*
 * Builds the reply map sent back to Dart, always with the four keys success, errorCode,
 * errorMessage and result; null arguments are kept as null values.
 */
package com.iap.linker_portal.utils;

import java.util.HashMap;
import java.util.Map;

public class CastUtils {

    /**
     * The reply map sent back to Dart.
     */
    public static Map<String, Object> convertToChannelBackInfo(boolean success, String errorCode, String errorMessage, Object result) {
        Map<String, Object> info = new HashMap<>();
        info.put("success", success);
        info.put("errorCode", errorCode);
        info.put("errorMessage", errorMessage);
        info.put("result", result);
        return info;
    }
}
