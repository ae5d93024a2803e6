// Stand-in for the platform's list view: a form view that also keeps the main orgs selected on it.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.form.FormViewStandIn;

public class ListViewStandIn extends FormViewStandIn implements IListView {
    private final List<Long> selectedMainOrgIds = new ArrayList<>();

    public ListViewStandIn() {
        super();
    }

    public ListViewStandIn(FormShowParameter formShowParameter) {
        super(formShowParameter);
    }

    @Override
    public List<Long> getSelectedMainOrgIds() {
        return selectedMainOrgIds;
    }
}
