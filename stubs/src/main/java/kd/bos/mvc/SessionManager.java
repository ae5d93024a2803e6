// Stand-in for the platform's session: the shown pages (show parameters and views) by page id.
package kd.bos.mvc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

public class SessionManager {
    private static final SessionManager CURRENT = new SessionManager();

    private final Map<String, FormShowParameter> parameters = new HashMap<>();
    private final Map<String, IFormView> views = new HashMap<>();

    public static SessionManager getCurrent() {
        return CURRENT;
    }

    public synchronized FormShowParameter getFormShowParameter(String pageId) {
        return parameters.get(pageId);
    }

    public synchronized void putFormShowParameter(FormShowParameter parameter) {
        parameters.put(parameter.getPageId(), parameter);
    }

    public synchronized IFormView getView(String pageId) {
        return views.get(pageId);
    }

    /**
     * A view joins with its show parameter under the parameter's page id.
     */
    public synchronized void putView(IFormView view) {
        FormShowParameter parameter = view.getFormShowParameter();
        putFormShowParameter(parameter);
        views.put(parameter.getPageId(), view);
    }
}
