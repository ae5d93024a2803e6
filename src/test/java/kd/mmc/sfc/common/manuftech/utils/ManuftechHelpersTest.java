/*
 * Tests the manufacturing-route helpers: the two entry sorts on MroManuftechUtil, date formatting,
 * and the small lookups on CheckUtil. Rows are built in memory with TestData. They are read back
 * through rows, which joins each row's name, the seq the sort rewrote and its oprno, so one string
 * per row shows both the new order and the renumbering.
 */
package kd.mmc.sfc.common.manuftech.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mmc.sfc.common.TestData;

public class ManuftechHelpersTest {

    /**
     * Process group whose defaultworksort is the first sort key of both entry sorts.
     */
    private static DynamicObject group(int sort) {
        return TestData.newObject("mpdm_processgroup", "defaultworksort", sort);
    }

    /**
     * Profession whose seqnum orders operation rows that have equal group sort.
     */
    private static DynamicObject prof(int seqnum) {
        return TestData.newObject("mpdm_professiona", "seqnum", seqnum);
    }

    /** 排序后每行：名称+seq/oprno */
    private static List<String> rows(DynamicObject bill, String entry) {
        List<String> got = new ArrayList<>();
        // A row named c at seq 1 with oprno 10 yields "c1/10"; group rows have no oprno, so their
        // strings end in "/null".
        for (DynamicObject row : bill.getDynamicObjectCollection(entry)) {
            got.add(row.getString("name") + row.getInt("seq") + "/" + row.getString("oprno"));
        }
        return got;
    }

    @Test
    public void entrySorts() {
        // 工序：按工种顺序号，再按工艺工种号；缺失记 0
        DynamicObject bill = TestData.newObject("sfc_mromanuftech");
        TestData.addRow(bill, "oprentryentity", "name", "a", "oprprocessgroup", group(2), "oprprofessiona", prof(1));
        TestData.addRow(bill, "oprentryentity", "name", "b", "oprprocessgroup", group(1));
        TestData.addRow(bill, "oprentryentity", "name", "c", "oprprofessiona", prof(9));
        TestData.addRow(bill, "oprentryentity", "name", "d", "oprprocessgroup", group(1), "oprprofessiona", prof(3));
        // Keys as (group, profession) are a(2,1), b(1,0 for the missing profession), c(0 for the
        // missing group,9) and d(1,3), so the order is c, b, d, a; seq becomes 1 to 4 and oprno 10
        // to 40.
        MroManuftechUtil.oprentryentitySort(bill.getDynamicObjectCollection("oprentryentity"));
        assertEquals(Arrays.asList("c1/10", "b2/20", "d3/30", "a4/40"), rows(bill, "oprentryentity"));

        TestData.addRow(bill, "groentryentity", "name", "x", "groprocessgroup", group(3));
        TestData.addRow(bill, "groentryentity", "name", "y");
        TestData.addRow(bill, "groentryentity", "name", "z", "groprocessgroup", group(1));
        // x has sort 3, y has no group and counts as 0, and z has sort 1, giving y, z, x; the
        // group sort renumbers seq but writes no oprno.
        MroManuftechUtil.groentryentitySort(bill.getDynamicObjectCollection("groentryentity"));
        assertEquals(Arrays.asList("y1/null", "z2/null", "x3/null"), rows(bill, "groentryentity"));
    }

    @Test
    public void entrySortsKeepTiesOnLongLists() {
        // 40行，工种顺序号只有0、1、2：升序，相同者保持原顺序
        DynamicObject bill = TestData.newObject("sfc_mromanuftech");
        List<String> expected = new ArrayList<>();
        for (int sort = 0; sort < 3; sort++) {
            for (int i = 0; i < 40; i++) {
                if (i % 3 == sort) {
                    // Builds the expected rows in key order: sort 0 takes r0, r3 up to r39, then
                    // sort 1 and sort 2, each in insertion order. The first entry is "r0" plus seq
                    // 1 plus "/10", which gives "r01/10".
                    expected.add("r" + i + (expected.size() + 1) + "/" + (expected.size() + 1) * 10);
                }
            }
        }
        for (int i = 0; i < 40; i++) {
            // Every operation row has profession seqnum 5, so only the group sort decides their
            // order.
            TestData.addRow(bill, "oprentryentity", "name", "r" + i, "oprprocessgroup", group(i % 3), "oprprofessiona", prof(5));
            TestData.addRow(bill, "groentryentity", "name", "r" + i, "groprocessgroup", group(i % 3));
        }
        MroManuftechUtil.oprentryentitySort(bill.getDynamicObjectCollection("oprentryentity"));
        assertEquals(expected, rows(bill, "oprentryentity"));
        MroManuftechUtil.groentryentitySort(bill.getDynamicObjectCollection("groentryentity"));
        List<String> expectedGroups = new ArrayList<>();
        for (String row : expected) {
            // Group rows share their names and seq with the operation rows but keep no oprno.
            expectedGroups.add(row.substring(0, row.indexOf('/')) + "/null");
        }
        assertEquals(expectedGroups, rows(bill, "groentryentity"));
    }

    @Test
    public void transDateUses24HourClock() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Hour 14 must stay 14 in the output, not 02, so the format uses a 24-hour field.
        assertEquals("2024-03-05 14:07:09", MroManuftechUtil.transDate(sdf.parse("20240305140709")));
    }

    @Test
    public void checkUtilHelpers() {
        for (String entity : new String[] { "sfc_manftech", "opm_outmanuftech", "sfc_mromanuftech" }) {
            // Only these three bill types map to their own name; another type such as the daily
            // plan yields null.
            assertEquals(entity, CheckUtil.getDynamicObjectTypeName(TestData.newObject(entity)));
        }
        assertNull(CheckUtil.getDynamicObjectTypeName(TestData.newObject("sfc_dailyplan")));

        List<String> errors = new ArrayList<>();
        assertTrue(CheckUtil.isDataChange(errors, true));
        assertFalse(CheckUtil.isDataChange(errors, false));
        // Across the true call and the false call, exactly one message is collected.
        assertEquals(Arrays.asList("选中数据发生改变,请刷新后再操作。\n"), errors);

        // Parses a JSON-style array, keeping the numbers as Integer and the strings as String;
        // empty or null input yields null.
        assertEquals(Arrays.asList(11, 12, "x"), CheckUtil.getManftechEntryID("[11,12,\"x\"]"));
        assertNull(CheckUtil.getManftechEntryID(""));
        assertNull(CheckUtil.getManftechEntryID(null));
    }
}
