/*
 * Pushes daily plans into process report bills through DailyPlanToReportUtils.dailyPlanToReport,
 * using a conversion rule from the manufacture tech bill saved in setUp. Each plan built by plan
 * points all its entries at one source row; the first test mixes four source types and checks
 * which entries succeed and what the single report holds, the second points at a source row that
 * does not exist and checks the failure path.
 */
package kd.mmc.sfc.common.dailyplan.utils;

import static kd.mmc.sfc.common.TestData.addRow;
import static kd.mmc.sfc.common.TestData.newObject;
import static kd.mmc.sfc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

/**
 * 日计划下推汇报单
 */
public class DailyPlanToReportUtilsPushTest {
    /**
     * One instant shared by the call and the assertions, so the child row's close time can be
     * compared exactly.
     */
    private final Date now = new Date();
    private DynamicObject person;
    private DynamicObject src;
    private DynamicObject srcRow;

    @BeforeEach
    public void setUp() {
        TestData.reset(1001L, 2001L);
        // 工时单位：精度1位，向上取整
        save("bd_measureunits", "id", 10L, "precision", 1, "precisionaccount", "3");
        person = save("mpdm_manuperson", "name", "张三", "professiona", save("mpdm_professiona", "name", "钳工"));
        src = newObject("sfc_mromanuftech", "billno", "MT-1");
        // srcRow is the first of two operation rows; its id becomes the source entry id that plan
        // A references.
        srcRow = addRow(src, "oprentryentity", "oprno", 10);
        addRow(src, "oprentryentity", "oprno", 20);
        SaveServiceHelper.save(new DynamicObject[] { src });
        // The field map copies the source row id into oprentryid of the summary row and of its sub
        // rows.
        DynamicObject rule = newObject("botp_crlist", "id", 1403679803030113280L,
                "sourceentitynumber", "sfc_mromanuftech", "targetentitynumber", "sfc_processreportbill",
                "sourceentry", "oprentryentity", "targetentry", "sumentry");
        addRow(rule, "fieldmap", "sourcefield", "oprentryentity.id", "targetfield", "sumentry.oprentryid");
        addRow(rule, "fieldmap", "sourcefield", "oprentryentity.id",
                "targetfield", "sumentry.repsubentryentity.oprentryid");
        SaveServiceHelper.save(new DynamicObject[] { rule });
    }

    private DynamicObject plan(String kind, Object srcEntryId, int rows) {
        DynamicObject plan = newObject("sfc_dailyplan", "tasksrctype", kind);
        for (int i = 0; i < rows; i++) {
            // Each row gets 4 planned hours, which the summary row is expected to show as
            // planconsumedhours.
            addRow(plan, "oprentryentity", "srcbillid", src.getPkValue(), "srcbillentryid", srcEntryId,
                    "workhour", new BigDecimal("4"));
        }
        return plan;
    }

    @Test
    public void reportsKindAAndMarksKindC() {
        DynamicObject planA = plan("A", srcRow.getPkValue(), 1);
        DynamicObject oprA = planA.getDynamicObjectCollection("oprentryentity").get(0);
        // Already reported, started two hours before now (7200000 ms).
        addRow(oprA, "repsubentryentity", "person", person, "worktype", "A", "actualhour", new BigDecimal("1.5"),
                "isreported", true, "reportbegintime", new Date(now.getTime() - 7200000L));
        // Not yet reported, started 20 minutes before now (1200000 ms); this is the row expected
        // to become the child report row.
        addRow(oprA, "repsubentryentity", "person", person, "worktype", "B", "actualhour", new BigDecimal("0.5"),
                "reportbegintime", new Date(now.getTime() - 1200000L));
        DynamicObject planB = plan("B", 77L, 1);
        DynamicObject planC = plan("C", 88L, 2);
        DynamicObject planX = plan("X", 99L, 1);

        Map<String, Object> result = DailyPlanToReportUtils.dailyPlanToReport(
                new DynamicObject[] { planA, planB, planC, planX }, now);

        assertEquals("", result.get("errorInfo"));
        Set<DynamicObject> expected = new HashSet<>(planC.getDynamicObjectCollection("oprentryentity"));
        expected.add(oprA);
        // Success covers plan A's entry and both rows of plan C, while plans B and X appear
        // nowhere in the result.
        assertEquals(expected, result.get("successEntrys"));
        DynamicObject[] reports = BusinessDataServiceHelper.load("sfc_processreportbill", "id", new QFilter[0]);
        assertEquals(1, reports.length);
        assertEquals("C", reports[0].getString("billstatus"));
        assertEquals(30, reports[0].getString("billno").length());
        DynamicObject sum = reports[0].getDynamicObjectCollection("sumentry").get(0);
        assertEquals(srcRow.getPkValue(), sum.get("oprentryid"));
        assertEquals(new BigDecimal("4"), sum.get("planconsumedhours"));
        assertEquals(10L, sum.getDynamicObject("workunit").getPkValue());
        // 已汇报的明细不再生成；20分钟按单位精度向上取整为0.4
        assertEquals(1, sum.getDynamicObjectCollection("childreportentity").size());
        DynamicObject child = sum.getDynamicObjectCollection("childreportentity").get(0);
        assertEquals(new BigDecimal("0.4"), child.get("actconsumedhours"));
        assertEquals(now, child.get("closetime"));
        assertEquals(person.getPkValue(), child.getDynamicObject("operator").getPkValue());
        assertEquals("B", child.get("opactivity"));
        // The summary's sub row gets both rows' hours, 1.5 from worktype A as actchours and 0.5
        // from worktype B as actihours, including the already reported one.
        DynamicObject sub = sum.getDynamicObjectCollection("repsubentryentity").get(0);
        assertEquals(new BigDecimal("1.5"), sub.get("actchours"));
        assertEquals(new BigDecimal("0.5"), sub.get("actihours"));
        // 项目日常任务计划不下推
        assertEquals(0, BusinessDataServiceHelper.load("pom_mftorderreport", "id", new QFilter[0]).length);
    }

    @Test
    public void failedPushLandsInErrorInfo() {
        Map<String, Object> result = DailyPlanToReportUtils.dailyPlanToReport(
                new DynamicObject[] { plan("A", 999L, 1) }, now);

        String errorInfo = (String) result.get("errorInfo");
        assertTrue(errorInfo.startsWith("下推失败:"), errorInfo);
        assertTrue(errorInfo.contains("[MT-1]"), errorInfo);
        assertTrue(((Set<?>) result.get("successEntrys")).isEmpty());
        assertEquals(0, BusinessDataServiceHelper.load("sfc_processreportbill", "id", new QFilter[0]).length);
    }
}
