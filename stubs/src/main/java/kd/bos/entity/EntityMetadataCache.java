// Stand-in for the platform's metadata cache: the kind of an entity comes from its bos_formmeta record.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityName) {
        if (entityName != null && !"bos_formmeta".equals(entityName)) {
            for (DynamicObject meta : DataStore.records("bos_formmeta")) {
                if (entityName.equals(meta.getString("number"))) {
                    if ("BillFormModel".equals(meta.getString("modeltype"))) {
                        return new BillEntityType(entityName);
                    }
                    if ("BaseFormModel".equals(meta.getString("modeltype"))) {
                        return new BasedataEntityType(entityName);
                    }
                }
            }
        }
        return new MainEntityType(entityName);
    }
}
