// Stand-in for the platform's query service: flat rows over the records held in memory.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.ListDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * queryDataSet ignores algoKey and orderBy in this stub. Its rows come in the order the records
 * were first saved, not sorted by orderBy as the platform does.
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectType type = new DynamicObjectType(entityName);
        DynamicObjectCollection result = new DynamicObjectCollection(type);
        for (Map<String, Object> row : rows(entityName, selectFields, filters)) {
            DynamicObject obj = new DynamicObject(type);
            row.forEach(obj::set);
            result.add(obj);
        }
        return result;
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return new ListDataSet(rows(entityName, selectFields, filters));
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !rows(entityName, "id", filters).isEmpty();
    }

    /**
     * One row per row of the deepest entry named in the select list, header values repeated. A
     * filter on that entry picks rows; a filter on another level picks records.
     */
    static List<Map<String, Object>> rows(String entityName, String selectFields, QFilter[] filters) {
        String[] fields = selectFields.split(",");
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject record : DataStore.records(entityName)) {
            List<String> chain = new ArrayList<>();
            for (String field : fields) {
                List<String> entries = entryChain(record, field.trim());
                if (entries.size() > chain.size()) {
                    chain = entries;
                }
            }
            List<Map<String, DynamicObject>> tuples = new ArrayList<>();
            expand(record, chain, 0, new HashMap<>(), tuples);
            for (Map<String, DynamicObject> tuple : tuples) {
                if (!passes(record, tuple, filters)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                for (String field : fields) {
                    List<Object> values = QFilter.resolve(record, field.trim(), tuple);
                    row.put(field.trim(), values.isEmpty() ? null : values.get(0));
                }
                result.add(row);
            }
        }
        return result;
    }

    static boolean passes(DynamicObject record, Map<String, DynamicObject> rows, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(record, rows)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The entry paths a dotted field passes through, outermost first. */
    private static List<String> entryChain(DynamicObject record, String field) {
        List<String> chain = new ArrayList<>();
        Object cur = record;
        String path = "";
        for (String seg : field.split("\\.")) {
            if (!(cur instanceof DynamicObject)) {
                break;
            }
            Object v = ((DynamicObject) cur).get(seg);
            if (!(v instanceof DynamicObjectCollection)) {
                break;
            }
            path = path.isEmpty() ? seg : path + "." + seg;
            chain.add(path);
            DynamicObjectCollection rows = (DynamicObjectCollection) v;
            cur = rows.isEmpty() ? null : rows.get(0);
        }
        return chain;
    }

    private static void expand(DynamicObject cur, List<String> chain, int level, Map<String, DynamicObject> tuple,
                               List<Map<String, DynamicObject>> out) {
        if (level == chain.size()) {
            out.add(new HashMap<>(tuple));
            return;
        }
        String path = chain.get(level);
        Object v = cur == null ? null : cur.get(path.substring(path.lastIndexOf('.') + 1));
        List<DynamicObject> rows = v instanceof DynamicObjectCollection && !((DynamicObjectCollection) v).isEmpty()
                ? (DynamicObjectCollection) v : Collections.singletonList(null);
        for (DynamicObject row : rows) {
            tuple.put(path, row);
            expand(row, chain, level + 1, tuple, out);
        }
        tuple.remove(path);
    }
}
