/*
 * Checks pushDailyAndSave, which turns chosen sfc_mromanuftech rows into saved daily plans through
 * a conversion rule, and checkPermission for the user set by reset. setUp creates a person for
 * user 1001 with a profession and a class group, from which the pushed plan's allocation row is
 * expected to be filled. The first push runs before a code rule exists and the second after one is
 * saved, so both numbering paths show up, and a push that names a missing source row must raise
 * the conversion error.
 */
package kd.mmc.sfc.common.mydailyplan;

import static kd.mmc.sfc.common.TestData.addRow;
import static kd.mmc.sfc.common.TestData.newObject;
import static kd.mmc.sfc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormViewStandIn;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

/**
 * 检修工序计划下推日计划、操作权限
 */
public class MydailyPlanUtilsPushTest {
    private DynamicObject industry;
    private DynamicObject person;
    private DynamicObject group;

    @BeforeEach
    public void setUp() {
        TestData.reset(1001L, 2001L);
        industry = save("mpdm_professiona", "name", "钳工");
        // Linked to user 1001 so the pushed allocation row can be filled for that user.
        person = save("mpdm_manuperson", "user", 1001L, "name", "张三", "professiona", industry);
        group = newObject("mpdm_classgroup", "number", "G1");
        addRow(group, "entryentity", "manuperson", person);
        // The group is saved so the person's class group can be found when the plan is built.
        SaveServiceHelper.save(new DynamicObject[] { group });
    }

    /**
     * Maps one bill's primary key to a one-element list of entry ids, the shape that
     * pushDailyAndSave takes.
     */
    private static Map<Object, List<Object>> rows(DynamicObject bill, Object entryId) {
        return Collections.singletonMap(bill.getPkValue(), Collections.singletonList(entryId));
    }

    @Test
    public void pushDailyAndSave() {
        DynamicObject rule = newObject("botp_crlist", "id", 1521013806971493376L,
                "sourceentitynumber", "sfc_mromanuftech", "targetentitynumber", "sfc_dailyplan",
                "sourceentry", "oprentryentity", "targetentry", "oprentryentity");
        // Source bill and entry ids land in srcbillid and srcbillentryid, and the next two fields
        // are copied as they are.
        addRow(rule, "fieldmap", "sourcefield", "id", "targetfield", "oprentryentity.srcbillid");
        addRow(rule, "fieldmap", "sourcefield", "oprentryentity.id", "targetfield", "oprentryentity.srcbillentryid");
        for (String field : new String[] { "workcardtitle", "dailyexptype" }) {
            addRow(rule, "fieldmap", "sourcefield", "oprentryentity." + field, "targetfield", "oprentryentity." + field);
        }
        SaveServiceHelper.save(new DynamicObject[] { rule });
        // mt1 has no expense type and mt2 has one of type "A"; the expected task kinds are "A" and
        // "B".
        DynamicObject mt1 = newObject("sfc_mromanuftech", "billno", "MT-1");
        DynamicObject row1 = addRow(mt1, "oprentryentity", "workcardtitle", "更换滤芯");
        DynamicObject mt2 = newObject("sfc_mromanuftech", "billno", "MT-2");
        DynamicObject row2 = addRow(mt2, "oprentryentity", "workcardtitle", "巡检",
                "dailyexptype", save("mpdm_dailyexptypedef", "type", "A"));
        SaveServiceHelper.save(new DynamicObject[] { mt1, mt2 });
        FormViewStandIn view = new FormViewStandIn();

        // 无编码规则：单据编号取主键
        MydailyPlanUtils.pushDailyAndSave(rows(mt1, row1.getPkValue()), view);
        // Code rule with prefix DP and length 4, so the second plan is numbered DP0001.
        save("bos_coderule", "number", "sfc_dailyplan", "prefix", "DP", "length", 4);
        MydailyPlanUtils.pushDailyAndSave(rows(mt2, row2.getPkValue()), view);

        DynamicObject[] plans = BusinessDataServiceHelper.load("sfc_dailyplan", "id", new QFilter[0]);
        assertEquals(2, plans.length);
        DynamicObject plan = plans[0];
        // Without a code rule the bill number is the primary key as text.
        assertEquals(plan.getPkValue().toString(), plan.getString("billno"));
        assertEquals("更换滤芯", plan.getString("taskname"));
        assertEquals("A", plan.getString("tasksrctype"));
        assertEquals(row1.getPkValue(), plan.getDynamicObjectCollection("oprentryentity").get(0).get("srcbillentryid"));
        DynamicObject planRow = plan.getDynamicObjectCollection("planentryentity").get(0);
        Date start = planRow.getDate("planstarttime");
        // The plan ends at the end of the day on which it starts.
        assertEquals(MydailyPlanUtils.getEndOfDay(start), planRow.getDate("planendtime"));
        DynamicObject alloc = planRow.getDynamicObjectCollection("allocsubentryentity").get(0);
        // Executor, class group and profession come from the person tied to user 1001.
        assertEquals(person.getPkValue(), alloc.getDynamicObject("userincharge").getPkValue());
        assertEquals(group.getPkValue(), alloc.getDynamicObject("classgroup").getPkValue());
        assertEquals(industry.getPkValue(), alloc.getDynamicObject("userprofession").getPkValue());
        assertEquals("张三", plan.getString("planuserdym"));
        assertEquals("DP0001", plans[1].getString("billno"));
        assertEquals("B", plans[1].getString("tasksrctype"));
        // Each successful push adds one success notification.
        assertEquals(Collections.nCopies(2, "操作成功。"), view.getSuccessNotifications());

        // 下推失败：抛出 getErrByRes 的信息
        KDBizException e = assertThrows(KDBizException.class,
                () -> MydailyPlanUtils.pushDailyAndSave(rows(mt1, 999L), view));
        // Entry 999 is not in MT-1, and the expected message names both the row and the bill.
        assertTrue(e.getMessage().contains(",The row 999 of source bill MT-1 does not exist."), e.getMessage());
    }

    @Test
    public void checkPermission() {
        DynamicObject plan = save("sfc_dailyplan", "billno", "DP-1");
        // Grants user 1001 only "modify" on sfc_dailyplan.
        save("perm_opright", "user", 1001L, "entity", "sfc_dailyplan", "operation", "modify");

        // Passes silently; "delete" has no grant and must throw with this exact message.
        MydailyPlanUtils.checkPermission("modify", "sfc_dailyplan", (Long) plan.getPkValue());
        KDBizException e = assertThrows(KDBizException.class,
                () -> MydailyPlanUtils.checkPermission("delete", "sfc_dailyplan", (Long) plan.getPkValue()));
        assertEquals("The current user has no right to delete sfc_dailyplan.", e.getMessage());
    }
}
