package com.minovik.invoice.model.utils;

import java.util.regex.Pattern;

/**
 * Recognises a whole pasted line as a bank account, a landline or a mobile number. The three
 * rules do not overlap: a mobile number has 11 digits and starts with 1, a landline with area code
 * starts with 0 and one without has at most 8 digits, an account number has 12 to 30 digits and
 * does not start with 0.
 */
public class RegexpUtils {

    /**
     * Bank account: 12 to 30 digits, not starting with 0, optionally grouped by spaces or hyphens,
     * e.g. "6222 0212 0990 0012 345".
     */
    private static final Pattern ACCOUNT_NUMBER = Pattern.compile("^[1-9]\\d{11,29}$");

    /**
     * Landline: an optional area code (0 and 2-3 digits, bare, followed by "-" or space, or in
     * brackets), a 7 or 8 digit local number not starting with 0 or 1, and an optional
     * "-extension". E.g. "0571-88886666", "010 66668888", "(021)66668888", "88886666".
     */
    private static final Pattern PHONE_NUMBER =
            Pattern.compile("^((0\\d{2,3}[- ]?)|([(（]0\\d{2,3}[)）]))?[2-9]\\d{6,7}(-\\d{1,6})?$");

    /**
     * Mainland mobile: 1, then 3-9, then 9 digits, e.g. "13812345678".
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isAccountNumber(String str) {
        return ACCOUNT_NUMBER.matcher(str.trim().replaceAll("[ -]", "")).matches();
    }

    public static boolean isPhoneNumber(String str) {
        return PHONE_NUMBER.matcher(str.trim()).matches();
    }

    public static boolean isMobileNumber(String str) {
        return MOBILE_NUMBER.matcher(str.trim()).matches();
    }
}
