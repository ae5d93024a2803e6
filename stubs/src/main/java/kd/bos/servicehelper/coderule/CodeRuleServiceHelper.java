// Stand-in for the platform's code rule service: bill numbers from a bos_coderule record of the entity.
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The rule is a bos_coderule record: number (the entity), prefix, length (digits of the running
 * number, zero-padded; 0 pads nothing) and serial (the last running number given, kept in the
 * store). No rule, no number.
 */
public class CodeRuleServiceHelper {

    public static String getNumber(String entityNumber, DynamicObject dataEntity, String orgId) {
        String[] numbers = getBatchNumber(entityNumber, dataEntity, orgId, 1);
        return numbers == null ? null : numbers[0];
    }

    public static synchronized String[] getBatchNumber(String entityNumber, DynamicObject dataEntity, String orgId,
            int count) {
        DynamicObject[] rules = BusinessDataServiceHelper.load("bos_coderule", "number,prefix,length,serial",
                new QFilter[] {new QFilter("number", "=", entityNumber)});
        if (rules.length == 0) {
            return null;
        }
        DynamicObject rule = rules[0];
        String prefix = rule.getString("prefix") == null ? "" : rule.getString("prefix");
        int length = rule.getInt("length");
        long serial = rule.getLong("serial");
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            serial++;
            numbers[i] = prefix + (length > 0 ? String.format("%0" + length + "d", serial) : String.valueOf(serial));
        }
        rule.set("serial", serial);
        SaveServiceHelper.save(new DynamicObject[] {rule});
        return numbers;
    }
}
