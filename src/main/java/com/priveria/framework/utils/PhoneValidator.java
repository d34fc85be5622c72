/*
 * The pattern accepts exactly 11 digits, with a 1 first and a 3 to 9 second, so a number starting
 * 12 fails; null returns false.
 */
package com.priveria.framework.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验（中国大陆 11 位手机号）
 */
public class PhoneValidator {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
