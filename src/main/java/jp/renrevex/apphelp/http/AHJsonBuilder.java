/*
 * Turns an ordered string map into JSON object text that keeps the map's insertion order, which
 * JSONObject output doesn't promise. Each entry is put alone into a scratch JSONObject so org.json
 * escapes it. The escaped key and value are then cut back out of that one-entry JSON text and
 * appended by hand.
 */
package jp.renrevex.apphelp.http;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import jp.renrevex.apphelp.logic.AHLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AHJsonBuilder {

    private static final String LOG_TAG = AHJsonBuilder.class.getSimpleName();

    private static int AH_JSON_KEY_NUMBER = 1;
    private static int AH_JSON_VALUE_NUMBER = 2;

    // ユーティリティクラスのため、コンストラクタを隠蔽する
    private AHJsonBuilder() {
        throw new AssertionError();
    }

    public static String getKeepOrderString(LinkedHashMap<String, String> JSONLinkedHash) {

        if (JSONLinkedHash == null) {
            // A null map yields an object with one empty key and value, the same text returned on
            // any JSONException.
            return "{\"\":\"\"}";
        }

        JSONObject JSONFormedObject = new JSONObject();
        StringBuilder sbParams = new StringBuilder();
        // JSON文字列として成形する
        sbParams.append("{");
        Set<Map.Entry<String, String>> entrySet = JSONLinkedHash.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                // Any JSONException here abandons the whole build and returns the fallback text.
                JSONFormedObject.put(key, value);
                String escapedKey = getEscapeKeyFromJson(JSONFormedObject);
                String escapedValue = getEscapeValueFromJson(JSONFormedObject);
                sbParams.append("\"").append(
                        escapedKey).append(
                        "\":").append("\"").append(
                        escapedValue).append("\",");
            } catch (JSONException e) {
                AHLog.d(LOG_TAG, "setCustomInfo JSONオブジェクトの作成に失敗しました");
                e.printStackTrace();
                return "{\"\":\"\"}";
            }
            // Removing the key leaves the scratch object empty for the next entry; with two
            // entries getEscapeString would return empty strings.
            JSONFormedObject.remove(key);
        }
        // 末尾の","を削除
        if (sbParams.charAt(sbParams.length() - 1) == ',') {
            sbParams.deleteCharAt(sbParams.length() - 1);
        }

        sbParams.append("}");
        return sbParams.toString();
    }

    public static String getEscapeKeyFromJson(JSONObject jsonFormedObject) {
        return getEscapeString(jsonFormedObject, AH_JSON_KEY_NUMBER);
    }

    public static String getEscapeValueFromJson(JSONObject jsonFormedObject) {
        return getEscapeString(jsonFormedObject, AH_JSON_VALUE_NUMBER);
    }

    private static String getEscapeString(JSONObject jsonFormedObject, int returnNumber) {

        String JSONString;
        StringBuilder sb = new StringBuilder();
        if (jsonFormedObject == null) {
            return "";
        }

        // Works only on the one-entry text {"key":"value"}. The key runs from index 2 up to the
        // first ":", and the value starts 3 past that and stops two before the end, dropping the
        // closing quote and brace. For {"a":"b"} this gives a and b.
        if (jsonFormedObject.length() == 1) {
            JSONString = jsonFormedObject.toString();
            if (returnNumber == AH_JSON_KEY_NUMBER) {
                sb.append(JSONString.substring(2, JSONString.indexOf("\":\"")));
            } else {
                sb.append(JSONString.substring(
                        JSONString.indexOf("\":\"") + 3, JSONString.length() - 2));
            }
        }

        return sb.toString();
    }
}
