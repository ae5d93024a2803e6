/*
 * Checks how MydailyPlanUtil finds a user's class group and the persons of a group, using three
 * manufacturing persons, one of them disabled, and two groups that both list person p1, one of
 * them disabled.
 */
package kd.mmc.sfc.common.dailyplan.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

public class MydailyPlanUtilQueryTest {
    private DynamicObject p1;
    private DynamicObject p2;
    private DynamicObject group;
    private DynamicObject disabled;

    @BeforeEach
    void setUp() {
        TestData.reset(1001L, 2001L);
        p1 = TestData.save("mpdm_manuperson", "user", TestData.save("bos_user", "id", 1001L), "enable", "1", "status", "C");
        p2 = TestData.save("mpdm_manuperson", "user", TestData.save("bos_user", "id", 1002L), "enable", "1", "status", "C");
        TestData.save("mpdm_manuperson", "user", TestData.save("bos_user", "id", 1003L), "enable", "0", "status", "C");
        disabled = TestData.newObject("mpdm_classgroup", "number", "G0", "enable", "0", "status", "C");
        TestData.addRow(disabled, "entryentity", "manuperson", p1);
        group = TestData.newObject("mpdm_classgroup", "number", "G1", "enable", "1", "status", "C");
        TestData.addRow(group, "entryentity", "manuperson", p1);
        TestData.addRow(group, "entryentity", "manuperson", p2);
        // p2 is listed twice, so the persons of the group must come back as a set holding p2 once.
        TestData.addRow(group, "entryentity", "manuperson", p2);
        SaveServiceHelper.save(new DynamicObject[] {disabled, group});
    }

    @Test
    void mydailyPlanGroupIsTheEnabledGroupOfTheUsersManuperson() {
        // User 1001's person p1 is in both groups and only the enabled G1 is expected; user 1003's
        // person is disabled and user 1009 has no person, so both give null.
        assertEquals(group.getPkValue(), MydailyPlanUtil.getMydailyPlanGroup(1001L).getPkValue());
        assertNull(MydailyPlanUtil.getMydailyPlanGroup(1003L));
        assertNull(MydailyPlanUtil.getMydailyPlanGroup(1009L));
    }

    @Test
    void manupersonsByGroupOfAnEnabledGroupOnly() {
        assertEquals(new HashSet<>(Arrays.asList(p1.getPkValue(), p2.getPkValue())),
                MydailyPlanUtil.getMydailyPlanManupersonByGroup(group.getPkValue().toString()));
        // A disabled group, or a null group id, gives an empty result rather than null.
        assertTrue(MydailyPlanUtil.getMydailyPlanManupersonByGroup(disabled.getPkValue().toString()).isEmpty());
        assertTrue(MydailyPlanUtil.getMydailyPlanManupersonByGroup(null).isEmpty());
    }
}
