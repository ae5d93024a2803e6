/*
 * Tests the read-only lookups of ManuftechUtil and CheckUtil against the test store. It checks
 * which bills exist, which downstream rows refer to given operation rows, the default bill type,
 * and the application parameters of one org. Each test resets the store, saves its rows, and then
 * compares the exact map or set returned.
 */
package kd.mmc.sfc.common.manuftech.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

public class ManuftechUtilQueryTest {

    @BeforeEach
    void setUp() {
        TestData.reset(1001L, 2001L);
    }

    @Test
    void existsIdSetHoldsOnlySavedBills() {
        DynamicObject saved = TestData.save("sfc_manftech", "billno", "T-1");
        // Carries id 1 but is never saved, so it must not appear among the existing ids.
        DynamicObject unsaved = TestData.newObject("sfc_manftech", "id", 1L, "billno", "T-2");
        ExtendedDataEntity[] entities = {new ExtendedDataEntity(saved, 0, 0), new ExtendedDataEntity(unsaved, 1, 0)};
        // Only primary keys found in the store are returned.
        assertEquals(Collections.singleton(saved.getPkValue()), CheckUtil.getExistsIDSet(entities));
    }

    @Test
    void entrustedOrderByOprEntryIdMapsEntryToOprEntry() {
        DynamicObject order = TestData.newObject("pm_om_purorderbill", "billno", "O-1");
        DynamicObject row = TestData.addRow(order, "treeentryentity", "oprentryid", 11L);
        TestData.addRow(order, "treeentryentity", "oprentryid", 12L);
        SaveServiceHelper.save(new DynamicObject[] {order});

        // The result maps the order's treeentryentity row id to its oprentryid; the row pointing
        // to 12 is outside the asked set.
        Map<Long, Long> result = ManuftechUtil.getEntrustedOrderByOprEntryId(Collections.singleton(11L), "pm_om_purorderbill");
        assertEquals(Collections.singletonMap(row.getPkValue(), 11L), result);
    }

    @Test
    void proTransferBillTakesAuditedOutsourcedRowsOnly() {
        DynamicObject audited = TestData.newObject("sfc_processtransferbill", "billstatus", "C");
        // Only this row is returned: an audited bill, biztype "1", transfertype "22" and process
        // id 11. Every other row differs from it in biztype, transfertype, process id or bill
        // status.
        DynamicObject hit = TestData.addRow(audited, "outentryentity", "biztype", "1", "transfertype", "22", "outprocessid", 11L);
        TestData.addRow(audited, "outentryentity", "biztype", "0", "transfertype", "22", "outprocessid", 11L);
        TestData.addRow(audited, "outentryentity", "biztype", "1", "transfertype", "10", "outprocessid", 11L);
        TestData.addRow(audited, "outentryentity", "biztype", "1", "transfertype", "21", "outprocessid", 12L);
        DynamicObject open = TestData.newObject("sfc_processtransferbill", "billstatus", "B");
        TestData.addRow(open, "outentryentity", "biztype", "1", "transfertype", "21", "outprocessid", 11L);
        SaveServiceHelper.save(new DynamicObject[] {audited, open});

        Map<Long, Long> result = ManuftechUtil.getProTransferBillByOprEntryId(Collections.singleton(11L), "sfc_processtransferbill");
        assertEquals(Collections.singletonMap(hit.getPkValue(), 11L), result);
    }

    @Test
    void defaultBillTypeAndAppParametersComeFromTheStore() {
        TestData.save("bos_billtype", "number", "T1", "billformid", "sfc_manftech", "isdefault", Boolean.FALSE);
        DynamicObject type = TestData.save("bos_billtype", "number", "T2", "billformid", "sfc_manftech", "isdefault", Boolean.TRUE);
        // Returns the id of the type flagged isdefault for the form, passing over T1.
        assertEquals(type.getPkValue(), ManuftechUtil.getDefaultBillType("sfc_manftech"));
        // A form with no bill type gives 0 rather than null.
        assertEquals(Long.valueOf(0L), ManuftechUtil.getDefaultBillType("sfc_mromanuftech"));

        // Only parameters with this appid and the asked org are collected, as name to value.
        TestData.save("bos_appparam", "appid", "064+TL0DU6T9", "org", 2001L, "name", "autopush", "value", Boolean.TRUE);
        TestData.save("bos_appparam", "appid", "064+TL0DU6T9", "org", 2002L, "name", "other", "value", "x");
        TestData.save("bos_appparam", "appid", "other", "org", 2001L, "name", "foreign", "value", "y");
        Map<String, Object> expected = new HashMap<>();
        expected.put("autopush", Boolean.TRUE);
        assertEquals(expected, ManuftechUtil.getPmAppParameterMap(2001L));
        // An org with no parameters gives an empty map.
        assertTrue(ManuftechUtil.getPmAppParameterMap(2003L).isEmpty());
    }
}
