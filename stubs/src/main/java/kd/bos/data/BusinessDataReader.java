// Stand-in for the platform's data reader.
package kd.bos.data;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BusinessDataReader {
    public static Map<Object, DynamicObject> loadRefence(Object[] pks, DynamicObjectType type) {
        return BusinessDataServiceHelper.loadRefence(pks, type);
    }
}
