// Stand-in for the fmm module's independent worker service: answers from fmm_independentworker records.
package kd.bos.servicehelper.dispatch.fmm;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * A user is an independent worker of an industry on an equipment model when an
 * fmm_independentworker record (user, industry, authorizemodel) holds all three.
 */
public class IndependentWokerService {

    /** Each request {userid, industryid, authorizemodelid, uniqueid} gives {uniqueid, result "true"/"false"} under "data". */
    public static JSONObject getInformation(JSONArray requests) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < requests.size(); i++) {
            JSONObject request = requests.getJSONObject(i);
            boolean independent = QueryServiceHelper.exists("fmm_independentworker", new QFilter[] {
                new QFilter("user", "=", request.get("userid")),
                new QFilter("industry", "=", request.get("industryid")),
                new QFilter("authorizemodel", "=", request.get("authorizemodelid"))});
            JSONObject reply = new JSONObject();
            reply.put("uniqueid", request.get("uniqueid"));
            reply.put("result", String.valueOf(independent));
            data.add(reply);
        }
        JSONObject result = new JSONObject();
        result.put("successful", true);
        result.put("data", data);
        return result;
    }
}
