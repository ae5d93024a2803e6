// Stand-in for the platform's push operation: opens what a push produced on the view.
package kd.bos.form.operate.botp;

import java.util.ArrayList;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

public class Push {
    private Push() {
    }

    /**
     * Opens the first generated target bill, a new bill of the target entity on its cached page.
     */
    public static void showTargetBill(IFormView view, PushArgs pushArgs, ConvertOperationResult result, boolean option) {
        for (Object pageId : result.getCachePageIds()) {
            view.showForm(createTargetBillParameter(pushArgs, pageId));
            return;
        }
    }

    /**
     * Opens the generated target bills together as one list of the target entity, carrying their cached page ids.
     */
    public static void showMultiTargetBills(IFormView view, PushArgs pushArgs, ConvertOperationResult result, boolean option) {
        ListShowParameter lsp = new ListShowParameter();
        lsp.setFormId(pushArgs.getTargetEntityNumber());
        lsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        lsp.setCustomParam("cachePageIds", new ArrayList<>(result.getCachePageIds()));
        view.showForm(lsp);
    }

    /**
     * Opens the conversion report, carrying the result's message and the source entity.
     */
    public static void showReport(IFormView view, PushArgs pushArgs, ConvertOperationResult result) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId("botp_report");
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        fsp.setCustomParam("sourceEntityNumber", pushArgs.getSourceEntityNumber());
        fsp.setCustomParam("targetEntityNumber", pushArgs.getTargetEntityNumber());
        fsp.setCustomParam("message", result.getMessage());
        view.showForm(fsp);
    }

    private static BillShowParameter createTargetBillParameter(PushArgs pushArgs, Object pageId) {
        BillShowParameter bsp = new BillShowParameter();
        bsp.setFormId(pushArgs.getTargetEntityNumber());
        bsp.setPageId(pageId == null ? null : pageId.toString());
        bsp.setStatus(OperationStatus.ADDNEW);
        bsp.setBillStatus(BillOperationStatus.ADDNEW);
        bsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        return bsp;
    }
}
