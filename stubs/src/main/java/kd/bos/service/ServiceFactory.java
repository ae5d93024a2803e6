// Stand-in for the platform's service factory: one shared implementation of each service it knows.
package kd.bos.service;

import kd.bos.mservice.sysparam.SystemParamService;
import kd.bos.mservice.sysparam.SystemParamServiceStandIn;

public class ServiceFactory {
    private static final SystemParamService SYSTEM_PARAM_SERVICE = new SystemParamServiceStandIn();

    private ServiceFactory() {
    }

    /**
     * Gives null for a service it does not know.
     */
    public static Object getService(Class<?> type) {
        if (type == SystemParamService.class) {
            return SYSTEM_PARAM_SERVICE;
        }
        return null;
    }
}
