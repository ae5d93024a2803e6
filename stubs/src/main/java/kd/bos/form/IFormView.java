// Stand-in for the platform's form view interface.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

/**
 * The platform interface has more members, such as updateView and close.
 */
public interface IFormView {
    IDataModel getModel();

    Object getControl(String key);

    FormShowParameter getFormShowParameter();

    void cacheFormShowParameter();

    IFormView getViewNoPlugin(String pageId);

    IFormView getParentView();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showSuccessNotification(String message);
}
