/*
 * Exercises the form-facing helpers of MydailyPlanUtils against data that is reset before each
 * test. The helpers open forms, collect selected plan ids from the bill list, open related bills,
 * push order rows through a conversion rule, record an exception, check work status and open the
 * resource report. Each test builds plans with plan, registers them as list rows through row,
 * calls one utility, and then inspects what listView recorded (shown forms, tips, refresh count)
 * or what was saved. childOfList supplies a view whose parent page is listView, so tests can check
 * that a child page reads its parent's list.
 */
package kd.mmc.sfc.common.mydailyplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModelStandIn;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.report.FilterInfo;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormViewStandIn;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListViewStandIn;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

public class MydailyPlanUtilsFormTest {
    /**
     * Manufacturing person linked to user 1001, the first id given to TestData.reset; the message
     * and the started-work checks expect this user.
     */
    private DynamicObject me;
    /**
     * Shared by every plan's operation row, so project-based lookups such as the control bills in
     * showBillView find them.
     */
    private DynamicObject project;
    private DynamicObject order1;
    private DynamicObject order2;
    /**
     * Records the shown forms, tips and controls; the tests read the last shown form from it
     * through lastShown.
     */
    private ListViewStandIn listView;
    /**
     * Registered under "billlistap"; tests swap the list by putting another BillList under the
     * same key.
     */
    private BillList billList;

    @BeforeEach
    void setUp() {
        // Clears earlier saves so that org-wide plan loads and the single message load see only
        // this test's data; org 2001 matches the org written on each plan.
        TestData.reset(1001L, 2001L);
        // The user gets id 1001 explicitly so that the message receiver check (user == 1001) lines
        // up with me.
        DynamicObject user = TestData.save("bos_user", "id", 1001L, "name", "Me");
        me = TestData.save("mpdm_manuperson", "user", user, "name", "Me");
        project = TestData.save("bd_project", "number", "P1");
        // Two orders with one tree entry each; entryOf reads that single entry.
        order1 = order("MRO-1");
        order2 = order("MRO-2");
        listView = new ListViewStandIn();
        billList = new BillList();
        listView.putControl("billlistap", billList);
    }

    /**
     * Persists the object and returns the same instance, so its primary key can be read and calls
     * can be chained.
     */
    private static DynamicObject saved(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    /**
     * One tree entry with seq 1, saved, so that plan rows have an order entry to reference.
     */
    private static DynamicObject order(String billno) {
        DynamicObject order = TestData.newObject("pom_mroorder", "billno", billno);
        TestData.addRow(order, "treeentryentity", "seq", 1);
        return saved(order);
    }

    /**
     * The first tree entry, which plan operation rows point at through mroorderentryid.
     */
    private static DynamicObject entryOf(DynamicObject order) {
        return order.getDynamicObjectCollection("treeentryentity").get(0);
    }

    /** 日计划：一行工序分录，指向订单分录 */
    private DynamicObject plan(String kind, String taskstatus, DynamicObject order) {
        // Left unsaved so callers can change fields first; for example plan("A", "B", order1) gets
        // task name "T-AB", kind "A" and status "B".
        DynamicObject plan = TestData.newObject("sfc_dailyplan", "org", 2001L, "taskname", "T-" + kind + taskstatus,
                "tasksrctype", kind, "taskstatus", taskstatus);
        // The operation row carries the order number, the order entry and the shared project that
        // the filters and reports below are built from.
        TestData.addRow(plan, "oprentryentity", "orderno", order.getString("billno"), "mroorderentryid", entryOf(order),
                "project", project);
        return plan;
    }

    /** 列表中的一行；entry 为空时整单 */
    private ListSelectedRow row(DynamicObject plan, boolean withEntry, boolean selected) {
        // Keyed by the plan's primary key; with withEntry it also names oprentryentity and the
        // first operation row's key, which marks an entry-level row instead of a whole-bill row.
        ListSelectedRow row = new ListSelectedRow(plan.getPkValue());
        if (withEntry) {
            row.setEntryEntityKey("oprentryentity");
            row.setEntryPrimaryKeyValue(plan.getDynamicObjectCollection("oprentryentity").get(0).getPkValue());
        }
        // The selected flag decides whether the row counts as selected or only as listed.
        billList.addRow(row, selected);
        return row;
    }

    /**
     * The parent page id is listView's page id, which is how the utilities are expected to reach
     * the list from a child page.
     */
    private FormViewStandIn childOfList() {
        FormShowParameter fsp = new FormShowParameter();
        fsp.setParentPageId(listView.getFormShowParameter().getPageId());
        return new FormViewStandIn(fsp);
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been shown yet.
     */
    private FormShowParameter lastShown() {
        List<FormShowParameter> shown = listView.getShownForms();
        return shown.get(shown.size() - 1);
    }

    @Test
    void showFormOpensModalAndRefreshListRefreshes() {
        // Checked with assertSame, so showForm must pass this exact callback instance through.
        CloseCallBack ccb = new CloseCallBack("p", "back");
        MydailyPlanUtils.showForm("sfc_notify", listView, ccb);
        assertEquals("sfc_notify", lastShown().getFormId());
        assertSame(ccb, lastShown().getCloseCallBack());
        assertEquals(ShowType.Modal, lastShown().getOpenStyle().getShowType());

        // A single refreshList call is expected to refresh the bill list exactly once.
        MydailyPlanUtils.refreshList(listView);
        assertEquals(1, billList.getRefreshCount());
    }

    @Test
    void mydailyPlanIdSetTakesSelectedThenAllThenOrgPlans() {
        // p1 and p2 belong to org 2001; other is moved to org 9 before saving only so that the org
        // fallback at the end must leave it out.
        DynamicObject p1 = saved(plan("A", "A", order1));
        DynamicObject p2 = saved(plan("A", "A", order2));
        DynamicObject other = plan("A", "A", order1);
        other.set("org", 9L);
        saved(other);
        // p1 is selected; p2 is listed but not selected.
        row(p1, false, true);
        row(p2, false, false);
        // When a selection exists, only p1 comes back whatever the two flags are.
        assertEquals(Collections.singleton(p1.getPkValue()), MydailyPlanUtils.getMydailyPlanIdSet(listView, true, true));
        // 子页面读父页面的列表
        assertEquals(Collections.singleton(p1.getPkValue()), MydailyPlanUtils.getMydailyPlanIdSet(childOfList(), false, false));

        // A fresh list whose only row is unselected, which sets up the no-selection cases.
        BillList none = new BillList();
        listView.putControl("billlistap", none);
        none.addRow(new ListSelectedRow(p2.getPkValue()), false);
        // With nothing selected and the last flag false, the expected result is an empty set.
        assertTrue(MydailyPlanUtils.getMydailyPlanIdSet(listView, true, false).isEmpty());
        // With the last flag true, the unselected rows are taken instead, giving p2.
        assertEquals(Collections.singleton(p2.getPkValue()), MydailyPlanUtils.getMydailyPlanIdSet(listView, true, true));
        assertEquals(1, none.getSelectedRows().size());

        // 列表无数据：取当前组织的日计划
        listView.putControl("billlistap", new BillList());
        // An empty list with both flags true falls back to every plan of org 2001: p1 and p2, but
        // not other from org 9.
        assertEquals(new HashSet<>(Arrays.asList(p1.getPkValue(), p2.getPkValue())),
                MydailyPlanUtils.getMydailyPlanIdSet(listView, true, true));
    }

    @Test
    void getMydailyPlansLoadsThePlansSelectedOnTheParentList() {
        DynamicObject p1 = saved(plan("A", "A", order1));
        row(p1, false, true);
        // A child page resolves the parent's selected rows and loads full plans keyed by primary
        // key, including their operation rows.
        Map<Object, DynamicObject> plans = MydailyPlanUtils.getMydailyPlans(childOfList(), false);
        assertEquals(Collections.singleton(p1.getPkValue()), plans.keySet());
        assertEquals("MRO-1", plans.get(p1.getPkValue()).getDynamicObjectCollection("oprentryentity").get(0).getString("orderno"));
    }

    @Test
    void orderEntryIdsComeFromSelectedEntryRows() {
        // Both rows are selected, but only the entry-level row yields an order entry id; the
        // whole-bill row adds nothing.
        row(saved(plan("A", "A", order1)), true, true);
        row(saved(plan("A", "A", order2)), false, true);
        assertEquals(Collections.singleton(entryOf(order1).getPkValue()), MydailyPlanUtils.getOrderEntryIdbyList(billList));
    }

    @Test
    void showBillViewFiltersByOrderNumberProjectOrEntry() {
        row(saved(plan("A", "A", order1)), true, true);
        // The first argument is used as the filter property, and its value is the set of order
        // numbers from the selected plan rows.
        MydailyPlanUtils.showBillView("mroorderno", "pom_coordination", billList, listView);
        QFilter filter = ((ListShowParameter) lastShown()).getFilters().get(0);
        assertEquals("mroorderno", filter.getProperty());
        assertEquals(Collections.singleton("MRO-1"), filter.getValue());

        // With "mroorderentryid" the filter holds order entry ids instead of order numbers.
        MydailyPlanUtils.showBillView("mroorderentryid", "pom_mroorder", billList, listView);
        filter = ((ListShowParameter) lastShown()).getFilters().get(0);
        assertEquals(Collections.singleton(entryOf(order1).getPkValue()), filter.getValue());

        // 按项目：无数据抛错，一条打开单据，多条打开列表
        assertThrows(KDBizException.class, () -> MydailyPlanUtils.showBillView("", "pom_mroeleccontrol", billList, listView));
        // With an empty property the lookup goes by project; one matching control bill opens as a
        // bill with that primary key.
        DynamicObject ctl = TestData.save("pom_mroeleccontrol", "project", project);
        MydailyPlanUtils.showBillView("", "pom_mroeleccontrol", billList, listView);
        assertEquals(ctl.getPkValue(), ((BillShowParameter) lastShown()).getPkId());
        // A second control bill for the same project makes the result open as a list instead.
        TestData.save("pom_mroeleccontrol", "project", project);
        MydailyPlanUtils.showBillView("", "pom_mroeleccontrol", billList, listView);
        assertEquals("pom_mroeleccontrol", ((ListShowParameter) lastShown()).getFormId());
    }

    /**
     * Conversion rule with the given id that maps the order's billno to the target's srcbillno on
     * entry "entryentity".
     */
    private void rule(long id) {
        DynamicObject rule = TestData.newObject("botp_crlist", "id", id, "sourceentitynumber", "pom_mroorder",
                "targetentitynumber", "pom_mronrc", "targetentry", "entryentity");
        TestData.addRow(rule, "fieldmap", "sourcefield", "billno", "targetfield", "srcbillno");
        saved(rule);
    }

    @Test
    void pushBillByOrderOpensOneBillSeveralAsListOrTheReport() {
        rule(77L);
        // One selected entry row gives one pushed bill, which opens as a single bill.
        row(saved(plan("A", "A", order1)), true, true);
        MydailyPlanUtils.pushBillByOrder("pom_mronrc", listView, "77");
        assertTrue(lastShown() instanceof BillShowParameter);
        assertEquals("pom_mronrc", lastShown().getFormId());

        // Adding a row for order2 gives two pushed bills; they open as a list whose cachePageIds
        // holds one page id per bill, 2 here.
        row(saved(plan("A", "A", order2)), true, true);
        MydailyPlanUtils.pushBillByOrder("pom_mronrc", listView, "77");
        assertTrue(lastShown() instanceof ListShowParameter);
        assertEquals(2, ((List<?>) lastShown().getCustomParam("cachePageIds")).size());

        // Only rule 77 was saved in this test; with id 78 the expected result is the botp_report
        // form.
        MydailyPlanUtils.pushBillByOrder("pom_mronrc", listView, "78");
        assertEquals("botp_report", lastShown().getFormId());

        // An empty list leaves nothing to push, and a KDBizException is expected.
        listView.putControl("billlistap", new BillList());
        assertThrows(KDBizException.class, () -> MydailyPlanUtils.pushBillByOrder("pom_mronrc", listView, "77"));
    }

    @Test
    void unusualInfoFlagsPlansSendsMessageAndLogsTheException() {
        // Status "B" plan, selected, with a log record for the same order number MRO-1 so that the
        // exception can be appended to it.
        DynamicObject p1 = saved(plan("A", "B", order1));
        row(p1, false, true);
        DynamicObject log = TestData.save("sfc_dailyplanlog", "orderno", "MRO-1");
        // Dialog model holding one reason, the text "leak", one person (me) and one attachment id
        // (42).
        DynamicObject dialog = TestData.newObject("sfc_unusual", "isusual", Boolean.TRUE);
        DynamicObject entry = TestData.addRow(dialog, "entryentity", "unusualreason",
                TestData.save("sfc_unusualreason", "name", "缺料"), "unusualinfo", "leak");
        TestData.addRow(entry, "users", "fbasedataid", me);
        TestData.addRow(entry, "attachment1", "fbasedataid_id", 42L);

        // Expected to flag the plan and its operation row, send a message to me's user, and append
        // an exception row to the order's log.
        MydailyPlanUtils.unusualInfo(childOfList(), new DataModelStandIn(dialog));
        DynamicObject back = BusinessDataServiceHelper.loadSingle(p1.getPkValue(), "sfc_dailyplan");
        assertTrue(back.getBoolean("isexception"));
        assertTrue(back.getDynamicObjectCollection("oprentryentity").get(0).getBoolean("isoprexception"));
        // Loads the first message; the reset in setUp leaves this send as the only one.
        DynamicObject msg = BusinessDataServiceHelper.load("msg_message", "content", null)[0];
        assertEquals(1001L, msg.getDynamicObjectCollection("receivers").get(0).getLong("user"));
        assertTrue(msg.getString("content").contains("MRO-1") && msg.getString("content").contains("leak"));
        DynamicObject except = BusinessDataServiceHelper.loadSingle(log.getPkValue(), "sfc_dailyplanlog")
                .getDynamicObjectCollection("exceptionentry").get(0);
        assertEquals("leak", except.getString("excepcontent"));
        assertEquals(me.getPkValue(), except.getDynamicObject("exceptioner").getPkValue());
        assertEquals("缺料", except.getDynamicObject("excepreson").getString("name"));
        assertEquals(42L, except.getDynamicObjectCollection("excepattachment").get(0).get("fbasedataid"));
    }

    /** 当前用户已开工的日计划 */
    private DynamicObject started(String kind) {
        // Status "B" plan with me in charge and a report row by me that began one hour (3600000
        // ms) ago and has no end time, which counts as started work.
        DynamicObject plan = plan(kind, "B", order1);
        TestData.addRow(TestData.addRow(plan, "planentryentity"), "allocsubentryentity", "userincharge", me);
        TestData.addRow(plan.getDynamicObjectCollection("oprentryentity").get(0), "repsubentryentity",
                "person", me, "reportbegintime", new Date(System.currentTimeMillis() - 3600000L));
        return saved(plan);
    }

    /**
     * Reloads from storage, so assertions see what was saved rather than the in-memory object.
     */
    private static DynamicObject oprRow(Object pk) {
        return BusinessDataServiceHelper.loadSingle(pk, "sfc_dailyplan").getDynamicObjectCollection("oprentryentity").get(0);
    }

    @Test
    void valWorkStatusRefusesMixedKindsAndFinishesOtherKindsOnStart() {
        // Three started plans that differ only in kind: A, B and C.
        DynamicObject a = started("A");
        DynamicObject b = started("B");
        DynamicObject c = started("C");
        Map<Object, DynamicObject> mixed = new HashMap<>();
        mixed.put(a.getPkValue(), a);
        mixed.put(b.getPkValue(), b);
        // Mixing kinds A and B is refused with one tip.
        assertFalse(MydailyPlanUtils.valWorkStatus(mixed, listView, "开"));
        assertEquals("不同任务种类不允许同时开工。", listView.getTipNotifications().get(0));

        // Starting kind A alone succeeds and closes the other kinds' running work: status "H" and
        // an end time on their report rows, while A's own status stays null.
        assertTrue(MydailyPlanUtils.valWorkStatus(Collections.singletonMap(a.getPkValue(), a), listView, "开"));
        for (DynamicObject plan : Arrays.asList(b, c)) {
            DynamicObject opr = oprRow(plan.getPkValue());
            assertEquals("H", opr.getString("status"));
            assertNotNull(opr.getDynamicObjectCollection("repsubentryentity").get(0).getDate("reportendtime"));
        }
        assertNull(oprRow(a.getPkValue()).getString("status"));

        // 已开工的标准检修任务阻止开工
        assertFalse(MydailyPlanUtils.valWorkStatus(Collections.singletonMap(b.getPkValue(), b), listView, "开"));
        // The refusal added exactly one more tip.
        assertEquals(2, listView.getTipNotifications().size());
    }

    @Test
    void showResInfoOpensReportFilteredByTheEntry() {
        // Two operation rows: the first from plan (MRO-1 with project), the second MRO-2 without a
        // project.
        DynamicObject p1 = plan("A", "A", order1);
        TestData.addRow(p1, "oprentryentity", "orderno", "MRO-2");
        saved(p1);
        Object entry2 = p1.getDynamicObjectCollection("oprentryentity").get(1).getPkValue();

        // For "res_device" the filters take the given row's project and order number, with
        // resource type "1" and dimension "1".
        MydailyPlanUtils.showResInfo(p1, "res_device", p1.getDynamicObjectCollection("oprentryentity").get(0).getPkValue(), listView);
        ReportShowParameter report = (ReportShowParameter) lastShown();
        assertEquals("pom_resready_dailyplan", report.getFormId());
        FilterInfo filter = report.getQueryParam().getFilter();
        assertEquals(Collections.singletonList(project.getPkValue()), filter.getValue("projectfilter"));
        assertEquals(Collections.singletonList("MRO-1"), filter.getValue("mroorderfilters"));
        assertEquals("1", filter.getValue("restypefilter"));
        assertEquals("1", filter.getValue("dimenradiogroup"));

        // For another type and a row without a project, the project filter becomes [0L], the
        // resource type is unset and the dimension is "0".
        MydailyPlanUtils.showResInfo(p1, "other", entry2, listView);
        filter = ((ReportShowParameter) lastShown()).getQueryParam().getFilter();
        assertEquals(Collections.singletonList(0L), filter.getValue("projectfilter"));
        assertNull(filter.getValue("restypefilter"));
        assertEquals("0", filter.getValue("dimenradiogroup"));
    }
}
