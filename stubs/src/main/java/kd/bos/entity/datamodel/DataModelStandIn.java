// Stand-in for the platform's data model: reads and keeps the form's data object and properties.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataModelStandIn implements IDataModel {
    private final DynamicObject dataEntity;
    private final Map<String, IDataEntityProperty> properties = new HashMap<>();
    private boolean dataChanged;

    public DataModelStandIn(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public void addProperty(IDataEntityProperty property) {
        properties.put(property.getName(), property);
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    /**
     * Reads the field from row rowIndex of the entry whose rows hold that field.
     */
    @Override
    public Object getValue(String key, int rowIndex) {
        for (String name : dataEntity.keys()) {
            Object value = dataEntity.get(name);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                if (rowIndex < rows.size() && rows.get(rowIndex).containsProperty(key)) {
                    return rows.get(rowIndex).get(key);
                }
            }
        }
        return null;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        return properties.get(key);
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }
}
