// Stand-in for the platform's ORM: makes empty objects of an entity or an entry path.
package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObject;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(DataStore.type(entityName));
    }
}
