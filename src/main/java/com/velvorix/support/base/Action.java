package com.velvorix.support.base;

public class Action {

    /**
     * Broadcast actions are matched as exact strings, so senders and receivers must use these
     * constants rather than copies of the literal.
     */
    public static final String RECEIVER_BASE = "com.egls.support.RECEIVER";//广播通知
    public static final String RECEIVER_NOTIFICATION_CLICKED = "com.egls.support.ACTION_RECEIVER_NOTIFICATION_CLICKED";
    public static final String RECEIVER_NOTIFICATION_CANCEL = "com.egls.support.ACTION_RECEIVER_NOTIFICATION_CANCEL";
    public static final String RECEIVER_WINDOW_DISPLAY_CHANGED = "com.egls.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED";
    public static final String RECEIVER_SENSOR_GYROSCOPE = "com.egls.support.ACTION_RECEIVER_SENSOR_GYROSCOPE";
    public static final String RECEIVER_SENSOR_ROTATION_VECTOR = "com.egls.support.ACTION_RECEIVER_SENSOR_ROTATION_VECTOR";

    /**
     * 广播变化:
     * RECEIVER_LOADED_AGREEMENT : 是否加载了协议
     * RECEIVER_LOADED_POLICY : 是否加载了政策
     */
    public static final String RECEIVER_LOADED_AGREEMENT = RECEIVER_BASE + "_LOADED_AGREEMENT";
    /**
     * Both names are built from RECEIVER_BASE, so changing that prefix also changes these actions,
     * for example to "com.egls.support.RECEIVER_LOADED_POLICY", and every receiver filtering on
     * them must match.
     */
    public static final String RECEIVER_LOADED_POLICY = RECEIVER_BASE + "_LOADED_POLICY";

    /**
     * 请求响应
     */
    public enum Response {
        SUCCESS,//成功
        FAIL,//失败
        AUTHENTICATION_FAIL,//认证错误
        LOGIN_FAIL,//登录错误
        REGISTER_FAIL,//注册错误
        GAME_INVALID,//游戏id无效
        ACCOUNT_NONEXISTENT,//账号不存在
        ACCOUNT_ILLEGAL,//账号错误
        PASSWORD_ILLEGAL,//密码错误
        ACCOUNT_LOCK,//账号锁定
        /**
         * The ordinal of each constant is its position in this list, so inserting or reordering
         * values shifts every later ordinal; if anything maps responses by ordinal, append new
         * values only.
         */
        MAC_LOCK,//mac地址锁定
        ACTIVATION_CODE_WRONG,//激活码错误
        ACTIVATION_ACCOUNT_ACTIVATED,//账号已激活
        ACTIVATION_CODE_INVALID,//激活码无效
        ACTIVATION_FAIL,//激活失败
        PASSWORD_RETRIEVE_FORBIDDEN,//不能使用找回密码功能
        PASSWORD_RETRIEVE_FORZEN,//被限制找回密码
        ACCOUNT_REPEAT,//账号重复
        ACCOUNT_BOUND,//该用户已绑定过激活码或者邮箱
        MAC_MISS,//mac地址丢失
        MAC_UNBOUND,//mac地址未绑定
        BIND_MACACCOUNT_MISS,//绑定的MAC地址和账号丢失
        BIND_ACCOUNT_MISS,//绑定的账号丢失
        BIND_AUTHENTICATION_FAIL,//绑定认证错误
        BIND_CHANNEL_WRONG,//绑定渠道错误
        BIND_UID_USED,//绑定账号已被使用
        BIND_ACCOUNT_USED,//渠道账号已被注册
        PASSWORD_CHANGE_FORBIDDEN,//非本地账号无法修改
        /**
         * The names say seven days while the comments say one day; go by the handling code for the
         * actual window.
         */
        KAKAO_UNREGISTER_PASS_7DAY,//距离上次注册，已超出1天
        KAKAO_UNREGISTER_IN_7DAY,//距离上次注册，不足1天
        AUTH_CODE_WRONG,//验证码错误
        BETA_REGISTER_FAIL,//首测限制注册
        BIND_REPEAT,//重复绑定
        /**
         * These two placeholders keep the following constants at their positions, so removing them
         * would move every later value down by two.
         */
        none_33,//none
        none_34,//none
        MOBILE_ILLEGAL,//手机号码错误
        MOBILE_UNBOUND,//手机未绑定
        MOBILE_BIND_REPEAT,//手机已绑定
        MAIL_UNBOUND,//邮箱未绑定
        TOKEN_FAIL,//过期失效 统一处理成请重新登录
        AUTH_CODE_FORBIDDEN,//验证码已失效
        MAIL_BOUND,//邮箱已绑定
        MOBILE_BOUND,//手机已绑定
        PASSWORD_WRONG,//旧密码错误
        PASSWORD_SAME,//密码相同
        MAIL_WRONG,//邮箱错误
        MOBILE_WRONG,//手机号码错误
        PLATFORM_MAINTENANCE,//后台维护
        CHANNEL_WRONG,//渠道无效
        USERNAME_INVALID,//用户名无效
        IDENTITY_NUMBER_INVALID,//身份证号码无效
        CAPTCHA_ERROR,//验证码错误
        CLIENT_VERSION_INVALID,//客户端版本无效
        PASSPORT_UNBOUND,//账号未绑定
        CREDENTIAL_ABSENT,//无认证信息
        CREDENTIAL_PRESENT,//已认证
        BIND_CHANNEL_PRESENT,//渠道存在
        CHANNEL_FORBIDDEN,//渠道禁用
        CHANNEL_MISS,//渠道缺失
        ACCOUNT_EMPTY,//账号为空
        MEMBER_EXPIRED //登录过期
    }

    /**
     * 请求类型
     */
    public enum Request {
        /**
         * NONE is first, so it has ordinal zero and serves as the value for no pending request.
         */
        NONE,
        REQUEST_POLICY,//政策
        REGISTER_ACCOUNT,//注册账号
        SEND_MOBILE_REGISTER_AUTH_CODE,//获取手机注册验证码
        REGISTER_MOBILE,//手机注册
        SEND_MAIL_REGISTER_AUTH_CODE,//获取邮箱注册验证码
        REGISTER_MAIL,//邮箱注册
        LOGIN,//登录
        LOGIN_QUICK,//快速登录
        LOGIN_THIRD_GOOGLE,//Google登录验证
        LOGIN_THIRD_FACEBOOK,//Facebook登录验证
        LOGIN_THIRD_WE_CHAT,//WeChat登录验证
        LOGIN_THIRD_QQ,//QQ登录验证
        LOGIN_THIRD_CR,//CR登录验证
        LOGIN_THIRD_APPLE,//Apple登录验证
        LOGIN_THIRD_LINE,//Line登录验证
        LOGIN_THIRD_GAMEPLUS,//GamePlus登录验证
        LOGIN_THIRD_GAME_CENTER,//Game center登录验证
        BIND_LOGIN_QUICK,//快速登录账号绑定
        BIND_THIRD_GOOGLE,//Google账号绑定
        BIND_THIRD_FACEBOOK,//Facebook账号绑定
        BIND_THIRD_WE_CHAT,//WeChat账号绑定
        BIND_THIRD_QQ,//QQ账号绑定
        BIND_THIRD_CR,//CR账号绑定
        BIND_THIRD_APPLE,//Apple账号绑定
        BIND_THIRD_LINE,//Line账号绑定
        SEND_MAIL_AUTH_CODE,//发送绑定邮箱验证码
        BIND_MAIL,//绑定邮箱
        MAIL_REBIND,//邮箱重新绑定
        SEND_MOBILE_AUTH_CODE,//发送绑定手机验证码
        BIND_MOBILE,//绑定手机
        MOBILE_REBIND,//手机重新绑定
        RESET_PASSWORD,//重置密码
        CHANGE_PASSWORD,//修改密码
        QUERY_ACCOUNT,//查询账号
        QUERY_PAY,//查询支付
        ALI,//Ali支付
        ALI_WEB,//Ali支付2
        WX,//WeChat支付
        CARD,//手机卡支付
        APPLE_PAY,//苹果支付
        GOOGLE,//Google支付
        MYCARD,//MyCard支付
        ONE_STORE,//OneStore支付
        GASH,//Gash支付
        ADYEN,//Adyen支付
        EC,//EC支付
        EB,//EB支付
        REAL_NAME_AUTHENTICATION,//实名认证
        CAPTCHA_SEND_FOR_MOBILE_BIND,//手机绑定发送验证码
        CAPTCHA_SEND_FOR_MAIL_BIND,//邮箱绑定发送验证码
        CAPTCHA_SEND_FOR_MOBILE_REBIND,//手机换绑发送验证码
        CAPTCHA_SEND_FOR_MAIL_REBIND,//邮箱换绑发送验证码
        CAPTCHA_SEND_FOR_PASSWORD_RESET,//重置密码发送验证码
        CAPTCHA_VALIDATE,//验证码校验
        SDK_ACTIVITY //SDK活动
    }

    /**
     * 界面类型
     */
    public enum UI {
        /**
         * Constants are grouped by flow (sign-in, guest binding, password retrieval, user center,
         * payment), and each group opens with its base page.
         */
        DEFAULT,//登录游戏（默认页面，登陆n次失败存在选项）
        SIGN_IN_BASE,// 登录基础页面:(登录游戏入口)
        SIGN_IN_EGLS,// 账号登录页面:(输入账号密码登录)
        SIGN_IN_REGISTER_VERIFY,// 手机号或邮箱验证页面:(填写手机号或邮箱注册)
        SIGN_IN_REGISTER_INFO,// 账户信息注册页面:(填写验证码进行注册)
        SIGN_IN_PLAYER_INFO,// 用户信息展示页面:(登录后显示当前用户信息)
        SIGN_IN_CHANNEL_SELECT,//渠道选择页面
        SIGN_IN_PLAYER_LIST,//多账号登录
        GUEST_BIND_BASE,//游客绑定基础页面
        GUEST_BIND_EGLS,// 游客绑定登录页面:(输入账号密码绑定游客)
        RETRIEVE_BASE,// 找回密码基础页面:(找回密码入口)
        RETRIEVE_VERIFY_MOBILE,// 手机验证并修改密码页面:(请求输入手机号验证码，修改密码)
        RETRIEVE_VERIFY_EMAIL,// 邮箱验证并修改密码页面:(请求输入邮箱验证码，修改密码)
        USER_CENTER_BASE,//用户中心基础页面
        USER_CENTER_SECURITY,//用户中心安全页面
        USER_CENTER_RECORD,//用户中心记录页面
        USER_CENTER_MODIFY,//用户中心修改页面
        PAY_BASE,// 支付基础页面
        PAY_CARD //手机充值卡支付
    }

    /**
     * 操作步骤
     */
    public enum Step {
        /**
         * Each operation is followed by its outcome values, such as success, cancel or failure, so
         * a new operation should come with its own outcome values placed right after it.
         */
        BIND_CANCEL,//取消绑定
        BIND_MOBILE,//绑定手机
        BIND_MOBILE_SUCCESS,//绑定手机成功
        BIND_MOBILE_FAILED,//绑定手机失败
        BIND_EMAIL,//绑定邮箱
        BIND_EMAIL_SUCCESS,//绑定邮箱成功
        BIND_EMAIL_FAILED,//绑定邮箱失败
        REBIND_MOBILE,//换绑手机
        REBIND_MOBILE_SUCCESS,//换绑手机成功
        REBIND_MOBILE_FAILED,//换绑手机失败
        REBIND_EMAIL,//换绑邮箱
        REBIND_EMAIL_SUCCESS,//换绑邮箱成功
        REBIND_EMAIL_FAILED,//换绑邮箱失败
        MODIFY,//修改信息
        MODIFY_PASSWORD,//修改密码
        MODIFY_PASSWORD_SUCCESS,//修改密码成功
        MODIFY_PASSWORD_CANCEL,//取消修改密码
        MODIFY_PASSWORD_FAILED,//修改密码失败
        REAL_NAME_AUTHENTICATION,//实名认证
        REAL_NAME_AUTHENTICATION_SUCCESS,//实名认证成功
        REAL_NAME_AUTHENTICATION_CANCEL,  //实名认证取消
        REAL_NAME_AUTHENTICATION_FAILED, //实名认证失败
        ALI_PAY,//阿里支付
        MOBILE_PAY,//China Mobile支付
        MOBILE_PAY_FINISH,//China Mobile支付成功
        MOBILE_PAY_CANCEL,//China Mobile支付取消
        MOBILE_PAY_FAILED,//China Mobile支付失败
        UNICOM_PAY,//China Unicom支付
        UNICOM_PAY_FINISH, //China Unicom支付成功
        UNICOM_PAY_CANCEL, //China Unicom支付取消
        UNICOM_PAY_FAILED, //China Unicom支付失败
        TELECOM_PAY,//China Telecom支付
        TELECOM_PAY_FINISH, //China Telecom支付成功
        TELECOM_PAY_CANCEL, //China Telecom支付取消
        TELECOM_PAY_FAILED, //China Telecom支付失败
        J_CARD_PAY,//Japan Card支付
        J_CARD_PAY_FINISH,//Japan Card支付成功
        J_CARD_PAY_CANCEL,  //Japan Card支付取消
        J_CARD_PAY_FAILED, //Japan Card支付失败
        MYCARD_WEB_PAY,//MyCard外链
        EC_WEB_PAY, //EC网页支付
        EB_WEB_PAY,//EB网页支付
        APP_RATING,//商店五星好评
        APP_RATING_FINISH, //商店五星好评完成
        FACEBOOK_JOIN_FANS,//跳转Facebook加入粉丝
        FACEBOOK_JOIN_FANS_FINISH,//Facebook加入粉丝完成
        FACEBOOK_DAILY_SHARE, //Facebook每日分享动态
        FACEBOOK_DAILY_SHARE_FINISH,//Facebook每日分享动态完成
        LINE_PROMOTION,//跳转Line 首页进入经过推广链接
        LINE_PROMOTION_FINISH//关注Line好友
    }

}
