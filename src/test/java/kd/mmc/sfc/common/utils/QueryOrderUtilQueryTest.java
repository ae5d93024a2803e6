/*
 * Checks the QueryOrderUtil lookups that take entry ids and return flattened rows, keyed by entry
 * id, whose keys follow the queried field paths such as "treeentryentity.seq", plus the
 * work-center route control reader and SFCUtils.getUserFullTimeOrg. Each lookup reads one entity,
 * so ids of entries from other entities, or ids that do not exist, are left out of the result.
 * Fixtures are saved through TestData after a reset, and helper methods build matching bills for
 * each pair of entities so the same data can be used to show which entity each lookup reads.
 */
package kd.mmc.sfc.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

public class QueryOrderUtilQueryTest {

    @BeforeEach
    void setUp() {
        TestData.reset(1001L, 2001L);
    }

    /**
     * Casts each pk to Long; a pk of another type would throw ClassCastException.
     */
    private static Set<Long> ids(Object... pks) {
        Set<Long> set = new HashSet<>();
        for (Object pk : pks) {
            set.add((Long) pk);
        }
        return set;
    }

    private static DynamicObject order(String entity, DynamicObject material) {
        // Both entries share one material; seq 1 has planstatus B and seq 2 planstatus C, so each
        // lookup's row shows which entry was read.
        DynamicObject order = TestData.newObject(entity, "billno", entity + "-1", "billstatus", "C");
        TestData.addRow(order, "treeentryentity", "seq", 1, "materielmasterid", material, "planstatus", "B");
        TestData.addRow(order, "treeentryentity", "seq", 2, "materielmasterid", material, "planstatus", "C");
        SaveServiceHelper.save(new DynamicObject[] {order});
        return order;
    }

    @Test
    void orderByEntryIdGivesOneMapPerMatchingEntryOfItsOwnEntity() {
        DynamicObject material = TestData.save("bd_material", "number", "M1");
        DynamicObject mft = order("pom_mftorder", material);
        DynamicObject mro = order("pom_mroorder", material);
        Object mftEntry = mft.getDynamicObjectCollection("treeentryentity").get(1).getPkValue();
        Object mroEntry = mro.getDynamicObjectCollection("treeentryentity").get(0).getPkValue();

        // Only the manufacturing-order entry comes back; the MRO entry and unknown id 1L are
        // ignored.
        Map<Long, Map<String, Object>> result = QueryOrderUtil.getOrderByEntryId(ids(mftEntry, mroEntry, 1L));
        assertEquals(Collections.singleton(mftEntry), result.keySet());
        Map<String, Object> row = result.get(mftEntry);
        // id is the header pk, while entry fields carry the treeentryentity prefix.
        assertEquals(mft.getPkValue(), row.get("id"));
        assertEquals("pom_mftorder-1", row.get("billno"));
        // seq comes back as an Integer, while mftentryseq below comes back as a Long.
        assertEquals(2, row.get("treeentryentity.seq"));
        assertEquals("C", row.get("treeentryentity.planstatus"));
        assertEquals(material.getPkValue(), row.get("treeentryentity.materielmasterid"));

        // The MRO variant reads only pom_mroorder, so now only the MRO entry is returned.
        result = QueryOrderUtil.getMroOrderByEntryId(ids(mftEntry, mroEntry));
        assertEquals(Collections.singleton(mroEntry), result.keySet());
        assertEquals(mro.getPkValue(), result.get(mroEntry).get("id"));
        assertEquals("B", result.get(mroEntry).get("treeentryentity.planstatus"));
    }

    private static DynamicObject manftech(String entity, DynamicObject base, DynamicObject head, DynamicObject opr) {
        // Head unit and base unit on the header, operation unit on each row; the first row is
        // marked invalid.
        DynamicObject bill = TestData.newObject(entity, "billno", "T-1", "billstatus", "A", "baseunit", base, "mftentryseq", 3);
        TestData.addRow(bill, "oprentryentity", "oprno", "10", "headunit", head, "oprunit", opr, "oprinvalid", Boolean.TRUE);
        TestData.addRow(bill, "oprentryentity", "oprno", "20", "headunit", head, "oprunit", opr);
        SaveServiceHelper.save(new DynamicObject[] {bill});
        return bill;
    }

    @Test
    void manftechByEntryIdAddsUnitPrecision() {
        // Precisions 2, 3 and 4 tell apart the base, head and operation units in the results.
        DynamicObject base = TestData.save("bd_measureunits", "precision", 2, "precisionaccount", "1");
        DynamicObject head = TestData.save("bd_measureunits", "precision", 3, "precisionaccount", "2");
        DynamicObject opr = TestData.save("bd_measureunits", "precision", 4, "precisionaccount", "3");
        DynamicObject bill = manftech("sfc_manftech", base, head, opr);
        Object entryId = bill.getDynamicObjectCollection("oprentryentity").get(0).getPkValue();

        // The row carries each unit's precision under its field path.
        Map<String, Object> row = QueryOrderUtil.getManftechByEntryId(ids(entryId)).get(entryId);
        assertEquals("T-1", row.get("billno"));
        assertEquals(3L, row.get("mftentryseq"));
        assertEquals("10", row.get("oprentryentity.oprno"));
        assertEquals(Boolean.TRUE, row.get("oprentryentity.oprinvalid"));
        assertEquals(2, row.get("baseunit.precision"));
        assertEquals(4, row.get("oprentryentity.oprunit.precision"));

        DynamicObject mro = manftech("sfc_mromanuftech", base, head, opr);
        Object mroEntryId = mro.getDynamicObjectCollection("oprentryentity").get(1).getPkValue();
        // The sfc_manftech entry id is ignored here, leaving only the MRO bill's second row.
        Map<Long, Map<String, Object>> result = QueryOrderUtil.getMroManftechByEntryId(ids(entryId, mroEntryId));
        assertEquals(Collections.singleton(mroEntryId), result.keySet());
        row = result.get(mroEntryId);
        assertEquals("20", row.get("oprentryentity.oprno"));
        assertEquals(3, row.get("oprentryentity.headunit.precision"));
        // This variant returns the head unit precision but no operation unit precision key.
        assertFalse(row.containsKey("oprentryentity.oprunit.precision"));
    }

    @Test
    void xmanuFetchLeavesOutAuditedBills() {
        DynamicObject open = TestData.newObject("sfc_xmanufetch", "billno", "F-1", "billstatus", "A");
        DynamicObject row = TestData.addRow(open, "oprentryentity", "oprentryid", 11L);
        TestData.addRow(open, "oprentryentity", "oprentryid", 12L);
        DynamicObject audited = TestData.newObject("sfc_xmanufetch", "billno", "F-2", "billstatus", "C");
        TestData.addRow(audited, "oprentryentity", "oprentryid", 11L);
        SaveServiceHelper.save(new DynamicObject[] {open, audited});

        // Takes the entity name as a parameter and returns a list of rows rather than a map.
        List<Map<String, Object>> result = QueryOrderUtil.getXmanuFetchByOprEntryId(ids(11L), "sfc_xmanufetch");
        // Bill F-2 has billstatus C, so only the row of F-1 that points at operation entry 11 is
        // returned.
        assertEquals(1, result.size());
        assertEquals("F-1", result.get(0).get("billno"));
        assertEquals(row.getPkValue(), result.get(0).get("oprentryentity.id"));
        assertEquals(11L, result.get(0).get("oprentryentity.oprentryid"));
    }

    @Test
    void queryWorkCenterReadsRouteControlByProcess() {
        DynamicObject p1 = TestData.save("mpdm_process", "number", "P1");
        DynamicObject p2 = TestData.save("mpdm_process", "number", "P2");
        DynamicObject center = TestData.newObject("mpdm_workcentre", "number", "WC");
        TestData.addRow(center, "processactivetable", "processnumber", p1, "processroutecontrol", "1");
        TestData.addRow(center, "processactivetable", "processnumber", p2, "processroutecontrol", "0");
        // A row with no process; the result has only two entries, so such rows are skipped.
        TestData.addRow(center, "processactivetable", "processroutecontrol", "1");
        SaveServiceHelper.save(new DynamicObject[] {center});
        // The caller passes centers already loaded and keyed by pk, and the operation row's
        // oprworkcenter is looked up in this map.
        Map<Object, DynamicObject> centers = BusinessDataServiceHelper.loadFromCache("mpdm_workcentre",
                "processactivetable.processnumber,processactivetable.processroutecontrol", new QFilter[] {new QFilter("id", "=", center.getPkValue())});

        Map<Object, Boolean> result = QueryOrderUtil.queryWorkCenter(TestData.newObject("sfc_manftech.oprentryentity", "oprworkcenter", center), centers);
        assertEquals(2, result.size());
        // Route control "1" maps to true and "0" to false.
        assertTrue(result.get(p1.getPkValue()));
        assertFalse(result.get(p2.getPkValue()));
        // An operation row with no work center gives an empty map.
        assertTrue(QueryOrderUtil.queryWorkCenter(TestData.newObject("sfc_manftech.oprentryentity"), centers).isEmpty());
    }

    @Test
    void userFullTimeOrgSkipsPartTimeDepartments() {
        DynamicObject part = TestData.save("bos_org", "number", "D1", "name", "Part");
        DynamicObject full = TestData.save("bos_org", "number", "D2", "name", "Full");
        DynamicObject user = TestData.newObject("bos_user", "name", "U1");
        TestData.addRow(user, "entryentity", "dpt", part, "ispartjob", Boolean.TRUE);
        TestData.addRow(user, "entryentity", "dpt", full, "ispartjob", Boolean.FALSE);
        DynamicObject partOnly = TestData.newObject("bos_user", "name", "U2");
        TestData.addRow(partOnly, "entryentity", "dpt", part, "ispartjob", Boolean.TRUE);
        SaveServiceHelper.save(new DynamicObject[] {user, partOnly});

        // The part-time department is skipped and the full-time one is returned with its number.
        DynamicObject org = SFCUtils.getUserFullTimeOrg((Long) user.getPkValue());
        assertEquals(full.getPkValue(), org.getPkValue());
        assertEquals("D2", org.getString("number"));
        // A user whose only department is part-time gets null.
        assertNull(SFCUtils.getUserFullTimeOrg((Long) partOnly.getPkValue()));
    }
}
