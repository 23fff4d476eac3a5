/*
 * Defines the key names for the app's own settings and for each integration it configures, as
 * compile-time String constants that the compiler copies into every class using them. The values
 * follow no single rule: some equal the identifier, many are lowercase snake_case, and a few keep
 * an exact outside form. Those few are the three dotted package-style names and the
 * colon-separated one, which have to match the names that the reading libraries expect. Because
 * the identifier often differs from its literal, check the literal itself when matching a key
 * against configuration data.
 */
package com.velvorix.support.base;

/**
 * Only constants, with no state or behaviour.
 */
public class Meta {

  // base properties
  public static final String VELVORIX_APP_ID = "VELVORIX_APP_ID";

  /**
   * The literal equals the identifier here, so the identifier can be searched for directly in
   * configuration data.
   */
  public static final String VELVORIX_USE_SDK_VERSION = "VELVORIX_USE_SDK_VERSION";

  public static final String VELVORIX_DOMAIN = "VELVORIX_DOMAIN";

  /**
   * The value drops the EGLS_ prefix and is lowercase, while EGLS_DEBUG_MODE and most flags below
   * keep their identifier as the value, so the naming rule has to be checked for each constant.
   */
  public static final String EGLS_IS_UPDATE_APK = "is_update_apk";

  public static final String EGLS_IS_USE_NATIVE_STOP = "is_use_native_stop";

  public static final String EGLS_USE_SDK_EXIT_METHOD = "use_sdk_exit_method";

  public static final String EGLS_DEBUG_MODE = "EGLS_DEBUG_MODE";

  public static final String EGLS_AGP_INIT_MODE = "EGLS_AGP_INIT_MODE";

  public static final String EGLS_AGP_PROGRESS_THEME = "EGLS_AGP_PROGRESS_THEME";

  public static final String EGLS_IS_CLOSE_ROTATION = "EGLS_IS_CLOSE_ROTATION";

  /**
   * Another EGLS_ constant whose value is a bare lowercase name, game_type, rather than the
   * identifier.
   */
  public static final String EGLS_GAME_TYPE = "game_type";

  public static final String EGLS_IS_SUPPORT_RIGHT_STICK = "EGLS_IS_SUPPORT_RIGHT_STICK";

  public static final String EGLS_GL_VERSION = "EGLS_GL_VERSION";

  public static final String EGLS_LIMIT_SIZE = "EGLS_LIMIT_SIZE";

  // payChannel
  public static final String VELVORIX_PAY_CHANNEL = "VELVORIX_PAY_CHANNEL";

  /**
   * This key and VELVORIX_PAY_CHANNEL keep identifier and literal identical, unlike the lowercase
   * CHANNEL_ values further down.
   */
  public static final String VELVORIX_PAY_OTHER_PARAM = "VELVORIX_PAY_OTHER_PARAM";

  public static final String VELVORIX_TRACK_TYPE = "VELVORIX_TRACK_TYPE";

  // trackKey
  public static final String VELVORIX_TRACK_KEY = "VELVORIX_TRACK_KEY";

  // googleclientId
  public static final String CHANNEL_GOOGLE_CLIENT_ID = "google_client_id";

  // google public key
  public static final String CHANNEL_GOOGLE_PUBLIC_KEY = "google_public_key";

  public static final String VELVORIX_SERVER_TYPE = "VELVORIX_SERVER_TYPE";

  public static final String EGLS_FPS_LIMIT = "EGLS_FPS_LIMIT";

  public static final String VELVORIX_PUBLISHMENT_AREA = "VELVORIX_PUBLISHMENT_AREA";

  public static final String VELVORIX_INIT_MODE = "VELVORIX_INIT_MODE";

  public static final String VELVORIX_PERMISSION_MODE = "VELVORIX_PERMISSION_MODE";

  /**
   * ************************************************************************************************
   * // google obb使用配置开关
   */
  public static final String AGM_GOOGLE_OBB_ENABLE = "AGM_GOOGLE_OBB_ENABLE";
  /**
   * Not the same key as AGM_GOOGLE_OBB_ENABLE above: that value is upper case and this one is
   * camelCase, so setting one does not set the other.
   */
  public static final String AGM_IS_ENABLE_USE_GOOGLE_OBB = "isEnableUseGoogleObb";

  /**
   * ***********************************************************************************************
   * <p>
   * // facebook properties
   */
  public static final String CHANNEL_FACEBOOK_APP_ID = "com.facebook.sdk.ApplicationId";

  /**
   * Uses snake_case like most CHANNEL_ values, unlike the dotted app-id literal in the same group.
   */
  public static final String CHANNEL_FACEBOOK_LOGGER_ENABLE = "facebook_logger_enable";

  /**
   * The identifier's prefix is CNANNEL_, so a search for CHANNEL_ misses it; the value follows the
   * snake_case style of its group.
   */
  public static final String CNANNEL_FACEBOOK_USER_FRIENDS_ENABLE = "facebook_user_friends_enable";

  /**
   * *********************************************************************************************
   * <p>
   * // google admob properties
   */
  public static final String CHANNEL_GOOGLE_ADMOB_APP_ID = "com.google.android.gms.ads.APPLICATION_ID";

  public static final String CHANNEL_GOOGLE_ADMOB_ENABLE = "google_admob_enable";

  public static final String CHANNEL_GOOGLE_ADMOB_VIDEO_ID = "google_admob_video_id";

  /**
   * *********************************************************************************************
   * <p>
   * // google game properties
   */
  public static final String CHANNEL_GOOGLE_GAMES_APP_ID = "com.google.android.gms.games.APP_ID";

  /**
   * ********************************************************************************************
   * <p>
   * // line properties
   */
  public static final String CHANNEL_LINE_CHANNEL_ID = "line_channel_id";

  /**
   * ********************************************************************************************
   * <p>
   * // talking data properties
   */
  public static final String CHANNEL_TALKINGDATA_APP_ID = "talkingdata_app_id";

  public static final String CHANNEL_TALKINGDATA_CHANNEL_ID = "talkingdata_channel_id";

  public static final String CHANNEL_TALKINGDATA_ENABLE = "talkingdata_enable";

  /**
   * ********************************************************************************************
   * <p>
   * // wechat properties
   */
  public static final String CHANNEL_WECHAT_APP_ID = "wx_app_id";

  /**
   * App id and secret are separate keys, and this class holds only the key names, never any
   * configured values.
   */
  public static final String CHANNEL_WECHAT_SECRET = "wx_secret";

  /**
   * ********************************************************************************************
   * <p>
   * // weibo properties
   */
  public static final String CHANNEL_WEIBO_APP_KEY = "wb_app_key";

  /**
   * ********************************************************************************************
   * <p>
   * // qq properties
   */
  public static final String CHANNEL_QQ_APP_ID = "qq_app_id";

  /**
   * ********************************************************************************************
   * <p>
   * // NAVER properties
   */
  public static final String CHANNEL_NAVER_CAFE_ID = "naver_cafe_id";

  /**
   * Client id and client secret share the literal stem up to the last word, so mixing them up
   * still compiles and reads the other setting.
   */
  public static final String CHANNEL_NAVER_LOGIN_CLIENT_ID = "naver_login_client_id";

  public static final String CHANNEL_NAVER_LOGIN_CLIENT_SECRET = "naver_login_client_secret";

  /**
   * ********************************************************************************************
   * <p>
   * // TWITTER properties
   */
  public static final String CHANNEL_TWITTER_APP_KEY = "twitter_app_key";

  public static final String CHANNEL_TWITTER_APP_SECRET = "twitter_app_secret";

  public static final String CHANNEL_TWITTER_CALLBACK_URL = "twitter_callback_url";

  /**
   * *********************************************************************************************
   * <p>
   * // appsflyer properties
   */
  public static final String CHANNEL_APPSFLYER_ENABLE = "appsflyer_enable";

  public static final String CHANNEL_APPSFLYER_DEV_KEY = "appsflyer_dev_key";

  /**
   * *********************************************************************************************
   * <p>
   * // ADJUST properties
   */
  public static final String CHANNEL_ADJUST_ENABLE = "adjust_enable";

  // 开发(development)环境还是生产(production)环境
  public static final String CHANNEL_ADJUST_APP_ENVIRONMENT = "adjust_app_environment";

  public static final String CHANNEL_ADJUST_APP_TOKEN = "adjust_app_token";

  public static final String CHANNEL_ADJUST_IAP_EVENT_TOKEN = "adjust_iap_event_token";


  /**
   * *********************************************************************************************
   * <p>
   * // bugly properties
   */
  public static final String CHANNEL_TENCENT_BUGLY_ENABLE = "tencent_bugly_enable";

  // bugly 异步上报时间延迟
  public static final String CHANNEL_TENCENT_BUGLY_REPORT_DELAY = "tencent_bugly_report_delay";

  public static final String CHANNEL_TENCENT_BUGLY_APP_ID = "tencent_bugly_app_id";

  public static final String CHANNEL_TENCENT_BUGLY_CHANNEL = "tencent_bugly_channel";

  /**
   * The five keys in this group, from the enable flag to this debug flag, share one lowercase
   * literal prefix that mirrors their identifiers.
   */
  public static final String CHANNEL_TENCENT_BUGLY_DEBUG = "tencent_bugly_debug";

  /**
   * *********************************************************************************************
   * <p>
   * // adbrix properties
   */
  public static final String CHANNEL_IGAW_ENABLE = "igaw_enable";

  /**
   * The value is PascalCase, AdBrixRmAppKey, unlike the snake_case igaw_enable of the same group,
   * so both spellings occur within one integration.
   */
  public static final String CHANNEL_IGAW_ADBRIX_RM_APP_KEY = "AdBrixRmAppKey";

  public static final String CHANNEL_IGAW_ADBRIX_RM_SECRET_KEY = "AdBrixRmSecretKey";

  /**
   * *********************************************************************************************
   * <p>
   * // tt properties
   */
  public static final String CHANNEL_TT_CSJ_ENABLE = "tt_csj_enable";

  /**
   * These values mirror their identifiers in lowercase, the usual pattern for the CHANNEL_
   * constants.
   */
  public static final String CHANNEL_TT_CSJ_APP_ID = "tt_csj_app_id";

  /**
   * *********************************************************************************************
   * <p>
   * // onestore properties
   */
  public static final String CHANNEL_ONESTORE_IAP_API_VERSION = "iap:api_version";

  /**
   * The group's API-version key above uses the colon-separated literal iap:api_version, the only
   * value in this class that contains a colon.
   */
  public static final String CHANNEL_ONESTORE_APP_ID = "onestore_app_id";

  /**
   * *********************************************************************************************
   * <p>
   * // other properties
   */
  public static final String CHANNEL_ALIPAY_APP_ID = "alipay_app_id";

}
