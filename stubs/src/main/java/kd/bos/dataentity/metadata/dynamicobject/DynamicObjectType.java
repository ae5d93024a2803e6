// Stand-in for the platform's data entity type: a name, and for entry rows the entity path.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicObjectType {
    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object createInstance() {
        return new DynamicObject(this);
    }
}
