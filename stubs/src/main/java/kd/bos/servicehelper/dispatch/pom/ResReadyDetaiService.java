// Stand-in for the pom module's resource readiness service: answers from pom_resreadydetail records.
package kd.bos.servicehelper.dispatch.pom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * A pom_resreadydetail record holds the readiness of one order: org, project, checkebill (the
 * order number) and the status sums named in SUM_FIELDS.
 */
public class ResReadyDetaiService {
    private static final String[] SUM_FIELDS = {"materialstatussum", "equipmentstatussum", "toolstatussum",
        "filestatussum", "technicalstatussum", "workcardstatussum"};

    /**
     * The orders of the org, paired by position with their projects (0 matches any project), give
     * {"suminfo": one map a record with checkebill and the status sums it has}.
     */
    public static Map<String, List<Map<String, Object>>> queryResReadyDetailMroOrderNum(Long orgId, List<Long> projectIds,
            List<String> orderNos, String type) {
        List<Map<String, Object>> suminfo = new ArrayList<>();
        for (int i = 0; i < orderNos.size(); i++) {
            QFilter filter = new QFilter("org", "=", orgId);
            filter.and(new QFilter("checkebill", "=", orderNos.get(i)));
            Long projectId = i < projectIds.size() ? projectIds.get(i) : null;
            if (projectId != null && projectId != 0L) {
                filter.and(new QFilter("project", "=", projectId));
            }
            for (DynamicObject record : BusinessDataServiceHelper.load("pom_resreadydetail", "checkebill",
                    new QFilter[] {filter})) {
                Map<String, Object> info = new HashMap<>(16);
                info.put("checkebill", record.getString("checkebill"));
                for (String field : SUM_FIELDS) {
                    if (record.get(field) != null) {
                        info.put(field, record.getString(field));
                    }
                }
                suminfo.add(info);
            }
        }
        Map<String, List<Map<String, Object>>> result = new HashMap<>(16);
        result.put("suminfo", suminfo);
        return result;
    }
}
