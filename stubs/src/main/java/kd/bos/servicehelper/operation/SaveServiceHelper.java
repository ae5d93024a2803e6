// Stand-in for the platform's save service: writes copies into the records held in memory.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] dataEntities) {
        Object[] saved = new Object[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            saved[i] = DataStore.save(dataEntities[i]);
        }
        return saved;
    }

    public static Object[] update(DynamicObject[] dataEntities) {
        return save(dataEntities);
    }

    public static void update(DynamicObject dataEntity) {
        DataStore.save(dataEntity);
    }
}
