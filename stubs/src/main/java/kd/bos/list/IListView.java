// Stand-in for the platform's list view interface.
package kd.bos.list;

import java.util.List;

import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    List<Long> getSelectedMainOrgIds();
}
