/*
 * Checks the work-flow side of MydailyPlanUtils: starting work on plans, closing open report rows,
 * stamping finish, check and recheck status, deleting a user's allocated work, and building the
 * plan time and user summary strings. The plan helper builds an unsaved sfc_dailyplan with one
 * operation row per order number; report adds an open report row (begin time only) under an
 * operation row, and alloc adds an allocation row under a plan entry. setUp makes user 11 the
 * current user, so Zhang is the person stamped as finisher or checker. Most tests change objects
 * in memory and then assert on the same objects, saving only where row pks are needed.
 */
package kd.mmc.sfc.common.mydailyplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

/**
 * 日计划工作：开工、结束工作、完工状态、删除、计划时间与执行人汇总
 */
public class MydailyPlanUtilsWorkTest {
    /**
     * One hour in milliseconds; report offsets below are chosen so actual hours come out as round
     * numbers.
     */
    private static final long HOUR = 3600000L;
    private DynamicObject industry;
    private DynamicObject zhang;
    private DynamicObject li;

    @BeforeEach
    void setUp() {
        // User 11 is current, matching Zhang's person created below; org 1.
        TestData.reset(11L, 1L);
        industry = TestData.save("mpdm_professiona", "name", "Engine");
        zhang = TestData.manuPerson(11L, "Zhang", industry);
        li = TestData.manuPerson(12L, "Li", industry);
    }

    /** 一个日计划，每个订单号一行工序 */
    private static DynamicObject plan(String taskname, String taskstatus, String... ordernos) {
        // Header bizstatus and every row's status start at B; taskstatus is passed in, with A used
        // for not-started plans and B for started ones.
        DynamicObject plan = TestData.newObject("sfc_dailyplan", "taskname", taskname, "taskstatus", taskstatus,
            "bizstatus", "B");
        for (String orderno : ordernos) {
            // srcbillid repeats the order number so each row is tied to its order by both fields.
            TestData.addRow(plan, "oprentryentity", "orderno", orderno, "srcbillid", orderno, "status", "B");
        }
        return plan;
    }

    private static DynamicObject entry(DynamicObject plan, int i) {
        return plan.getDynamicObjectCollection("oprentryentity").get(i);
    }

    /** 报工行：从 now+offset 开始，未结束 */
    private static DynamicObject report(DynamicObject oprentry, DynamicObject person, Date now, long offset) {
        // A negative offset puts the begin time in the past; no reportendtime is set, so the row
        // counts as open work.
        return TestData.addRow(oprentry, "repsubentryentity", "person", person, "reportbegintime",
            new Date(now.getTime() + offset));
    }

    private static DynamicObject alloc(DynamicObject planentry, DynamicObject user, String jobsrctype,
            DynamicObject handoveruser) {
        // jobsrctype and handoveruser are what deleteWork reads when deciding whether to drop or
        // hand over a row.
        return TestData.addRow(planentry, "allocsubentryentity", "userincharge", user, "jobsrctype", jobsrctype,
            "handoveruser", handoveruser);
    }

    @Test
    void beginWorkOpensRowsAndReportsConflictsAndRefusals() {
        DynamicObject other = TestData.save("mpdm_professiona", "name", "Cabin");
        DynamicObject model = TestData.save("mpdm_engineequipmodel", "name", "M1");
        DynamicObject free = TestData.save("pmas_project", "number", "P0");
        // P1 asks for a qualified journeyman and P2 for an independent worker with equipment model
        // M1; P0 asks for neither.
        DynamicObject skill = TestData.save("pmas_project", "number", "P1", "dpskillerbegin", true);
        DynamicObject indep = TestData.save("pmas_project", "number", "P2", "dpworkkerbegin", true,
            "engineequipmodel", model);
        // Zhang is a journeyman only in industry, and an independent worker only in other with
        // model M1.
        TestData.save("fmm_journeyman", "user", zhang.get("user"), "industry", industry);
        TestData.save("fmm_independentworker", "user", zhang.get("user"), "industry", other, "authorizemodel", model);
        // Zhang 已在任务X的工单501开工；工单901的检修任务已执行中
        DynamicObject started = plan("X", "B", "501", "901");
        // Zhang's open report on order 501 in plan X makes a later start on 501 a conflict.
        report(entry(started, 0), zhang, new Date(), -HOUR);
        DynamicObject order = TestData.newObject("pom_mroorder", "billno", "MO1");
        // Row 901 of X is tied to an MRO entry whose taskstatus is E.
        entry(started, 1).set("mroorderentryid", TestData.addRow(order, "treeentryentity", "taskstatus", "E"));
        SaveServiceHelper.save(new DynamicObject[] {order});
        SaveServiceHelper.save(new DynamicObject[] {started});
        // Expected outcomes: A, C and E start; B clashes with X; D fails the journeyman check
        // (other); F fails the independent-worker check (industry); G starts nothing and adds no
        // message.
        Object[][] tasks = {{"A", "601", free, industry}, {"B", "501", free, industry}, {"C", "701", skill, industry},
            {"D", "702", skill, other}, {"E", "801", indep, other}, {"F", "802", indep, industry},
            {"G", "901", free, industry}};
        DynamicObject[] objs = new DynamicObject[tasks.length];
        for (int i = 0; i < tasks.length; i++) {
            objs[i] = plan((String) tasks[i][0], "A", (String) tasks[i][1]);
            entry(objs[i], 0).set("project", tasks[i][2]);
            entry(objs[i], 0).set("profession", tasks[i][3]);
        }
        Date now = new Date();

        // Returns one message collecting the refusals; started rows get Zhang and now as begin
        // time.
        String msg = MydailyPlanUtils.beginWork(objs, zhang, now);

        // The qualification refusals come first, joined by a full-width semicolon, followed by the
        // conflict sentence ending in a plain semicolon.
        assertEquals("任务D中，Zhang用户不是合格技工；任务F中，Zhang用户不是独立工作者；当前用户所选的任务【B】在任务【X】中存在开工记录;", msg);
        for (DynamicObject obj : objs) {
            DynamicObjectCollection rows = entry(obj, 0).getDynamicObjectCollection("repsubentryentity");
            boolean opens = "ACE".contains(obj.getString("taskname"));
            assertEquals(opens ? 1 : 0, rows.size(), obj.getString("taskname"));
            if (opens) {
                assertEquals(zhang, rows.get(0).getDynamicObject("person"));
                assertEquals(now, rows.get(0).getDate("reportbegintime"));
            }
            // Every plan ends with taskstatus B, including the ones whose start was refused.
            assertEquals("B", obj.getString("taskstatus"));
        }
    }

    @Test
    void setFinishTimeOnOnePlanClosesOpenRows() {
        DynamicObject plan = plan("T", "B", "WO1");
        Date now = new Date();
        // Begins 1.5 hours before now; his begins 100000 ms before now; closed already ended one
        // hour ago.
        DynamicObject mine = report(entry(plan, 0), zhang, now, -5400000L);
        DynamicObject his = report(entry(plan, 0), li, now, -100000L);
        DynamicObject closed = report(entry(plan, 0), zhang, now, -2 * HOUR);
        closed.set("reportendtime", new Date(now.getTime() - HOUR));

        // With a person given, only Zhang's open rows close: 5400000 / 3600000 = 1.50 hours,
        // stored with two decimals.
        MydailyPlanUtils.setFinishTime(plan, now, zhang, "log1");
        assertEquals(now, mine.getDate("reportendtime"));
        assertEquals(new BigDecimal("1.50"), mine.get("actualhour"));
        assertEquals(10L, mine.get("workhourunit"));
        assertEquals("log1", mine.getString("finishlog"));
        assertTrue(mine.getBoolean("isreported"));
        assertNull(his.getDate("reportendtime"));

        // Without a person every remaining open row closes: 100000 / 3600000 is about 0.0278,
        // stored as 0.03; rows already ended keep their old log or none.
        MydailyPlanUtils.setFinishTime(plan, now, "log2");
        assertEquals(new BigDecimal("0.03"), his.get("actualhour"));
        assertEquals("log1", mine.getString("finishlog"));
        assertNull(closed.get("finishlog"));
    }

    @Test
    void setFinishTimeOnPlanListsKeepsToOrderAndEntries() {
        Date now = new Date();
        DynamicObject waiting = plan("W", "A", "WO1");
        DynamicObject a = report(entry(waiting, 0), zhang, now, -HOUR);
        DynamicObject plan = plan("T", "B", "WO1", "WO2", "WO1");
        DynamicObject b = report(entry(plan, 0), zhang, now, -HOUR);
        DynamicObject c = report(entry(plan, 0), li, now, -HOUR);
        DynamicObject d = report(entry(plan, 1), zhang, now, -HOUR);
        DynamicObject e = report(entry(plan, 2), zhang, now, -HOUR);
        // Saving assigns the row ids that the success set is built from.
        SaveServiceHelper.save(new DynamicObject[] {waiting, plan});
        Set<Long> success = new HashSet<>(Arrays.asList(entry(waiting, 0).getLong("id"), entry(plan, 0).getLong("id"),
            entry(plan, 1).getLong("id")));
        List<DynamicObject> plans = Arrays.asList(waiting, plan);

        // 未开工的计划、订单号不同、不在成功集合、他人的报工行均不结束
        MydailyPlanUtils.setFinishTime(plans, now, zhang, "WO1", "log", success);
        assertEquals(Arrays.asList(false, true, false, false, false), ended(a, b, c, d, e));
        // This overload takes no person or success set, so d on WO2 ends.
        MydailyPlanUtils.setFinishTime(plans, now, "WO2", "log");
        assertEquals(Arrays.asList(false, true, false, true, false), ended(a, b, c, d, e));
        // An empty order number matches every row; a ends here too, even though its plan has
        // taskstatus A.
        MydailyPlanUtils.setFinishTime(plans, now, "", "log");
        assertEquals(Arrays.asList(true, true, true, true, true), ended(a, b, c, d, e));
        // a began one hour before now, so 3600000 / 3600000 = 1.00.
        assertEquals(new BigDecimal("1.00"), a.get("actualhour"));
    }

    private static List<Boolean> ended(DynamicObject... rows) {
        Boolean[] res = new Boolean[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // A row counts as ended once it has a reportendtime.
            res[i] = rows[i].getDate("reportendtime") != null;
        }
        return Arrays.asList(res);
    }

    @Test
    void setFinishStatusStampsByStatusAndCheck() {
        DynamicObject plan = plan("T", "B", "WO1", "WO2");
        // Saved so the rows have pks to pass as entry ids.
        SaveServiceHelper.save(new DynamicObject[] {plan});
        DynamicObject e1 = entry(plan, 0);
        DynamicObject e2 = entry(plan, 1);

        // Status and flag pick the stamp: H with false sets finish time, H with true sets check
        // time, F with true sets recheck time and user.
        MydailyPlanUtils.setFinishStatus(plan, e1.getPkValue(), "H", new Date(1000L), false);
        MydailyPlanUtils.setFinishStatus(plan, e1.getPkValue(), "H", new Date(2000L), true);
        MydailyPlanUtils.setFinishStatus(plan, e1.getPkValue(), "F", new Date(3000L), true);
        assertEquals("F", e1.getString("status"));
        assertEquals(new Date(1000L), e1.getDate("finishworktime"));
        assertEquals(new Date(2000L), e1.getDate("checkworktime"));
        assertEquals(new Date(3000L), e1.getDate("recheckworktime"));
        assertEquals(zhang.getPkValue(), e1.getDynamicObject("recheckworkuser").getPkValue());
        // The plan stays B while any row, here WO2, is not yet F.
        assertEquals("B", plan.getString("taskstatus"));

        // F with false stamps check time and check user only; once both rows are F the plan
        // becomes C.
        MydailyPlanUtils.setFinishStatus(plan, e2.getPkValue(), "F", new Date(4000L), false);
        assertEquals(new Date(4000L), e2.getDate("checkworktime"));
        assertEquals(zhang.getPkValue(), e2.getDynamicObject("checkworkuser").getPkValue());
        assertNull(e2.get("recheckworktime"));
        assertEquals("C", plan.getString("taskstatus"));

        // 列表形式：按订单号，空订单号为全部
        DynamicObject one = plan("P1", "B", "WO1");
        DynamicObject two = plan("P2", "B", "WO1", "WO2");
        List<DynamicObject> plans = Arrays.asList(one, two);
        // WO1 is set in both plans: one has only WO1 and turns C, two still has WO2 at B and stays
        // B.
        MydailyPlanUtils.setFinishStatus(plans, "WO1", "F", new Date(5000L), false);
        assertEquals("C", one.getString("taskstatus"));
        assertEquals("B", two.getString("taskstatus"));
        assertEquals("B", entry(two, 1).getString("status"));
        assertEquals(new Date(5000L), entry(two, 0).getDate("checkworktime"));
        // An empty order number covers all rows, and H can replace an F status.
        MydailyPlanUtils.setFinishStatus(plans, "", "H", new Date(6000L), false);
        assertEquals("H", entry(one, 0).getString("status"));
        assertEquals(new Date(6000L), entry(two, 1).getDate("finishworktime"));
        assertEquals(zhang.getPkValue(), entry(two, 1).getDynamicObject("finishworkuser").getPkValue());
    }

    @Test
    void deleteWorkDropsTheUsersWorkAndRefusesStartedPlans() {
        DynamicObject wang = TestData.manuPerson(13L, "Wang", industry);
        DynamicObject free = plan("Free", "A", "WO1");
        TestData.addRow(free, "mulcheckuser", "fbasedataid", zhang);
        TestData.addRow(free, "mulcheckuser", "fbasedataid", li);
        DynamicObject planentry = TestData.addRow(free, "planentryentity");
        DynamicObject handed = alloc(planentry, zhang, "B", wang);
        // Allocations: Zhang's row handed over to Wang, Li's row of type C, and two type-A rows
        // with no handover user.
        DynamicObject kept = alloc(planentry, li, "C", wang);
        alloc(planentry, li, "A", null);
        alloc(planentry, zhang, "A", null);
        DynamicObject started = plan("Started", "B", "WO2");
        report(entry(started, 0), zhang, new Date(), -HOUR);

        // Zhang is the user whose work is removed; Started has an open report row, so the call
        // must throw.
        KDBizException e = assertThrows(KDBizException.class,
            () -> MydailyPlanUtils.deleteWork(new DynamicObject[] {free, started}, zhang));

        assertEquals("任务[Started]已开工,不允许删除。", e.getMessage());
        // The exception still leaves free changed: only handed and kept remain, and both type-A
        // rows without a handover user are gone.
        assertEquals(Arrays.asList(handed, kept), planentry.getDynamicObjectCollection("allocsubentryentity"));
        // The handed-over row now belongs to Wang with type A.
        assertEquals(wang, handed.getDynamicObject("userincharge"));
        assertEquals("A", handed.getString("jobsrctype"));
        DynamicObjectCollection checkusers = free.getDynamicObjectCollection("mulcheckuser");
        // Zhang is removed from the check users; Li stays.
        assertEquals(1, checkusers.size());
        assertEquals(li, checkusers.get(0).getDynamicObject("fbasedataid"));
        // The user summary is rebuilt from the remaining allocations and joined with a CJK comma;
        // compared as sets because the order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Wang", "Li")),
            new HashSet<>(Arrays.asList(free.getString("planuserdym").split("、"))));
    }

    @Test
    void updatePlanTimeAndUserWritesSortedCutSummaries() throws Exception {
        // Three hundred copies of one character, longer than the 255-character field, to check
        // cutting.
        String longName = new String(new char[300]).replace('\0', '名');
        DynamicObject chen = TestData.manuPerson(14L, longName, industry);
        DynamicObject group = TestData.newObject("mpdm_classgroup", "number", "G1");
        TestData.addRow(group, "entryentity", "manuperson", chen);
        SaveServiceHelper.save(new DynamicObject[] {group});
        DynamicObject plan = TestData.newObject("sfc_dailyplan");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Twelve rows added from day 13 down to day 2, so the summary must sort them by start
        // time.
        for (int day = 13; day >= 2; day--) {
            TestData.addRow(plan, "planentryentity", "planstarttime", f.parse(String.format("2024-01-%02d 08:00", day)),
                "planendtime", f.parse(String.format("2024-01-%02d 10:30", day)));
        }
        DynamicObject planentry = plan.getDynamicObjectCollection("planentryentity").get(0);
        DynamicObject mine = alloc(planentry, chen, "A", null);
        // A second allocation for Li, of type E and handed over to chen.
        alloc(planentry, li, "E", chen);

        MydailyPlanUtils.updatePlanTimeAndUser(plan);

        String times = plan.getString("plantimedym_tag");
        // Each line is 25 characters ("2024-01-02", two spaces, "08:00-10:30", CRLF); twelve lines
        // give 300, so the last line also ends with CRLF.
        assertEquals(300, times.length());
        assertTrue(times.startsWith("2024-01-02  08:00-10:30\r\n2024-01-03  08:00-10:30\r\n"));
        // The tag field keeps the whole text and the plain field its first 255 characters.
        assertEquals(times.substring(0, 255), plan.getString("plantimedym"));
        // The user summary holds only chen's name, once.
        assertEquals(longName, plan.getString("planuserdym_tag"));
        assertEquals(longName.substring(0, 255), plan.getString("planuserdym"));
        // chen's allocation is filled in with chen's class group and industry.
        assertEquals(group.getPkValue(), mine.getDynamicObject("classgroup").getPkValue());
        assertEquals(industry.getPkValue(), mine.getDynamicObject("userprofession").getPkValue());
    }
}
