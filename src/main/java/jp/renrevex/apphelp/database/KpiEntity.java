/*
 * Describes one measured action as a name, a date-time text and optional extra JSON, and turns
 * them into a single JSONObject for sending or storing. The constructor starts both strings as
 * empty and the options as null.
 */
package jp.renrevex.apphelp.database;

import org.json.JSONException;
import org.json.JSONObject;

public class KpiEntity {

    private String mActionName;
    private String mActionDateTime;
    private JSONObject mOptionJson;

    public KpiEntity(){

        mActionName = "";
        mActionDateTime = "";
        mOptionJson = null;
    }

    /**
     * 測定項目を設定する.<br>
     * @param actionName 測定項目
     */
    public void setActionName(String actionName){
        mActionName = actionName;
    }

    /**
     * 測定時間を設定する.<br>
     * @param actionDateTime 測定時間
     */
    public void setActionDateTime(String actionDateTime){
        mActionDateTime = actionDateTime;
    }

    public void setOptionJson(JSONObject optionJson){
        mOptionJson = optionJson;
    }

    /**
     * JSONデータ形式でオブジェクトを表現する.<br>
     * @return JSON形式データ
     */
    public JSONObject getJSONObject(){

        // JSONオブジェクトの作成
        JSONObject jsonObject = new JSONObject();

        // JSONデータの作成
        try {
            jsonObject.put("action_name", mActionName);
            jsonObject.put("action_datetime", mActionDateTime);

            // The options key is added only when extra JSON was set, so a plain action yields only
            // action_name and action_datetime.
            if (mOptionJson != null){
                jsonObject.put("options", mOptionJson);
            }

        } catch (JSONException e) {

            // On a JSON error the stack trace is printed, and the object built so far is still
            // returned rather than null.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
