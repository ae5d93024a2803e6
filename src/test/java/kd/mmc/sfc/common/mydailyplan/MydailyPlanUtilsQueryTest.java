/*
 * Checks the read-side helpers of MydailyPlanUtils against records saved through TestData: daily
 * plans by id and by order number, the current user's manufacturing person with its class group,
 * industry and org, a multi-basedata collection built from ids, and order numbers and entry ids of
 * MRO order entries. Each test starts from TestData.reset and then saves its own fixtures, so
 * results depend only on what the test itself stored. The set and plan helpers build the inputs
 * and the saved plans that the queries are run against.
 */
package kd.mmc.sfc.common.mydailyplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

public class MydailyPlanUtilsQueryTest {

    @BeforeEach
    void setUp() {
        // Current user 1001 and org 2001; the user test below saves a bos_user with id 1001 to
        // match, and expects getCurrentUserOrgId to return 2001.
        TestData.reset(1001L, 2001L);
    }

    /**
     * Duplicates collapse, so a set of ids or order numbers never holds the same value twice.
     */
    private static Set<Object> set(Object... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * Saved at once so the plan has a pk and its rows can be found by the order-number query.
     */
    private static DynamicObject plan(String billno, String... ordernos) {
        DynamicObject plan = TestData.newObject("sfc_dailyplan", "billno", billno);
        for (String orderno : ordernos) {
            TestData.addRow(plan, "oprentryentity", "orderno", orderno);
        }
        SaveServiceHelper.save(new DynamicObject[] {plan});
        return plan;
    }

    @Test
    void mydailyPlansById() {
        DynamicObject a = plan("DP-A");
        DynamicObject b = plan("DP-B");
        // 1L matches no saved plan, so it is simply absent from the result keys rather than mapped
        // to null.
        Map<Object, DynamicObject> plans = MydailyPlanUtils.queryMydailyPlan(set(a.getPkValue(), 1L), "id,billno");
        assertEquals(Collections.singleton(a.getPkValue()), plans.keySet());
        assertEquals("DP-A", plans.get(a.getPkValue()).getString("billno"));
        assertEquals("DP-B", MydailyPlanUtils.getMydailyPlan(b.getPkValue()).getString("billno"));
        // An unknown id yields null instead of an exception.
        assertNull(MydailyPlanUtils.getMydailyPlan(1L));
    }

    @Test
    void orderMydailyPlanListsEachPlanUnderEveryOrderOfItsRows() {
        DynamicObject a = plan("DP-A", "MRO-1", "MRO-2");
        DynamicObject b = plan("DP-B", "MRO-2", "MRO-2");
        plan("DP-C", "MRO-3");
        // MRO-2 matches plans a and b; the map is then keyed by every order number on those plans'
        // rows, so MRO-1 appears through a, and MRO-3 is absent because plan c has no MRO-2 row.
        Map<String, List<DynamicObject>> byOrder = MydailyPlanUtils.queryOrderMydailyPlan(set("MRO-2"), "id,oprentryentity.orderno");
        assertEquals(set("MRO-1", "MRO-2"), byOrder.keySet());
        assertEquals(a.getPkValue(), byOrder.get("MRO-1").get(0).getPkValue());
        // Three entries for MRO-2: a once, and b twice because b has two MRO-2 rows, so a plan is
        // listed once per matching row; b's second row sits at index 2.
        assertEquals(3, byOrder.get("MRO-2").size());
        assertEquals(b.getPkValue(), byOrder.get("MRO-2").get(2).getPkValue());
    }

    @Test
    void currentUserWithClassgroupIndustryAndOrg() {
        DynamicObject industry = TestData.save("mpdm_industry", "number", "I1");
        DynamicObject user = TestData.save("bos_user", "id", 1001L, "name", "Li");
        // Only the person for user 1001 has an industry (professiona) and belongs to a class
        // group; the one for user 1002 has neither.
        DynamicObject person = TestData.save("mpdm_manuperson", "user", user, "professiona", industry);
        TestData.save("mpdm_manuperson", "user", TestData.save("bos_user", "id", 1002L));
        DynamicObject group = TestData.newObject("mpdm_classgroup", "number", "G1");
        TestData.addRow(group, "entryentity", "manuperson", person);
        SaveServiceHelper.save(new DynamicObject[] {group});

        DynamicObject current = MydailyPlanUtils.getCurrentUser();
        assertEquals(person.getPkValue(), current.getPkValue());
        assertEquals(group.getPkValue(), MydailyPlanUtils.getClassgroup(current).getPkValue());
        assertEquals(industry.getPkValue(), MydailyPlanUtils.getIndustry(current).getPkValue());
        assertEquals(Long.valueOf(2001L), MydailyPlanUtils.getCurrentUserOrgId());

        // With user 1002 the person is found, but having no group gives null while having no
        // industry throws.
        RequestContext.get().setCurrUserId(1002L);
        assertNull(MydailyPlanUtils.getClassgroup(MydailyPlanUtils.getCurrentUser()));
        assertThrows(KDBizException.class, () -> MydailyPlanUtils.getIndustry(MydailyPlanUtils.getCurrentUser()));
        // User 1009 has no mpdm_manuperson at all, so getCurrentUser itself throws.
        RequestContext.get().setCurrUserId(1009L);
        assertThrows(KDBizException.class, MydailyPlanUtils::getCurrentUser);
    }

    @Test
    void mulBaseDataDyCollHoldsOneRowPerIdAndSavesWithThePlan() {
        DynamicObject user = TestData.save("bos_user", "name", "Li");
        // Two ids give two rows even though 7L names no saved user, so one row is made per id
        // without checking existence.
        DynamicObjectCollection users = MydailyPlanUtils.getMulBaseDataDyColl("sfc_dailyplan", set(user.getPkValue(), 7L), "mulcheckuser", "bos_user");
        assertEquals(2, users.size());
        SaveServiceHelper.save(new DynamicObject[] {TestData.newObject("sfc_dailyplan", "mulcheckuser", users)});
        // The saved plan is found by filtering on the collection's fbasedataid, showing the rows
        // persist with the plan.
        assertTrue(QueryServiceHelper.exists("sfc_dailyplan", new QFilter[] {new QFilter("mulcheckuser.fbasedataid", "=", user)}));
    }

    @Test
    void orderNosAndEntriesByOrderFromMroOrderEntries() {
        DynamicObject o1 = TestData.newObject("pom_mroorder", "billno", "MRO-1");
        DynamicObject e1 = TestData.addRow(o1, "treeentryentity", "seq", 1);
        DynamicObject e2 = TestData.addRow(o1, "treeentryentity", "seq", 2);
        DynamicObject o2 = TestData.newObject("pom_mroorder", "billno", "MRO-2");
        DynamicObject e3 = TestData.addRow(o2, "treeentryentity", "seq", 1);
        // MRO-3 is saved with no entries, so none of the ids below belong to it.
        TestData.save("pom_mroorder", "billno", "MRO-3");
        SaveServiceHelper.save(new DynamicObject[] {o1, o2});
        Object id1 = e1.getPkValue();
        Object id2 = e2.getPkValue();

        // Three entry ids across two orders give two bill numbers.
        assertEquals(set("MRO-1", "MRO-2"), MydailyPlanUtils.getOrderNoSet(set(id1, id2, e3.getPkValue())));
        // Only the entries passed in are listed, grouped under their order's pk.
        assertEquals(Collections.singletonMap(o1.getPkValue(), set(id1, id2)), MydailyPlanUtils.getOrderEntryIdMap(set(id1, id2)));
        assertTrue(MydailyPlanUtils.getOrderEntryIdMap(set()).isEmpty());
    }
}
