/*
 * Static helpers for loading daily plan work logs: queryDailyWorkLog loads sfc_dailyplanlog
 * records whose order number is in the given set, and getExceptEntrySelectors supplies a field
 * list, the order number plus the exception entry fields, that can be passed to it as selectors.
 */
package kd.mmc.sfc.common.worklog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 工作日志查询
 */
public class DailyWorkLogUtils {
    private DailyWorkLogUtils(){}

    /**
     * @Description: 按工单编号查询工作日志
     * @param orderNos 工单编号
     * @param selectors 查询字段
     * @return: java.util.Map<java.lang.Object,kd.bos.dataentity.entity.DynamicObject>
     */
    public static Map<Object, DynamicObject> queryDailyWorkLog(Set<Object> orderNos, String selectors) {
        Map<Object, DynamicObject> dailyLogMap = new HashMap<>(16);
        QFilter q = new QFilter("orderno", "in", orderNos);
        DynamicObject[] loads = BusinessDataServiceHelper.load("sfc_dailyplanlog", selectors, new QFilter[] { q });
        for (DynamicObject load : loads) {
            // The map is keyed by each log's primary key, not by order number, so several logs of
            // one order each keep their own entry.
            dailyLogMap.put(load.getPkValue(), load);
        }
        return dailyLogMap;
    }

    /**
     * @Description: 异常分录的查询字段
     * @return: java.lang.String
     */
    public static String getExceptEntrySelectors() {
        return "orderno,exceptionentry.exceptiondate,exceptionentry.excepprofes,exceptionentry.exceptioner,"
            + "exceptionentry.excepreson,exceptionentry.excepcontent,exceptionentry.excepattachment";
    }
}
