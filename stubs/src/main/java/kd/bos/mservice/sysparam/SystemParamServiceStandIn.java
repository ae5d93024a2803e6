// Stand-in for the platform's system parameter service: keeps the public parameters a caller set.
package kd.bos.mservice.sysparam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemParamServiceStandIn implements SystemParamService {
    private final Map<String, Object> publicParameters = new ConcurrentHashMap<>();

    /**
     * A null value removes the parameter.
     */
    public void setPublicParameter(String name, Object value) {
        if (value == null) {
            publicParameters.remove(name);
        } else {
            publicParameters.put(name, value);
        }
    }

    @Override
    public Object loadPublicParameterFromCache(String name) {
        return publicParameters.get(name);
    }
}
