// Stand-in for the fmm module's authorization service: answers from fmm_inspector records.
package kd.bos.servicehelper.dispatch.fmm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** A user is an inspector when an fmm_inspector record has that user. */
public class AuthorizeinformService {

    /** Gives {successful: true, data: Map of user id to whether the user is an inspector}. */
    public static JSONObject isInspectors(List<Long> userIds) {
        Map<Long, Boolean> data = new HashMap<>(16);
        for (Long userId : userIds) {
            data.put(userId, QueryServiceHelper.exists("fmm_inspector", new QFilter[] {new QFilter("user", "=", userId)}));
        }
        JSONObject result = new JSONObject();
        result.put("successful", true);
        result.put("data", data);
        return result;
    }
}
