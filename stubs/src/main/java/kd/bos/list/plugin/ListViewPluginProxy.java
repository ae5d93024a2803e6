// Stand-in for the platform's proxy that hands a list view's events to its plug-ins.
package kd.bos.list.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.events.BeforeShowBillFormEvent;

public class ListViewPluginProxy extends FormViewPluginProxy {
    private final List<Consumer<BeforeShowBillFormEvent>> beforeShowBillHandlers = new ArrayList<>();

    public void addBeforeShowBillHandler(Consumer<BeforeShowBillFormEvent> handler) {
        beforeShowBillHandlers.add(handler);
    }

    public void fireBeforeShowBill(BeforeShowBillFormEvent e) {
        for (Consumer<BeforeShowBillFormEvent> handler : beforeShowBillHandlers) {
            handler.accept(e);
        }
    }
}
