/*
 * Checks that the whole string is either 11 digits starting with 1, or a 1–4 digit prefix, a
 * hyphen and 6–12 digits.
 */
package com.dalmevio.android.insurance.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberCheckUtil {
    private static final String REGEX_PHONE_NUMBER = "1\\d{10}|[0-9]{1,4}-\\d{6,12}";

    public static boolean isValid(String phoneNumber) {
        Pattern pattern = Pattern.compile(REGEX_PHONE_NUMBER);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }
}
