/*
 * Maps single JSON objects from server responses onto entity objects or single values, with one
 * static method per response shape. Each method reads fixed key names. A JSONException propagates
 * when a required key is missing or can't be converted, so the caller decides how to treat a
 * malformed item.
 */
package jp.renrevex.apphelp.http;

import jp.renrevex.apphelp.database.FaqItemEntity;
import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.database.MessageEntity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AHJsonParser {

    private static final String LOG_TAG = AHJsonParser.class.getSimpleName();

    private static final String RESPONSE_KEY_RESULT = "result";

    private static final String RESPONSE_KEY_COUNT = "count";

    private static final String RESPONSE_KEY_ISSUE_ID = "issue_id";

    private static final String RESPONSE_KEY_MESSAGE = "message";

    private static final String RESPONSE_KEY_UNREAD_MESSAGE_COUNT = "unread_message_count";

    private static final String RESPONSE_KEY_STATUS = "status";

    private static final String RESPONSE_KEY_LAST_MESSAGE_SENT_DATETIME_TEXT = "last_message_sent_datetime_text";

    private static final String RESPONSE_KEY_MESSAGE_ID = "message_id";

    private static final String RESPONSE_KEY_MESSAGE_TYPE = "type";

    private static final String RESPONSE_KEY_SEND_DATETIME = "sent_datetime";

    private static final String RESPONSE_KEY_USER_TYPE = "user_type";

    private static final String RESPONSE_KEY_FAQ_ID = "faq_id";

    private static final String RESPONSE_KEY_FAQ_QUESTION = "question";

    private static final String RESPONSE_KEY_FAQ_ANSWER = "answer";

    // ユーティリティクラスのため、コンストラクタを隠蔽する
    private AHJsonParser() {
        throw new AssertionError();
    }

    /**
     * Builds one IssueEntity from one object; every key except the last-sent text is required.
     */
    public static IssueEntity parseGetIssuesJson(JSONObject jsonObject) throws JSONException {
        IssueEntity issueEntity;
        issueEntity = new IssueEntity();
        issueEntity.setIssueId(jsonObject.getString(RESPONSE_KEY_ISSUE_ID));
        issueEntity.setMessage(jsonObject.getString(RESPONSE_KEY_MESSAGE));
        // getInt accepts numbers and numeric strings, truncating fractions; any other value
        // throws.
        issueEntity.setStatus(jsonObject.getInt(RESPONSE_KEY_STATUS));
        issueEntity.setUnreadMessageCount(jsonObject.getInt(RESPONSE_KEY_UNREAD_MESSAGE_COUNT));
        // Only this key is optional: when it is absent, optString yields an empty string instead
        // of failing.
        issueEntity.setLastMessageSentDatetimeText(jsonObject.optString(RESPONSE_KEY_LAST_MESSAGE_SENT_DATETIME_TEXT));
        return issueEntity;
    }

    /**
     * Returns the integer result code alone, leaving its interpretation to the caller.
     */
    public static int parseInitializeJson(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt(RESPONSE_KEY_RESULT);
    }

    /**
     * Returns the issue id from the registration response as a string.
     */
    public static String parseRegisterIssueJson(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(RESPONSE_KEY_ISSUE_ID);
    }

    /**
     * All five keys are required; the sent datetime is kept as the server's text without parsing.
     */
    public static MessageEntity parseGetMessagesJson(JSONObject jsonObject) throws JSONException {
        MessageEntity messageEntity;
        messageEntity = new MessageEntity();
        messageEntity.setMessageId(jsonObject.getString(RESPONSE_KEY_MESSAGE_ID));
        messageEntity.setMessage(jsonObject.getString(RESPONSE_KEY_MESSAGE));
        messageEntity.setType(jsonObject.getInt(RESPONSE_KEY_MESSAGE_TYPE));
        messageEntity.setSendDate(jsonObject.getString(RESPONSE_KEY_SEND_DATETIME));
        messageEntity.setUserType(jsonObject.getInt(RESPONSE_KEY_USER_TYPE));
        return messageEntity;
    }

    public static FaqItemEntity parseGetFaqItemsJson(JSONObject jsonObject) throws JSONException {
        FaqItemEntity faqItemEntity;
        faqItemEntity = new FaqItemEntity();
        // The FAQ id is read as an int, while issue and message ids are read as strings.
        faqItemEntity.setFaqId(jsonObject.getInt(RESPONSE_KEY_FAQ_ID));
        faqItemEntity.setQuestion(jsonObject.getString(RESPONSE_KEY_FAQ_QUESTION));
        faqItemEntity.setAnswer(jsonObject.getString(RESPONSE_KEY_FAQ_ANSWER));
        return faqItemEntity;
    }

    /**
     * Returns only the count field of a notification-count response.
     */
    public static int parseCountNotificationJson(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt(RESPONSE_KEY_COUNT);
    }

    /**
     * Returns the id assigned to a sent message as a string.
     */
    public static String parseSendMessageJson(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(RESPONSE_KEY_MESSAGE_ID);
    }

}
