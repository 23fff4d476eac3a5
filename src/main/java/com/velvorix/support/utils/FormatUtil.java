/*
 * String validators and display formatting for account input. Regexes check emails, phone digits,
 * numbers and order ids, and helpers mask phone numbers and emails, underline text and split on
 * whitespace. Every validator except isNumber returns false for null or empty input.
 */
package com.velvorix.support.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;

import java.util.regex.Pattern;

public class FormatUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Accepts 6 to 15 digits only, with no plus sign or separators.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^[0-9]{6,15}$");
    private static final Pattern NUMBER = Pattern.compile("^[0-9]*$");
    private static final Pattern EGLS_ORDER_ID = Pattern.compile("^[A-Za-z0-9_-]+$");

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str).matches();
    }

    public static boolean isPhoneNumber(String str) {
        return !isEmpty(str) && PHONE_NUMBER.matcher(str).matches();
    }

    /**
     * 仅含数字（空串也算，用于输入过滤）
     */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /**
     * 平台订单号：非空，仅字母、数字、下划线和横线
     */
    public static boolean isEGLSOrderId(String str) {
        return !isEmpty(str) && EGLS_ORDER_ID.matcher(str).matches();
    }

    /**
     * 隐藏手机号中间部分，如13812345678 -> 138****5678
     */
    public static String hidePhoneNumber(String phoneNumber) {
        if (isEmpty(phoneNumber) || phoneNumber.length() < 7) {
            return phoneNumber;
        }
        int length = phoneNumber.length();
        StringBuilder builder = new StringBuilder(phoneNumber.substring(0, 3));
        // Keeps the first 3 and last 4 characters, so a 7-character number shows no stars and an
        // 8-character one shows a single star.
        for (int i = 3; i < length - 4; i++) {
            builder.append('*');
        }
        return builder.append(phoneNumber.substring(length - 4)).toString();
    }

    /**
     * 隐藏邮箱用户名部分，如abcdef@mail.com -> ab****@mail.com
     */
    public static String hideEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        int shown = Math.min(2, at);
        StringBuilder builder = new StringBuilder(email.substring(0, shown));
        for (int i = shown; i < Math.max(at, shown + 1); i++) {
            builder.append('*');
        }
        return builder.append(email.substring(at)).toString();
    }

    public static CharSequence getUnderLineSpanned(String str) {
        SpannableString spannableString = new SpannableString(str == null ? "" : str);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String[] spliteWithSpace(String str) {
        // Trimming first prevents an empty first element. An empty or all-space string gives an
        // array holding one empty string.
        return str.trim().split("\\s+");
    }
}
