/*
 * Exercises DailyPlanStatusUtils against tables filled with parameterized SQL: plans go into
 * t_sfc_dailyplan_new, their entries into t_sfc_dpentry_opr, and upstream rows into the tech,
 * order entry and coordination tables. The helpers at the bottom wrap each insert, and status
 * reads one value back after an update. Bill types are the one record saved through the platform,
 * so plan rows can point at a real bill type id. Each test starts from emptied tables, then
 * asserts a derived show status, the entry ids a filter returns, or the status columns left by an
 * update method.
 */
package kd.mmc.sfc.common.dailyplan.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.mmc.sfc.common.TestData;
import kd.mmc.sfc.common.dailyplan.bean.DailyPlanBean;
import kd.mmc.sfc.common.dailyplan.bean.DailyPlanStatusEntity;

/**
 * 日计划上游单据状态SQL：数据用带参数的SQL写入H2，再读回结果
 */
public class DailyPlanStatusUtilsSqlTest {

    /**
     * Bill type numbers that isSrcClosed treats as tech and coordinate plans; any other number
     * falls back to the entry's own status.
     */
    private static final String TECH = "sfc_dailyplan_tech_BT_S";
    private static final String COORD = "sfc_dailyplan_coordinate_BT_S";

    @BeforeEach
    public void setUp() {
        TestData.reset(1L, 1L);
        // Each table used here is emptied so rows left by an earlier test cannot change the
        // statuses read back.
        for (String table : new String[] { "t_sfc_dailyplan_new", "t_sfc_dpentry_opr", "t_sfc_mromanftechentry",
                "t_sfc_mrogroupentry", "t_pom_mroorderentry", "t_pom_coordination" }) {
            exec("delete from " + table);
        }
    }

    @Test
    public void getDailyPlanStatusGathersEntriesOfEachPlan() {
        Object tech = billType(TECH);
        plan(1L, tech);
        opr(11L, 1L, "A", null, 101L, 301L);  // 工单任务已关闭
        opr(12L, 1L, "A", null, 102L, null);  // 工序已关闭
        tech(101L, "A");
        tech(102L, "I");
        order(301L, "J");
        plan(2L, tech);
        opr(21L, 2L, "A", null, 103L, null);  // 一条已关闭，一条未关闭
        opr(22L, 2L, "A", null, 104L, null);
        tech(103L, "F");
        tech(104L, "E");
        plan(3L, tech);                       // 无分录
        plan(4L, null);                       // 无单据类型：不沿用前一计划的类型
        opr(41L, 4L, "F", null, null, null);

        Map<Object, DailyPlanStatusEntity> result = DailyPlanStatusUtils.getDailyPlanStatus(ids(1L, 2L, 3L, 4L));

        assertEquals(4, result.size());
        assertEquals("B", result.get(1L).getShowstatus());
        assertEquals("A", result.get(2L).getShowstatus());
        assertEquals("A", result.get(3L).getShowstatus());
        // Plan 4 has no bill type, so its entry is judged by its own status F; had plan 3's tech
        // type carried over, the entry with no upstream would stay open and give A.
        assertEquals("B", result.get(4L).getShowstatus());
    }

    @Test
    public void getShowStatusOfCoordinateAndOtherPlans() {
        plan(1L, billType(COORD));
        opr(11L, 1L, "A", 201L, null, null);
        coord(201L, "C");
        plan(2L, billType("sfc_dailyplan_BT_S"));
        opr(21L, 2L, "F", null, null, null);
        opr(22L, 2L, "A", null, null, null);

        // Each call builds a fresh bean holding only the id, so every assertion reads the rows as
        // they stand after the preceding update.
        assertEquals("B", bean(1L).getShowStatus());
        // Plan 2's type is neither tech nor coordinate, so entry 22 at A keeps the plan at A until
        // the update sets it to F.
        assertEquals("A", bean(2L).getShowStatus());
        exec("update t_sfc_dpentry_opr set fstatus = ? where fentryid = ?", "F", 22L);
        assertEquals("B", bean(2L).getShowStatus());
        exec("update t_pom_coordination set fbusinessstatus = ? where fid = ?", "B", 201L);
        // Moving the coordination record from C to B reopens plan 1.
        assertEquals("A", bean(1L).getShowStatus());
    }

    @Test
    public void filterAllSrcStatusListsEntriesNotClosed() {
        plan(1L, null);
        opr(11L, 1L, "A", null, null, 301L);  // 工单任务已关闭
        opr(12L, 1L, "A", null, 101L, null);  // 工序已关闭
        opr(13L, 1L, "A", null, 102L, 302L);  // 未关闭
        opr(14L, 1L, "A", null, null, null);  // 无上游
        order(301L, "C");
        order(302L, "A");
        tech(101L, "J");
        tech(102L, "E");
        plan(2L, null);                       // 无分录：加入空ID

        // Entry 11's order status C and entry 12's operation status J count as closed; entry 13
        // has operation E and order A, so it stays. The sets are compared, so order and duplicates
        // in the returned list are not checked.
        assertEquals(new HashSet<Object>(Arrays.asList(13L, 14L, null)),
                new HashSet<Object>(DailyPlanStatusUtils.filterAllSrcStatus(ids(1L, 2L))));
    }

    @Test
    public void filterSrcStatusListsEntriesWithProcessInF() {
        plan(1L, null);
        opr(11L, 1L, "A", null, 101L, null);
        opr(12L, 1L, "A", null, 102L, null);
        opr(13L, 1L, "A", null, null, null);
        tech(101L, "F");
        tech(102L, "A");

        // Only an operation status of F counts here: entry 12 with A and entry 13 with no
        // operation are left out, and the list comparison also fixes the count at one.
        assertEquals(Collections.singletonList((Object) 11L), DailyPlanStatusUtils.filterSrcStatus(ids(1L)));
    }

    @Test
    public void updateSrcStatusByDailyPlanByBillType() {
        // The plans are built in memory and never saved; only the upstream rows exist in the
        // tables.
        DynamicObject noType = TestData.newObject("sfc_dailyplan");
        TestData.addRow(noType, "oprentryentity", "id", 10L, "srcbillentryid", 100L, "status", "F");
        DynamicObject tech = TestData.newObject("sfc_dailyplan", "billtype", billTypeObj(TECH));
        TestData.addRow(tech, "oprentryentity", "id", 11L, "srcbillentryid", 101L, "status", "F");
        TestData.addRow(tech, "oprentryentity", "id", 12L, "srcbillentryid", 102L, "status", "H");
        TestData.addRow(tech, "oprentryentity", "id", 13L, "srcbillentryid", 103L, "status", "F"); // 不在更新集合中
        DynamicObject coord = TestData.newObject("sfc_dailyplan", "billtype", billTypeObj(COORD));
        TestData.addRow(coord, "oprentryentity", "id", 21L, "srcbillid", 201L, "status", "F");
        TestData.addRow(coord, "oprentryentity", "id", 22L, "srcbillid", 202L, "status", "H");
        tech(100L, "A");
        tech(101L, "A");
        tech(102L, "F");
        tech(103L, "A");
        coord(201L, "A");
        coord(202L, "A");

        // Expected outcome: the plan without a bill type leaves operation 100 alone; the tech plan
        // copies each listed entry's status onto its operation, F onto 101 and H onto 102; the
        // coordinate plan sets business status C only for entry 21, whose status is F.
        DailyPlanStatusUtils.updateSrcStatusByDailyPlan(Arrays.asList(noType, tech, coord), ids(10L, 11L, 12L, 21L, 22L));

        assertEquals("A", status("select foprstatus from t_sfc_mromanftechentry where fentryid = ?", 100L));
        assertEquals("F", status("select foprstatus from t_sfc_mromanftechentry where fentryid = ?", 101L));
        assertEquals("H", status("select foprstatus from t_sfc_mromanftechentry where fentryid = ?", 102L));
        assertEquals("A", status("select foprstatus from t_sfc_mromanftechentry where fentryid = ?", 103L));
        assertEquals("C", status("select fbusinessstatus from t_pom_coordination where fid = ?", 201L));
        assertEquals("A", status("select fbusinessstatus from t_pom_coordination where fid = ?", 202L));
    }

    @Test
    public void updateStatusMovesEntriesFromAToE() {
        plan(1L, null);
        opr(11L, 1L, "A", null, null, null);
        opr(12L, 1L, "B", null, null, null);
        plan(2L, null);
        opr(21L, 2L, "A", null, null, null);

        // Only plan 1 is passed, so entry 21 of plan 2 keeps A, and entry 12 already at B is left
        // as it is.
        DailyPlanStatusUtils.updateStatus(ids(1L));

        assertEquals("E", status("select fstatus from t_sfc_dpentry_opr where fentryid = ?", 11L));
        assertEquals("B", status("select fstatus from t_sfc_dpentry_opr where fentryid = ?", 12L));
        assertEquals("A", status("select fstatus from t_sfc_dpentry_opr where fentryid = ?", 21L));
    }

    @Test
    public void updateOrderStatusMovesOrdersOfEntriesInE() {
        plan(1L, null);
        opr(11L, 1L, "E", null, null, 301L);
        opr(12L, 1L, "A", null, null, 302L);
        opr(13L, 1L, "E", null, null, 303L);
        order(301L, "A");
        order(302L, "A");
        order(303L, "C");

        // Order 301 moves from A to B because its entry is at E; order 302's entry is at A and
        // order 303 is already at C, so neither changes.
        DailyPlanStatusUtils.updateOrderStatus(ids(1L));

        assertEquals("B", status("select ftaskstatus from t_pom_mroorderentry where fentryid = ?", 301L));
        assertEquals("A", status("select ftaskstatus from t_pom_mroorderentry where fentryid = ?", 302L));
        assertEquals("C", status("select ftaskstatus from t_pom_mroorderentry where fentryid = ?", 303L));
    }

    private static DynamicObject billTypeObj(String number) {
        return TestData.save("bos_billtype", "number", number);
    }

    /**
     * Raw SQL needs the bill type's id, which exists only once the record has been saved.
     */
    private static Object billType(String number) {
        return billTypeObj(number).getPkValue();
    }

    private static DailyPlanBean bean(long id) {
        DailyPlanBean bean = new DailyPlanBean();
        bean.setPkValue(id);
        return bean;
    }

    private static Set<Object> ids(Object... ids) {
        return new HashSet<Object>(Arrays.asList(ids));
    }

    private static void plan(long id, Object billType) {
        // Bill number, task number and task name are derived from the id, for plan 1 DP1, T1 and
        // task1.
        exec("insert into t_sfc_dailyplan_new (fid, fbillno, fbilltype, ftaskno, ftaskname) values (?, ?, ?, ?, ?)",
                id, "DP" + id, billType, "T" + id, "task" + id);
    }

    /**
     * Parameter order follows the column list: entry id, plan id, entry status, source bill id
     * used for coordination, source entry id used for the operation row, and order entry id.
     */
    private static void opr(long entryId, long id, String status, Long srcBillId, Long srcEntryId, Long orderEntryId) {
        exec("insert into t_sfc_dpentry_opr (fentryid, fid, fstatus, fsrcbillid, fsrcbillentryid, fmroorderentryid)"
                + " values (?, ?, ?, ?, ?, ?)", entryId, id, status, srcBillId, srcEntryId, orderEntryId);
    }

    private static void tech(long entryId, String status) {
        exec("insert into t_sfc_mromanftechentry (fentryid, fid, foprstatus) values (?, ?, ?)", entryId, 1L, status);
    }

    private static void order(long entryId, String status) {
        exec("insert into t_pom_mroorderentry (fentryid, ftaskstatus) values (?, ?)", entryId, status);
    }

    private static void coord(long id, String status) {
        exec("insert into t_pom_coordination (fid, fbusinessstatus) values (?, ?)", id, status);
    }

    private static void exec(String sql, Object... params) {
        // Every statement goes to the scm route with its values bound as parameters rather than
        // joined into the text.
        DB.execute(DBRoute.of("scm"), new SqlBuilder().append(sql, params));
    }

    private static String status(String sql, Object id) {
        // Reads the first column of the first row; try-with-resources closes the DataSet
        // afterwards.
        try (DataSet ds = DB.queryDataSet("test", DBRoute.of("scm"), new SqlBuilder().append(sql, id))) {
            return (String) ds.next().get(0);
        }
    }
}
