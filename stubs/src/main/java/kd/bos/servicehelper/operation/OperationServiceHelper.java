// Stand-in for the platform's operation service: save, submit and audit on stored bills, with the operation right check.
package kd.bos.servicehelper.operation;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * save stores the bills, submit moves billstatus A to B, audit B to C; an unset billstatus counts
 * as A. Any other operation passes for each bill that exists. With option ishasright "false" the
 * current user needs a perm_opright record (user, entity, operation) for the operation.
 */
public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
            OperateOption option) {
        Object[] pks = new Object[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            pks[i] = dataEntities[i].getPkValue();
        }
        return run(operationKey, entityNumber, pks, dataEntities, option);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks,
            OperateOption option) {
        DynamicObject[] bills = new DynamicObject[pks.length];
        for (int i = 0; i < pks.length; i++) {
            DynamicObject[] found = BusinessDataServiceHelper.load(entityNumber, "id",
                    new QFilter[] {new QFilter("id", "=", pks[i])});
            bills[i] = found.length == 0 ? null : found[0];
        }
        return run(operationKey, entityNumber, pks, bills, option);
    }

    /**
     * Bill statuses and the right check are fixed in this stub, unlike the platform, which runs
     * the validators and plugins configured on the entity's operation.
     */
    private static OperationResult run(String operationKey, String entityNumber, Object[] pks, DynamicObject[] bills,
            OperateOption option) {
        OperationResult result = new OperationResult();
        boolean checkRight = option != null && "false".equals(option.getVariableValue("ishasright", "true"));
        if (checkRight && !hasRight(operationKey, entityNumber)) {
            result.addError(String.format("The current user has no right to %s %s.", operationKey, entityNumber));
            return result;
        }
        for (int i = 0; i < bills.length; i++) {
            DynamicObject bill = bills[i];
            if (bill == null) {
                result.addError(String.format("The %s bill %s does not exist.", entityNumber, pks[i]));
                continue;
            }
            String status = bill.getString("billstatus");
            status = status == null || status.isEmpty() ? "A" : status;
            String needed = "audit".equals(operationKey) ? "B" : "A";
            boolean changes = "save".equals(operationKey) || "submit".equals(operationKey) || "audit".equals(operationKey);
            if (changes && !needed.equals(status)) {
                result.addError(String.format("The bill %s is in status %s; %s needs status %s.",
                        bill.getString("billno"), status, operationKey, needed));
                continue;
            }
            if ("submit".equals(operationKey)) {
                bill.set("billstatus", "B");
            } else if ("audit".equals(operationKey)) {
                bill.set("billstatus", "C");
            }
            if (changes) {
                SaveServiceHelper.save(new DynamicObject[] {bill});
            }
            result.addSuccessPkId(bill.getPkValue());
        }
        return result;
    }

    private static boolean hasRight(String operationKey, String entityNumber) {
        return QueryServiceHelper.exists("perm_opright", new QFilter[] {
            new QFilter("user", "=", RequestContext.get().getCurrUserId()),
            new QFilter("entity", "=", entityNumber),
            new QFilter("operation", "=", operationKey)});
    }
}
