/*
 * Resolves resource IDs at run time from fixed resource names, instead of using compiled R
 * constants. It covers layouts, view IDs, strings, a drawable and animations for the help screens,
 * messages, FAQ, profile and issue screens, push notifications and screen transitions. Every
 * public method passes one name constant and one type constant to getResourceId. getResourceId
 * asks the context's Resources for that identifier inside context.getPackageName(). No state is
 * kept, and each call repeats the lookup. Android's getIdentifier returns 0 when no resource
 * matches the name and type, and callers receive that 0 unchanged.
 */
package jp.renrevex.apphelp.util;

import android.content.Context;

// リソース名からリソースIDを取得するためのユーティリティ
public final class AHResourceUtils {
    /**
     * Type constants are the resource type names that getIdentifier matches, the same words as the
     * res subdirectories. For example, "drawable" finds entries under res/drawable and "id" finds
     * android:id values declared in layouts.
     */
    private static final String R_TYPE_DRAWABLE = "drawable";
    private static final String R_TYPE_ID = "id";
    private static final String R_TYPE_LAYOUT = "layout";
    private static final String R_TYPE_STRING = "string";
    /**
     * The value is "anim", the resource type name, not the word "animation" in the constant's
     * name. A lookup with type "animation" would return 0, so this string must stay exactly
     * "anim".
     */
    private static final String R_TYPE_ANIMATION = "anim";

    /**
     * Name constants must equal the resource name exactly, without the file extension. Renaming a
     * resource without updating its string here is not caught at compile time; the matching getter
     * just starts returning 0.
     */
    private static final String R_AH_MAIN_ACTIVITY = "ah_main_activity";
    private static final String R_AH_MAIN_ACTIVITY_FOOTER_BUTTON = "ah_main_activity_footer_button";
    private static final String R_AH_MAIN_ACTIVITY_LIST_VIEW = "ah_main_activity_list_view";
    private static final String R_AH_MAIN_ACTIVITY_LIST_EMPTY = "ah_main_activity_list_empty";
    private static final String R_AH_NEW_BADGE = "ah_new_badge";
    /**
     * The progress and error strings here are paired with the main screen's constants but are
     * resolved as string resources, not view IDs.
     */
    private static final String R_PROGRESS_GET_DATA = "progress_get_data";
    private static final String R_ERROR_HTTP_GET = "error_http_get";

    /**
     * Names for the profile registration screen: the layout itself plus two view IDs inside it,
     * the header "next" area and the name field.
     */
    private static final String R_AH_REGISTER_PROFILE_ACTIVITY = "ah_register_profile_activity";
    private static final String R_AH_REGISTER_PROFILE_ACTIVITY_HEADER_NEXT = "ah_register_profile_activity_header_next";
    private static final String R_AH_REGISTER_PROFILE_ACTIVITY_EDIT_NAME = "ah_register_profile_activity_edit_name";

    /**
     * Issue registration screen names. The layout is resolved with type layout, its send area,
     * name field, body field and checked view with type id, and the success message with type
     * string.
     */
    private static final String R_AH_REGISTER_ISSUE_ACTIVITY = "ah_register_issue_activity";
    private static final String R_AH_REGISTER_ISSUE_ACTIVITY_HEADER_SEND = "ah_register_issue_activity_header_send";
    private static final String R_AH_REGISTER_ISSUE_ACTIVITY_EDIT_NAME = "ah_register_issue_activity_edit_name";
    private static final String R_AH_REGISTER_ISSUE_ACTIVITY_EDIT_BODY = "ah_register_issue_activity_edit_body";
    private static final String R_AH_REGISTER_ISSUE_ACTIVITY_CHECKED = "ah_register_issue_activity_checked";
    private static final String R_SUCCESS_REGISTER_ISSUE = "success_register_issue";

    /**
     * Messages screen names. The footer, send and list entries are view IDs. The post progress and
     * post error entries are looked up as strings by their getters.
     */
    private static final String R_AH_MESSAGES_ACTIVITY = "ah_messages_activity";
    private static final String R_AH_MESSAGES_ACTIVITY_FOOTER_MESSAGE = "ah_messages_activity_footer_message";
    private static final String R_AH_MESSAGES_ACTIVITY_FOOTER_SEND = "ah_messages_activity_footer_send";
    private static final String R_AH_MESSAGES_ACTIVITY_LIST_VIEW = "ah_messages_activity_list_view";
    private static final String R_PROGRESS_POST_DATA = "progress_post_data";
    private static final String R_ERROR_HTTP_POST = "error_http_post";

    /**
     * All three of these are resolved as strings by their getters, including the rate button text,
     * not as view IDs.
     */
    private static final String R_AH_MESSAGES_ACTIVITY_GET_MESSAGE_ERROR = "ah_messages_activity_get_message_error";
    private static final String R_AH_MESSAGES_ACTIVITY_RATE_BUTTON = "ah_messages_activity_rate_button";
    private static final String R_AH_MESSAGES_ACTIVITY_RATE_ERROR = "ah_messages_activity_rate_error";

    /**
     * ITEM_USER and ITEM_ADMIN are row layouts, resolved with type layout. The matching _TEXT and
     * _TIME names are view IDs inside those rows, resolved with type id.
     */
    private static final String R_AH_MESSAGES_LIST_ITEM_USER = "ah_messages_list_item_user";
    private static final String R_AH_MESSAGES_LIST_ITEM_USER_TEXT = "ah_messages_list_item_user_text";
    private static final String R_AH_MESSAGES_LIST_ITEM_USER_TIME = "ah_messages_list_item_user_time";
    private static final String R_AH_MESSAGES_LIST_ITEM_ADMIN = "ah_messages_list_item_admin";
    private static final String R_AH_MESSAGES_LIST_ITEM_ADMIN_TEXT = "ah_messages_list_item_admin_text";
    private static final String R_AH_MESSAGES_LIST_ITEM_ADMIN_TIME = "ah_messages_list_item_admin_time";

    /**
     * FAQ screens. The two activity names are layouts. The cover layer, list, empty view, title,
     * footer buttons and unread badge are resolved as view IDs.
     */
    private static final String R_AH_FAQ_ITEMS_ACTIVITY = "ah_faq_items_activity";
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY = "ah_faq_item_detail_activity";
    private static final String R_AH_FAQ_ITEMS_ACTIVITY_COVER_LAYER = "ah_faq_items_activity_cover_layer";
    private static final String R_AH_FAQ_ITEMS_ACTIVITY_LIST_VIEW = "ah_faq_items_activity_list_view";
    private static final String R_AH_FAQ_ITEMS_ACTIVITY_LIST_EMPTY = "ah_faq_items_activity_list_empty";
    /**
     * The value is "ah_faq_item_detail_activity_liked_button" and it is looked up as a string. The
     * similarly named LIKE_BUTTON field holds a different value, "..._like_button", and is looked
     * up as a view ID, so the two resolve to unrelated resources.
     */
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_BUTTON_STRING = "ah_faq_item_detail_activity_liked_button";
    /**
     * Two getters use this same name with type id, so both always return the same value.
     */
    private static final String R_AH_FAQ_ITEMS_ACTIVITY_HEADER_TITLE = "ah_faq_items_activity_header_title";
    private static final String R_AH_FAQ_ITEMS_ACTIVITY_FOOTER_FEEDBACK = "ah_faq_items_activity_footer_feedback";
    private static final String R_AH_FAQ_ITEMS_ACTIVITY_FOOTER_HISTORY = "ah_faq_items_activity_footer_history";
    /**
     * Looked up with type id, so it identifies a view in a layout, unlike ah_new_badge, which is
     * resolved as a drawable.
     */
    private static final String R_AH_FAQ_ITEMS_UNREAD_BADGE = "ah_faq_items_unread_badge";

    /**
     * Detail screen view IDs: the detail header, the WebView, the header title and the footer
     * button.
     */
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_DETAIL_HEADER = "ah_faq_item_detail_activity_detail_header";
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_WEBVIEW = "ah_faq_item_detail_activity_webview";
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_HEADER_TITLE = "ah_faq_item_detail_activity_header_title";
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_FOOTER_BUTTON = "ah_faq_item_detail_activity_footer_button";
    //いいね機能のための定義
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_BUTTON = "ah_faq_item_detail_activity_like_button";
    /**
     * LIKE_LABEL is a view ID. The three following "liked_label" names are string resources that
     * can be shown in that view.
     */
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_LABEL = "ah_faq_item_detail_activity_like_label";
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_LABEL_STRING = "ah_faq_item_detail_activity_liked_label";
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_LABEL_THANKYOU_STRING = "ah_faq_item_detail_activity_liked_label_thankyou";
    private static final String R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_LABEL_THANKED_STRING = "ah_faq_item_detail_activity_liked_label_thanked";

    /**
     * Push notification entries are all resolved as string resources, including the vibrate,
     * light, sound and auto-cancel settings. Their getters return only the IDs, never the values.
     */
    private static final String AH_GCM_PUSH_TICKER = "ah_gcm_push_ticker";
    private static final String AH_GCM_PUSH_TITLE = "ah_gcm_push_title";
    private static final String AH_GCM_PUSH_TEXT = "ah_gcm_push_text";
    private static final String AH_GCM_PUSH_REVIEW_TICKER = "ah_gcm_push_review_ticker";
    private static final String AH_GCM_PUSH_REVIEW_TITLE = "ah_gcm_push_review_title";
    private static final String AH_GCM_PUSH_REVIEW_TEXT = "ah_gcm_push_review_text";
    private static final String AH_GCM_PUSH_VIBRATECONFIG = "ah_gcm_push_vibrateconfig";
    private static final String AH_GCM_PUSH_LIGHTCONFIG = "ah_gcm_push_lightconfig";
    private static final String AH_GCM_PUSH_SOUNDCONFIG = "ah_gcm_push_soundconfig";
    private static final String AH_GCM_PUSH_AUTOCANCEL = "ah_gcm_push_autocancel";

    /**
     * The "in" names start with next_activity and the "out" names with current_activity. That is,
     * each pair names the animation for the screen being entered and the one for the screen being
     * left.
     */
    private static final String R_AH_SLIDE_LEFT_IN = "ah_next_activity_slide_left_in";
    private static final String R_AH_SLIDE_LEFT_OUT = "ah_current_activity_slide_left_out";
    private static final String R_AH_SLIDE_RIGHT_IN = "ah_next_activity_slide_right_in";
    private static final String R_AH_SLIDE_RIGHT_OUT = "ah_current_activity_slide_right_out";

    /**
     * The private constructor makes the class impossible to create with new.
     */
    private AHResourceUtils() {
        // Throwing here also stops reflective instantiation, so the class is only ever used
        // through its static methods.
        throw new AssertionError();
    }

    /**
     * リソースIDを取得します
     *
     * @param context コンテキスト
     * @param name 名前
     * @param type リソースタイプ
     * @return リソースID
     */
    private static int getResourceId(final Context context, final String name, final String type) {
        // Name lookup goes through the resource table on every call, and the package is the
        // running application's own package. For example, name "ah_main_activity", type "layout"
        // and the app's package give the same number the app's R.layout.ah_main_activity would
        // hold. A missing name or a wrong type gives 0.
        return context.getResources().getIdentifier(name, type,
                context.getPackageName());
    }

    /**
     * ah_main_activity.xml'のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return layout ah_main_activity.xml'のレイアウトリソースID
     */
    public static int getResourceIdForAhMainActivity(final Context context) {
        // Type layout, so the result names a whole layout file that can be inflated or set as
        // content, not a view inside it.
        return getResourceId(context, R_AH_MAIN_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * ah_main_activity.xmlのフッターボタンのIDを取得します
     *
     * @param context コンテキスト
     * @return ah_main_activity.xmlのフッターボタンのID
     */
    public static int getResourceIdForAhMainActivityFooterButton(final Context context) {
        // Type id, so this finds the footer button inside the inflated main layout. It only
        // resolves if some resource in the package declares that ID.
        return getResourceId(context, R_AH_MAIN_ACTIVITY_FOOTER_BUTTON, R_TYPE_ID);
    }

    /**
     * ah_main_activity.xmlのListViewのIDを取得します
     *
     * @param context コンテキスト
     * @return ah_main_activity.xmlのListViewのID
     */
    public static int getResourceIdForAhMainActivityListView(final Context context) {
        // The list view ID is separate from the empty-state ID below, so each has to be found on
        // its own.
        return getResourceId(context, R_AH_MAIN_ACTIVITY_LIST_VIEW, R_TYPE_ID);
    }

    /**
     * ah_main_activity.xmlのListViewの空データのIDを取得します
     *
     * @param context コンテキスト
     * @return ah_main_activity.xmlのListViewの空データのID
     */
    public static int getResourceIdForAhMainActivityListEmpty(final Context context) {
        // View ID for the empty-state view of the main list.
        return getResourceId(context, R_AH_MAIN_ACTIVITY_LIST_EMPTY, R_TYPE_ID);
    }

    /**
     * ah_new_badge.xmlのdrawableIDを取得します
     *
     * @param context コンテキスト
     * @return ah_new_badge.xmlのdrawableID
     */
    public static int getResourceIdForNewBadge(final Context context) {
        // The only drawable lookup here; the result is a drawable resource ID, not a view ID.
        return getResourceId(context, R_AH_NEW_BADGE, R_TYPE_DRAWABLE);
    }

    /**
     * 問い合わせデータ取得中の文字列IDを取得します
     *
     * @param context コンテキスト
     * @return 問い合わせデータ取得中の文字列ID
     */
    public static int getResourceIdForProgressGetData(final Context context) {
        // Type string, so the result is a string resource ID that can be passed to getString, not
        // the text itself.
        return getResourceId(context, R_PROGRESS_GET_DATA, R_TYPE_STRING);
    }

    /**
     * Web通信データ取得失敗時の文字列IDを取得します
     *
     * @param context コンテキスト
     * @return Web通信データ取得失敗時の文字列ID
     */
    public static int getResourceIdForErrorHttpGet(final Context context) {
        // String for a failed GET request; 0 is returned if the host package lacks it.
        return getResourceId(context, R_ERROR_HTTP_GET, R_TYPE_STRING);
    }

    /**
     * ah_messages_activity.xml'のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return layout ah_messages_activity.xml'のレイアウトリソースID
     */
    public static int getResourceIdForAhMessagesActivity(final Context context) {
        // Layout for the messages screen. Its footer and list IDs below are only meaningful after
        // this layout is inflated.
        return getResourceId(context, R_AH_MESSAGES_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * R_AH_MESSAGES_ACTIVITY_FOOTER_MESSAGEのIDを返します
     *
     * @param context コンテキスト
     * @return R_AH_MESSAGES_ACTIVITY_FOOTER_MESSAGEのID
     */
    public static int getResourceIdForAhMessagesActivityFooterMessage(final Context context) {
        // View ID of the footer message input inside the messages layout.
        return getResourceId(context, R_AH_MESSAGES_ACTIVITY_FOOTER_MESSAGE, R_TYPE_ID);
    }

    /**
     * R_AH_MESSAGES_ACTIVITY_FOOTER_SENDのIDを返します
     *
     * @param context コンテキスト
     * @return R_AH_MESSAGES_ACTIVITY_FOOTER_SENDのID
     */
    public static int getResourceIdForAhMessagesActivityFooterSend(final Context context) {
        // View ID of the footer send control.
        return getResourceId(context, R_AH_MESSAGES_ACTIVITY_FOOTER_SEND, R_TYPE_ID);
    }

    /**
     * R_AH_MESSAGES_ACTIVITY_LIST_VIEWのIDを返します
     *
     * @param context コンテキスト
     * @return R_AH_MESSAGES_ACTIVITY_LIST_VIEWのID
     */
    public static int getResourceIdForAhMessagesActivityListView(final Context context) {
        // View ID of the list that holds the message rows.
        return getResourceId(context, R_AH_MESSAGES_ACTIVITY_LIST_VIEW, R_TYPE_ID);
    }

    /**
     * Web通信データ送信中の文字列IDを取得します
     *
     * @param context コンテキスト
     * @return Web通信データ送信中の文字列ID
     */
    public static int getResourceIdForProgressPostData(final Context context) {
        // String for POST progress, separate from the GET progress string above.
        return getResourceId(context, R_PROGRESS_POST_DATA, R_TYPE_STRING);
    }

    /**
     * Web通信データ送信失敗時の文字列IDを取得します
     *
     * @param context コンテキスト
     * @return Web通信データ送信失敗時の文字列ID
     */
    public static int getResourceIdForErrorHttpPost(final Context context) {
        // String for a failed POST request.
        return getResourceId(context, R_ERROR_HTTP_POST, R_TYPE_STRING);
    }

    /**
     * R_AH_MESSAGES_LIST_ITEM_ADMINのIDを返します
     *
     * @param context コンテキスト
     * @return R_AH_MESSAGES_LIST_ITEM_ADMINのID
     */
    public static int getResourceIdForAhMessagesListItemAdmin(final Context context) {
        // Resolved as a layout, so this is the row file for admin messages. The text and time
        // views are then found inside each inflated row with the two ID lookups below.
        return getResourceId(context, R_AH_MESSAGES_LIST_ITEM_ADMIN, R_TYPE_LAYOUT);
    }

    /**
     * R_AH_MESSAGES_LIST_ITEM_ADMIN_TEXTのIDを返します
     *
     * @param context コンテキスト
     * @return R_AH_MESSAGES_LIST_ITEM_ADMIN_TEXTのID
     */
    public static int getResourceIdForAhMessagesListItemAdminText(final Context context) {
        // View ID of the text inside an admin row; it matches only inside that row layout.
        return getResourceId(context, R_AH_MESSAGES_LIST_ITEM_ADMIN_TEXT, R_TYPE_ID);
    }

    /**
     * R_AH_MESSAGES_LIST_ITEM_ADMIN_TIMEのIDを返します
     *
     * @param context コンテキスト
     * @return R_AH_MESSAGES_LIST_ITEM_ADMIN_TIMEのID
     */
    public static int getResourceIdForAhMessagesListItemAdminTime(final Context context) {
        // View ID of the time inside an admin row.
        return getResourceId(context, R_AH_MESSAGES_LIST_ITEM_ADMIN_TIME, R_TYPE_ID);
    }

    /**
     * R_AH_MESSAGES_LIST_ITEM_USERのIDを返します
     *
     * @param context コンテキスト
     * @return R_AH_MESSAGES_LIST_ITEM_USERのID
     */
    public static int getResourceIdForAhMessagesListItemUser(final Context context) {
        // Row layout for user messages, resolved the same way as the admin row but by a different
        // name.
        return getResourceId(context, R_AH_MESSAGES_LIST_ITEM_USER, R_TYPE_LAYOUT);
    }

    /**
     * R_AH_MESSAGES_LIST_ITEM_USER_TEXTのIDを返します
     *
     * @param context コンテキスト
     * @return R_AH_MESSAGES_LIST_ITEM_USER_TEXTのID
     */
    public static int getResourceIdForAhMessagesListItemUserText(final Context context) {
        // Text view ID inside a user row.
        return getResourceId(context, R_AH_MESSAGES_LIST_ITEM_USER_TEXT, R_TYPE_ID);
    }

    /**
     * R_AH_MESSAGES_LIST_ITEM_USER_TIMEのIDを返します
     *
     * @param context コンテキスト
     * @return R_AH_MESSAGES_LIST_ITEM_USER_TIMEのID
     */
    public static int getResourceIdForAhMessagesListItemUserTime(final Context context) {
        // Time view ID inside a user row.
        return getResourceId(context, R_AH_MESSAGES_LIST_ITEM_USER_TIME, R_TYPE_ID);
    }

    /**
     * ah_faq_item_detail_activity.xmlの"いいね"ボタン押下時の文字のIDを取得します
     *
     * @param context コンテキスト
     * @return ah_faq_item_detail_activity.xmlの"いいね"ボタン押下時の文字のID
     */
    public static int getResourceIdForAHFaqItemDetailActivityLikeButtonString(final Context context) {
        // Looks up the "liked_button" name as a string. This is a text resource and unrelated to
        // the like button's view ID returned further down.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_BUTTON_STRING, R_TYPE_STRING);
    }

    /**
     * ah_register_profile_activity.xml'のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return layout ah_register_profile_activity.xml'のレイアウトリソースID
     */
    public static int getResourceIdForAhRegisterProfileActivity(final Context context) {
        // Layout for the profile registration screen.
        return getResourceId(context, R_AH_REGISTER_PROFILE_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * "次へ"ボタンのタップ領域のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return "次へ"ボタンのタップ領域のレイアウトリソースID
     */
    public static int getResourceIdForAhRegisterProfileActivityHeaderNext(final Context context) {
        // Resolved with type id, so the result identifies the "next" view in the header, not a
        // layout file.
        return getResourceId(context, R_AH_REGISTER_PROFILE_ACTIVITY_HEADER_NEXT, R_TYPE_ID);
    }

    /**
     * 「お名前・ニックネーム」のEditのIDを返します
     *
     * @param context コンテキスト
     * @return 「お名前・ニックネーム」のEditのID
     */
    public static int getResourceIdForAhRegisterProfileActivityEditName(final Context context) {
        // View ID of the name input on the profile screen.
        return getResourceId(context, R_AH_REGISTER_PROFILE_ACTIVITY_EDIT_NAME, R_TYPE_ID);
    }

    /**
     * ah_register_issue_activity.xml'のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return layout ah_register_issue_activity.xml'のレイアウトリソースID
     */
    public static int getResourceIdForAhRegisterIssueActivity(final Context context) {
        // Layout for the issue registration screen.
        return getResourceId(context, R_AH_REGISTER_ISSUE_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * "送信"ボタンのタップ領域のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return "送信"ボタンのタップ領域のレイアウトリソースID
     */
    public static int getResourceIdForAhRegisterIssueActivityHeaderSend(final Context context) {
        // Type id, so this is the view ID of the header send area.
        return getResourceId(context, R_AH_REGISTER_ISSUE_ACTIVITY_HEADER_SEND, R_TYPE_ID);
    }

    /**
     * お名前のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return お名前のレイアウトリソースID
     */
    public static int getResourceIdForAhRegisterIssueActivityEditName(final Context context) {
        // Type id: the name input field on the issue screen. It is a different name from the
        // profile screen's name field, so the two never resolve to the same view.
        return getResourceId(context, R_AH_REGISTER_ISSUE_ACTIVITY_EDIT_NAME, R_TYPE_ID);
    }

    /**
     * お気持ち・ご要望のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return お気持ち・ご要望のレイアウトリソースID
     */
    public static int getResourceIdForAhRegisterIssueActivityEditBody(final Context context) {
        // Type id: the body input field on the issue screen.
        return getResourceId(context, R_AH_REGISTER_ISSUE_ACTIVITY_EDIT_BODY, R_TYPE_ID);
    }

    /**
     * フィードバックの画像チェックIDを取得します
     *
     * @param context コンテキスト
     * @return フィードバックの画像チェックID
     */
    public static int getResourceIdForAhRegisterIssueActivityChecked(final Context context) {
        // Type id: the checked view on the issue screen.
        return getResourceId(context, R_AH_REGISTER_ISSUE_ACTIVITY_CHECKED, R_TYPE_ID);
    }

    /**
     * 「問い合わせが成功したらなんか出す」時に表示する文字列IDを取得します
     *
     * @param context コンテキスト
     * @return 問い合わせが成功したらなんか出す文字列ID
     */
    public static int getResourceIdForSuccessRegisterIssue(final Context context) {
        // String shown after a successful issue registration.
        return getResourceId(context, R_SUCCESS_REGISTER_ISSUE, R_TYPE_STRING);
    }

    /**
     * メッセージ画面の評価ボタンの文字列IDを取得します
     *
     * @param context コンテキスト
     * @return メッセージ画面の評価ボタンの文字列ID
     */
    public static int getResourceIdForAhMessagesActivityRateButton(final Context context) {
        // Rate button text, resolved as a string, not as a view.
        return getResourceId(context, R_AH_MESSAGES_ACTIVITY_RATE_BUTTON, R_TYPE_STRING);
    }

    /**
     * メッセージ画面の評価失敗時に表示する文字列IDを取得します
     *
     * @param context コンテキスト
     * @return メッセージ画面の評価失敗時に表示する文字列ID
     */
    public static int getResourceIdForAhMessagesActivityRateError(final Context context) {
        // String for a failed rating.
        return getResourceId(context, R_AH_MESSAGES_ACTIVITY_RATE_ERROR, R_TYPE_STRING);
    }

    /**
     * ah_faq_items_activity.xml'のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return layout ah_faq_items_activity.xml'のレイアウトリソースID
     */
    public static int getResourceIdForAhFaqItemsActivity(final Context context) {
        // Layout for the FAQ list screen.
        return getResourceId(context, R_AH_FAQ_ITEMS_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * FAQ一覧ページヘッダー欄のカバーレイヤーの IDを取得します
     *
     * @param context コンテキスト
     * @return FAQ一覧ページヘッダー欄のカバーレイヤーの ID
     */
    public static int getResourceIdForAhFaqItemsActivityCoverLayer(final Context context) {
        // View ID of the cover layer in the FAQ list header.
        return getResourceId(context, R_AH_FAQ_ITEMS_ACTIVITY_COVER_LAYER, R_TYPE_ID);
    }

    /**
     * FAQ一覧画面のリスト部分のIDを返します
     *
     * @param context コンテキスト
     * @return FAQ一覧画面のリスト部分のID
     */
    public static int getResourceIdForAhFaqItemsActivityListView(final Context context) {
        // View ID of the FAQ list.
        return getResourceId(context, R_AH_FAQ_ITEMS_ACTIVITY_LIST_VIEW, R_TYPE_ID);
    }

    /**
     * FAQ一覧画面の空データのIDを返します
     *
     * @param context コンテキスト
     * @return FAQ一覧画面の空データのID
     */
    public static int getResourceIdForAhFaqItemsActivityListEmpty(final Context context) {
        // View ID of the empty view for the FAQ list.
        return getResourceId(context, R_AH_FAQ_ITEMS_ACTIVITY_LIST_EMPTY, R_TYPE_ID);
    }

    /**
     * FAQ一覧ページヘッダー欄のタイトルのIDを返します
     *
     * @param context コンテキスト
     * @return FAQ一覧ページヘッダー欄のタイトルのID
     */
    public static int getResourceIdForAhFaqItemsActivityHeaderTitle(final Context context) {
        // View ID of the FAQ list header title. The same lookup is repeated in
        // getResourceIdForAhFaqItemsActivityHeaderTitleText.
        return getResourceId(context, R_AH_FAQ_ITEMS_ACTIVITY_HEADER_TITLE, R_TYPE_ID);
    }

    /**
     * FAQ一覧画面フッター欄のフィードバックボタンのIDを返します
     *
     * @param context コンテキスト
     * @return "フィードバック"ボタンのタップ領域のレイアウトリソースID
     */
    public static int getResourceIdForAhFaqItemsActivityFooterFeedback(final Context context) {
        // Type id, so this is a view ID, not a layout resource.
        return getResourceId(context, R_AH_FAQ_ITEMS_ACTIVITY_FOOTER_FEEDBACK, R_TYPE_ID);
    }

    /**
     * FAQ一覧画面フッター欄の"履歴" ボタンのIDを返します
     *
     * @param context コンテキスト
     * @return FAQ一覧画面フッター欄の"履歴" ボタンのレイアウトリソースID
     */
    public static int getResourceIdForAhFaqItemsActivityFooterHistory(final Context context) {
        // View ID of the history button in the FAQ footer.
        return getResourceId(context, R_AH_FAQ_ITEMS_ACTIVITY_FOOTER_HISTORY, R_TYPE_ID);
    }

    /**
     * FAQ一覧画面フッター欄の未読通知メッセージIDを返します
     *
     * @param context コンテキスト
     * @return FAQ一覧画面フッター欄の未読メッセージのリソースID
     */
    public static int getResourceIdForAhFaqItemsUnreadBadge(final Context context) {
        // Resolved as a view ID inside a layout, not as a drawable like ah_new_badge.
        return getResourceId(context, R_AH_FAQ_ITEMS_UNREAD_BADGE, R_TYPE_ID);
    }

    /**
     * FAQ一覧ページヘッダー欄のタイトルのIDを返します
     * (getResourceIdForAhFaqItemsActivityHeaderTitleと同じIDを返す)
     *
     * @param context コンテキスト
     * @return FAQ一覧ページヘッダー欄のタイトルのID
     */
    public static int getResourceIdForAhFaqItemsActivityHeaderTitleText(final Context context) {
        // Same name and type as the header title getter, so the two always return equal values.
        return getResourceId(context, R_AH_FAQ_ITEMS_ACTIVITY_HEADER_TITLE, R_TYPE_ID);
    }

    /**
     * ah_faq_item_detail_activity.xml'のレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return layout ah_faq_item_detail_activity.xml'のレイアウトリソースID
     */
    public static int getResourceIdForAhFaqItemDetailActivity(final Context context) {
        // Layout for the FAQ detail screen.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * ah_faq_item_detail_activity.xmlのヘッダーのタイトルのIDを取得します
     *
     * @param context コンテキスト
     * @return ah_faq_item_detail_activity.xmlのヘッダーのタイトルのID
     */
    public static int getResourceIdForAhFaqItemDetailActivityHeaderTitle(final Context context) {
        // View ID of the header title on the detail screen.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_HEADER_TITLE, R_TYPE_ID);
    }

    /**
     * ah_faq_item_detail_activity.xmlのフッタの戻るアイコンのレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return ah_faq_item_detail_activity.xmlのフッタの戻るアイコンのレイアウトリソースID
     */
    public static int getResourceIdForAHFaqItemDetailActivityFooterButton(final Context context) {
        // View ID of the footer button on the detail screen.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_FOOTER_BUTTON, R_TYPE_ID);
    }

    /**
     * ah_faq_item_detail_activity.xmlのいいねボタンのレイアウトリソースIDを取得します
     *
     * @param context コンテキスト
     * @return ah_faq_item_detail_activity.xmlのいいねボタンのレイアウトリソースID
     */
    public static int getResourceIdForAHFaqItemDetailActivityLikeButton(final Context context) {
        // Name "..._like_button" with type id gives the button view. The string lookup above uses
        // the different name "..._liked_button".
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_BUTTON, R_TYPE_ID);
    }

    /**
     * メッセージ内容取得失敗時の表示文字列IDを取得します
     *
     * @param context コンテキスト
     * @return メッセージ内容取得失敗時の表示文字列ID
     */
    public static int getResourceIdForAhMessagesActivityGetMessageError(final Context context) {
        // String shown when getting a message fails.
        return getResourceId(context, R_AH_MESSAGES_ACTIVITY_GET_MESSAGE_ERROR, R_TYPE_STRING);
    }

    /**
     * ah_faq_item_detail_activity.xmlのいいねラベル欄のIDを取得します
     *
     * @param context コンテキスト
     * @return いいねラベル欄のID
     */
    public static int getResourceIdForAHFaqItemDetailActivityLikeLabel(final Context context) {
        // View ID of the like label on the detail screen.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_LABEL, R_TYPE_ID);
    }

    /**
     * ah_faq_item_detail_activity.xmlの"役に立ったか"の文字のIDを取得します
     *
     * @param context コンテキスト
     * @return "役に立ったか"の文字のID
     */
    public static int getResourceIdForAHFaqItemDetailActivityLikeLabelString(final Context context) {
        // The name contains "liked_label" and the type is string; the result is the label text,
        // not the label view.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_LABEL_STRING, R_TYPE_STRING);
    }

    /**
     * ah_faq_item_detail_activity.xmlの”ありがとうございました”の文字のIDを取得する
     *
     * @param context コンテキスト
     * @return ”ありがとうございました”の文字のID
     */
    public static int getResourceIdForAHFaqItemDetailActivityLikeLabelThankYouString(final Context context) {
        // The thank-you text for the label, also a string resource.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_LABEL_THANKYOU_STRING, R_TYPE_STRING);
    }

    /**
     * ah_faq_item_detail_activity.xmlの"いいね"済みラベルの文字のIDを取得する
     *
     * @param context コンテキスト
     * @return "いいね"済みラベルの文字のID
     */
    public static int getResourceIdForAHFaqItemDetailActivityLikeLabelThankedString(final Context context) {
        // Text shown once an item has already been liked, a string resource.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_LIKE_LABEL_THANKED_STRING, R_TYPE_STRING);
    }

    /**
     * ah_faq_item_detail_activity.xmlの詳細ヘッダーのIDを取得する
     *
     * @param context コンテキスト
     * @return 詳細ヘッダーのID
     */
    public static int getResourceIdForAHFaqItemDetailActivityDetailHeaderTitle(final Context context) {
        // Resolves the DETAIL_HEADER name with type id.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_DETAIL_HEADER, R_TYPE_ID);
    }

    /**
     * ah_faq_item_detail_activity.xmlのWebViewのIDを取得する
     *
     * @param context コンテキスト
     * @return WebViewのID
     */
    public static int getResourceIdForAhFaqItemDeatailActivityWebView(final Context context) {
        // View ID of the WebView on the detail screen.
        return getResourceId(context, R_AH_FAQ_ITEM_DETAIL_ACTIVITY_WEBVIEW, R_TYPE_ID);
    }

    /**
     * プッシュ通知のtickerの文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushTicker(final Context context) {
        // Each push getter pairs a fixed name with type string; 0 is returned if the app does not
        // define it.
        return getResourceId(context, AH_GCM_PUSH_TICKER, R_TYPE_STRING);
    }

    /**
     * プッシュ通知のtitleの文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushTitle(final Context context) {
        // Title text for a normal push notification.
        return getResourceId(context, AH_GCM_PUSH_TITLE, R_TYPE_STRING);
    }

    /**
     * プッシュ通知のtextの文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushText(final Context context) {
        // Body text for a normal push notification.
        return getResourceId(context, AH_GCM_PUSH_TEXT, R_TYPE_STRING);
    }

    /**
     * プッシュ通知のレビュー用のtickerの文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushReviewTicker(final Context context) {
        // The review variants use separate names, so they can differ from the normal push strings.
        return getResourceId(context, AH_GCM_PUSH_REVIEW_TICKER, R_TYPE_STRING);
    }

    /**
     * プッシュ通知のレビュー用のtitleの文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushReviewTitle(final Context context) {
        // Title text for a review push notification.
        return getResourceId(context, AH_GCM_PUSH_REVIEW_TITLE, R_TYPE_STRING);
    }

    /**
     * プッシュ通知のレビュー用のtextの文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushReviewText(final Context context) {
        // Body text for a review push notification.
        return getResourceId(context, AH_GCM_PUSH_REVIEW_TEXT, R_TYPE_STRING);
    }

    /**
     * プッシュ通知の振動設定の文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushVibrateConfig(final Context context) {
        // A setting stored as a string resource. Only its ID is returned here, and reading and
        // interpreting the value is left to the caller.
        return getResourceId(context, AH_GCM_PUSH_VIBRATECONFIG, R_TYPE_STRING);
    }

    /**
     * プッシュ通知のLed設定の文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushLightConfig(final Context context) {
        // Light setting, also stored as a string resource.
        return getResourceId(context, AH_GCM_PUSH_LIGHTCONFIG, R_TYPE_STRING);
    }

    /**
     * プッシュ通知の音設定の文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushSoundConfig(final Context context) {
        // Sound setting, also stored as a string resource.
        return getResourceId(context, AH_GCM_PUSH_SOUNDCONFIG, R_TYPE_STRING);
    }

    /**
     * プッシュ通知の自動キャンセル設定の文字列IDを取得します
     */
    public static int getResourceIdForAhGcmPushAutoCancel(final Context context) {
        // Auto-cancel setting, also stored as a string resource.
        return getResourceId(context, AH_GCM_PUSH_AUTOCANCEL, R_TYPE_STRING);
    }

    /**
     * 左側からスライドインするアニメーションリソースIDを取得します
     */
    public static int getResourceIdForSlideLeftInAnim(final Context context) {
        // Type "anim" from R_TYPE_ANIMATION; the result is an animation resource ID for a screen
        // transition.
        return getResourceId(context, R_AH_SLIDE_LEFT_IN, R_TYPE_ANIMATION);
    }

    /**
     * 右側からスライドインするアニメーションリソースIDを取得します
     */
    public static int getResourceIdForSlideRightInAnim(final Context context) {
        // The "in" animation for the next screen when sliding from the right.
        return getResourceId(context, R_AH_SLIDE_RIGHT_IN, R_TYPE_ANIMATION);
    }

    /**
     * 左側にスライドアウトするアニメーションリソースIDを取得します
     */
    public static int getResourceIdForSlideLeftOutAnim(final Context context) {
        // The "out" animation for the current screen when sliding to the left.
        return getResourceId(context, R_AH_SLIDE_LEFT_OUT, R_TYPE_ANIMATION);
    }

    /**
     * 右側にスライドアウトするアニメーションリソースIDを取得します
     */
    public static int getResourceIdForSlideRightOutAnim(final Context context) {
        // The "out" half that pairs with the right slide-in for the next screen.
        return getResourceId(context, R_AH_SLIDE_RIGHT_OUT, R_TYPE_ANIMATION);
    }
}
