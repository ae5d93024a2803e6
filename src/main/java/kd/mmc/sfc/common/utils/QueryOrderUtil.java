/*
 * Static helpers that read shop-floor documents through the platform query service and return them
 * as plain maps keyed by field path. Four lookups each run one DataSet query filtered by a set of
 * entry ids and copy every returned row into a fresh map keyed by that entry's id. The two
 * operation-plan lookups then make a second, cached load of the measure units they collected and
 * add each unit's precision fields to every row. A downstream-document lookup returns a list
 * instead, a work-center helper turns one work center's activity table into per-process flags, and
 * a builder only produces a select-field string.
 */
package kd.mmc.sfc.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Holds only static methods and one logger, so calls share no state and can be made in any order.
 */
public class QueryOrderUtil {

    /**
     * Used by the sales-order lookup alone to log the ids it was asked for.
     */
    private static final Log logger = LogFactory.getLog(QueryOrderUtil.class);

    /**
     * 通过工单分录Id集合获取工单分录
     *
     * @param orderEntryIds 工单分录id
     * @return 主键和相关字段
     */
    public static Map<Long, Map<String, Object>> getOrderByEntryId(Set<Long> orderEntryIds) {
        // The %1$s placeholder receives the whole set, so the log line shows its toString form,
        // for example "[101, 102]".
        logger.info(String.format("通过工单分录id集合获取工单分录：%1$s", orderEntryIds));
        // 128 is only an initial capacity hint; the map grows past it as rows arrive.
        Map<Long, Map<String, Object>> result = new HashMap<>(128);
        // The filter targets the tree entry's own id, so the query yields one row per matching
        // entry, with header columns repeated on each.
        QFilter filter = new QFilter("treeentryentity.id", "in", orderEntryIds);
        // Header fields and entry fields are selected together; the dotted names become the row
        // column names read below.
        String selectFields = "id,billno,billstatus,treeentryentity.id,treeentryentity.seq,treeentryentity.materielmasterid,treeentryentity.baseunit,treeentryentity.bizstatus,treeentryentity.planstatus";
        // try-with-resources closes the DataSet even if reading a row throws, releasing the query
        // cursor.
        try (final DataSet dataSet = QueryServiceHelper.queryDataSet("getOrderByEntryId", "pom_mftorder", selectFields, new QFilter[]{filter}, "")) {
            // Each row is read exactly once; rows have no order, since the query passes an empty
            // order-by string.
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(16);
                Row next = dataSet.next();
                map.put("id", next.getLong("id"));
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                // The entry id is kept both inside the row map and as the outer key, so callers
                // can pass the inner map around without losing which entry it describes.
                map.put("treeentryentity.id", next.getLong("treeentryentity.id"));
                map.put("treeentryentity.materielmasterid", next.getLong("treeentryentity.materielmasterid"));
                map.put("treeentryentity.baseunit", next.getLong("treeentryentity.baseunit"));
                // seq is read as an Integer, unlike the Long ids around it, so callers must cast
                // the value accordingly.
                map.put("treeentryentity.seq", next.getInteger("treeentryentity.seq"));
                map.put("treeentryentity.bizstatus", next.getString("treeentryentity.bizstatus"));
                map.put("treeentryentity.planstatus", next.getString("treeentryentity.planstatus"));
                // Keyed by entry id; if two rows carried the same entry id, the later one would
                // replace the earlier map.
                result.put(next.getLong("treeentryentity.id"), map);
            }
        }
        // Ids with no matching entry are simply absent from the map, so callers should check
        // containsKey or null rather than assume one map per requested id.
        return result;
    }

    /**
     * 通过工单分录Id集合获取维修工单分录
     *
     * @param orderEntryIds 工单分录id
     * @return 主键和相关字段
     */
    public static Map<Long, Map<String, Object>> getMroOrderByEntryId(Set<Long> orderEntryIds) {
        // Mirrors the sales-order lookup step for step but queries the repair-order entity and
        // does not log its input.
        Map<Long, Map<String, Object>> result = new HashMap<>(128);
        QFilter filter = new QFilter("treeentryentity.id", "in", orderEntryIds);
        String selectFields = "id,billno,billstatus,treeentryentity.id,treeentryentity.seq,treeentryentity.materielmasterid,treeentryentity.baseunit,treeentryentity.bizstatus,treeentryentity.planstatus";
        // The DataSet name is the same string used by the sales-order lookup; only the entity name
        // differs.
        try (final DataSet dataSet = QueryServiceHelper.queryDataSet("getOrderByEntryId", "pom_mroorder", selectFields, new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(16);
                Row next = dataSet.next();
                map.put("id", next.getLong("id"));
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                map.put("treeentryentity.id", next.getLong("treeentryentity.id"));
                map.put("treeentryentity.materielmasterid", next.getLong("treeentryentity.materielmasterid"));
                map.put("treeentryentity.baseunit", next.getLong("treeentryentity.baseunit"));
                map.put("treeentryentity.seq", next.getInteger("treeentryentity.seq"));
                map.put("treeentryentity.bizstatus", next.getString("treeentryentity.bizstatus"));
                map.put("treeentryentity.planstatus", next.getString("treeentryentity.planstatus"));
                // Same keying rule as the sales-order lookup: one map per tree entry id, with
                // later duplicates overwriting.
                result.put(next.getLong("treeentryentity.id"), map);
            }
        }
        return result;
    }

    /**
     * 通过工序分录id获取工序计划
     *
     * @param oprEntryIds 工序分录id
     * @return 主键和相关字段
     */
    public static Map<Long, Map<String, Object>> getManftechByEntryId(Set<Long> oprEntryIds) {
        // Two passes build the result: first the operation rows are copied while their unit ids
        // are gathered, then unit precision fields are added to each row.
        Map<Long, Map<String, Object>> result = new HashMap<>(128);
        // Filters on the operation entry id, so each returned row is one operation line together
        // with its parent plan's header fields.
        QFilter filter = new QFilter("oprentryentity.id", "in", oprEntryIds);
        // Header fields come first without a prefix; operation-line fields carry the
        // oprentryentity prefix, and these names are reused as map keys.
        String selectFields = "billno,billstatus,mftentryseq,baseunit,material,oprentryentity.id,oprentryentity.headqty,oprentryentity.headunit,oprentryentity.operationqty,oprentryentity.oprunit,oprentryentity.oprqty,oprentryentity.oprtotalqualifiedqty,oprentryentity.oprinvalid,oprentryentity.oprparent,oprentryentity.oprno,oprentryentity.oprtotalreworkqty,oprentryentity.pushreworkreportqty,oprentryentity.oprtotaloutqty,oprentryentity.oprtotalreceiveqty,oprentryentity.actualstarttime,oprentryentity.actualcompletiontime,oprentryentity.oprstatus,oprentryentity.totaloproutorderbaseqty,oprentryentity.oprtotalreportbaseqty";
        // Collects every base, head and operation unit id so that one cached load can fetch all of
        // them at once instead of one lookup per row.
        Set<Long> unitIds = new HashSet<>(16);
        try (final DataSet dataSet = QueryServiceHelper.queryDataSet("getManftechByEntryId", "sfc_manftech", selectFields, new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(64);
                Row next = dataSet.next();
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                map.put("baseunit", next.getLong("baseunit"));
                // Each unit id is recorded as it is read, so the later unit load covers exactly
                // the units these rows refer to.
                unitIds.add(next.getLong("baseunit"));
                map.put("mftentryseq", next.getLong("mftentryseq"));
                map.put("material", next.getLong("material"));
                map.put("oprentryentity.id", next.getLong("oprentryentity.id"));
                map.put("oprentryentity.headunit", next.getLong("oprentryentity.headunit"));
                unitIds.add(next.getLong("oprentryentity.headunit"));
                map.put("oprentryentity.oprunit", next.getLong("oprentryentity.oprunit"));
                unitIds.add(next.getLong("oprentryentity.oprunit"));
                map.put("oprentryentity.headqty", next.getBigDecimal("oprentryentity.headqty"));
                map.put("oprentryentity.operationqty", next.getBigDecimal("oprentryentity.operationqty"));
                map.put("oprentryentity.oprqty", next.getBigDecimal("oprentryentity.oprqty"));
                map.put("oprentryentity.oprtotalqualifiedqty", next.getBigDecimal("oprentryentity.oprtotalqualifiedqty"));
                map.put("oprentryentity.oprtotalreworkqty", next.getBigDecimal("oprentryentity.oprtotalreworkqty"));
                map.put("oprentryentity.pushreworkreportqty", next.getBigDecimal("oprentryentity.pushreworkreportqty"));
                map.put("oprentryentity.oprtotaloutqty", next.getBigDecimal("oprentryentity.oprtotaloutqty"));
                map.put("oprentryentity.oprtotalreceiveqty", next.getBigDecimal("oprentryentity.oprtotalreceiveqty"));
                // Boolean columns are copied as Boolean objects, so callers must handle a null
                // value the same way as any other missing field.
                map.put("oprentryentity.oprinvalid", next.getBoolean("oprentryentity.oprinvalid"));
                map.put("oprentryentity.oprparent", next.getString("oprentryentity.oprparent"));
                map.put("oprentryentity.oprstatus", next.getString("oprentryentity.oprstatus"));
                map.put("oprentryentity.oprno", next.getString("oprentryentity.oprno"));
                map.put("oprentryentity.actualstarttime", next.getDate("oprentryentity.actualstarttime"));
                map.put("oprentryentity.actualcompletiontime", next.getDate("oprentryentity.actualcompletiontime"));
                map.put("oprentryentity.totaloproutorderbaseqty", next.getBigDecimal("oprentryentity.totaloproutorderbaseqty"));
                map.put("oprentryentity.oprtotalreportbaseqty", next.getBigDecimal("oprentryentity.oprtotalreportbaseqty"));
                // Keyed by operation entry id, so a caller can look up a row directly by the ids
                // it passed in.
                result.put(next.getLong("oprentryentity.id"), map);
            }
        }

        // 获取单位信息
        Map<Object, DynamicObject> unit = BusinessDataServiceHelper.loadFromCache("bd_measureunits", "id,precision,precisionaccount", new QFilter[]{new QFilter("id", "in", unitIds)});
        // Every row must find its three units in the loaded map; if a unit id is not returned,
        // getInt is called on null and throws.
        result.forEach((k, v) -> {
            // The key is the Long stored earlier, which matches the primary-key objects the cached
            // load uses as map keys.
            DynamicObject baseUnitObj = unit.get(v.get("baseunit"));
            v.put("baseunit.precision", baseUnitObj.getInt("precision"));
            v.put("baseunit.precisionaccount", baseUnitObj.getString("precisionaccount"));
            // Head-unit precision is stored under the head-unit key plus ".precision", alongside
            // its precisionaccount, so each quantity's unit settings sit next to it in the row
            // map.
            DynamicObject headUnitObj = unit.get(v.get("oprentryentity.headunit"));
            v.put("oprentryentity.headunit.precision", headUnitObj.getInt("precision"));
            v.put("oprentryentity.headunit.precisionaccount", headUnitObj.getString("precisionaccount"));
            // The operation unit gets the same pair of fields, giving every row six extra entries
            // in total.
            DynamicObject oprUnitObj = unit.get(v.get("oprentryentity.oprunit"));
            v.put("oprentryentity.oprunit.precision", oprUnitObj.getInt("precision"));
            v.put("oprentryentity.oprunit.precisionaccount", oprUnitObj.getString("precisionaccount"));
        });
        // The maps are the same objects filled in the first pass, now carrying the unit precision
        // fields as well.
        return result;
    }

    /**
     * 通过工序分录id获取维修工单工艺
     *
     * @param oprEntryIds 工序分录id
     * @return 主键和相关字段
     */
    public static Map<Long, Map<String, Object>> getMroManftechByEntryId(Set<Long> oprEntryIds) {
        // Follows the sales-order operation lookup against the repair-order plan entity, but
        // selects fewer operation fields and adds precision data for two units instead of three.
        Map<Long, Map<String, Object>> result = new HashMap<>(128);

        // As in the sales-order version, each result row is one operation line of a repair-order
        // plan.
        QFilter filter = new QFilter("oprentryentity.id", "in", oprEntryIds);
        Set<Long> unitIds = new HashSet<>(16);
        // There are no actual start or completion times, no operation status and no base-quantity
        // totals here, so those keys never appear in these row maps.
        String selectFields = "billno,billstatus,mftentryseq,baseunit,material,oprentryentity.id,oprentryentity.headqty,oprentryentity.headunit,oprentryentity.operationqty,oprentryentity.oprunit,oprentryentity.oprqty,oprentryentity.oprtotalqualifiedqty,oprentryentity.oprinvalid,oprentryentity.oprparent,oprentryentity.oprno,oprentryentity.oprtotalreworkqty,oprentryentity.pushreworkreportqty,oprentryentity.oprtotaloutqty,oprentryentity.oprtotalreceiveqty";
        // The DataSet name is reused from the sales-order lookup; only the entity name differs.
        try (final DataSet dataSet = QueryServiceHelper.queryDataSet("getManftechByEntryId", "sfc_mromanuftech", selectFields, new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(64);
                Row next = dataSet.next();
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                map.put("baseunit", next.getLong("baseunit"));
                // Only base and head units are gathered for the unit load below.
                unitIds.add(next.getLong("baseunit"));
                map.put("mftentryseq", next.getLong("mftentryseq"));
                map.put("material", next.getLong("material"));
                map.put("oprentryentity.id", next.getLong("oprentryentity.id"));
                map.put("oprentryentity.headunit", next.getLong("oprentryentity.headunit"));
                unitIds.add(next.getLong("oprentryentity.headunit"));
                // The operation unit id is copied into the row but is not added to unitIds, so the
                // second pass attaches no precision fields for it.
                map.put("oprentryentity.oprunit", next.getLong("oprentryentity.oprunit"));
                map.put("oprentryentity.headqty", next.getBigDecimal("oprentryentity.headqty"));
                map.put("oprentryentity.operationqty", next.getBigDecimal("oprentryentity.operationqty"));
                map.put("oprentryentity.oprqty", next.getBigDecimal("oprentryentity.oprqty"));
                map.put("oprentryentity.oprtotalqualifiedqty", next.getBigDecimal("oprentryentity.oprtotalqualifiedqty"));
                map.put("oprentryentity.oprtotalreworkqty", next.getBigDecimal("oprentryentity.oprtotalreworkqty"));
                map.put("oprentryentity.pushreworkreportqty", next.getBigDecimal("oprentryentity.pushreworkreportqty"));
                map.put("oprentryentity.oprtotaloutqty", next.getBigDecimal("oprentryentity.oprtotaloutqty"));
                map.put("oprentryentity.oprtotalreceiveqty", next.getBigDecimal("oprentryentity.oprtotalreceiveqty"));
                map.put("oprentryentity.oprinvalid", next.getBoolean("oprentryentity.oprinvalid"));
                map.put("oprentryentity.oprparent", next.getString("oprentryentity.oprparent"));
                map.put("oprentryentity.oprno", next.getString("oprentryentity.oprno"));
                // Keyed by operation entry id, with a later duplicate row overwriting an earlier
                // one.
                result.put(next.getLong("oprentryentity.id"), map);
            }
        }

        // 获取单位信息
        Map<Object, DynamicObject> unit = BusinessDataServiceHelper.loadFromCache("bd_measureunits", "id,precision,precisionaccount", new QFilter[]{new QFilter("id", "in", unitIds)});
        // Each row's base and head unit must be among the loaded units, or getInt on a null object
        // throws.
        result.forEach((k, v) -> {
            DynamicObject baseUnitObj = unit.get(v.get("baseunit"));
            v.put("baseunit.precision", baseUnitObj.getInt("precision"));
            v.put("baseunit.precisionaccount", baseUnitObj.getString("precisionaccount"));
            // After this step each row holds four precision-related keys: two for the base unit
            // and two for the head unit.
            DynamicObject headUnitObj = unit.get(v.get("oprentryentity.headunit"));
            v.put("oprentryentity.headunit.precision", headUnitObj.getInt("precision"));
            v.put("oprentryentity.headunit.precisionaccount", headUnitObj.getString("precisionaccount"));
        });

        // Entry ids that matched nothing in the query are absent from the returned map.
        return result;
    }

    /**
     * 通过工序分录id获取未作废的下游单据
     */
    public static List<Map<String, Object>> getXmanuFetchByOprEntryId(Set<Long> oprEntryIds, String entity) {
        // A list is returned rather than a map because several downstream lines can point at the
        // same operation entry, and each one must be kept.
        List<Map<String, Object>> result = new ArrayList<>(128);
        // Rows whose billstatus is exactly "C" are excluded; any other value, including an empty
        // one, passes this condition.
        QFilter filter = new QFilter("billstatus", "!=", "C");
        // The downstream line's oprentryid column holds the operation entry id, so this matches
        // documents built from the given operations.
        filter.and(new QFilter("oprentryentity.oprentryid", "in", oprEntryIds));
        String selectFields = "id,billno,billstatus,oprentryentity.id,oprentryentity.oprentryid";
        // The caller supplies the entity name, so the same query serves any downstream document
        // that has these five fields.
        try (final DataSet dataSet = QueryServiceHelper.queryDataSet("getXmanuFetchByOprEntryId", entity, selectFields, new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(16);
                Row next = dataSet.next();
                map.put("id", next.getLong("id"));
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                // The downstream line's own id is kept separately from the operation id it
                // references, so callers can tell the two apart.
                map.put("oprentryentity.id", next.getLong("oprentryentity.id"));
                map.put("oprentryentity.oprentryid", next.getLong("oprentryentity.oprentryid"));
                // Rows are appended in DataSet order, which no sort defines, and duplicates are
                // not removed.
                result.add(map);
            }
        }
        // An empty list means no downstream line outside status "C" references the given
        // operations.
        return result;
    }

    // 按工序获取工作中心的工艺路线控制标识
    public static Map<Object, Boolean> queryWorkCenter(DynamicObject entryObj, Map<Object, DynamicObject> workCenter) {
        // The result maps a process id to true only when that process's route-control field equals
        // "1"; every other value, including null, gives false.
        Map<Object, Boolean> map = new HashMap<>(16);
        // An operation with no work center yields an empty map rather than an error.
        DynamicObject dynamicObject = entryObj.getDynamicObject("oprworkcenter");
        if (dynamicObject != null) {
            // The caller must pass a map that already holds this work center under its primary
            // key; a missing one leaves object null and the next line throws.
            DynamicObject object = workCenter.get(dynamicObject.getPkValue());
            // The activity table is walked by index in its stored order.
            DynamicObjectCollection processactivetable = object.getDynamicObjectCollection("processactivetable");
            for (int i = 0; i < processactivetable.size(); i++) {
                DynamicObject entry = processactivetable.get(i);
                // Activity rows without a process reference are skipped, so they add no entry to
                // the map.
                if (entry.getDynamicObject("processnumber") != null) {
                    // If two rows name the same process, the later row's flag replaces the earlier
                    // one.
                    map.put(entry.getDynamicObject("processnumber").getLong("id"), "1".equals(entry.getString("processroutecontrol")));
                }
            }
        }
        // The map holds one entry per distinct process found, so lookups for other processes
        // return null.
        return map;
    }

    /**
     * Builds the comma-separated field list passed to a query or load call; only the exact string
     * "sfc_mromanuftech" adds the extra block, and any other value, including null, gets the
     * common list.
     */
    public static String selectProperties(String manuftechType) {
        // Every field is followed by a comma except the last one appended, so the string never
        // ends in a trailing separator.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("id,");
        strBuilder.append("billstatus,");
        strBuilder.append("configuredcode,");
        strBuilder.append("tracknumber,");
        strBuilder.append("org").append(",");//生产组织
        strBuilder.append("manufactureorderid").append(",");//来源生产订单id
        strBuilder.append("mftentryseq").append(",");//来源生产订单分录序号
        strBuilder.append("productionworkshop").append(",");//生产车间
        strBuilder.append("qty").append(',');//数量
        strBuilder.append("processroute").append(',');//工艺路线
        strBuilder.append("planstarttime").append(',');//计划开工时间
        strBuilder.append("planfinishtime").append(',');//计划完工时间
        strBuilder.append("baseqty").append(',');//基本数量
        strBuilder.append("billno").append(',');//单据编号
        strBuilder.append("manufactureorderseq").append(',');
        strBuilder.append("transactiontype").append(',');
        strBuilder.append("baseunit").append(',');
        strBuilder.append("changestatus").append(',');
        strBuilder.append("billtype").append(',');
        strBuilder.append("accountingorg").append(',');

        // The repair-order extras are inserted after the header fields and before the shared entry
        // fields, so the output order differs between the two cases.
        if ("sfc_mromanuftech".equals(manuftechType)) {
            strBuilder.append("pageseq").append(',');
            strBuilder.append("materielmtc").append(',');
            strBuilder.append("mrtype").append(',');
            strBuilder.append("workcard").append(',');
            strBuilder.append("project").append(',');

            // Repair-order-specific operation fields such as page sequence, remark and work hours
            // are added only in this branch.
            strBuilder.append("oprentryentity").append('.').append("oprpageseq").append(',');
            strBuilder.append("oprentryentity").append('.').append("oprremark").append(',');
            strBuilder.append("oprentryentity").append('.').append("oprprocessgroup").append(',');
            strBuilder.append("oprentryentity").append('.').append("oprprofessiona").append(',');
            strBuilder.append("oprentryentity").append('.').append("oprworkhours").append(',');
            strBuilder.append("oprentryentity").append('.').append("oprworkhourunit").append(',');
            strBuilder.append("oprentryentity").append('.').append("oprcustomhours").append(',');

            // Activity sub-entry fields are listed here for repair orders; several of them are
            // appended again in the shared block below, so the repair-order string contains those
            // names twice.
            strBuilder.append("actsubentryentity").append('.').append("actactivity").append(',');
            strBuilder.append("actsubentryentity").append('.').append("actunit").append(',');
            strBuilder.append("actsubentryentity").append('.').append("actresources").append(',');
            strBuilder.append("actsubentryentity").append('.').append("actqty").append(',');
            strBuilder.append("actsubentryentity").append('.').append("actstandardformula").append(',');
            strBuilder.append("actsubentryentity").append('.').append("actminformula").append(',');
            strBuilder.append("actsubentryentity").append('.').append("actstandardformula1").append(',');
            strBuilder.append("actsubentryentity").append('.').append("actminformula1").append(',');
            strBuilder.append("actsubentryentity").append('.').append("biztype").append(',');
            strBuilder.append("actsubentryentity").append('.').append("processstage").append(',');
            strBuilder.append("actsubentryentity").append('.').append("sourceactid").append(',');
            strBuilder.append("actsubentryentity").append('.').append("actplantotalqty").append(',');

            // Process-group entry fields exist only on the repair-order plan, so they stay inside
            // the branch.
            strBuilder.append("groentryentity").append('.').append("groprocessgroup").append(',');
            strBuilder.append("groentryentity").append('.').append("grogroupstatus").append(',');
            strBuilder.append("groentryentity").append('.').append("gromodifier").append(',');
            strBuilder.append("groentryentity").append('.').append("gromodifytime").append(',');
        }

        // The process-sequence entry fields below are requested for both plan types.
        strBuilder.append("proentryentity").append('.').append("seq").append(',');
        strBuilder.append("proentryentity").append('.').append("processreference").append(',');
        strBuilder.append("proentryentity").append('.').append("processoutputdesc").append(',');
        strBuilder.append("proentryentity").append('.').append("processinputdesc").append(',');
        strBuilder.append("proentryentity").append('.').append("processseqqty").append(',');
        strBuilder.append("proentryentity").append('.').append("processseq").append(',');
        strBuilder.append("proentryentity").append('.').append("processplanbegintime").append(',');
        strBuilder.append("proentryentity").append('.').append("processplanendtime").append(',');
        strBuilder.append("proentryentity").append('.').append("processplanouttime").append(',');
        strBuilder.append("proentryentity").append('.').append("processplanintime").append(',');
        strBuilder.append("proentryentity").append('.').append("processseqname").append(',');
        strBuilder.append("proentryentity").append('.').append("processseqtype").append(',');
        strBuilder.append("proentryentity").append('.').append("processrelation").append(',');
        strBuilder.append("proentryentity").append('.').append("processoutput").append(',');
        strBuilder.append("proentryentity").append('.').append("processinput").append(',');
        strBuilder.append("proentryentity").append('.').append("processremark").append(',');

        // The common operation-entry block follows; these are the same dotted names that the
        // lookups above read from query rows.
        strBuilder.append("oprentryentity").append('.').append("oprplanbegintime").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprplanfinishtime").append(',');
        strBuilder.append("oprentryentity").append('.').append("headqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("headunit").append(',');
        strBuilder.append("oprentryentity").append('.').append("operationqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprunit").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprstandardqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprproductionqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprstatus").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprinvalid").append(',');
        strBuilder.append("oprentryentity").append('.').append("oproperation").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprno").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprparent").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprearliestbegintime").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprlatestbegintime").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprearliestfinishtime").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprlatestfinishtime").append(',');
        // The sub-entry collection name itself is requested under the operation entry as well as
        // on its own at the end of the string.
        strBuilder.append("oprentryentity").append('.').append("actsubentryentity").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprtotalqualifiedqty").append(',');//合格数
        strBuilder.append("oprentryentity").append('.').append("oprtotalreceiveqty").append(',');//已入库数
        strBuilder.append("oprentryentity").append('.').append("upperqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("floorqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("upperratio").append(',');
        strBuilder.append("oprentryentity").append('.').append("floorratio").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprorg").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprworkcenter").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprworkshop").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprdescription").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprctrlstrategy").append(',');
        strBuilder.append("oprentryentity").append('.').append("machiningtype").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprtotalsplitqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprsourcetype").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprsourceentryid").append(',');
        strBuilder.append("oprentryentity").append('.').append("workstation").append(',');
        strBuilder.append("oprentryentity").append('.').append("supplier").append(',');
        strBuilder.append("oprentryentity").append('.').append("purchasegroup").append(',');
        strBuilder.append("oprentryentity").append('.').append("purchaser").append(',');
        strBuilder.append("oprentryentity").append('.').append("purchaseorg").append(',');
        strBuilder.append("oprentryentity").append('.').append("storagepoint").append(',');
        strBuilder.append("oprentryentity").append('.').append("collaborative").append(',');
        strBuilder.append("oprentryentity").append('.').append("inspectiontype").append(',');
        strBuilder.append("oprentryentity").append('.').append("firstinspection").append(',');
        strBuilder.append("oprentryentity").append('.').append("firstinspectioncontrol").append(',');
        strBuilder.append("oprentryentity").append('.').append("beginworkbf").append(',');
        strBuilder.append("oprentryentity").append('.').append("ismilestoneprocess").append(',');
        strBuilder.append("oprentryentity").append('.').append("actualstarttime").append(',');
        strBuilder.append("oprentryentity").append('.').append("actualcompletiontime").append(',');
        strBuilder.append("oprentryentity").append('.').append("seq").append(',');
        strBuilder.append("oprentryentity").append('.').append("basebatchqty").append(',');//拆分批基础数量
        strBuilder.append("oprentryentity").append('.').append("opraccountingorg").append(',');//财务组织
        strBuilder.append("oprentryentity").append('.').append("opriscrossesacctorg").append(',');//是否跨财务组织
        // Activity sub-entry fields shared by both plan types start here.
        strBuilder.append("actsubentryentity").append('.').append("actplanbegintime").append(',');//计划开始时间
        strBuilder.append("actsubentryentity").append('.').append("actplanfinishtime").append(',');//计划结束时间
        strBuilder.append("actsubentryentity").append('.').append("actunit").append(',');//单位
        strBuilder.append("actsubentryentity").append('.').append("actactivity").append(',');//活动
        strBuilder.append("actsubentryentity").append('.').append("actresources").append(',');//资源
        strBuilder.append("actsubentryentity").append('.').append("actqty").append(',');//数量
        strBuilder.append("actsubentryentity").append('.').append("actstandardformula").append(',');//标准工时
        strBuilder.append("actsubentryentity").append('.').append("actstandardformula1").append(',');//标准单重
        strBuilder.append("actsubentryentity").append('.').append("biztype").append(',');//业务类型
        strBuilder.append("actsubentryentity").append('.').append("processstage").append(',');//处理阶段
        strBuilder.append("actsubentryentity").append('.').append("actplantotalqty").append(',');//计划总数
        // Appended without a comma because it is the final field; for a non-repair call the string
        // ends "...actsubentryentity.actplantotalqty,actsubentryentity".
        strBuilder.append("actsubentryentity");
        // A new string is built on every call; nothing is cached between calls.
        return strBuilder.toString();
    }
}
