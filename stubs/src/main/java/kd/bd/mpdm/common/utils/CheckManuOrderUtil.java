// Stand-in for the mpdm module's order stock helper: writes a stock record of the given entity from a bill.
package kd.bd.mpdm.common.utils;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The stock record of a bill is the record of the stock entity whose billid is the bill's pk; it
 * takes the bill's header values (entries and id left out).
 */
public class CheckManuOrderUtil {

    public static void updateMftStock(String stockEntity, DynamicObject bill, Object pkValue) {
        QFilter filter = new QFilter("billid", "=", pkValue);
        DynamicObject[] found = BusinessDataServiceHelper.load(stockEntity, "billid", new QFilter[] {filter});
        DynamicObject stock = found.length == 0 ? BusinessDataServiceHelper.newDynamicObject(stockEntity) : found[0];
        for (String name : bill.keys()) {
            Object value = bill.get(name);
            if (!"id".equals(name) && !(value instanceof Collection)) {
                stock.set(name, value);
            }
        }
        stock.set("billid", pkValue);
        SaveServiceHelper.save(new DynamicObject[] {stock});
    }

    public static void updateMftStockByFetchBill(String stockEntity, DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            updateMftStock(stockEntity, bill, bill.getPkValue());
        }
    }
}
