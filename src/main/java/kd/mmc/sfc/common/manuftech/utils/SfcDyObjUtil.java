/*
 * Reads an id from a value that may be a loaded base-data object or a bare Long, and tests whether
 * an id is set.
 */
package kd.mmc.sfc.common.manuftech.utils;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 用于 动态 kd DynamicObject 对象（一般为 基础资料）操作
 */

public class SfcDyObjUtil {


    /**
     * Any other type, such as Integer or String, gives null rather than a converted id.
     */
    public static Long getDyObjId(Object dyObj){

        if(dyObj == null){
            return null;
        }
        if(dyObj instanceof DynamicObject){
            return ((DynamicObject) dyObj).getLong("id");
        }
        if(dyObj instanceof Long ){
            return (Long) dyObj;
        }
        return null;
    }


    /**
     * Both null and 0 count as no id.
     */
    public static boolean isEmptyId(Long longID) {
        if(longID == null){
            return  true;
        }
        if(longID == 0) {
            return  true;
        }
        return false;
    }

    public static boolean isNotEmptyId(Long longID){
        return !isEmptyId(longID);
    }

}
