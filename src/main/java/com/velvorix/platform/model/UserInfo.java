package com.velvorix.platform.model;

import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;

/**
 * One saved account: a field per column of the PLAYER table (see AccountDatabase.savePlayer),
 * plus the role info the game sets after login, which is not saved.
 * A (value, boolean) setter DES-encodes a plain value when the flag is true; false stores the
 * value as given (already encoded, e.g. read from the database). The matching getters return the
 * stored, encoded value.
 */
public class UserInfo {

    private String type;        // account_type
    private String nickname;    // login_type
    private String phone;       // user_account, encoded
    private String uid;         // egls_account
    private String password;    // user_password, encoded
    private String openId;      // egls_uid
    private String gameToken;   // channel_uid
    private String userName;    // egls_token
    private String serverId;    // channel_token
    private String mobile;      // extra_1, bound mobile, encoded
    private String email;       // extra_2, bound mail, encoded
    private String account;     // extra_3, display name
    private String extra;       // extra_4

    // Role info
    private String ticket;      // serverId
    private String region;      // serverName
    private String sessionKey;  // roleId
    private String channel;     // roleName
    /**
     * These ints stay 0 until the game sets them.
     */
    private int age;            // roleLevel
    private int gender;         // roleBalance
    private int level;          // vipLevel

    /**
     * When encode is false the value is returned unchanged, including null.
     */
    private static String encode(String value, boolean encode) {
        return encode ? DESUtil.enCode(value) : value;
    }

    /**
     * The decoded value, or ifEmpty when there is none; masked with hide when mask is set.
     */
    private static String display(String encoded, boolean mask, String ifEmpty, boolean isMail) {
        String plain = DESUtil.deCode(encoded);
        // The text "null" counts as empty, like an empty value, so ifEmpty is returned for both.
        if (FormatUtil.isEmpty(plain) || "null".equals(plain)) {
            return ifEmpty;
        }
        if (!mask) {
            return plain;
        }
        return isMail ? FormatUtil.hideEmail(plain) : FormatUtil.hidePhoneNumber(plain);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * type holds a code as a string: 0 guest, 1 account, 2 to 6 and 8 channels, 9 the KR138 icon.
     * There is no check here for 7.
     */
    public boolean isGuest() {
        return "0".equals(type);
    }

    public boolean isLoggedInWithAccount() {
        return "1".equals(type);
    }

    public boolean isGoogleChannel() {
        return "2".equals(type);
    }

    public boolean isFacebookChannel() {
        return "3".equals(type);
    }

    public boolean isWeChatChannel() {
        return "4".equals(type);
    }

    public boolean isQQChannel() {
        return "5".equals(type);
    }

    public boolean isMyCardChannel() {
        return "6".equals(type);
    }

    public boolean isLineChannel() {
        return "8".equals(type);
    }

    public boolean usesKr138Icon() {
        return "9".equals(type);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Pass true with a plain value and false with an encoded one. Passing true with an already
     * encoded value encodes it twice.
     */
    public void setPhone(String phone, boolean encode) {
        this.phone = encode(phone, encode);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The same encode rule applies as in setPhone.
     */
    public void setPassword(String password, boolean encode) {
        this.password = encode(password, encode);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile, boolean encode) {
        this.mobile = encode(mobile, encode);
    }

    /**
     * With mask false this returns the decoded plain number.
     */
    public String getMobileDisplay(boolean mask, String ifEmpty) {
        return display(mobile, mask, ifEmpty, false);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email, boolean encode) {
        this.email = encode(email, encode);
    }

    public String getMailDisplay(boolean mask, String ifEmpty) {
        return display(email, mask, ifEmpty, true);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
