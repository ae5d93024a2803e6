/*
 * Turns an id held as a DynamicObject (its "id" field) or a Long into a Long, or null for any
 * other value, and treats null or 0 as an empty id.
 */
package kd.mmc.sfc.common.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class SfcDyObjUtils {

    public static Long getDyObjId(Object dyObj) {
        if (dyObj == null) {
            return null;
        }

        if (dyObj instanceof DynamicObject) {
            return ((DynamicObject) dyObj).getLong("id");
        }

        if(dyObj instanceof Long){
            return (Long)dyObj;
        }
        return null;
    }

    public static boolean isEmptyId(Long longID) {
        if (longID == null) {
            return true;
        }
        if (longID.longValue() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmptyId(Long longID){
       return !isEmptyId(longID);
    }
}
