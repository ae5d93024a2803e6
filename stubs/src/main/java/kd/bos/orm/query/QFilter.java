// Stand-in for the platform's query filter, evaluated against the records held in memory.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Only the operators "=", "!=" and "in" are evaluated in this stub. Any other, such as ">" or
 * "like", is accepted by the constructor (which trims and lowercases it), but test then throws
 * IllegalArgumentException, unlike the platform's QFilter, which supports them.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Whether the record matches: a dotted property matches when any entry row does; the entry
     * rows named in rows (by entry path) are taken as the only rows.
     */
    public boolean test(DynamicObject record, Map<String, DynamicObject> rows) {
        boolean result = matches(resolve(record, property, rows));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(record, rows);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    /** The values a dotted property takes on a record; a referenced object gives its id. */
    public static List<Object> resolve(DynamicObject record, String property, Map<String, DynamicObject> rows) {
        List<Object> out = new ArrayList<>();
        walk(record, property.split("\\."), 0, "", rows, out);
        return out;
    }

    private static void walk(Object cur, String[] segs, int i, String path, Map<String, DynamicObject> rows, List<Object> out) {
        if (i == segs.length) {
            out.add(cur instanceof DynamicObject ? ((DynamicObject) cur).getPkValue() : cur);
            return;
        }
        if (!(cur instanceof DynamicObject)) {
            out.add(null);
            return;
        }
        DynamicObject obj = (DynamicObject) cur;
        Object v = "id".equals(segs[i]) ? obj.getPkValue() : obj.get(segs[i]);
        String subPath = path.isEmpty() ? segs[i] : path + "." + segs[i];
        if (v instanceof DynamicObjectCollection) {
            if (rows.containsKey(subPath)) {
                walk(rows.get(subPath), segs, i + 1, subPath, rows, out);
            } else {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    walk(row, segs, i + 1, subPath, rows, out);
                }
            }
        } else {
            walk(v, segs, i + 1, subPath, rows, out);
        }
    }

    private boolean matches(List<Object> candidates) {
        for (Object candidate : candidates) {
            if (matches(candidate)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(Object candidate) {
        switch (cp) {
            case "=":
                return same(candidate, value);
            case "!=":
                return !same(candidate, value);
            case "in":
                return contains(candidate);
            default:
                throw new IllegalArgumentException(cp);
        }
    }

    private boolean contains(Object candidate) {
        for (Object v : values(value)) {
            if (same(candidate, v)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> values(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject) {
            a = ((DynamicObject) a).getPkValue();
        }
        if (b instanceof DynamicObject) {
            b = ((DynamicObject) b).getPkValue();
        }
        // An unset value reads as the stored default: 0, false or "".
        a = a == null ? blank(b) : a;
        b = b == null ? blank(a) : b;
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return bool(a) == bool(b);
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return a.toString().equals(b.toString());
    }

    private static Object blank(Object other) {
        return other instanceof Number ? (Object) 0L : other instanceof Boolean ? (Object) false : other instanceof String ? "" : null;
    }

    private static boolean bool(Object v) {
        return v instanceof Boolean ? (Boolean) v : "1".equals(v.toString()) || Boolean.parseBoolean(v.toString());
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (nests.isEmpty() ? "" : " " + nests.size() + " more");
    }
}
