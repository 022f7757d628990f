/*
 * Checks the trimmed text against one precompiled address pattern; null never matches.
 */
package com.drareza.common.utils;

import java.util.regex.Pattern;

public class CommonUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
