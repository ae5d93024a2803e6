/*
 * Saves two daily plans sharing source entry 11, calls MydailyPlanUtil.syncDailyPlan with status F
 * for that entry, then reloads both to check their rows, report sub rows and plan task status.
 */
package kd.mmc.sfc.common.dailyplan.utils;

import static kd.mmc.sfc.common.TestData.addRow;
import static kd.mmc.sfc.common.TestData.newObject;
import static kd.mmc.sfc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

/**
 * 同步日计划状态
 */
public class MydailyPlanUtilPushTest {

    @Test
    public void syncDailyPlanClosesRowsAndFinishesPlan() {
        TestData.reset(1001L, 2001L);
        // Work hours are held to two decimals here, which fixes the expected 1.50 below.
        save("bd_measureunits", "id", 10L, "precision", 2, "precisionaccount", "1");
        // begin is 90 minutes ago (5400000 ms) and end 10 minutes after begin (600000 ms).
        Date begin = new Date(System.currentTimeMillis() - 5400000L);
        Date end = new Date(begin.getTime() + 600000L);
        // 日计划1：源单分录11有一条未结束、一条已结束的汇报行，另一行已完工
        DynamicObject done = newObject("sfc_dailyplan", "tasksrctype", "C", "taskstatus", "B");
        DynamicObject row = addRow(done, "oprentryentity", "srcbillentryid", 11L, "status", "B");
        addRow(row, "repsubentryentity", "reportbegintime", begin);
        addRow(row, "repsubentryentity", "reportbegintime", begin, "reportendtime", end,
                "actualhour", new BigDecimal("3"));
        addRow(done, "oprentryentity", "srcbillentryid", 12L, "status", "F");
        // 日计划2：另一行未完工
        DynamicObject open = newObject("sfc_dailyplan", "tasksrctype", "C", "taskstatus", "B");
        addRow(open, "oprentryentity", "srcbillentryid", 11L, "status", "B");
        addRow(open, "oprentryentity", "srcbillentryid", 13L, "status", "B");
        SaveServiceHelper.save(new DynamicObject[] { done, open });

        // Every row with source entry 11 is expected to move to F in both plans; plan done then
        // has all rows at F and its task status moves from B to C, while plan open keeps B because
        // row 13 is still B.
        MydailyPlanUtil.syncDailyPlan("F", new HashSet<>(Collections.singleton(11L)));

        DynamicObject saved = BusinessDataServiceHelper.loadSingle(done.getPkValue(), "sfc_dailyplan");
        assertEquals("C", saved.getString("taskstatus"));
        DynamicObject savedRow = saved.getDynamicObjectCollection("oprentryentity").get(0);
        assertEquals("F", savedRow.getString("status"));
        DynamicObjectCollection reps = savedRow.getDynamicObjectCollection("repsubentryentity");
        // The open report row is closed by the call, so its end time is only checked for presence;
        // about 90 minutes elapsed gives 1.50 hours at two decimals, and the row is marked
        // reported with unit 10.
        assertNotNull(reps.get(0).getDate("reportendtime"));
        assertEquals(new BigDecimal("1.50"), reps.get(0).get("actualhour"));
        assertTrue(reps.get(0).getBoolean("isreported"));
        assertEquals(10L, reps.get(0).getDynamicObject("workhourunit").getPkValue());
        // The row that already had an end time keeps it and its 3 hours.
        assertEquals(end, reps.get(1).getDate("reportendtime"));
        assertEquals(new BigDecimal("3"), reps.get(1).get("actualhour"));

        DynamicObject other = BusinessDataServiceHelper.loadSingle(open.getPkValue(), "sfc_dailyplan");
        assertEquals("B", other.getString("taskstatus"));
        assertEquals("F", other.getDynamicObjectCollection("oprentryentity").get(0).getString("status"));
        assertEquals("B", other.getDynamicObjectCollection("oprentryentity").get(1).getString("status"));
    }
}
