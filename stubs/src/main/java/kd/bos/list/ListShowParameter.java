// Stand-in for the platform's list show parameter: a form show parameter with list filters.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class ListShowParameter extends FormShowParameter {
    private final List<QFilter> filters = new ArrayList<>();

    public List<QFilter> getFilters() {
        return filters;
    }
}
