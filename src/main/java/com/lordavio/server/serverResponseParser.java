/*
 * Reads typed values from a JSONObject by key. Each getter checks has() first and catches
 * JSONException, so a missing or unconvertible value comes back as a fixed default: an empty
 * string, 0, 0.0 or false.
 */
package com.lordavio.server;

import org.json.JSONException;
import org.json.JSONObject;

public class serverResponseParser {

    public static String getkeyValue_Str(JSONObject jobj, String key) {
        String value = "";
        if (jobj.has(key)) {
            try {
                // Trimming means a stored " abc " is returned as "abc".
                value = jobj.getString(key).trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, so a missing key is printed with an empty value.
        System.out.println(key + "=====" + value);
        return value;
    }

    public static int getkeyValue_Int(JSONObject jobj, String key) {
        if (jobj.has(key)) {
            try {
                return jobj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A stored 0 and a missing or non-numeric key both return 0, so callers cannot tell them
        // apart.
        return 0;
    }

    public static double getkeyValue_Double(JSONObject jobj, String key) {
        if (jobj.has(key)) {
            try {
                return jobj.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 0 widens to 0.0 here.
        return 0;
    }

    public static boolean getkeyValue_bool(JSONObject jobj, String key) {
        if (jobj.has(key)) {
            try {
                return jobj.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
