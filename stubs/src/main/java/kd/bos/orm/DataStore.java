// Stand-in for the platform's database behind the ORM: records of each entity, held in memory for the run.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public final class DataStore {
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    private DataStore() {
    }

    /** Gives the record, and each entry row, without an id a new one, and stores a copy. */
    public static synchronized DynamicObject save(DynamicObject obj) {
        assignIds(obj);
        DynamicObject copy = copy(obj);
        TABLES.computeIfAbsent(obj.getDataEntityType().getName(), k -> new LinkedHashMap<>()).put(key(obj.getPkValue()), copy);
        return obj;
    }

    /** Copies of the stored records of an entity. */
    public static synchronized List<DynamicObject> records(String entity) {
        List<DynamicObject> result = new ArrayList<>();
        Map<Object, DynamicObject> table = TABLES.get(entity);
        if (table != null) {
            for (DynamicObject obj : table.values()) {
                result.add(copy(obj));
            }
        }
        return result;
    }

    public static synchronized DynamicObject find(String entity, Object pk) {
        Map<Object, DynamicObject> table = TABLES.get(entity);
        DynamicObject obj = table == null || pk == null ? null : table.get(key(pk));
        return obj == null ? null : copy(obj);
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    public static synchronized void clear() {
        TABLES.clear();
    }

    public static Object key(Object pk) {
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk;
    }

    private static boolean isEmptyId(Object pk) {
        return pk == null || (pk instanceof Number && ((Number) pk).longValue() == 0L) || "".equals(pk);
    }

    private static void assignIds(DynamicObject obj) {
        if (isEmptyId(obj.getPkValue())) {
            obj.set("id", newId());
        }
        for (String name : obj.keys()) {
            Object v = obj.get(name);
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    assignIds(row);
                }
            }
        }
    }

    /** Entry rows are copied, referenced objects kept. */
    public static DynamicObject copy(DynamicObject obj) {
        DynamicObject copy = new DynamicObject(obj.getDataEntityType());
        for (String name : obj.keys()) {
            Object v = obj.get(name);
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) v;
                DynamicObjectCollection copyRows = new DynamicObjectCollection(rows.getDynamicObjectType());
                for (DynamicObject row : rows) {
                    copyRows.add(copy(row));
                }
                v = copyRows;
            }
            copy.set(name, v);
        }
        return copy;
    }

    public static DynamicObjectType type(String entity) {
        return entity.indexOf('.') < 0 ? kd.bos.entity.EntityMetadataCache.getDataEntityType(entity) : new DynamicObjectType(entity);
    }
}
