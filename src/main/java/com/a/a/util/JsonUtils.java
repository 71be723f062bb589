/*
 * Converts between JSONObject and its text form; parseJson() catches any parse failure and returns
 * null instead of throwing.
 */
package com.a.a.util;

import org.json.JSONObject;

public class JsonUtils
{
    public static String toJsonString(JSONObject jsonObj)
    {
        return jsonObj.toString();
    }

    public static JSONObject parseJson(String jsonString)
    {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonString);
        } catch (Exception ex) {
            jsonObj = null;
        }
        return jsonObj;
    }
}
