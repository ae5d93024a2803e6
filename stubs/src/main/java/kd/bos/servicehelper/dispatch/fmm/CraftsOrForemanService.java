// Stand-in for the fmm module's qualified craftsman service: answers from fmm_journeyman records.
package kd.bos.servicehelper.dispatch.fmm;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** A user is a qualified craftsman of an industry when an fmm_journeyman record (user, industry) holds both. */
public class CraftsOrForemanService {

    /** Each request {userid, industryid, uniqueid} gives {uniqueid, journeyMan "true"/"false"} under "data". */
    public static JSONObject getInformation(JSONArray requests) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < requests.size(); i++) {
            JSONObject request = requests.getJSONObject(i);
            boolean qualified = QueryServiceHelper.exists("fmm_journeyman", new QFilter[] {
                new QFilter("user", "=", request.get("userid")),
                new QFilter("industry", "=", request.get("industryid"))});
            JSONObject reply = new JSONObject();
            reply.put("uniqueid", request.get("uniqueid"));
            reply.put("journeyMan", String.valueOf(qualified));
            data.add(reply);
        }
        JSONObject result = new JSONObject();
        result.put("successful", true);
        result.put("data", data);
        return result;
    }
}
