/*
 * Builds the form parameter sets (loopj RequestParams) that the REST client posts to its
 * endpoints: install or initialize, sending and fetching messages, registering an issue, FAQ
 * counters and KPI registration. Each public factory starts a fresh RequestParams and fills it
 * under the fixed wire keys declared below. Issue registration can also merge device details,
 * gathered by makeRequestParamsForDevice, into that same object. AHRestClient.postAfterInitialize
 * falls back to makeRequestParamsForInstall when a request has no parameters, passing the package
 * name as app key and an empty push token.
 */
package jp.renrevex.apphelp.http;

import android.content.Context;
import android.text.TextUtils;

import jp.renrevex.apphelp.Version;
import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.database.MessageEntity;
import jp.renrevex.apphelp.device.AHApplicationData;
import jp.renrevex.apphelp.device.AHAudioData;
import jp.renrevex.apphelp.device.AHBatteryData;
import jp.renrevex.apphelp.device.AHDeviceData;
import jp.renrevex.apphelp.device.AHDeviceDataManager;
import jp.renrevex.apphelp.device.AHNetworkData;
import jp.renrevex.apphelp.device.AHSystemData;
import com.loopj.android.http.RequestParams;
import jp.renrevex.apphelp.logic.AHLog;

/**
 * Holds only static constants and factory methods; no instance is ever created.
 */
final public class AHRequestParamsBuilder {

    // 一般のパラメーター
    private static final String PARAM_KEY_UUID                = "uuid";
    private static final String PARAM_KEY_LANGUAGE            = "locale";
    private static final String PARAM_KEY_APP_KEY             = "app_key";
    private static final String PARAM_KEY_APP_USER_NAME       = "app_user_name";
    private static final String PARAM_KEY_SDK_VER             = "sdk_ver";
    private static final String PARAM_KEY_PUSH_TOKEN          = "push_token";
    private static final String PARAM_KEY_FAQ_ID              = "faq_id";
    private static final String PARAM_KEY_ISSUE_TYPE          = "type";
    private static final String PARAM_KEY_ISSUE_ID            = "issue_id";
    private static final String PARAM_KEY_MESSAGE_ID          = "message_id";
    private static final String PARAM_KEY_MESSAGE             = "message";
    /**
     * Shares the wire name "message" with PARAM_KEY_MESSAGE; the builders here use this constant
     * for both message and issue bodies.
     */
    private static final String PARAM_KEY_MESSAGE_BODY        = "message";
    private static final String PARAM_KEY_KPI_INFOS           = "kpi_infos";

    // デバイス情報のパラメーター
    /** OSバージョン*/
    private static final String PARAM_KEY_OS_VERSION          = "os_version";
    /** プラットフォーム ex.Android*/
    private static final String PARAM_KEY_PLATFORM            = "platform";
    /** デバイスモデル ex.SC-02F*/
    private static final String PARAM_KEY_MODEL               = "device_model";
    /** ブランド ex.docomo*/
    private static final String PARAM_KEY_BRAND               = "brand";
    /** メーカー ex.SAMSUNG*/
    private static final String PARAM_KEY_MANUFACTURER        = "manufacturer";
    /** アプリバージョン*/
    private static final String PARAM_KEY_APP_VERSION         = "app_version";
    /** アプリ名 */
    private static final String PARAM_KEY_APP_NAME            = "app_name";
    /** バッテリー残量 */
    private static final String PARAM_KEY_BATT_LEVEL          = "batt_level";
    /** バッテリー充電状態*/
    private static final String PARAM_KEY_BATT_STATUS         = "batt_status";
    /** SDカード領域の空き容量*/
    private static final String PARAM_KEY_SD_FREE_SPACE       = "sd_free_space";
    /** 端末内アプリ領域の空き容量*/
    private static final String PARAM_KEY_FREE_SPACE          = "free_space";
    /** SDカード領域の総容量*/
    private static final String PARAM_KEY_SD_TOTAL_SPACE      = "sd_total_space";
    /** 端末内アプリ領域の総容量*/
    private static final String PARAM_KEY_TOTAL_SPACE         = "total_space";
    /** 音声デバイス情報 着信モード */
    private static final String PARAM_KEY_RINGER_MODE         = "ringer_mode";
    /** SDK Version */
    private static final String PARAM_KEY_SDK_VERSION         = "sdk_version";
    /** Network Type */
    private static final String PARAM_KEY_NETWORK_TYPE        = "network_type";
    /** EXTRA DATA */
    private static final String PARAM_KEY_CUSTOM_INFO         = "custominfo";

    // ******************************************************************
    // Request Pattern
    // ******************************************************************

    public static RequestParams makeRequestParamsForInstall(final String aAppKey, String aDeviceToken, final String aUuid) {

        // Four keys are sent; the SDK version is read from Version rather than passed in, so every
        // install request reports the running library build.
        final RequestParams params = new RequestParams();
        params.put(PARAM_KEY_APP_KEY, aAppKey);
        // The REST client's fallback passes an empty string here, so the key is present but blank
        // when no push token is known.
        params.put(PARAM_KEY_PUSH_TOKEN, aDeviceToken);
        params.put(PARAM_KEY_SDK_VER, Version.getVersion());
        params.put(PARAM_KEY_UUID, aUuid);

        return params;
    }

    public static RequestParams makeRequestParamsForSendMessage(final MessageEntity aMessageEntity, String aCustomInfo) {

        final RequestParams params = new RequestParams();
        // Issue id and body are always sent, and the entity is read before custom info is looked
        // at, so a null entity fails here.
        params.put(AHRequestParamsBuilder.PARAM_KEY_ISSUE_ID, aMessageEntity.getIssueId());
        params.put(AHRequestParamsBuilder.PARAM_KEY_MESSAGE_BODY, aMessageEntity.getMessage());
        // Null custom info is turned into an empty string so the single equals check below covers
        // both; null and "" both leave custominfo out, while "vip" adds custominfo=vip and logs
        // it.
        if(aCustomInfo == null){
            aCustomInfo = "";
        }
        if(aCustomInfo.equals("")){
            AHLog.d("AHRequestParamsBuilder", "customInfoは空　パラメータ追加しません");
        }else{
            params.put(AHRequestParamsBuilder.PARAM_KEY_CUSTOM_INFO, aCustomInfo);
            AHLog.d("AHRequestParamsBuilder", "customInfoをパラメータ追加　key=" + PARAM_KEY_CUSTOM_INFO + ": " + aCustomInfo);
        }
        return params;
    }

    public static RequestParams makeRequestParamsForGetMessages(final MessageEntity aMessageEntity) {

        final RequestParams params = new RequestParams();
        params.put(AHRequestParamsBuilder.PARAM_KEY_ISSUE_ID, aMessageEntity.getIssueId());
        // TextUtils.isEmpty treats null and "" alike, so an entity without a message id yields a
        // request that carries only issue_id.
        if (!TextUtils.isEmpty(aMessageEntity.getMessageId())) {
            params.put(AHRequestParamsBuilder.PARAM_KEY_MESSAGE_ID, aMessageEntity.getMessageId());
        }
        return params;
    }

    public static RequestParams makeRequestParamsForRegisterIssue(final IssueEntity aIssueEntity,
                                                                  final Context aContext, boolean aDeviceInfo, String aCustomInfo) {
        final RequestParams params = new RequestParams();

        // The cache manager is built on the given Context to read the stored user name; the same
        // Context is later needed for device data.
        final AHCacheManager ahCacheManager = new AHCacheManager(aContext);
        // ユーザー名
        params.put(AHRequestParamsBuilder.PARAM_KEY_APP_USER_NAME, ahCacheManager.getUserNameFromCache());
        // 本文
        params.put(AHRequestParamsBuilder.PARAM_KEY_MESSAGE_BODY, aIssueEntity.getMessage());
        // 問い合わせ種別
        params.put(AHRequestParamsBuilder.PARAM_KEY_ISSUE_TYPE, Integer.toString(aIssueEntity.getIssueType()));

        // Device details go into this same params object, so when requested the result holds user
        // name, body and type plus sixteen device keys.
        if(aDeviceInfo){
            // デバイス情報全て取得
            makeRequestParamsForDevice(aContext, params);
        }

        // Same null-to-empty handling as when sending a message, so issue registration and
        // follow-up messages treat custom info alike.
        if(aCustomInfo == null){
            // nullは飛ばない
            aCustomInfo = "";
        }
        if(aCustomInfo.equals("")){
            AHLog.d("AHRequestParamsBuilder", "customInfoは空　パラメータ追加しません");
        }else{
            params.put(AHRequestParamsBuilder.PARAM_KEY_CUSTOM_INFO, aCustomInfo);
            AHLog.d("AHRequestParamsBuilder", "customInfoをパラメータ追加　key=" + PARAM_KEY_CUSTOM_INFO + ": " + aCustomInfo);
        }

        return params;
    }

    public static RequestParams makeRequestParamsForFAQIncrement(final String aFaqId) {

        final RequestParams params = new RequestParams();
        // The id is sent exactly as given; nothing here checks it.
        params.put(AHRequestParamsBuilder.PARAM_KEY_FAQ_ID, aFaqId);
        return  params;
    }

    /**
     * KPI情報設定.
     * @param aKpis kpi情報Json文字列 "{kpiId:value kpiId2:value}"
     * @return RequestParam
     */
    public static RequestParams makeRequestParamsForRegisterKPI(final String aKpis) {

        final RequestParams params = new RequestParams();
        // The KPI JSON string travels as one kpi_infos value; it is neither parsed nor validated
        // here.
        params.put(AHRequestParamsBuilder.PARAM_KEY_KPI_INFOS, aKpis);
        return params;
    }

    /**
     * デバイス情報の登録パラメータ生成.
     *
     * @param aContext Context
     * @param aParams 追加先のパラメータ
     * @return パラメータ(問い合わせ・設定コード共通)
     */
    private static RequestParams makeRequestParamsForDevice(final Context aContext, final RequestParams aParams) {

        /**
         * デバイス情報取得
         */
        final AHDeviceDataManager ahDeviceManager = new AHDeviceDataManager(aContext);
        // All readings come from one AHDeviceData obtained from the manager, and each sub-object
        // is fetched once before any put.
        final AHDeviceData ahDeviceData = ahDeviceManager.getAhDeviceData();
        final AHApplicationData ahApplicationData = ahDeviceData.getApplicationData();
        final AHBatteryData ahBatteryData = ahDeviceData.getBatteryData();
        final AHAudioData ahAudioData = ahDeviceData.getAudioData();
        final AHNetworkData ahNetworkData = ahDeviceData.getNetworkData();
        final AHSystemData ahSystemData = ahDeviceData.getSystemData();
        // The caller's params are filled in place and also returned, so a caller may ignore the
        // return value, as makeRequestParamsForRegisterIssue does.
        final RequestParams params = aParams;

        // システム情報
        params.put(PARAM_KEY_OS_VERSION, ahSystemData.getOsVersion());
        params.put(PARAM_KEY_PLATFORM, ahSystemData.getPlatform());
        params.put(PARAM_KEY_MODEL, ahSystemData.getModel());
        params.put(PARAM_KEY_BRAND, ahSystemData.getBrand());
        params.put(PARAM_KEY_MANUFACTURER, ahSystemData.getManufacturer());
        // アプリケーション情報
        params.put(PARAM_KEY_APP_VERSION, ahApplicationData.getApplicationVersionName());
        params.put(PARAM_KEY_APP_NAME, ahApplicationData.getApplicationName());
        // バッテリー情報
        params.put(PARAM_KEY_BATT_LEVEL, String.valueOf(ahBatteryData.getLevel()));
        // Battery, ringer and storage readings pass through String.valueOf, so they are sent as
        // text; a level reading of 85 goes out as "85".
        params.put(PARAM_KEY_BATT_STATUS, String.valueOf(ahBatteryData.getStatus()));
        // 音声情報
        params.put(PARAM_KEY_RINGER_MODE, String.valueOf(ahAudioData.getRingerMode()));
        // ストレージ情報
        params.put(PARAM_KEY_SD_FREE_SPACE, String.valueOf(ahSystemData.getSdFreeSpace()));
        // Internal and SD storage are sent as separate free and total figures, in whatever units
        // AHSystemData returns.
        params.put(PARAM_KEY_FREE_SPACE, String.valueOf(ahSystemData.getFreeSpace()));
        params.put(PARAM_KEY_SD_TOTAL_SPACE, String.valueOf(ahSystemData.getSdTotalSpace()));
        params.put(PARAM_KEY_TOTAL_SPACE, String.valueOf(ahSystemData.getTotalSpace()));
        // SDKバージョン
        params.put(PARAM_KEY_SDK_VERSION, Version.getVersion());
        // ネットワーク情報
        params.put(PARAM_KEY_NETWORK_TYPE, ahNetworkData.getNetworkType());

        // Returns the same object that was passed in, not a copy.
        return params;
    }

    private AHRequestParamsBuilder() {
        // Throws so that even a reflective call cannot produce an instance.
        throw new AssertionError();
    }
}
