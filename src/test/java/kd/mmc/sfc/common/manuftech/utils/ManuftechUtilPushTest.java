/*
 * Tests pushing a manufacturing route (sfc_manftech) to outsourcing applications and orders, and
 * writing its stock record. Each test starts from a reset store that holds one org and a code rule
 * for pm_outapplybill. The helper rule saves a conversion rule under a numeric id, and manftech
 * saves a two-row bill. The util methods are then called with those ids as strings, and results
 * are read back from the store, so the checks see only what the methods saved.
 */
package kd.mmc.sfc.common.manuftech.utils;

import static kd.mmc.sfc.common.TestData.addRow;
import static kd.mmc.sfc.common.TestData.newObject;
import static kd.mmc.sfc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.TestData;

/**
 * 工序计划下推委外申请/委外订单
 */
public class ManuftechUtilPushTest {
    private DynamicObject org;

    @BeforeEach
    public void setUp() {
        // Clears the store so that bill numbers and loaded counts start fresh in each test.
        TestData.reset(1001L, 2001L);
        org = save("bos_org", "number", "O1");
        // Prefix OA with length 3 makes the first two application numbers OA001 and OA002;
        // pm_om_purorderbill gets no code rule here.
        save("bos_coderule", "number", "pm_outapplybill", "prefix", "OA", "length", 3);
    }

    /** 转换规则：工序计划分录 -> 目标单 billentry */
    private DynamicObject rule(long id, String target) {
        // Maps each route operation row to one target billentry row. It carries the org, the
        // source bill number into srcbillno, and the source row id into srcentryid.
        DynamicObject rule = newObject("botp_crlist", "id", id,
                "sourceentitynumber", save("bos_entityobject", "number", "sfc_manftech"),
                "targetentitynumber", save("bos_entityobject", "number", target),
                "sourceentry", "oprentryentity", "targetentry", "billentry");
        addRow(rule, "fieldmap", "sourcefield", "org", "targetfield", "org");
        addRow(rule, "fieldmap", "sourcefield", "billno", "targetfield", "srcbillno");
        addRow(rule, "fieldmap", "sourcefield", "oprentryentity.id", "targetfield", "billentry.srcentryid");
        // Saved so that the push can look the rule up by its id.
        SaveServiceHelper.save(new DynamicObject[] { rule });
        return rule;
    }

    private DynamicObject manftech(String billno, Object... header) {
        DynamicObject bill = newObject("sfc_manftech", header);
        bill.set("billno", billno);
        bill.set("org", org);
        // Two operation rows, oprno 10 and 20, so a whole-bill push yields two target rows.
        addRow(bill, "oprentryentity", "oprno", 10);
        addRow(bill, "oprentryentity", "oprno", 20);
        SaveServiceHelper.save(new DynamicObject[] { bill });
        return bill;
    }

    private static DynamicObject[] all(String entity) {
        return BusinessDataServiceHelper.load(entity, "id", new QFilter[0]);
    }

    @Test
    public void pushAndSaveWholeBillAndChosenRows() {
        rule(900L, "pm_outapplybill");
        DynamicObject bill = manftech("MF-1");
        Object row2 = bill.getDynamicObjectCollection("oprentryentity").get(1).getPkValue();

        // A null entry name and null row ids push the whole bill; the second call pushes only the
        // second operation row.
        ManuftechUtil.pushAndSave("sfc_manftech", "pm_outapplybill", "900", bill, null, null);
        ManuftechUtil.pushAndSave("sfc_manftech", "pm_outapplybill", "900", bill, "oprentryentity",
                Collections.singleton(row2));

        DynamicObject[] applies = all("pm_outapplybill");
        assertEquals(2, applies.length);
        // Numbers are drawn from the code rule in push order.
        assertEquals("OA001", applies[0].getString("billno"));
        assertEquals("MF-1", applies[0].getString("srcbillno"));
        assertEquals(2, applies[0].getDynamicObjectCollection("billentry").size());
        assertEquals("OA002", applies[1].getString("billno"));
        assertEquals(1, applies[1].getDynamicObjectCollection("billentry").size());
        // The single row points back to the chosen source row through srcentryid.
        assertEquals(row2, applies[1].getDynamicObjectCollection("billentry").get(0).get("srcentryid"));
    }

    @Test
    public void pushAndSaveFailures() {
        rule(901L, "pm_om_purorderbill");
        DynamicObject bill = manftech("MF-1");
        // 委外订单没有编码规则
        KDBizException noRule = assertThrows(KDBizException.class, () -> ManuftechUtil
                .pushAndSave("sfc_manftech", "pm_om_purorderbill", "901", bill, null, null));
        // A target with no code rule makes the push throw with this exact message.
        assertEquals("下游单据（委外订单）没有编码规则，生成失败。", noRule.getMessage());
        // 转换规则不存在，下推失败
        KDBizException failed = assertThrows(KDBizException.class, () -> ManuftechUtil
                .pushAndSave("sfc_manftech", "pm_outapplybill", "999", bill, null, null));
        // An unknown rule id fails with this prefix followed by further detail.
        assertTrue(failed.getMessage().startsWith("工序计划下推委外申请失败，请手工重新下推。"), failed.getMessage());
        // Neither failure leaves a target bill in the store.
        assertEquals(0, all("pm_om_purorderbill").length + all("pm_outapplybill").length);
    }

    @Test
    public void autoPushOmApplyByTransactionType() {
        // Gives orders a code rule so that MF-2 can be pushed.
        save("bos_coderule", "number", "pm_om_purorderbill", "prefix", "PO", "length", 3);
        DynamicObject apply = manftech("MF-1", "transactiontype", save("mpdm_transactiontype",
                "automaketime", "A", "conversionrule", rule(900L, "pm_outapplybill")));
        DynamicObject order = manftech("MF-2", "transactiontype", save("mpdm_transactiontype",
                "automaketime", "A", "conversionrule", rule(901L, "pm_om_purorderbill")));
        DynamicObject later = manftech("MF-3", "transactiontype", save("mpdm_transactiontype",
                "automaketime", "B", "conversionrule", rule(902L, "pm_outapplybill")));
        // 其他目标单的规则不下推（其无编码规则，下推即报错）
        DynamicObject other = manftech("MF-4", "transactiontype", save("mpdm_transactiontype",
                "automaketime", "A", "conversionrule", rule(903L, "pm_other")));

        // Only bills whose transaction type has automaketime equal to the given "A" are pushed,
        // and only to pm_outapplybill or pm_om_purorderbill. MF-3 has "B", and MF-4 targets
        // pm_other.
        ManuftechUtil.autoPushOmApply(new DynamicObject[] { apply, order, later, other }, "A", null, null);

        DynamicObject[] applies = all("pm_outapplybill");
        assertEquals(1, applies.length);
        assertEquals("MF-1", applies[0].getString("srcbillno"));
        DynamicObject[] orders = all("pm_om_purorderbill");
        assertEquals(1, orders.length);
        assertEquals("MF-2", orders[0].getString("srcbillno"));
        assertEquals("PO001", orders[0].getString("billno"));
        assertEquals(0, all("pm_other").length);
    }

    @Test
    public void updateMftStockBothForms() {
        DynamicObject bill = manftech("MF-1", "qty", 5);
        // Covers both forms: a bill with its primary key, then an array. The second call uses the
        // in-memory bill with qty 7, which was never saved.
        ManuftechUtil.updateMftStock(bill, bill.getPkValue());
        bill.set("qty", 7);
        ManuftechUtil.updateMftStock(new DynamicObject[] { bill });

        DynamicObject[] stocks = BusinessDataServiceHelper.load("pom_mftstock", "billid",
                new QFilter[] { new QFilter("billid", "=", bill.getPkValue()) });
        // Both calls act on one stock record per bill id; the later call overwrites qty 5 with 7.
        assertEquals(1, stocks.length);
        assertEquals(7, stocks[0].getInt("qty"));
        assertEquals("MF-1", stocks[0].getString("billno"));
    }
}
