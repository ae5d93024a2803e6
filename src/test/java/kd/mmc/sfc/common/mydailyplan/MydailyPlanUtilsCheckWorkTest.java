/*
 * Tests the daily-plan helpers of MydailyPlanUtils: choosing inspectors, notices and their
 * messages, the urgent flag, the scheduled unchecked-work reminder, copying resource readiness,
 * the route filter, and the started-task lookup. setUp resets the store with arguments 11 and 1
 * and saves org 1. It also saves two maintenance persons in one industry: Zhang with user 11 and
 * Li with user 12. Most tests build plans with alloc, save them, call one helper, and read results
 * back from the store or from msg_message.
 */
package kd.mmc.sfc.common.mydailyplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.url.UrlService;
import kd.mmc.sfc.common.TestData;

/**
 * 日计划工作：核查人员、通知、紧急、待检提醒、资源状态、工艺过滤、已开工任务
 */
public class MydailyPlanUtilsCheckWorkTest {
    private DynamicObject org;
    private DynamicObject industry;
    private DynamicObject zhang;
    private DynamicObject li;

    @BeforeEach
    void setUp() {
        TestData.reset(11L, 1L);
        org = TestData.save("bos_org", "id", 1L, "name", "O1");
        industry = TestData.save("mpdm_professiona", "name", "Engine");
        zhang = TestData.manuPerson(11L, "Zhang", industry);
        li = TestData.manuPerson(12L, "Li", industry);
    }

    /**
     * Adds an allocation row under the plan's first entry, creating that entry when the plan has
     * none.
     */
    private static DynamicObject alloc(DynamicObject plan, DynamicObject user, String jobsrctype) {
        DynamicObjectCollection planentries = plan.getDynamicObjectCollection("planentryentity");
        DynamicObject planentry = planentries.isEmpty() ? planentries.addNew() : planentries.get(0);
        return TestData.addRow(planentry, "allocsubentryentity", "userincharge", user, "jobsrctype", jobsrctype);
    }

    /**
     * Reads the persons on mulcheckuser as primary keys.
     */
    private static List<Object> checkUsers(DynamicObject plan) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : plan.getDynamicObjectCollection("mulcheckuser")) {
            ids.add(row.getDynamicObject("fbasedataid").getPkValue());
        }
        return ids;
    }

    /**
     * Loads every saved message, so the tests can check both the count and the content.
     */
    private static DynamicObject[] messages() {
        return BusinessDataServiceHelper.load("msg_message", "title,content", null);
    }

    /**
     * Receiver rows hold user ids.
     */
    private static List<Object> receivers(DynamicObject msg) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : msg.getDynamicObjectCollection("receivers")) {
            ids.add(row.get("user"));
        }
        return ids;
    }

    @Test
    void updateCheckUserAddsInspectingExecutorsOnce() {
        DynamicObject wang = TestData.manuPerson(13L, "Wang", industry);
        TestData.save("fmm_inspector", "user", zhang.get("user"));
        TestData.save("fmm_inspector", "user", wang.get("user"));
        DynamicObject plan = TestData.newObject("sfc_dailyplan");
        alloc(plan, zhang, "A");
        alloc(plan, li, "A");
        // Wang is an inspector but is allocated with jobsrctype E, so he is not added; Li is not
        // an inspector.
        alloc(plan, wang, "E");
        DynamicObject listed = TestData.newObject("sfc_dailyplan");
        TestData.addRow(listed, "mulcheckuser", "fbasedataid", zhang);
        // Zhang is already listed on this plan, so the B allocation must not add him a second
        // time.
        alloc(listed, zhang, "B");

        MydailyPlanUtils.updateCheckUser(new DynamicObject[] {plan, listed});

        // From the first plan, only Zhang is added.
        assertEquals(Collections.singletonList(zhang.getPkValue()), checkUsers(plan));
        assertEquals(Collections.singletonList(zhang.getPkValue()), checkUsers(listed));
    }

    @Test
    void isCheckUserAndCheckuserIdListAskTheInspectorService() {
        // No inspector exists yet; saving Zhang's user as one makes the call return true.
        assertFalse(MydailyPlanUtils.isCheckUser());
        TestData.save("fmm_inspector", "user", zhang.get("user"));
        assertTrue(MydailyPlanUtils.isCheckUser());
        // Of Zhang and Li, only Zhang is an inspector, so only 11 comes back.
        assertEquals(Collections.singletonList(11L), MydailyPlanUtils.getCheckuserIdList(
            new QFilter("id", "in", Arrays.asList(zhang.getPkValue(), li.getPkValue()))));
    }

    @Test
    void notifyWorkAddsANoticeRowAndSetNoyifyMessageSendsIt() {
        DynamicObject project = TestData.save("pmas_project", "number", "PRJ1");
        DynamicObject plan = TestData.newObject("sfc_dailyplan", "taskname", "T1");
        TestData.addRow(plan, "oprentryentity", "project", project, "profession", industry, "orderno", "WO1");
        alloc(plan, zhang, "A");
        SaveServiceHelper.save(new DynamicObject[] {plan});

        // Notifying Zhang, who already holds the allocation, adds no row.
        MydailyPlanUtils.notifyWork(plan, zhang, "again", zhang);
        // Li gets a new allocation row of type E, handed over by Zhang, with the notice text and
        // Li's profession.
        MydailyPlanUtils.notifyWork(plan, li, "check it", zhang);
        DynamicObjectCollection allocs = plan.getDynamicObjectCollection("planentryentity").get(0)
            .getDynamicObjectCollection("allocsubentryentity");
        assertEquals(2, allocs.size());
        DynamicObject notice = allocs.get(1);
        assertEquals(li, notice.getDynamicObject("userincharge"));
        assertEquals("E", notice.getString("jobsrctype"));
        assertEquals(zhang, notice.getDynamicObject("handoveruser"));
        assertEquals("check it", notice.getString("noticeinfo"));
        assertEquals(industry.getPkValue(), notice.getDynamicObject("userprofession").getPkValue());

        // Sends one message to the given persons, with the suffix appended after the notice text.
        MydailyPlanUtils.setNoyifyMessage(Collections.singletonList(li), plan, "check it", "(urgent)");
        DynamicObject[] msgs = messages();
        assertEquals(1, msgs.length);
        assertEquals("通知信息", msgs[0].getString("title"));
        // The sender name is Zhang's.
        assertEquals("Zhang", msgs[0].getString("sendername"));
        // The content joins project number, industry name, task name and order number, then the
        // text, the suffix and a CRLF.
        assertEquals("项目PRJ1—行业Engine—任务T1—检修工单WO1的通知内容为:check it(urgent)\r\n", msgs[0].getString("content"));
        // The link opens the daily plan form in view mode, with the plan id as param1.
        assertEquals(UrlService.getDomainContextUrl() + "/index.html?formId=sfc_mydailyplan&operationStatus=view&param1="
            + plan.getPkValue(), msgs[0].getString("contenturl"));
        assertEquals(Collections.singletonList((Object) 12L), receivers(msgs[0]));
    }

    @Test
    void updateEmergentStatusSavesTheFlag() {
        DynamicObject plan = TestData.newObject("sfc_dailyplan", "taskname", "T1");
        TestData.addRow(plan, "oprentryentity", "orderno", "WO1");
        TestData.addRow(plan, "oprentryentity", "orderno", "WO2");
        SaveServiceHelper.save(new DynamicObject[] {plan});

        // The flag is set on every operation row, and the plan is saved.
        MydailyPlanUtils.updateEmergentStatus(new DynamicObject[] {plan}, true);

        DynamicObject saved = BusinessDataServiceHelper.loadSingle(plan.getPkValue(), "sfc_dailyplan");
        for (DynamicObject row : saved.getDynamicObjectCollection("oprentryentity")) {
            assertTrue(row.getBoolean("isemergent"));
        }
    }

    @Test
    void executeTaskRemindsTheFixedInspectorOfUncheckedWork() {
        // 代码中固定的行业、项目与待检通知人员
        DynamicObject profession = TestData.save("mpdm_professiona", "id", 1515794381477511168L, "name", "Avionics");
        DynamicObject project = TestData.save("pmas_project", "id", 1462327380549882880L, "number", "PRJ9");
        TestData.save("mpdm_manuperson", "id", 1500162892715480064L, "user", li.get("user"), "name", "Li");
        DynamicObject otherProject = TestData.save("pmas_project", "number", "PRJ2");
        // Each entry gives task status, project and row count; the PRJ9 plans hold four rows in
        // all.
        Object[][] plans = {{"A", project, 2}, {"B", project, 1}, {"C", project, 1}, {"B", otherProject, 1}};
        for (Object[] p : plans) {
            DynamicObject plan = TestData.newObject("sfc_dailyplan", "taskstatus", p[0]);
            for (int i = 0; i < (Integer) p[2]; i++) {
                TestData.addRow(plan, "oprentryentity", "status", "H", "profession", profession, "project", p[1]);
            }
            SaveServiceHelper.save(new DynamicObject[] {plan});
        }

        // Takes no input and sends a single reminder for the fixed project and profession.
        MydailyPlanUtils.executeTask();

        DynamicObject[] msgs = messages();
        assertEquals(1, msgs.length);
        assertEquals("待检提醒", msgs[0].getString("title"));
        assertEquals("管理员", msgs[0].getString("sendername"));
        // The count of 3 is the two rows of the A plan plus one of the single-row PRJ9 plans; the
        // PRJ2 row is not counted.
        assertEquals("项目PRJ9—行业Avionics—当天还有3条工作没有检验完成。", msgs[0].getString("content"));
        // The reminder goes to Li's user, which is linked through the fixed person.
        assertEquals(Collections.singletonList((Object) 12L), receivers(msgs[0]));
    }

    @Test
    void updateResStatusCopiesTheSumsByIndexAndSaves() {
        DynamicObject project = TestData.save("pmas_project", "number", "PRJ1");
        // A readiness detail is matched to a plan row by org, project, and checkebill equal to the
        // row's orderno.
        TestData.save("pom_resreadydetail", "org", org, "project", project, "checkebill", "WO1",
            "materialstatussum", "A", "toolstatussum", "C", "workcardstatussum", "B");
        DynamicObject plan = TestData.newObject("sfc_dailyplan", "org", org);
        TestData.addRow(plan, "oprentryentity", "orderno", "WO1", "project", project, "res_device", "X");
        TestData.addRow(plan, "oprentryentity", "orderno", "WO2", "project", project, "res_material", "X");
        SaveServiceHelper.save(new DynamicObject[] {plan});

        // The material, tool and workcard sums are copied to res_material, res_tool and
        // res_workcard, and the plan is saved.
        MydailyPlanUtils.updateResStatus(new DynamicObject[] {plan});

        DynamicObjectCollection rows = BusinessDataServiceHelper.loadSingle(plan.getPkValue(), "sfc_dailyplan")
            .getDynamicObjectCollection("oprentryentity");
        String[] fields = {"res_material", "res_device", "res_tool", "res_file", "res_support", "res_workcard"};
        List<String> first = new ArrayList<>();
        for (String field : fields) {
            first.add(rows.get(0).getString(field));
        }
        // res_device keeps X, and file and support stay null because the detail has no sums for
        // them.
        assertEquals(Arrays.asList("A", "X", "C", null, null, "B"), first);
        // WO2 has no matching detail, so its row keeps X.
        assertEquals("X", rows.get(1).getString("res_material"));
    }

    @Test
    void getManuftechQFilterKeepsOpenRoutesOfTheTopIndustry() {
        DynamicObject top = TestData.save("mpdm_professiona", "name", "Top");
        // Top becomes the parent of the persons' industry.
        industry.set("parent", top);
        SaveServiceHelper.save(new DynamicObject[] {industry});
        DynamicObject order = TestData.newObject("pom_mroorder", "org", org, "dailyexptype", 0L);
        DynamicObject open = TestData.addRow(order, "treeentryentity", "bizstatus", "A", "taskstatus", "B");
        DynamicObject done = TestData.addRow(order, "treeentryentity", "bizstatus", "A", "taskstatus", "C");
        SaveServiceHelper.save(new DynamicObject[] {order});
        // The pairs are: an open task with the top industry, a done task with the top industry,
        // and an open task with the child industry.
        Object[][] routes = {{open, top}, {done, top}, {open, industry}};
        List<Object> ids = new ArrayList<>();
        for (Object[] r : routes) {
            DynamicObject mft = TestData.newObject("pom_mromanuftech", "org", org, "billstatus", "C",
                "mftentryseq", ((DynamicObject) r[0]).getPkValue());
            TestData.addRow(mft, "groentryentity", "grogroupstatus", "A");
            // Each route's operation profession comes from its pair.
            TestData.addRow(mft, "oprentryentity", "oprstatus", "B", "oprinvalid", false, "oprprofessiona", r[1]);
            SaveServiceHelper.save(new DynamicObject[] {mft});
            ids.add(mft.getPkValue());
        }

        // Called without arguments; only the route of the open order row with the top industry
        // passes the filter.
        QFilter q = MydailyPlanUtils.getManuftechQFilter();

        DynamicObject[] found = BusinessDataServiceHelper.load("pom_mromanuftech", "id", new QFilter[] {q});
        assertEquals(1, found.length);
        assertEquals(ids.get(0), found[0].getPkValue());
    }

    @Test
    void isTaskBeginNamesStartedTasksOfTheKindsThatBlock() {
        // Each entry gives task name, task source type, and whether the report is still open.
        Object[][] plans = {{"Std", "A", true}, {"Daily", "B", true}, {"Done", "A", false}};
        for (Object[] p : plans) {
            DynamicObject plan = TestData.newObject("sfc_dailyplan", "taskname", p[0], "tasksrctype", p[1],
                "taskstatus", "B", "org", org);
            alloc(plan, zhang, "A");
            // A report row with a begin time marks the task as started; an end time set below
            // marks it as finished.
            DynamicObject row = TestData.addRow(TestData.addRow(plan, "oprentryentity"), "repsubentryentity",
                "person", zhang, "reportbegintime", new Date());
            if (!(Boolean) p[2]) {
                row.set("reportendtime", new Date());
            }
            SaveServiceHelper.save(new DynamicObject[] {plan});
        }

        // With A, only source type A counts, and Done is left out because its report has ended.
        assertEquals(Collections.singleton("Std"), MydailyPlanUtils.isTaskBegin("A"));
        // With C, both source types A and B count; the task names come back as a set.
        assertEquals(new HashSet<>(Arrays.asList("Std", "Daily")), MydailyPlanUtils.isTaskBegin("C"));
    }
}
