package kd.mmc.sfc.common;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 测试数据：通过平台自己的调用放入数据
 */
public final class TestData {
    private TestData() {
    }

    /** Empties the stand-in's store and sets the current user and org. */
    public static void reset(long userId, long orgId) {
        DataStore.clear();
        RequestContext.get().setCurrUserId(userId);
        RequestContext.get().setOrgId(orgId);
    }

    /** A new, unsaved object of the entity with the given values: name, value, name, value, ... */
    public static DynamicObject newObject(String entity, Object... nameValues) {
        return fill(BusinessDataServiceHelper.newDynamicObject(entity), nameValues);
    }

    /** As newObject, saved through SaveServiceHelper; the object then holds its id. */
    public static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject obj = newObject(entity, nameValues);
        SaveServiceHelper.save(new DynamicObject[] { obj });
        return obj;
    }

    /** A saved manufacturing person of the industry, with a saved user of the given id and name. */
    public static DynamicObject manuPerson(long userId, String name, DynamicObject industry) {
        DynamicObject user = save("bos_user", "id", userId, "name", name);
        return save("mpdm_manuperson", "user", user, "name", name, "professiona", industry);
    }

    /** Adds a row with the given values to the named entry of obj. */
    public static DynamicObject addRow(DynamicObject obj, String entry, Object... nameValues) {
        return fill(obj.getDynamicObjectCollection(entry).addNew(), nameValues);
    }

    private static DynamicObject fill(DynamicObject obj, Object... nameValues) {
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        return obj;
    }
}
