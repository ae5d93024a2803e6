/*
 * Unit checks for the helpers of MydailyPlanUtils that read and rewrite a daily plan's allocation
 * rows (executor, handover user, source type, confirmation flag), plus stage checks, report-row
 * helpers, check-user helpers, the select field lists and the current user's task filter. Most
 * tests build an unsaved plan with plan(r(...)), call one helper, and compare a compact string for
 * each row built by state. Only the class-group lookup and the filter test save data; setUp resets
 * storage and creates two people who share one profession.
 */
package kd.mmc.sfc.common.mydailyplan;

import static kd.mmc.sfc.common.mydailyplan.MydailyPlanUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

public class MydailyPlanUtilsHelpersTest {
    /**
     * Shared by me and other, so a row's profession can be checked after it is copied from a
     * person.
     */
    private DynamicObject prof;
    private DynamicObject me;
    private DynamicObject other;

    @BeforeEach
    public void setUp() {
        // Clears earlier saves; the filter test loads every stored plan.
        TestData.reset(1001L, 2001L);
        prof = TestData.save("mpdm_professiona", "name", "电工");
        me = person("我", prof);
        other = person("他", prof);
    }

    /**
     * Saves a user numbered "U" + name and a manufacturing person linked to it; industry may be
     * null, as the noticeInfo error case needs.
     */
    private static DynamicObject person(String name, DynamicObject industry) {
        DynamicObject user = TestData.save("bos_user", "number", "U" + name, "name", name);
        return TestData.save("mpdm_manuperson", "name", name, "user", user, "professiona", industry);
    }

    /** 分配子分录一行：执行人、转交人、来源类型、确认状态 */
    private static Object[] r(DynamicObject user, DynamicObject hand, String type, String sure) {
        // Flat key/value pairs for TestData.addRow; null values leave the field empty, which state
        // prints as "null".
        return new Object[] { "userincharge", user, "handoveruser", hand, "jobsrctype", type, "issure", sure };
    }

    /** 日计划：一行计划分录，其下的分配子分录 */
    private static DynamicObject plan(Object[]... rows) {
        // A single plan entry holds every allocation row; the plan is not saved.
        DynamicObject dailyPlan = TestData.newObject("sfc_dailyplan");
        DynamicObject planentry = TestData.addRow(dailyPlan, "planentryentity");
        for (Object[] row : rows) {
            TestData.addRow(planentry, "allocsubentryentity", row);
        }
        return dailyPlan;
    }

    private static DynamicObject alloc(DynamicObject dailyPlan, int i) {
        return dailyPlan.getDynamicObjectCollection("planentryentity").get(0).getDynamicObjectCollection("allocsubentryentity").get(i);
    }

    /** 类型+确认/执行人/转交人 */
    private static String state(DynamicObject dailyPlan, int i) {
        // For example, type "C", issure "A", executor 我 and handover 他 give "CA/我/他".
        DynamicObject a = alloc(dailyPlan, i);
        return a.getString("jobsrctype") + a.getString("issure") + "/" + a.getString("userincharge.name") + "/"
                + a.getString("handoveruser.name");
    }

    @Test
    public void stageChecks() {
        // The first stage has an empty alias, so only its name can match; the others match by
        // alias.
        DynamicObject rii = TestData.newObject("mpdm_processstage", "name", "RII检验", "alias", "");
        DynamicObject di = TestData.newObject("mpdm_processstage", "name", "终检", "alias", "Di");
        DynamicObject ipi = TestData.newObject("mpdm_processstage", "name", "总装", "alias", "IPI-1");
        assertTrue(isNeedReCheck(rii) && isNeedReCheck(di) && isNeedIPI(ipi));
        assertFalse(isNeedReCheck(ipi) || isNeedReCheck(null) || isNeedIPI(rii) || isNeedIPI(null));
    }

    @Test
    public void personsEndOfDayAndBeginWork() throws Exception {
        // Report rows: me finished, other still open, me without times, and one empty row.
        DynamicObject dailyPlan = TestData.newObject("sfc_dailyplan");
        DynamicObject opr = TestData.addRow(dailyPlan, "oprentryentity");
        TestData.addRow(opr, "repsubentryentity", "person", me, "reportbegintime", new Date(), "reportendtime", new Date());
        TestData.addRow(opr, "repsubentryentity", "person", other, "reportbegintime", new Date());
        TestData.addRow(opr, "repsubentryentity", "person", me);
        TestData.addRow(opr, "repsubentryentity");
        // Each person is expected once whatever the number of rows, so the order is not fixed; the
        // empty row adds nothing.
        String names = getPersons(opr.getDynamicObjectCollection("repsubentryentity"));
        assertTrue("我、他".equals(names) || "他、我".equals(names), names);
        // 只有未结束的报工行算开工
        assertTrue(isBeginWork(dailyPlan, other));
        // me's finished row and me's row without a begin time do not count as started.
        assertFalse(isBeginWork(dailyPlan, me));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // The date is kept, and the time becomes the last millisecond of that day.
        assertEquals("2024-03-05 23:59:59.999", sdf.format(getEndOfDay(sdf.parse("2024-03-05 10:20:30.000"))));
    }

    @Test
    public void handoverAndWorkSrctype() {
        DynamicObject dailyPlan = plan(r(me, null, "A", null), r(other, null, "A", null));
        // me's row gets type C, unconfirmed "A" and handover other; other's own row is left as it
        // was.
        handoverWork(dailyPlan, me, other);
        assertEquals("CA/我/他", state(dailyPlan, 0));
        assertEquals("Anull/他/null", state(dailyPlan, 1));

        assertEquals("B", getWorkSrctype(plan(r(me, null, "B", null)), me));
        // An empty type falls back to "A".
        assertEquals("A", getWorkSrctype(plan(r(me, null, "", null)), me));
        // 执行人：有转交人时仅已确认的行计入；转交人：B 记为 A
        assertEquals("A", getWorkSrctype(plan(r(me, other, "C", "A")), me));
        assertEquals("C", getWorkSrctype(plan(r(me, other, "C", "B")), me));
        assertEquals("A", getWorkSrctype(plan(r(other, me, "B", "A")), me));
    }

    @Test
    public void rejectReturnworkAndMakesure() {
        // G1 holds other and G2 holds me; they are saved so the class-group lookup in rejectWork
        // can find each person's group.
        DynamicObject group = TestData.newObject("mpdm_classgroup", "number", "G1");
        TestData.addRow(group, "entryentity", "manuperson", other);
        DynamicObject myGroup = TestData.newObject("mpdm_classgroup", "number", "G2");
        TestData.addRow(myGroup, "entryentity", "manuperson", me);
        SaveServiceHelper.save(new DynamicObject[] { group, myGroup });

        DynamicObject rejected = plan(r(other, me, "C", "A"), r(other, me, "B", "A"));
        // As handover user, me rejects: the C row becomes "D" with the handover cleared, and the B
        // row is untouched.
        rejectWork(rejected, me, "reject");
        assertEquals("DA/他/null", state(rejected, 0));
        assertEquals("BA/他/我", state(rejected, 1));

        DynamicObject returned = plan(r(me, other, "B", "B"), r(me, other, "C", "B"));
        // As executor on confirmed rows, me returns the B row: it becomes "DA" with other as
        // executor, other's group G1 and profession; the C row is unchanged.
        rejectWork(returned, me, "returnwork");
        assertEquals("DA/他/null", state(returned, 0));
        assertEquals("G1", alloc(returned, 0).getString("classgroup.number"));
        assertEquals(prof.getPkValue(), alloc(returned, 0).getDynamicObject("userprofession").getPkValue());
        assertEquals("CB/我/他", state(returned, 1));

        DynamicObject sure = plan(r(other, me, "F", "A"), r(other, me, "A", "A"));
        // Confirming swaps the F row to executor me and handover other with issure "B" and group
        // G2; the A row is unchanged.
        rejectWork(sure, me, "makesure");
        assertEquals("FB/我/他", state(sure, 0));
        assertEquals("G2", alloc(sure, 0).getString("classgroup.number"));
        assertEquals("AA/他/我", state(sure, 1));
    }

    @Test
    public void transferAndIsSure() {
        DynamicObject third = person("三", prof);
        DynamicObject dailyPlan = plan(r(other, me, "C", "A"), r(other, null, "A", null));
        // Only the unconfirmed C row where me is handover moves to type F with handover third; the
        // row without a handover stays.
        transferWork(dailyPlan, me, third);
        assertEquals("FA/他/三", state(dailyPlan, 0));
        assertEquals("Anull/他/null", state(dailyPlan, 1));
        // 已确认的不能转交
        KDBizException e = assertThrows(KDBizException.class, () -> transferWork(plan(r(other, me, "C", "B")), me, third));
        // The exact message is checked, so changing its wording breaks this test.
        assertEquals("已确认后，不能转交。", e.getMessage());

        DynamicObject pending = plan(r(other, me, "C", "A"));
        // A row with a handover user counts as handover or transfer.
        assertTrue(isHandOverOrTransfer(alloc(pending, 0)));
        // The pending handover user gets "A"; the executor gets "B", as do an F row and a B row
        // with the same handover.
        assertEquals("A", getIsSure(pending, me));
        assertEquals("B", getIsSure(pending, other));
        assertEquals("B", getIsSure(plan(r(other, me, "F", "")), me));
        assertEquals("B", getIsSure(plan(r(other, me, "B", "A")), me));
    }

    @Test
    public void noticeInfo() {
        DynamicObject dailyPlan = plan(r(me, other, "E", null));
        alloc(dailyPlan, 0).set("noticeinfo", "请检查");
        // Returns the handover person's user number, name and profession name joined with "/".
        assertEquals("U他/他/电工", getNoticeInfo(dailyPlan, me, "handoveruser"));
        assertEquals("请检查", getNoticeInfo(dailyPlan, me, "noticeinfo"));
        // An unknown field, or a user who is not executor on any row, yields an empty string.
        assertEquals("", getNoticeInfo(dailyPlan, me, "other"));
        assertEquals("", getNoticeInfo(dailyPlan, other, "noticeinfo"));
        // 通知人无行业时报错
        DynamicObject noIndustry = plan(r(me, person("无", null), "E", null));
        // A handover person without a profession is rejected with this message.
        KDBizException e = assertThrows(KDBizException.class, () -> getNoticeInfo(noIndustry, me, "handoveruser"));
        assertEquals("当前制造人员行业为空。", e.getMessage());
    }

    @Test
    public void checkUserSetHelpers() {
        DynamicObjectCollection checkUsers = TestData.newObject("sfc_dailyplan").getDynamicObjectCollection("mulcheckuser");
        checkUsers.addNew().set("fbasedataid", me);
        checkUsers.addNew().set("fbasedataid", other);
        // Returns the ids from the given set that are not yet in the collection: {me, 99} minus me
        // leaves {99}.
        assertEquals(Collections.singleton(99L), getCheckUserSet(checkUsers, new HashSet<>(Arrays.asList((Long) me.getPkValue(), 99L))));
        assertTrue(isExistCheckUser(checkUsers, me));
        // Removes only me's row; other's row stays.
        deleteCheckUser(checkUsers, me);
        assertFalse(isExistCheckUser(checkUsers, me));
        assertTrue(isExistCheckUser(checkUsers, other));
    }

    @Test
    public void selectListsAndUserTaskFilter() {
        // The field lists are checked only at their ends, so reordering the middle does not break
        // these checks.
        assertTrue(getSelectPro().endsWith(",mulcheckuser,issure,handoveruser,project"));
        assertTrue(getSelectProRes().startsWith("org,mroorderentryid,") && getFinishStr().endsWith(",isreported,mulcheckuser"));

        // 执行人，或转交人且类型不为 B
        DynamicObject[] plans = { plan(r(me, null, "B", null)), plan(r(other, me, "B", null)), plan(r(other, me, "C", null)),
                plan(r(other, null, "A", null)) };
        SaveServiceHelper.save(plans);
        Set<Object> ids = new HashSet<>();
        for (DynamicObject d : BusinessDataServiceHelper.load("sfc_dailyplan", "id", new QFilter[] { getUserTaskQFilter(me) })) {
            ids.add(d.getPkValue());
        }
        assertEquals(new HashSet<>(Arrays.asList(plans[0].getPkValue(), plans[2].getPkValue())), ids);
    }
}
