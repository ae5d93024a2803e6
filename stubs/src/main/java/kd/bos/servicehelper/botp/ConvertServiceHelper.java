// Stand-in for the platform's push service: builds unsaved target bills from stored source bills by a conversion rule record.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The rule is a botp_crlist record: sourceentitynumber and targetentitynumber (an entity record
 * with a number, or the number itself), sourceentry (the entry whose rows a whole-bill selection
 * takes), targetentry (the entry that gets a row a selected source row) and an entry fieldmap of
 * sourcefield / targetfield. A field named "entry.field" with the source or target entry key in
 * front is a row field, any other a header field; "oprentryentity.id" is the source row id. A
 * target row field "entry.subentry.field" is a field of the target row's one sub-entry row.
 */
public class ConvertServiceHelper {

    /**
     * Copies values only through the rule's fieldmap, unlike the platform's push, which also runs
     * the conversion plugins registered on the rule.
     */
    public static ConvertOperationResult push(PushArgs args) {
        ConvertOperationResult result = new ConvertOperationResult();
        DynamicObject rule = loadRule(args.getRuleId());
        if (rule == null) {
            result.setMessage(String.format("The conversion rule %s does not exist.", args.getRuleId()));
            return result;
        }
        String sourceEntity = entityNumber(rule.get("sourceentitynumber"));
        String targetEntity = entityNumber(rule.get("targetentitynumber"));
        if (!sameOrUnset(args.getSourceEntityNumber(), sourceEntity) || !sameOrUnset(args.getTargetEntityNumber(), targetEntity)) {
            result.setMessage(String.format("The conversion rule %s converts %s to %s.", args.getRuleId(), sourceEntity, targetEntity));
            return result;
        }
        if (args.getSelectedRows() == null || args.getSelectedRows().isEmpty()) {
            result.setMessage("No source rows are selected.");
            return result;
        }
        Map<Object, List<ListSelectedRow>> rowsByBill = new LinkedHashMap<>();
        for (ListSelectedRow row : args.getSelectedRows()) {
            rowsByBill.computeIfAbsent(DataStore.key(row.getPrimaryKeyValue()), k -> new ArrayList<>()).add(row);
        }
        int failed = 0;
        for (Map.Entry<Object, List<ListSelectedRow>> e : rowsByBill.entrySet()) {
            DynamicObject[] bills = BusinessDataServiceHelper.load(sourceEntity, "id",
                    new QFilter[] {new QFilter("id", "=", e.getKey())});
            String failMessage;
            String billNo = "";
            if (bills.length == 0) {
                failMessage = String.format("The source bill %s of %s does not exist.", e.getKey(), sourceEntity);
            } else {
                billNo = bills[0].getString("billno");
                failMessage = convert(bills[0], e.getValue(), rule, targetEntity, result);
            }
            if (failMessage != null) {
                failed++;
            }
            result.getBillReports().add(new SourceBillReport(billNo, failMessage));
        }
        if (failed > 0) {
            result.setMessage(String.format("%d of %d source bills could not be pushed.", failed, rowsByBill.size()));
        }
        return result;
    }

    /** Builds the target bill of one source bill; gives why it could not, or null. */
    private static String convert(DynamicObject bill, List<ListSelectedRow> selected, DynamicObject rule,
            String targetEntity, ConvertOperationResult result) {
        String sourceEntry = rule.getString("sourceentry");
        for (ListSelectedRow row : selected) {
            if (!StringUtils.isEmpty(row.getEntryEntityKey())) {
                sourceEntry = row.getEntryEntityKey();
                break;
            }
        }
        List<DynamicObject> srcRows = new ArrayList<>();
        for (ListSelectedRow row : selected) {
            if (row.getEntryPrimaryKeyValue() == null) {
                // The whole bill: every row of the source entry, or the bill itself when the rule names none.
                if (StringUtils.isEmpty(sourceEntry)) {
                    srcRows.add(bill);
                } else {
                    srcRows.addAll(bill.getDynamicObjectCollection(sourceEntry));
                }
                continue;
            }
            DynamicObject found = null;
            for (DynamicObject entryRow : bill.getDynamicObjectCollection(sourceEntry)) {
                if (DataStore.key(row.getEntryPrimaryKeyValue()).equals(DataStore.key(entryRow.getPkValue()))) {
                    found = entryRow;
                }
            }
            if (found == null) {
                return String.format("The row %s of source bill %s does not exist.", row.getEntryPrimaryKeyValue(),
                        bill.getString("billno"));
            }
            srcRows.add(found);
        }
        if (srcRows.isEmpty()) {
            return String.format("The source bill %s has no rows to push.", bill.getString("billno"));
        }
        String targetEntry = rule.getString("targetentry");
        DynamicObjectCollection fieldmap = rule.getDynamicObjectCollection("fieldmap");
        DynamicObject target = BusinessDataServiceHelper.newDynamicObject(targetEntity);
        target.set("id", DataStore.newId());
        for (DynamicObject map : fieldmap) {
            String targetField = map.getString("targetfield");
            if (!isRowField(targetField, targetEntry)) {
                target.set(targetField, read(bill, srcRows.get(0), sourceEntry, map.getString("sourcefield")));
            }
        }
        if (!StringUtils.isEmpty(targetEntry)) {
            DynamicObjectCollection targetRows = target.getDynamicObjectCollection(targetEntry);
            for (DynamicObject srcRow : srcRows) {
                DynamicObject targetRow = targetRows.addNew();
                targetRow.set("id", DataStore.newId());
                for (DynamicObject map : fieldmap) {
                    String targetField = map.getString("targetfield");
                    if (!isRowField(targetField, targetEntry)) {
                        continue;
                    }
                    String name = targetField.substring(targetEntry.length() + 1);
                    Object value = read(bill, srcRow, sourceEntry, map.getString("sourcefield"));
                    int dot = name.indexOf('.');
                    if (dot < 0) {
                        targetRow.set(name, value);
                        continue;
                    }
                    DynamicObjectCollection subRows = targetRow.getDynamicObjectCollection(name.substring(0, dot));
                    if (subRows.isEmpty()) {
                        subRows.addNew().set("id", DataStore.newId());
                    }
                    subRows.get(0).set(name.substring(dot + 1), value);
                }
            }
        }
        result.addTargetBill(target);
        return null;
    }

    private static Object read(DynamicObject bill, DynamicObject srcRow, String sourceEntry, String field) {
        if (isRowField(field, sourceEntry)) {
            return srcRow.get(field.substring(sourceEntry.length() + 1));
        }
        return bill.get(field);
    }

    private static boolean isRowField(String field, String entry) {
        return !StringUtils.isEmpty(entry) && field != null && field.startsWith(entry + ".");
    }

    private static DynamicObject loadRule(String ruleId) {
        if (StringUtils.isEmpty(ruleId)) {
            return null;
        }
        Object id = ruleId;
        try {
            id = Long.valueOf(ruleId);
        } catch (NumberFormatException e) {
            // a rule id that is not a number is looked up as it is
        }
        DynamicObject[] rules = BusinessDataServiceHelper.load("botp_crlist",
                "sourceentitynumber,targetentitynumber,sourceentry,targetentry,fieldmap",
                new QFilter[] {new QFilter("id", "=", id)});
        return rules.length == 0 ? null : rules[0];
    }

    private static String entityNumber(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getString("number");
        }
        return value == null ? null : value.toString();
    }

    private static boolean sameOrUnset(String given, String ruleValue) {
        return StringUtils.isEmpty(given) || given.equals(ruleValue);
    }

}
