/*
 * Checks the SFCUtils form helpers: marking fields must-input, saving a form's data and flagging
 * its parent list, reading typed values from a data model, turning a DynamicObject into JSON and
 * back, and building the show parameter used to open a form from a form, list or mobile list view.
 * Views are chained through parent page ids, which both createShowParameter and parentPageIsModel
 * follow upward. setUp registers form metadata so the helpers can tell a bill form from a
 * base-data form; forms with no metadata fall back to a plain FormShowParameter. The
 * newtabwithbrowser system parameter changes how forms open and is reset after the test that sets
 * it.
 */
package kd.mmc.sfc.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModelStandIn;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormViewStandIn;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.IMobileListView;
import kd.bos.list.ListViewStandIn;
import kd.bos.list.plugin.ListViewPluginProxy;
import kd.bos.mservice.sysparam.SystemParamService;
import kd.bos.mservice.sysparam.SystemParamServiceStandIn;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mmc.sfc.common.TestData;

public class SFCUtilsFormTest {

    /**
     * A list view that also implements IMobileListView, so createShowParameter takes its mobile
     * branch.
     */
    private static class MobileList extends ListViewStandIn implements IMobileListView {
    }

    @BeforeEach
    void setUp() {
        TestData.reset(1001L, 2001L);
        // The model type decides the parameter class: BillFormModel gives BillShowParameter,
        // BaseFormModel gives BaseShowParameter.
        TestData.save("bos_formmeta", "number", "sfc_dailyplan", "modeltype", "BillFormModel");
        TestData.save("bos_formmeta", "number", "bd_material", "modeltype", "BaseFormModel");
    }

    /**
     * Sets the show type on both the open style and the form config, and links to the parent page
     * so views form a chain.
     */
    private static FormShowParameter param(ShowType st, String parentPageId) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.getOpenStyle().setShowType(st);
        fsp.getFormConfig().setShowType(st);
        fsp.setParentPageId(parentPageId);
        return fsp;
    }

    /**
     * Sets or clears the public parameter newtabwithbrowser; null returns it to its default.
     */
    private static void newTabWithBrowser(Object value) {
        ((SystemParamServiceStandIn) ServiceFactory.getService(SystemParamService.class)).setPublicParameter("newtabwithbrowser", value);
    }

    @Test
    void setMustInputMarksControlAndProperty() {
        FormViewStandIn view = new FormViewStandIn();
        DataModelStandIn model = new DataModelStandIn(TestData.newObject("sfc_dailyplan"));
        FieldProp qty = new FieldProp("qty");
        BasedataProp org = new BasedataProp("org");
        model.addProperty(qty);
        model.addProperty(org);
        view.setModel(model);
        view.putControl("qty", new FieldEdit());
        view.putControl("org", new FieldEdit());

        // Both the control and the model property are marked, for a plain field and a basedata
        // field alike.
        SFCUtils.setMustInput(view, true, "qty", "org");
        assertTrue(((FieldEdit) view.getControl("qty")).isMustInput());
        assertTrue(((FieldEdit) view.getControl("org")).isMustInput());
        assertTrue(qty.isMustInput());
        assertTrue(org.isMustInput());
    }

    @Test
    void saveFormViewDataSavesEditsAndMarksParentList() {
        ListViewStandIn list = new ListViewStandIn(param(ShowType.MainNewTabPage, null));
        BillShowParameter bsp = new BillShowParameter();
        bsp.setStatus(OperationStatus.ADDNEW);
        bsp.setBillStatus(BillOperationStatus.ADDNEW);
        // The form's parent is the list, which is where the change marker is written.
        bsp.setParentPageId(list.getFormShowParameter().getPageId());
        FormViewStandIn view = new FormViewStandIn(bsp);
        DynamicObject plan = TestData.save("sfc_dailyplan", "taskname", "old");
        plan.set("taskname", "new");
        DataModelStandIn model = new DataModelStandIn(plan);
        model.setDataChanged(true);
        view.setModel(model);

        // Saves the changed plan, moves the form from ADDNEW to EDIT, writes "1" to the parent
        // list's listdatachanged cache key and clears the model's changed flag.
        SFCUtils.saveFormViewData(view);
        assertEquals(OperationStatus.EDIT, bsp.getStatus());
        assertEquals(BillOperationStatus.EDIT, bsp.getBillStatus());
        assertEquals("new", BusinessDataServiceHelper.loadSingle(plan.getPkValue(), "sfc_dailyplan").getString("taskname"));
        assertEquals("1", list.getPageCache().get("listdatachanged"));
        assertFalse(model.isDataChanged());

        // 父页面不是列表：不标记
        FormViewStandIn form = new FormViewStandIn();
        FormShowParameter child = new FormShowParameter();
        child.setParentPageId(form.getFormShowParameter().getPageId());
        FormViewStandIn childView = new FormViewStandIn(child);
        childView.setModel(new DataModelStandIn(plan));
        SFCUtils.saveFormViewData(childView);
        assertNull(form.getPageCache().get("listdatachanged"));
    }

    @Test
    void dataModelReadersReadHeaderAndRowValues() {
        Date day = new Date();
        DynamicObject user = TestData.save("bos_user", "name", "u");
        DynamicObject plan = TestData.newObject("sfc_dailyplan", "taskname", "T", "planstarttime", day, "qty", 3, "person", user);
        TestData.addRow(plan, "oprentryentity", "orderno", "MRO-1", "seq", 7L);
        DataModelStandIn model = new DataModelStandIn(plan);

        // Row index -1 reads the header; 0 reads the first row of the entry holding the field.
        assertEquals("T", SFCUtils.getDataModelStringValue(model, "taskname", -1));
        assertEquals(day, SFCUtils.getDataModelDateValue(model, "planstarttime", -1));
        // qty is stored as 3 and read back as the Long 3L.
        assertEquals(3L, SFCUtils.getDataModelLongValue(model, "qty", -1));
        assertSame(user, SFCUtils.getDataModelDynamicObjectValue(model, "person", -1));
        assertEquals(1, SFCUtils.getDataModelDynamicObjectCollectionValue(model, "oprentryentity", -1).size());
        assertEquals("MRO-1", SFCUtils.getDataModelStringValue(model, "orderno", 0));
        assertEquals(7L, SFCUtils.getDataModelLongValue(model, "seq", 0));
        // 类型不符时给空值或0
        assertEquals(0L, SFCUtils.getDataModelLongValue(model, "taskname", -1));
        assertNull(SFCUtils.getDataModelDateValue(model, "taskname", -1));
        assertNull(SFCUtils.getDataModelDynamicObjectValue(model, "taskname", -1));
    }

    @Test
    void jsonRoundTripKeepsValues() {
        Date day = new Date();
        DynamicObject user = TestData.save("bos_user", "name", "u");
        DynamicObject plan = TestData.save("sfc_dailyplan", "taskname", "T", "planstarttime", day,
                "actualhour", new BigDecimal("1.50"), "person", user, "isexception", Boolean.TRUE);
        // The row is added after saving but before the object is written to JSON, so the JSON
        // includes it.
        TestData.addRow(plan, "oprentryentity", "orderno", "MRO-1", "seq", 2);

        DynamicObject back = SFCUtils.JSONToDynamicObject(SFCUtils.DynamicObjectToJSON(plan), "sfc_dailyplan");
        assertEquals("sfc_dailyplan", back.getDataEntityType().getName());
        assertEquals(plan.getPkValue(), back.getPkValue());
        assertEquals("T", back.getString("taskname"));
        assertEquals(day, back.getDate("planstarttime"));
        assertEquals(new BigDecimal("1.50"), back.getBigDecimal("actualhour"));
        assertTrue(back.getBoolean("isexception"));
        // The basedata reference comes back with its pk and its name.
        assertEquals(user.getPkValue(), back.getDynamicObject("person").getPkValue());
        assertEquals("u", back.getDynamicObject("person").getString("name"));
        DynamicObject row = back.getDynamicObjectCollection("oprentryentity").get(0);
        assertEquals("MRO-1", row.getString("orderno"));
        assertEquals(2, row.getInt("seq"));
        // An empty JSON string gives null.
        assertNull(SFCUtils.JSONToDynamicObject("", "sfc_dailyplan"));
    }

    @Test
    void createShowParameterFromAFormView() {
        FormShowParameter own = param(ShowType.MainNewTabPage, null);
        own.setParentFormId("sfc_home");
        FormViewStandIn view = new FormViewStandIn(own);

        // No show type is given and the calling view opens in a new tab, yet the result opens as
        // Modal; the null close callback is replaced by one with action id listoperation.
        FormShowParameter fsp = SFCUtils.createShowParameter("sfc_dailyplan", null, OperationStatus.EDIT, 5L,
                Collections.singletonMap("a", 1), null, view);
        assertTrue(fsp instanceof BillShowParameter);
        assertEquals("sfc_dailyplan", fsp.getFormId());
        assertEquals(ShowType.Modal, fsp.getOpenStyle().getShowType());
        assertEquals(5L, ((BillShowParameter) fsp).getPkId());
        assertEquals(OperationStatus.EDIT, fsp.getStatus());
        // The parent form id is copied from the calling view's own parameter.
        assertEquals("sfc_home", fsp.getParentFormId());
        assertEquals(1, fsp.getCustomParam("a"));
        assertEquals("listoperation", fsp.getCloseCallBack().getActionId());
        assertTrue(fsp.isHasRight());

        // 普通表单，isOpenNewTab 时新页签打开
        own.setCustomParam("isOpenNewTab", Boolean.TRUE);
        CloseCallBack ccb = new CloseCallBack("p", "back");
        fsp = SFCUtils.createShowParameter("sfc_other", null, null, 5L, null, ccb, view);
        // sfc_other has no metadata, so a plain FormShowParameter is built and the given callback
        // is kept.
        assertEquals(FormShowParameter.class, fsp.getClass());
        assertEquals(ShowType.MainNewTabPage, fsp.getOpenStyle().getShowType());
        assertEquals("tabap", fsp.getOpenStyle().getTargetKey());
        assertSame(ccb, fsp.getCloseCallBack());
        // An empty form id gives null.
        assertNull(SFCUtils.createShowParameter("", null, null, 0L, null, null, view));
    }

    @Test
    void createShowParameterFromListViews() {
        FormViewStandIn modal = new FormViewStandIn(param(ShowType.Modal, null));
        ListViewStandIn list = new ListViewStandIn(param(ShowType.MainNewTabPage, null));
        // The first selected main org id is passed on as SELECT_ORG_ID, as the string "2001".
        list.getSelectedMainOrgIds().add(2001L);

        // From a list, base data opens as a main tab in tabap, with the pk set on the
        // BaseShowParameter.
        FormShowParameter fsp = SFCUtils.createShowParameter("bd_material", null, null, 9L, null, null, list);
        assertTrue(fsp instanceof BaseShowParameter);
        assertEquals(9L, ((BaseShowParameter) fsp).getPkId());
        assertEquals(ShowType.MainNewTabPage, fsp.getOpenStyle().getShowType());
        assertEquals("tabap", fsp.getOpenStyle().getTargetKey());
        assertEquals("2001", fsp.getCustomParam("SELECT_ORG_ID"));

        // 上级页面为模态时模态打开
        ListViewStandIn inModal = new ListViewStandIn(param(ShowType.MainNewTabPage, modal.getFormShowParameter().getPageId()));
        assertEquals(ShowType.Modal, SFCUtils.createShowParameter("sfc_dailyplan", null, null, 0L, null, null, inModal)
                .getOpenStyle().getShowType());

        // 移动端列表
        fsp = SFCUtils.createShowParameter("bd_material", null, null, 0L, null, null, new MobileList());
        assertTrue(fsp instanceof MobileBillShowParameter);
        assertEquals(ShowType.Floating, fsp.getOpenStyle().getShowType());

        // 列表插件取消打开单据
        ListViewPluginProxy proxy = new ListViewPluginProxy();
        // A before-show-bill handler that cancels; it blocks opening the bill form sfc_dailyplan,
        // while sfc_other still opens.
        proxy.addBeforeShowBillHandler(e -> e.setCancel(true));
        list.putService(FormViewPluginProxy.class, proxy);
        assertNull(SFCUtils.createShowParameter("sfc_dailyplan", ShowType.Modal, null, 0L, null, null, list));
        assertEquals("sfc_other", SFCUtils.createShowParameter("sfc_other", ShowType.Modal, null, 0L, null, null, list).getFormId());
    }

    @Test
    void parentPageIsModelWalksUpTheSessionPages() {
        FormViewStandIn root = new FormViewStandIn(param(ShowType.Modal, null));
        FormViewStandIn mid = new FormViewStandIn(param(ShowType.MainNewTabPage, root.getFormShowParameter().getPageId()));
        IFormView leaf = new FormViewStandIn(param(ShowType.Floating, mid.getFormShowParameter().getPageId()));
        // leaf is Floating and its parent is a tab, but the grandparent is Modal, so the search
        // walks past the direct parent.
        assertTrue(SFCUtils.parentPageIsModel(leaf));
        FormViewStandIn top = new FormViewStandIn(param(ShowType.MainNewTabPage, null));
        assertFalse(SFCUtils.parentPageIsModel(new FormViewStandIn(param(ShowType.Floating, top.getFormShowParameter().getPageId()))));
        // A null view gives false.
        assertFalse(SFCUtils.parentPageIsModel(null));
    }

    @Test
    void checkWindowOfModelFollowsParameterAndFormWidth() {
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId("sfc_wide");
        try {
            // sfc_wide has no metadata and the parameter is unset, so it does not count as a modal
            // window.
            assertFalse(SFCUtils.checkWindowOfModel(fsp));
            newTabWithBrowser("true");
            assertTrue(SFCUtils.checkWindowOfModel(fsp));
            DynamicObject meta = TestData.save("bos_formmeta", "number", "sfc_wide", "width", "800px");
            // Once metadata with a fixed 800px width exists, the parameter alone no longer makes
            // it true.
            assertFalse(SFCUtils.checkWindowOfModel(fsp));
            // Saving with the same id updates the metadata, here to a full 100% width.
            TestData.save("bos_formmeta", "id", meta.getPkValue(), "number", "sfc_wide", "width", "100%");
            assertTrue(SFCUtils.checkWindowOfModel(fsp));
            assertFalse(SFCUtils.checkWindowOfModel(null));
            // 列表打开时在浏览器新页打开
            ListViewStandIn list = new ListViewStandIn(param(ShowType.MainNewTabPage, null));
            // With the parameter on, a form opened from a list goes to a new browser page.
            assertEquals(ShowType.NewBrowserPage, SFCUtils.createShowParameter("sfc_dailyplan", null, null, 0L, null, null, list)
                    .getOpenStyle().getShowType());
        } finally {
            // Clears the parameter even when an assertion fails, so later tests see the default.
            newTabWithBrowser(null);
        }
    }
}
