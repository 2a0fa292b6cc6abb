package util;

import android.text.TextUtils;
import android.util.Patterns;

/** The input rules of the login screens. */
public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isValidEmail(String s) {
        return isNotEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /** A 6-digit email code. */
    public static boolean isValidCode(String s) {
        return isNotEmpty(s) && s.matches("\\d{6}");
    }

    /** 6 to 20 printable characters without spaces. */
    public static boolean isValidPassword(String s) {
        return isNotEmpty(s) && s.matches("[\\x21-\\x7e]{6,20}");
    }
}
