// Stand-in for the manufacturing module's trace helper that builds the parameters for opening traced bills.
package kd.bd.mpdm.common.mftorder.utils;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class ManuFactureTraceUtils {
    private ManuFactureTraceUtils() {
    }

    public static ListShowParameter createShowParam(String formId, List<QFilter> filters) {
        ListShowParameter lsp = new ListShowParameter();
        lsp.setFormId(formId);
        if (filters != null) {
            lsp.getFilters().addAll(filters);
        }
        return lsp;
    }

    public static BillShowParameter createBillShowParam(String formId, Object pk) {
        BillShowParameter bsp = new BillShowParameter();
        bsp.setFormId(formId);
        bsp.setPkId(pk);
        return bsp;
    }
}
