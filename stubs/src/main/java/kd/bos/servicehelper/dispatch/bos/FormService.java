// Stand-in for the platform's form service: the config of a form from its bos_formmeta record.
package kd.bos.servicehelper.dispatch.bos;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** The form's bos_formmeta record (number = the form id) keeps its width. */
public class FormService {

    /** Gives {formId, width}; width is absent when the form has no record or no width. */
    public static Map<String, Object> createConfig(FormShowParameter parameter) {
        Map<String, Object> config = new HashMap<>(16);
        config.put("formId", parameter.getFormId());
        DynamicObject[] metas = BusinessDataServiceHelper.load("bos_formmeta", "number,width",
                new QFilter[] {new QFilter("number", "=", parameter.getFormId())});
        if (metas.length > 0 && metas[0].get("width") != null) {
            config.put("width", metas[0].getString("width"));
        }
        return config;
    }
}
