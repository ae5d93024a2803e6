// Stand-in for the platform's loader of referenced data that a push result uses: (pks, type) -> objects by pk.
package kd.bos.entity.botp.runtime;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

@FunctionalInterface
public interface ReferenceDataProvider {
    Map<Object, DynamicObject> load(Object[] pks, DynamicObjectType type);
}
