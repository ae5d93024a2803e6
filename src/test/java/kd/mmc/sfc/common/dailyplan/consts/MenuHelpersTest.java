/*
 * Checks the right-click menus that DailyPlanCustomConsts builds as fastjson arrays: the order of
 * event names in the main menu, the cascading resource-request item and its children, and the
 * single-item history menu.
 */
package kd.mmc.sfc.common.dailyplan.consts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MenuHelpersTest {

    @Test
    public void rightMenus() {
        JSONArray menu = DailyPlanCustomConsts.getCustomerRightMenu();
        List<String> events = new ArrayList<>();
        for (Object item : menu) {
            events.add(((JSONObject) item).getString("eventName"));
        }
        // The third item carries no eventName, so getString gives null; it is the cascade that
        // holds children instead.
        assertEquals(Arrays.asList("checkInfo", "deleteTask", null, "informtask", "important", "cancelimportant"), events);
        JSONObject cascade = menu.getJSONObject(2);
        assertEquals("资源申请", cascade.getString("label"));
        JSONArray children = cascade.getJSONArray("children");
        assertEquals(5, children.size());
        // The comparison is against serialized JSON text, so the key order, label before
        // eventName, is part of what is checked.
        assertEquals("{\"label\":\"工作预约单\",\"eventName\":\"workappoint\"}", children.getJSONObject(4).toJSONString());
        // 历史菜单只有查看详情
        assertEquals("[{\"label\":\"查看详情\",\"eventName\":\"checkInfo\"}]",
                DailyPlanCustomConsts.getCustomerHisRightMenu().toJSONString());
    }
}
