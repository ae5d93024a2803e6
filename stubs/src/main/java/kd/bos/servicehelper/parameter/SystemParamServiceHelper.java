// Stand-in for the platform's parameter service: app parameters from bos_appparam records.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Each bos_appparam record is one parameter of an app for an org: appid, org, name, value. */
public class SystemParamServiceHelper {

    /** The parameters of the app for the org, by name; empty when none are kept. */
    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        Map<String, Object> params = new HashMap<>(16);
        QFilter filter = new QFilter("appid", "=", appParam.getAppId());
        filter.and(new QFilter("org", "=", appParam.getOrgId()));
        for (DynamicObject record : BusinessDataServiceHelper.load("bos_appparam", "name,value", new QFilter[] {filter})) {
            params.put(record.getString("name"), record.get("value"));
        }
        return params;
    }
}
