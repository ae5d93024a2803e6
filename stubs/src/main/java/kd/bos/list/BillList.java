// Stand-in for the platform's bill list control: the rows it shows and those selected.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class BillList {
    private final ListSelectedRowCollection rows = new ListSelectedRowCollection();
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private int refreshCount;

    /**
     * Adds a row the list shows, selected or not.
     */
    public void addRow(ListSelectedRow row, boolean selected) {
        rows.add(row);
        if (selected) {
            selectedRows.add(row);
        }
    }

    public ListSelectedRowCollection getSelectedRows() {
        ListSelectedRowCollection copy = new ListSelectedRowCollection();
        copy.addAll(selectedRows);
        return copy;
    }

    public void selectAllRows() {
        selectedRows = new ListSelectedRowCollection();
        selectedRows.addAll(rows);
    }

    public void refresh() {
        refreshCount++;
    }

    public int getRefreshCount() {
        return refreshCount;
    }
}
