// Stand-in for the platform's string helpers.
package kd.bos.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return kd.bos.dataentity.utils.StringUtils.isBlank(s);
    }
}
