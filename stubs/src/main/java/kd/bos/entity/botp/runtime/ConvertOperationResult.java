// Stand-in for the platform's push result: the unsaved target bills and one report a source bill.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class ConvertOperationResult {
    private String message;
    private final List<SourceBillReport> billReports = new ArrayList<>();
    private final List<DynamicObject> targetBills = new ArrayList<>();
    private final List<String> cachePageIds = new ArrayList<>();

    /** True when target bills were built and every source bill converted. */
    public boolean isSuccess() {
        if (targetBills.isEmpty()) {
            return false;
        }
        for (SourceBillReport report : billReports) {
            if (!report.isFullSuccess()) {
                return false;
            }
        }
        return true;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SourceBillReport> getBillReports() {
        return billReports;
    }

    /** One page id a target bill. */
    public List<String> getCachePageIds() {
        return cachePageIds;
    }

    public void addTargetBill(DynamicObject bill) {
        targetBills.add(bill);
        cachePageIds.add(UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * The target bills of the given type. Their referenced objects were taken from the source
     * bills just loaded from the store, so the provider has nothing left to load.
     */
    public List<DynamicObject> loadTargetDataObjects(ReferenceDataProvider provider, DynamicObjectType type) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject bill : targetBills) {
            if (type == null || type.getName().equals(bill.getDataEntityType().getName())) {
                result.add(bill);
            }
        }
        return result;
    }
}
