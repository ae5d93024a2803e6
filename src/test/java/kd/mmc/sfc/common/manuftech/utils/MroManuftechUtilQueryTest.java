/*
 * Tests dispatching maintenance route rows and logging the change. getSrcBillInfo snapshots the
 * old assignor, receivers and plan times of the chosen rows, and dodisptachprocess writes the new
 * values from the dispatch page map onto the bills. doMromanuftechlog then turns the snapshot and
 * the map into log rows, so the snapshot must be taken before the dispatch changes the bills.
 * setUp saves one two-row bill and fills the map as the dispatch page would.
 */
package kd.mmc.sfc.common.manuftech.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

public class MroManuftechUtilQueryTest {
    /**
     * Two plan begin times one day apart, both at 08:00; GregorianCalendar months are zero-based.
     */
    private static final Date OLD_BEGIN = new GregorianCalendar(2024, 0, 1, 8, 0).getTime();
    private static final Date NEW_BEGIN = new GregorianCalendar(2024, 0, 2, 8, 0).getTime();

    private DynamicObject bill;
    private Object entryId;
    private DynamicObject newAssignor;
    private DynamicObject newReceiver;
    /**
     * Dispatch input keyed entryids, assignor, receiver and planbegintime; it has no
     * planfinishtime.
     */
    private final Map<String, Object> map = new HashMap<>();

    @BeforeEach
    void setUp() {
        // User 1001 is the current user, which is why modifier, oprmodifier and changer later read
        // 1001.
        TestData.reset(1001L, 2001L);
        DynamicObject oldAssignor = TestData.save("bos_adminorg", "name", "Team A");
        newAssignor = TestData.save("bos_adminorg", "name", "Team B");
        DynamicObject oldReceiver = TestData.save("bos_user", "name", "Li");
        newReceiver = TestData.save("bos_user", "name", "Wang");
        bill = TestData.newObject("sfc_mromanuftech", "billno", "W-1");
        // Only this first row is dispatched; the second row checks that other rows stay untouched.
        DynamicObject row = TestData.addRow(bill, "oprentryentity", "oprno", "10", "oprassignor", oldAssignor, "oprplanbegintime", OLD_BEGIN);
        TestData.addRow(row, "oprmulreceiver", "fbasedataid", oldReceiver);
        TestData.addRow(bill, "oprentryentity", "oprno", "20").getDynamicObjectCollection("oprmulreceiver");
        SaveServiceHelper.save(new DynamicObject[] {bill});
        entryId = row.getPkValue();

        // 派工页面选择的值
        DynamicObject page = TestData.newObject("sfc_mrodispatch");
        TestData.addRow(page, "receiver", "fbasedataid", newReceiver);
        // Entry ids are given as a list of primary keys, while the results are keyed by their
        // string form.
        map.put("entryids", Collections.singletonList(entryId));
        map.put("assignor", newAssignor);
        map.put("receiver", page.getDynamicObjectCollection("receiver"));
        map.put("planbegintime", NEW_BEGIN);
    }

    private DynamicObject[] loadBills() {
        return BusinessDataServiceHelper.load("sfc_mromanuftech", "id", new QFilter[] {new QFilter("id", "=", bill.getPkValue())});
    }

    @Test
    void srcBillInfoKeepsOldValuesAndDispatchSetsNewOnes() {
        DynamicObject[] bills = loadBills();
        Map<String, Map<String, Object>> src = MroManuftechUtil.getSrcBillInfo(bills, map);
        assertEquals(Collections.singleton(entryId.toString()), src.keySet());
        Map<String, Object> old = src.get(entryId.toString());
        assertEquals("W-1", old.get("billno"));
        assertEquals("10", old.get("oprno"));
        assertEquals("Team A", old.get("oprassignor"));
        // Receiver names are joined with a space after each one, so a single receiver gives "Li ".
        assertEquals("Li ", old.get("oprmulreceiver").toString());
        // Old times are kept as formatted text, not as Date.
        assertEquals("2024-01-01 08:00:00", old.get("oprplanbegintime"));
        // Neither the row nor the map has a finish time, so the key is absent.
        assertFalse(old.containsKey("oprplanfinishtime"));

        // Dispatch returns the changed bills, and saving them is left to the caller.
        SaveServiceHelper.save(MroManuftechUtil.dodisptachprocess(bills, map));
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "sfc_mromanuftech");
        assertEquals(1001L, stored.getLong("modifier"));
        DynamicObject row = stored.getDynamicObjectCollection("oprentryentity").get(0);
        assertEquals(newAssignor.getPkValue(), row.getDynamicObject("oprassignor").getPkValue());
        assertEquals(newReceiver.getPkValue(), row.getDynamicObjectCollection("oprmulreceiver").get(0).getDynamicObject("fbasedataid").getPkValue());
        assertEquals(NEW_BEGIN, row.getDate("oprplanbegintime"));
        assertEquals(1001L, row.getLong("oprmodifier"));
        // The row that was not dispatched gets no operation modifier.
        assertNull(stored.getDynamicObjectCollection("oprentryentity").get(1).get("oprmodifier"));
    }

    @Test
    void mromanuftechlogMakesANewLogThenAddsARow() {
        Map<String, Map<String, Object>> src = MroManuftechUtil.getSrcBillInfo(loadBills(), map);
        // No log exists for the entry yet, so a new log is built instead of an update.
        Map<String, List<DynamicObject>> logs = MroManuftechUtil.doMromanuftechlog(map, src);
        assertTrue(logs.get("updateLogs").isEmpty());
        DynamicObject log = logs.get("saveLogs").get(0);
        assertEquals(entryId, log.get("manbillentryid"));
        assertEquals("10", log.get("manoprno"));
        DynamicObject row = log.getDynamicObjectCollection("entryentity").get(0);
        assertEquals(1, row.get("seq"));
        // Each tag is the old value, then " -> ", then the new value.
        assertEquals("Team A -> Team B", row.get("assignor_tag"));
        // The old "Li " plus " -> " plus "Wang " leaves two spaces before the arrow.
        assertEquals("Li  -> Wang ", row.get("receiver_tag"));
        assertEquals("2024-01-01 08:00:00 -> 2024-01-02 08:00:00", row.get("planbegintime"));
        // With no planfinishtime in the map, the end time column stays empty.
        assertNull(row.get("planendtime"));
        SaveServiceHelper.save(new DynamicObject[] {log});

        // Once the log is saved, the same entry finds it. It then gets a second row with seq 2
        // rather than a new log.
        logs = MroManuftechUtil.doMromanuftechlog(map, src);
        assertTrue(logs.get("saveLogs").isEmpty());
        DynamicObject updated = logs.get("updateLogs").get(0);
        assertEquals(log.getPkValue(), updated.getPkValue());
        assertEquals(2, updated.getDynamicObjectCollection("entryentity").size());
        assertEquals(2, updated.getDynamicObjectCollection("entryentity").get(1).get("seq"));
    }

    @Test
    void logEntryinfoWritesOnlyTheNewValueWhenNoOldOneWasKept() {
        Map<String, Object> noOld = new HashMap<>();
        noOld.put("oprmulreceiver", new StringBuilder());
        // With no old assignor or time and an empty receiver builder, only the new values are
        // written, with no arrow.
        DynamicObject row = MroManuftechUtil.setLogEntryinfo(TestData.newObject("sfc_mromanuftechlog.entryentity"), map, noOld);
        assertEquals("Team B", row.get("assignor_tag"));
        assertEquals("Wang ", row.get("receiver_tag"));
        assertEquals("2024-01-02 08:00:00", row.get("planbegintime"));
        assertEquals(1001L, row.get("changer"));
    }
}
