// Stand-in for the platform's bill type query helper: the default bos_billtype record of an entity.
package kd.bos.ext.mmc.business.query.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** A bos_billtype record: number, billformid (the entity it types) and isdefault. */
public class BillTypeQueryHelper {

    /** The default bill type of the entity; null when it has none. */
    public static DynamicObject getBillTypesCache(String entityNumber) {
        QFilter filter = new QFilter("billformid", "=", entityNumber);
        filter.and(new QFilter("isdefault", "=", Boolean.TRUE));
        DynamicObject[] billTypes = BusinessDataServiceHelper.load("bos_billtype", "id,number", new QFilter[] {filter});
        return billTypes.length == 0 ? null : billTypes[0];
    }
}
