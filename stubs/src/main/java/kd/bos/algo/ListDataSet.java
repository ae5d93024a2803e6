// Stand-in data set over rows already read, keyed by field name.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListDataSet implements DataSet {
    private final Iterator<Map<String, Object>> rows;

    public ListDataSet(List<Map<String, Object>> rows) {
        this.rows = rows.iterator();
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        return new MapRow(rows.next());
    }

    @Override
    public Iterator<Row> iterator() {
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return ListDataSet.this.hasNext();
            }

            @Override
            public Row next() {
                return ListDataSet.this.next();
            }
        };
    }

    /**
     * Empty because the rows are already held in memory. The platform's DataSet must be closed
     * after use to release its query resources, which this stub does not model.
     */
    @Override
    public void close() {
    }

    private static class MapRow implements Row {
        private final Map<String, Object> values;

        MapRow(Map<String, Object> values) {
            this.values = values;
        }

        @Override
        public Object get(String field) {
            return values.get(field);
        }

        @Override
        public Object get(int index) {
            return new ArrayList<>(values.values()).get(index);
        }

        @Override
        public String getString(String field) {
            Object v = get(field);
            return v == null ? null : v.toString();
        }

        @Override
        public Long getLong(String field) {
            Object v = get(field);
            return v == null ? null : (v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString()));
        }

        @Override
        public Integer getInteger(String field) {
            Object v = get(field);
            return v == null ? null : (v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString()));
        }

        @Override
        public BigDecimal getBigDecimal(String field) {
            Object v = get(field);
            return v == null ? null : (v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString()));
        }

        @Override
        public Boolean getBoolean(String field) {
            Object v = get(field);
            return v == null ? null : (v instanceof Boolean ? (Boolean) v : ("1".equals(v.toString()) || Boolean.parseBoolean(v.toString())));
        }

        @Override
        public Date getDate(String field) {
            return (Date) get(field);
        }
    }
}
