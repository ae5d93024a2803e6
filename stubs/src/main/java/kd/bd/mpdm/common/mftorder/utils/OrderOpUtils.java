// Stand-in for the mpdm module's operation helper: the error texts of an operation result.
package kd.bd.mpdm.common.mftorder.utils;

import kd.bos.entity.operate.result.OperationResult;

public class OrderOpUtils {

    /** The result's error texts joined with ';'; empty when there are none. */
    public static String getErrDetail(OperationResult result) {
        return String.join(";", result.getAllErrorOrValidateInfo());
    }
}
