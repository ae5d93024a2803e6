// Stand-in for the platform's data model interface of a form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * Unlike the platform interface, this one has no setValue.
 */
public interface IDataModel {
    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String key);

    Object getValue(String key, int rowIndex);

    DynamicObjectCollection getEntryEntity(String entryKey);

    IDataEntityProperty getProperty(String key);

    void setDataChanged(boolean dataChanged);
}
