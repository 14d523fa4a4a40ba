// Stand-in for the payment SDK (an outside service that can't be had here): only the members this app calls.
package com.iap.ac.android.common.json;

import org.json.JSONObject;

public class JsonUtils {
    /** The JSON text of a JSONObject, JSONArray, map, collection, array, number, boolean or string. */
    public static String toJson(Object object) {
        Object json = JSONObject.wrap(object);
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }
}
