/*
 * Encodes and decodes a flat text format for typed key/value pairs. Each row is key, type index
 * and value joined by a column delimiter and ended by a row delimiter. The type index is the
 * position of a CCValueType constant in values(): typeToInt computes it when writing, and the
 * readers use it as an array index. convertObjectToStringParams and _oneRow build such strings
 * from Java objects, and convertStringParamsToHash and convertStringParamsToBundle parse them back
 * into a HashMap or an Android Bundle. LogD writes only while the device bridge reports debug
 * mode.
 */
package com.prirolia.waochi.lib.firebase;

import android.os.Bundle;
import android.util.Log;

import com.prirolia.waochi.lib.CcVersionCompatibility;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class WFIRUtil {
    public static void LogD(String text) {
        if (DeviceBridgeActivity.isDebugMode()) {
            Log.d("AndroidJavaLog", text);
        }
    }

    /**
     * Linear search that returns the position of type within values(), which is its ordinal; for
     * the third constant it returns 2. A null type matches nothing and also yields 0, the same as
     * the first constant.
     */
    public static int typeToInt(CcVersionCompatibility.CCValueType type) {
        int i = 0;
        for (CcVersionCompatibility.CCValueType tmp : CcVersionCompatibility.CCValueType.values()) {
            if (type == tmp) { return i; }
            i++;
        }
        return 0;
    }

    /**
     * Row and column separators; keys and values must not contain either sequence, or they would
     * split at the wrong place.
     */
    public static final String WFIRA_delim_row = "__1Xs:m3O:JxR__";
    public static final String WFIRA_delim_column = "__1Xs:m3O:JxC__";
    // key:type:value:\n
    static HashMap convertStringParamsToHash(String str) {
        HashMap hash_params = new HashMap();
        // split takes a regex, but these delimiters contain only letters, digits, colons and
        // underscores, so they match literally; split also drops trailing empty pieces, so the row
        // delimiter that ends the last row adds no empty row.
        String[] row_array = str.split(WFIRA_delim_row);
        for (String row_content : row_array) {
            String[] column_array = row_content.split(WFIRA_delim_column);
            // Rows without exactly three columns are skipped. This includes an empty value: key,
            // delimiter, type, delimiter with nothing after splits to two pieces once the trailing
            // empty piece is dropped, so the pair is lost.
            if (column_array.length != 3) { continue; }
            String key = column_array[0];
            // A non-numeric type column throws NumberFormatException, and an index beyond values()
            // throws ArrayIndexOutOfBoundsException; either aborts the whole conversion rather
            // than skipping the row.
            CcVersionCompatibility.CCValueType type = CcVersionCompatibility.CCValueType.values()[Integer.parseInt(column_array[1])];
            String value = column_array[2];
            switch (type) {
                case STRING:
                    hash_params.put(key, value);
                    break;
                case INTEGER:
                    hash_params.put(key, Integer.parseInt(value));
                    break;
                // UNSIGNED is parsed as a signed int, so text above Integer.MAX_VALUE throws.
                case UNSIGNED:
                    hash_params.put(key, Integer.parseInt(value));
                    break;
                case FLOAT:
                    hash_params.put(key, Float.parseFloat(value));
                    break;
                case DOUBLE:
                    hash_params.put(key, Double.parseDouble(value));
                    break;
                case BOOLEAN:
                    // Only the exact text "true" gives true; any other text gives false.
                    if (value.equals("true")) {
                        hash_params.put(key, true);
                    } else {
                        hash_params.put(key, false);
                    }
                    break;
                // Byte, none and container types are read but nothing is stored for them.
                case BYTE:
                    break;
                case NONE:
                    break;
                case VECTOR:
                    break;
                case MAP:
                    break;
                case INT_KEY_MAP:
                    break;
                // Any constant not listed above is parsed as an int.
                default:
                    hash_params.put(key, Integer.parseInt(value));
                    break;
            }
        }
        return hash_params;
    }

    /**
     * Parses row by row exactly like convertStringParamsToHash, but stores each value through the
     * typed Bundle setter, which is the form FirebaseAnalytics.logEvent accepts.
     */
    static Bundle convertStringParamsToBundle(String str) {
        Bundle bundle_params = new Bundle();
        String[] row_array = str.split(WFIRA_delim_row);
        for (String row_content : row_array) {
            String[] column_array = row_content.split(WFIRA_delim_column);
            if (column_array.length != 3) { continue; }
            String key = column_array[0];
            CcVersionCompatibility.CCValueType type = CcVersionCompatibility.CCValueType.values()[Integer.parseInt(column_array[1])];
            String value = column_array[2];
            switch (type) {
                case STRING:
                    bundle_params.putString(key, value);
                    break;
                case INTEGER:
                    bundle_params.putInt(key, Integer.parseInt(value));
                    break;
                case UNSIGNED:
                    bundle_params.putInt(key, Integer.parseInt(value));
                    break;
                case FLOAT:
                    bundle_params.putFloat(key, Float.parseFloat(value));
                    break;
                case DOUBLE:
                    bundle_params.putDouble(key, Double.parseDouble(value));
                    break;
                case BOOLEAN:
                    if (value.equals("true")) {
                        bundle_params.putBoolean(key, true);
                    } else {
                        bundle_params.putBoolean(key, false);
                    }
                    break;
                case BYTE:
                    break;
                case NONE:
                    break;
                case VECTOR:
                    break;
                case MAP:
                    break;
                case INT_KEY_MAP:
                    break;
                default:
                    bundle_params.putInt(key, Integer.parseInt(value));
                    break;
            }
        }
        return bundle_params;
    }

    /**
     * A scalar gives one row under key. A HashMap gives one row per entry under that entry's key
     * text, and the key argument is ignored. An ArrayList gives one row per element under its
     * index; for example, ["a", 5] yields row "0" as STRING "a" and row "1" as INTEGER "5". Nested
     * maps or lists become placeholder rows through _oneRow.
     */
    static String convertObjectToStringParams(String key, Object value) {
        String str = "";
        if (value instanceof Boolean || value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double || value instanceof String) {
            str += _oneRow(key, value);
        } else if (value instanceof HashMap) {
            HashMap hm = (HashMap) value;
            for (final Object mkey : hm.keySet()) {
                Object mvalue = hm.get(mkey);
                str += _oneRow(mkey.toString(), mvalue);
            }
        } else if (value instanceof ArrayList) {
            ArrayList array = (ArrayList) value;
            int i = 0;
            for (Object array_value : array) {
                String ikey = Integer.toString(i);
                str += _oneRow(ikey, array_value);
                ++i;
            }
        } else {
            // Other types are logged and still passed to _oneRow, which writes empty type and
            // value columns for them.
            LogD("convertObjectToStringParams unknown");
            str += _oneRow(key, value);
        }
        return str;
    }

    /**
     * Maps the Java type to a type index and text. Booleans are written as "1" or "0", and Long
     * takes the DOUBLE index, so "12" is later read back as a double. For null or unknown types
     * the row becomes key, delimiter, delimiter, which splits to a single column and is skipped
     * when read.
     */
    static String _oneRow(String key, Object value) {
        String type_text = "";
        String value_text = "";
        if (value instanceof Boolean) {
            type_text = Integer.toString(WFIRUtil.typeToInt(CcVersionCompatibility.CCValueType.BOOLEAN));
            value_text = ((Boolean) value).booleanValue() ? "1" : "0";
        } else if (value instanceof Integer) {
            type_text = Integer.toString(WFIRUtil.typeToInt(CcVersionCompatibility.CCValueType.INTEGER));
            value_text = value.toString();
        } else if (value instanceof Long) {
            type_text = Integer.toString(WFIRUtil.typeToInt(CcVersionCompatibility.CCValueType.DOUBLE));
            value_text = value.toString();
        } else if (value instanceof Float) {
            type_text = Integer.toString(WFIRUtil.typeToInt(CcVersionCompatibility.CCValueType.FLOAT));
            value_text = value.toString();
        } else if (value instanceof Double) {
            type_text = Integer.toString(WFIRUtil.typeToInt(CcVersionCompatibility.CCValueType.DOUBLE));
            value_text = value.toString();
        } else if (value instanceof String) {
            type_text = Integer.toString(WFIRUtil.typeToInt(CcVersionCompatibility.CCValueType.STRING));
            value_text = value.toString();
        } else if (value instanceof HashMap) {
            // Nested maps and lists are not encoded; a fixed placeholder string is written in
            // their place.
            type_text = Integer.toString(WFIRUtil.typeToInt(CcVersionCompatibility.CCValueType.STRING));
            value_text = "Value::dictionary";
        } else if (value instanceof ArrayList) {
            type_text = Integer.toString(WFIRUtil.typeToInt(CcVersionCompatibility.CCValueType.STRING));
            value_text = "Value::array";
        }
        // Every row ends with the row delimiter, so rows can be joined by plain concatenation.
        return key + WFIRA_delim_column + type_text + WFIRA_delim_column + value_text + WFIRA_delim_row;
    }
}
