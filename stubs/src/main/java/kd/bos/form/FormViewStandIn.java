// Stand-in for the platform's form view: keeps its model, controls, services and what it was asked to show.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.SessionManager;

public class FormViewStandIn implements IFormView {
    private final FormShowParameter formShowParameter;
    private IDataModel model;
    private final IPageCache pageCache = new PageCacheStandIn();
    private final Map<String, Object> controls = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> tipNotifications = new ArrayList<>();
    private final List<String> successNotifications = new ArrayList<>();

    public FormViewStandIn() {
        this(new FormShowParameter());
    }

    /**
     * The view joins the current session under its page id (a new one when the parameter has none).
     */
    public FormViewStandIn(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
        if (formShowParameter.getPageId() == null) {
            formShowParameter.setPageId(UUID.randomUUID().toString());
        }
        SessionManager.getCurrent().putView(this);
    }

    public void setModel(IDataModel model) {
        this.model = model;
    }

    public void putControl(String key, Object control) {
        controls.put(key, control);
    }

    public void putService(Class<?> type, Object service) {
        services.put(type, service);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    public List<String> getSuccessNotifications() {
        return successNotifications;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public Object getControl(String key) {
        return controls.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void cacheFormShowParameter() {
        SessionManager.getCurrent().putFormShowParameter(formShowParameter);
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return SessionManager.getCurrent().getView(pageId);
    }

    @Override
    public IFormView getParentView() {
        String parentPageId = formShowParameter.getParentPageId();
        return parentPageId == null ? null : getViewNoPlugin(parentPageId);
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        return (T) services.get(type);
    }

    /**
     * Keeps the parameter; it becomes a page of the session, a child of this view.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        if (parameter.getPageId() == null) {
            parameter.setPageId(UUID.randomUUID().toString());
        }
        if (parameter.getParentPageId() == null) {
            parameter.setParentPageId(formShowParameter.getPageId());
        }
        shownForms.add(parameter);
        SessionManager.getCurrent().putFormShowParameter(parameter);
    }

    @Override
    public void showTipNotification(String message) {
        // Only collected for reading back, unlike the platform, which shows the message on the
        // client.
        tipNotifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        successNotifications.add(message);
    }
}
