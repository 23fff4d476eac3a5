/*
 * Holds the SDK's shared constant values: version text, status and mode codes, purchase, currency
 * and locale strings, account, server and area identifiers, UI flag masks, and an enum of channel
 * SDK kinds. There is no logic here. The only derived values are SDK_VERSION and
 * MODE_VIEW_IMMRSIVE_STICKY, and both are built from constants declared in this class. Many groups
 * reuse the same small integers (0, 1, 2 and so on), so a value only has meaning within the group
 * its constant came from. TYPE_FORMAT_EGLS_TIME is the one field that is not final.
 */
package com.velvorix.support.base;

public class Constants {

    public static final int SDK_MAIN_VERSION = 4;
    public static final int SDK_SUB_VERSION = 8;
    /**
     * Joining the two ints with the string parts gives "4.8.946". Every part is a compile-time
     * constant, so the result is one too and gets inlined into any class that reads it. Changing
     * the main or sub version therefore only reaches those classes after they are recompiled.
     */
    public static final String SDK_VERSION = SDK_MAIN_VERSION + "." + SDK_SUB_VERSION + ".946";//x.y.z版本 新版本变化 x升级 y修改新功能 z修复bug
    public static final String SDK_NAME = "VelvoRix Android Platform SDK";//SDK适用平台类型

    public static final String TEL_CUSTOMER_SERVICE_CN = "4000000000";//客服电话

    /**
     * The first five values are standard Android ABI names. TYPE_SO_DEFAULT is not an ABI name and
     * is only a label within this group.
     */
    public static final String TYPE_SO_ARMEABI = "armeabi";//平台SO区分 arm架构
    public static final String TYPE_SO_ARMEABI_V7A = "armeabi-v7a";// arm v7架构
    public static final String TYPE_SO_ARM64_V8A = "arm64-v8a";// v8架构
    public static final String TYPE_SO_X86 = "x86";//x86架构
    public static final String TYPE_SO_X86_64 = "x86_64";//x86 V64
    public static final String TYPE_SO_DEFAULT = "default";//默认

    /**
     * The status strings are uppercase, and a plain equals check is case-sensitive, so a status
     * read as "release" would match none of them.
     */
    public static final String STATUS_APP_RELEASE = "RELEASE";//正式
    public static final String STATUS_APP_BETA = "BETA";//公测
    public static final String STATUS_APP_REVIEW = "REVIEW";//审核
    public static final String STATUS_APP_GOVERNMENT = "GOVERNMENT";//合规

    /**
     * Video states run from -2 to 5 with no gaps or repeats. The two negative values sit outside
     * the 0 to 5 sequence that runs from prepare to completed, so each state maps to exactly one
     * integer.
     */
    public static final int STATUS_VIDEO_SKIP = -2;//视频跳过
    public static final int STATUS_VIDEO_RELEASE = -1;//视频释放
    public static final int STATUS_VIDEO_PREPARE = 0;//视频准备
    public static final int STATUS_VIDEO_START = 1;//视频开始
    public static final int STATUS_VIDEO_PAUSE = 2;//视频暂停
    public static final int STATUS_VIDEO_RESUME = 3;//视频继续
    public static final int STATUS_VIDEO_STOP = 4;//视频停止
    public static final int STATUS_VIDEO_COMPLETED = 5;//视频完成

    /**
     * Login, bind, permission and init modes each start again at 0. A bare 1 could be
     * MODE_LOGIN_AUTO, MODE_BIND_MULTI, MODE_PERMISSION_CP or MODE_INIT_ASYNC, so these constants
     * must not be mixed across groups.
     */
    public static final int MODE_LOGIN_COMMON = 0;// 登录模式:普通登录
    public static final int MODE_LOGIN_AUTO = 1;// 登录模式:自动登录
    public static final int MODE_LOGIN_FAST = 2;// 登录模式:快速登录

    public static final int MODE_BIND_SINGLE = 0;// 账号绑定模式:单平台
    public static final int MODE_BIND_MULTI = 1;// 账号绑定模式:多平台

    public static final int MODE_PERMISSION_DEFAULT = 0;//权限模式:CP默认
    public static final int MODE_PERMISSION_CP = 1;//权限模式:SDK

    public static final int MODE_INIT_SYNC = 0;//初始化模式:同步(开始游戏需等待初始化校验是否完成)
    public static final int MODE_INIT_ASYNC = 1;//初始化模式:异步(开始游戏无需等待初始化校验是否完成)

    /**
     * "inapp" and "subs" are the same product type strings that Google Play Billing uses for
     * one-time and subscription products.
     */
    public static final String TYPE_PURCHASE_INAPP = "inapp";//消耗型内购(谷歌)
    public static final String TYPE_PURCHASE_SUBS = "subs";//订阅型内购
    /**
     * The flags take the distinct values 0 to 3. Only 0 marks a product that is not sold on the
     * web, and each of the other three selects one web payment route.
     */
    public static final int FLAG_PURCHASE_DEFAULT = 0;//非网页商品
    public static final int FLAG_PURCHASE_WEB_MYCARD = 1;//网页版需使用外链支付商品
    public static final int FLAG_PURCHASE_WEB_EC = 2; //网页版需使用EC组内支付SDK
    public static final int FLAG_PURCHASE_WEB_EB = 3; //网页版需使用EC组外支付

    /**
     * These are ISO 4217 three-letter currency codes, always in uppercase.
     */
    public static final String NAME_CURRENCY_USD = "USD";//货币名称 美元
    public static final String NAME_CURRENCY_CNY = "CNY";// 人民币
    public static final String NAME_CURRENCY_SGD = "SGD";// 新加坡
    public static final String NAME_CURRENCY_TWD = "TWD";//台币
    public static final String NAME_CURRENCY_JPY = "JPY";// 日元
    public static final String NAME_CURRENCY_KRW = "KRW";// 韩元

    public static final String NAME_RECHARGE_CARD_MOBILE = "m";//手机充值卡 移动
    public static final String NAME_RECHARGE_CARD_UNICOM = "u";//联通
    public static final String NAME_RECHARGE_CARD_TELECOM = "t";//电信
    public static final String NAME_RECHARGE_CARD_JCARD = "j";//日卡

    /**
     * Each value is a lowercase language code, an underscore, then an uppercase region code. This
     * is the same shape java.util.Locale.toString gives for a language plus country; for example,
     * new Locale("zh", "CN") yields "zh_CN". Comparisons against these strings are case-sensitive.
     */
    public static final String NAME_LOCAL_AR_EG = "ar_EG";
    public static final String NAME_LOCAL_AR_IL = "ar_IL";
    public static final String NAME_LOCAL_BG_BG = "bg_BG";
    public static final String NAME_LOCAL_CA_ES = "ca_ES";
    public static final String NAME_LOCAL_CS_CZ = "cs_CZ";
    public static final String NAME_LOCAL_DA_DK = "da_DK";
    public static final String NAME_LOCAL_DE_AT = "de_AT";
    public static final String NAME_LOCAL_DE_CH = "de_CH";
    public static final String NAME_LOCAL_DE_DE = "de_DE";
    public static final String NAME_LOCAL_DE_LI = "de_LI";
    public static final String NAME_LOCAL_EL_GR = "el_GR";
    public static final String NAME_LOCAL_EN_AU = "en_AU";
    public static final String NAME_LOCAL_EN_CA = "en_CA";
    public static final String NAME_LOCAL_EN_GB = "en_GB";
    public static final String NAME_LOCAL_EN_IN = "en_IN";
    public static final String NAME_LOCAL_EN_LE = "en_LE";
    public static final String NAME_LOCAL_EN_NZ = "en_NZ";
    public static final String NAME_LOCAL_EN_SG = "en_SG";
    public static final String NAME_LOCAL_EN_US = "en_US";
    public static final String NAME_LOCAL_EN_ZA = "en_ZA";
    public static final String NAME_LOCAL_ES_ES = "es_ES";
    public static final String NAME_LOCAL_ES_US = "es_US";
    public static final String NAME_LOCAL_FI_FI = "fi_FI";
    public static final String NAME_LOCAL_FR_BE = "fr_BE";
    public static final String NAME_LOCAL_FR_CA = "fr_CA";
    public static final String NAME_LOCAL_FR_CH = "fr_CH";
    public static final String NAME_LOCAL_FR_FR = "fr_FR";
    public static final String NAME_LOCAL_HE_IL = "he_IL";
    public static final String NAME_LOCAL_HI_IN = "hi_IN";
    public static final String NAME_LOCAL_HR_HR = "hr_HR";
    public static final String NAME_LOCAL_HU_HU = "hu_HU";
    public static final String NAME_LOCAL_ID_ID = "id_ID";
    public static final String NAME_LOCAL_IT_CH = "it_CH";
    public static final String NAME_LOCAL_IT_IT = "it_IT";
    public static final String NAME_LOCAL_IT_LT = "lt_LT";
    public static final String NAME_LOCAL_JA_JP = "ja_JP";
    public static final String NAME_LOCAL_KO_KR = "ko_KR";//韩
    public static final String NAME_LOCAL_LV_LV = "lv_LV";
    public static final String NAME_LOCAL_NB_NO = "nb_NO";
    public static final String NAME_LOCAL_NL_BE = "nl_BE";
    public static final String NAME_LOCAL_NL_NL = "nl_NL";
    public static final String NAME_LOCAL_PL_PL = "pl_PL";
    public static final String NAME_LOCAL_PT_BR = "pt_BR";
    public static final String NAME_LOCAL_PT_PT = "pt_PT";
    public static final String NAME_LOCAL_RO_RO = "ro_RO";
    public static final String NAME_LOCAL_RU_RU = "ru_RU";//俄
    public static final String NAME_LOCAL_SK_SK = "sk_SK";
    public static final String NAME_LOCAL_SL_SL = "sl_SL";
    public static final String NAME_LOCAL_SR_RS = "sr_RS";
    public static final String NAME_LOCAL_SV_SE = "sv_SE";
    public static final String NAME_LOCAL_TH_TH = "th_TH";//泰
    public static final String NAME_LOCAL_TL_PH = "tl_PH";
    public static final String NAME_LOCAL_TR_TR = "tr_TR";
    public static final String NAME_LOCAL_UK_UA = "uk_UA";
    public static final String NAME_LOCAL_VI_VN = "vi_VN";//越
    public static final String NAME_LOCAL_ZH_CN = "zh_CN";//中
    public static final String NAME_LOCAL_ZH_TW = "zh_TW";//繁

    public static final String TYPE_VENDOR_SELF = "SELF";//自有
    public static final String TYPE_VENDOR_CP = "CP";//初始厂商 默认CP

    /**
     * Unlike every other field here this one is not final, so it can be reassigned at runtime and
     * is read from the field rather than inlined. Read as a date pattern, it gives a four-digit
     * year, month and day, an underscore, then a 24-hour hour, minute and second: 15 characters in
     * all.
     */
    public static String TYPE_FORMAT_EGLS_TIME = "yyyyMMdd_HHmmss";//时间格式

    public static final String CHANNEL_AD_GOOGLE_ADMOB = "google_admob";//谷歌广告
    public static final String CHANNEL_AD_TT_CSJ = "tt_csj";//穿山甲广告
    public static final String TYPE_AD_REWARD = "reward";//激励视频

    /**
     * Each flag is a single distinct bit (256 is 2^8 up to 4096 is 2^12, then 4 is 2^2 and 2 is
     * 2^1), so OR-ing them never overlaps.
     */
    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;
    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;
    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;
    public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = 2048;
    public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE = 4096;
    public static final int VIEW_SYSTEM_UI_FLAG_FULLSCREEN = 4;
    public static final int VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
    /**
     * Because no bits overlap, the OR equals the sum: 256 + 512 + 1024 + 2048 + 4096 + 4 + 2 =
     * 7942. Removing one flag subtracts exactly its value.
     */
    public static final int MODE_VIEW_IMMRSIVE_STICKY = VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE
            | VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | VIEW_SYSTEM_UI_FLAG_IMMERSIVE
            | VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE
            | VIEW_SYSTEM_UI_FLAG_FULLSCREEN
            | VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION;//隐藏虚拟键类型

    public static final int TYPE_THEME_PROGRESS_DEFAULT = 0;//主题进度条样式默认
    public static final int TYPE_THEME_PROGRESS_SIMPLE = 1;//主题进度条样式简单

    public static final int TYPE_GAME_PUBLISHER_EGLS = 0;//游戏主体
    public static final int TYPE_GAME_PUBLISHER_ELIVE = 1;

    /**
     * The three request codes are distinct, so a result handler that compares codes can tell which
     * of the three requests came back.
     */
    public static final int CODE_REQUEST_UNITY_PERMISSON = 66866;//Unity灵敏度使用权限
    public static final int CODE_REQUEST_SPEED_SHARK_PERMISSON = 68686;//飞鲨使用权限
    public static final int CODE_REQUEST_PLATFORM_PERMISSON = 86868;//使用权限

    /**
     * Codes 0 to 5 are contiguous, but Adyen is 99, so the set cannot be treated as a dense index
     * range or sized as an array of six.
     */
    public static final int TYPE_PAY_CHANNEL_NONE = 0;//支付渠道无默认
    public static final int TYPE_PAY_CHANNEL_EGLS = 1;//支付渠道平台
    public static final int TYPE_PAY_CHANNEL_GOOGLEPLAY = 2;//支付渠道谷歌
    public static final int TYPE_PAY_CHANNEL_MYCARD = 3;//支付渠道MyCard
    public static final int TYPE_PAY_CHANNEL_ONESTORE = 4;//支付渠道OneStore
    public static final int TYPE_PAY_CHANNEL_GASH = 5;//支付渠道Gash
    public static final int TYPE_PAY_CHANNEL_ADYEN = 99;//支付渠道Adyen

    /**
     * Servers and publishment areas use the same numbers 0 to 9 for the same regions. At 10 they
     * part: it means TW_IN99 for servers but SG for areas. A server code therefore cannot be
     * reused as an area code by value alone.
     */
    public static final int TYPE_PLATFORM_SERVER_DEFAULT = 0;//服务器无默认
    public static final int TYPE_PLATFORM_SERVER_CN = 1;//服务器中国
    public static final int TYPE_PLATFORM_SERVER_TW = 2;//服务器台湾
    public static final int TYPE_PLATFORM_SERVER_KR = 3;//服务器韩国
    public static final int TYPE_PLATFORM_SERVER_JP = 4;//服务器日本
    public static final int TYPE_PLATFORM_SERVER_US = 5;//服务器美国
    public static final int TYPE_PLATFORM_SERVER_RU = 6;//服务器俄罗斯
    public static final int TYPE_PLATFORM_SERVER_TH = 7;//服务器泰国
    public static final int TYPE_PLATFORM_SERVER_VN = 8;//服务器越南
    public static final int TYPE_PLATFORM_SERVER_ID = 9;//服务器印尼
    public static final int TYPE_PLATFORM_SERVER_TW_IN99 = 10;//服务器a2u

    public static final int TYPE_PUBLISHMENT_AREA_DEFAULT = 0;//无默认
    public static final int TYPE_PUBLISHMENT_AREA_CN = 1;//中国
    public static final int TYPE_PUBLISHMENT_AREA_TW = 2;//台湾
    public static final int TYPE_PUBLISHMENT_AREA_KR = 3;//韩国
    public static final int TYPE_PUBLISHMENT_AREA_JP = 4;//日本
    public static final int TYPE_PUBLISHMENT_AREA_US = 5;//美国
    public static final int TYPE_PUBLISHMENT_AREA_RU = 6;//俄罗斯
    public static final int TYPE_PUBLISHMENT_AREA_TH = 7;//泰国
    public static final int TYPE_PUBLISHMENT_AREA_VN = 8;//越南
    public static final int TYPE_PUBLISHMENT_AREA_ID = 9;//印尼
    public static final int TYPE_PUBLISHMENT_AREA_SG = 10;//新加坡

    /**
     * Account types are digit strings from "0" to "9", not ints, so compare them with equals. Each
     * type except Apple ("7") and Line ("8") has a NAME_ partner. Any mapping built from these
     * pairs has no name for those two.
     */
    public static final String TYPE_USER_ACCOUNT_GUEST = "0";//账号类型游客
    public static final String NAME_USER_ACCOUNT_GUEST = "guest";//账号类型游客

    public static final String TYPE_USER_ACCOUNT_EGLS = "1";//账号类型平台
    public static final String NAME_USER_ACCOUNT_EGLS = "egls";//账号类型平台

    public static final String TYPE_USER_ACCOUNT_GOOGLE = "2";//账号类型谷歌
    public static final String NAME_USER_ACCOUNT_GOOGLE = "google";//账号类型谷歌

    public static final String TYPE_USER_ACCOUNT_FACEBOOK = "3";//账号类型Facebook
    public static final String NAME_USER_ACCOUNT_FACEBOOK = "facebook";//账号类型Facebook

    public static final String TYPE_USER_ACCOUNT_WECHAT = "4";//账号类型WeChat
    public static final String NAME_USER_ACCOUNT_WECHAT = "wechat";//账号类型WeChat

    public static final String TYPE_USER_ACCOUNT_QQ = "5";//账号类型QQ
    public static final String NAME_USER_ACCOUNT_QQ = "qq";//账号类型QQ

    public static final String TYPE_USER_ACCOUNT_CR = "6";//账号类型CR
    public static final String NAME_USER_ACCOUNT_CR = "crunchyroll";//账号类型CR

    public static final String TYPE_USER_ACCOUNT_APPLE = "7";//账号类型Apple
    public static final String TYPE_USER_ACCOUNT_LINE = "8";//账号类型Line

    public static final String TYPE_USER_ACCOUNT_GAMEPLUS = "9";
    public static final String NAME_USER_ACCOUNT_GAMEPLUS = "gameplus";//账号类型Gameplus

    /**
     * Each activity type string is spelled exactly like the end of its constant name, in
     * uppercase.
     */
    public static final String TYPE_ACTIVITY_FACEBOOK_SHARE = "FACEBOOK_SHARE";//FB分享
    public static final String TYPE_ACTIVITY_FACEBOOK_FANS = "FACEBOOK_FANS";//FB粉丝
    public static final String TYPE_ACTIVITY_FACEBOOK_OPERATION = "FACEBOOK_OPERATION";//FB运营
    public static final String TYPE_ACTIVITY_LINE_PROMOTION = "LINE_PROMOTION";//Line推广
    public static final String TYPE_ACTIVITY_APP_RATING = "APP_RATING";//商店好评

    /**
     * Share types run from 1 to 7 with no entry for 0, so a zero value matches none of them.
     */
    public static final int TYPE_SHARE_WECHAT = 1;
    public static final int TYPE_SHARE_WEIBO = 2;
    public static final int TYPE_SHARE_QQ = 3;
    public static final int TYPE_SHARE_FACEBOOK = 4;
    public static final int TYPE_SHARE_LINE = 5;
    public static final int TYPE_SHARE_NAVER = 6;
    public static final int TYPE_SHARE_TWITTER = 7;

    /**
     * 渠道SDK类型
     */
    public enum SdkType {
        /**
         * Declaration order fixes the ordinal() values, from EGLS as 0 to DangLe as 11, for 12
         * constants. Inserting or reordering entries changes any ordinal that is stored or
         * compared. The trailing comma after DangLe is legal Java.
         */
        EGLS,//平台
        BaiDu,//百度
        QiHu360,//360
        YSDK,//腾讯
        XiaoMi,//小米
        HuaWei,//华为
        VIVO,//维沃
        OPPO,//欧珀
        AiDouGame,//爱斗
        YouLong,//有龙
        TT,//抖音
        DangLe,//当乐
    }

}
