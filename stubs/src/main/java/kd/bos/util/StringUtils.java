// Stand-in for the platform's string helpers.
package kd.bos.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return kd.bos.dataentity.utils.StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return kd.bos.dataentity.utils.StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean equals(String a, String b) {
        return kd.bos.dataentity.utils.StringUtils.equals(a, b);
    }
}
