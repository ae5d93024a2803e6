// Stand-in for the platform's JSON serializer of data objects, written on fastjson.
package kd.bos.dataentity.serialization;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * A data object becomes a JSON object of its set values; entry rows become arrays of objects; a
 * referenced object becomes an object carrying its type name under "$type". Dates, longs and
 * decimals are written as {"$date": millis}, {"$long": n} and {"$decimal": "text"} so that they
 * read back as the same Java types.
 */
public class DcJsonSerializer {
    private static final String TYPE = "$type";
    private static final String DATE = "$date";
    private static final String LONG = "$long";
    private static final String DECIMAL = "$decimal";

    private final DynamicObjectSerializationBinder binder;

    public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
        this.binder = binder;
    }

    public String serializeToString(Object obj, Object option) {
        return JSON.toJSONString(writeObject((DynamicObject) obj, false, newVisiting()));
    }

    /**
     * Fills target (a DynamicObject) from json and gives it back; without a target a new object of
     * the binder's type is filled.
     */
    public Object deserializeFromString(String json, Object target) {
        DynamicObject doTarget = target instanceof DynamicObject ? (DynamicObject) target
                : (DynamicObject) binder.getDynamicObjectType().createInstance();
        readObject(JSON.parseObject(json), doTarget);
        return doTarget;
    }

    private static Set<DynamicObject> newVisiting() {
        return Collections.newSetFromMap(new IdentityHashMap<DynamicObject, Boolean>());
    }

    private JSONObject writeObject(DynamicObject obj, boolean withType, Set<DynamicObject> visiting) {
        JSONObject json = new JSONObject(true);
        if (withType && obj.getDynamicObjectType() != null) {
            json.put(TYPE, obj.getDynamicObjectType().getName());
        }
        if (!visiting.add(obj)) {
            // An object met again inside itself is written by its id only.
            json.put("id", writeValue(obj.getPkValue(), visiting));
            return json;
        }
        for (String key : obj.keys()) {
            json.put(key, writeValue(obj.get(key), visiting));
        }
        visiting.remove(obj);
        return json;
    }

    private Object writeValue(Object value, Set<DynamicObject> visiting) {
        if (value instanceof DynamicObjectCollection) {
            JSONArray rows = new JSONArray();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                rows.add(writeObject(row, false, visiting));
            }
            return rows;
        }
        if (value instanceof DynamicObject) {
            return writeObject((DynamicObject) value, true, visiting);
        }
        if (value instanceof Date) {
            return tagged(DATE, ((Date) value).getTime());
        }
        if (value instanceof Long) {
            return tagged(LONG, value);
        }
        if (value instanceof BigDecimal) {
            return tagged(DECIMAL, ((BigDecimal) value).toPlainString());
        }
        return value;
    }

    private static JSONObject tagged(String tag, Object value) {
        JSONObject json = new JSONObject(true);
        json.put(tag, value);
        return json;
    }

    private void readObject(JSONObject json, DynamicObject target) {
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (TYPE.equals(e.getKey())) {
                continue;
            }
            Object value = e.getValue();
            if (value instanceof JSONArray) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(e.getKey());
                rows.clear();
                for (Object row : (JSONArray) value) {
                    readObject((JSONObject) row, rows.addNew());
                }
            } else {
                target.set(e.getKey(), readValue(value));
            }
        }
    }

    private Object readValue(Object value) {
        if (!(value instanceof JSONObject)) {
            return value;
        }
        JSONObject json = (JSONObject) value;
        if (json.size() == 1 && json.containsKey(DATE)) {
            return new Date(json.getLongValue(DATE));
        }
        if (json.size() == 1 && json.containsKey(LONG)) {
            return json.getLong(LONG);
        }
        if (json.size() == 1 && json.containsKey(DECIMAL)) {
            return new BigDecimal(json.getString(DECIMAL));
        }
        DynamicObject ref = new DynamicObject(new DynamicObjectType(json.getString(TYPE)));
        readObject(json, ref);
        return ref;
    }
}
