/*
 * Shows calls to shared helpers from a main method: it sets the request context, saves a
 * maintenance order with two tree entries, collects the entry ids, and prints the results of
 * QueryOrderUtil, MydailyPlanUtils and SFCUtils.
 */
package kd.mmc.sfc.common.example;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.mydailyplan.MydailyPlanUtils;
import kd.mmc.sfc.common.utils.QueryOrderUtil;
import kd.mmc.sfc.common.utils.SFCUtils;

/**
 * 示例：以插件的方式调用公共方法
 */
public class Example {

    public static void main(String[] args) {
        // 当前用户和组织
        RequestContext.get().setCurrUserId(1001L);
        RequestContext.get().setOrgId(2001L);

        // 维修工单：两条分录
        DynamicObject order = BusinessDataServiceHelper.newDynamicObject("pom_mroorder");
        order.set("billno", "MRO-0001");
        order.set("billstatus", "C");
        order.set("org", 2001L);
        for (int seq = 1; seq <= 2; seq++) {
            DynamicObject entry = order.getDynamicObjectCollection("treeentryentity").addNew();
            entry.set("seq", seq);
            entry.set("bizstatus", "A");
            entry.set("planstatus", seq == 1 ? "B" : "C");
        }
        SaveServiceHelper.save(new DynamicObject[] { order });

        // The ids are read after the save and collected twice, as Long for QueryOrderUtil and as
        // Object for MydailyPlanUtils.
        Set<Long> entryIds = new HashSet<>();
        Set<Object> orderEntryIds = new HashSet<>();
        for (DynamicObject entry : order.getDynamicObjectCollection("treeentryentity")) {
            entryIds.add((Long) entry.getPkValue());
            orderEntryIds.add(entry.getPkValue());
        }

        Map<Long, Map<String, Object>> orders = QueryOrderUtil.getMroOrderByEntryId(entryIds);
        orders.forEach((entryId, row) -> System.out.println("order entry " + entryId + ": " + row));
        System.out.println("order numbers: " + MydailyPlanUtils.getOrderNoSet(orderEntryIds));
        System.out.println("current org: " + MydailyPlanUtils.getCurrentUserOrgId());
        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000, that is one day, one hour, one minute
        // and one second.
        System.out.println("90061000 ms as DHMS: " + SFCUtils.timeFormat(90061000L, "DHMS"));
    }
}
