/*
 * Tests the two MroManuftechUtil helpers that open pages: the dispatch page and the dispatch log.
 * Each call records on the view either the shown form parameters or a tip message, and the tests
 * read these back in order.
 */
package kd.mmc.sfc.common.manuftech.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormViewStandIn;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;
import kd.mmc.sfc.common.TestData;

public class MroManuftechUtilFormTest {

    @BeforeEach
    void setUp() {
        TestData.reset(1001L, 2001L);
    }

    @Test
    void opDispatchPageOpensModalWithAssignorAndReceivers() {
        FormViewStandIn view = new FormViewStandIn();
        IFormPlugin plugin = new IFormPlugin() {
        };
        DynamicObject assignor = TestData.save("mpdm_manuperson", "name", "A");
        DynamicObject bill = TestData.newObject("sfc_mromanuftech");
        // Taken before the row is added; it is the same collection, so it holds the receiver by
        // the time it is passed on.
        DynamicObjectCollection receivers = bill.getDynamicObjectCollection("oprmulreceiver");
        TestData.addRow(bill, "oprmulreceiver", "fbasedataid", assignor);

        // The entry id string is passed through unchanged as entryids.
        MroManuftechUtil.opDispatchPage(plugin, view, "1,2", "sfc_mrodispatch", assignor, receivers);
        FormShowParameter fsp = view.getShownForms().get(0);
        assertEquals("sfc_mrodispatch", fsp.getFormId());
        assertEquals(ShowType.Modal, fsp.getOpenStyle().getShowType());
        assertEquals("1,2", fsp.getCustomParam("entryids"));
        // The assignor is sent as its primary key, and the receivers as the very collection passed
        // in.
        assertEquals(assignor.getPkValue(), fsp.getCustomParam("oprassignor"));
        assertSame(receivers, fsp.getCustomParam("oprmulreceiver"));
        assertSame(plugin, fsp.getCloseCallBack().getPlugin());
        // Closing the page calls back into the given plugin with action dispatchCallback.
        assertEquals("dispatchCallback", fsp.getCloseCallBack().getActionId());

        // 无派工人、无接收人时不传
        MroManuftechUtil.opDispatchPage(plugin, view, "3", "sfc_mrodispatch", null, new DynamicObjectCollection());
        assertFalse(view.getShownForms().get(1).getCustomParams().containsKey("oprassignor"));
        assertFalse(view.getShownForms().get(1).getCustomParams().containsKey("oprmulreceiver"));
    }

    @Test
    void showLogFormOpensTheLogOrTellsThereIsNone() {
        DynamicObject log = TestData.save("sfc_mromanuftechlog", "manbillentryid", 555L);
        FormViewStandIn view = new FormViewStandIn();

        // The log is found by its manbillentryid, which is given here as a string.
        MroManuftechUtil.showLogForm(view, "555");
        BillShowParameter bsp = (BillShowParameter) view.getShownForms().get(0);
        assertEquals("sfc_mromanuftechlog", bsp.getFormId());
        assertEquals(log.getPkValue(), bsp.getPkId());
        assertEquals(OperationStatus.VIEW, bsp.getStatus());
        assertEquals(ShowType.Modal, bsp.getOpenStyle().getShowType());

        MroManuftechUtil.showLogForm(view, "556");
        // With no log for 556, no form is opened and a tip is shown instead.
        assertEquals(1, view.getShownForms().size());
        assertEquals(Collections.singletonList("不存在派工记录"), view.getTipNotifications());
    }
}
