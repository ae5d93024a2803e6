/*
 * Defines the JSON key names used to build the daily plan calendar view and builds its right-click
 * menus as fastjson arrays. The key constants cover the top section, columns, table rows, task
 * boxes, person lists and menu data. Both menu builders call buildMenuItem, so each leaf item is
 * an ordered object holding a localized label and an event name. The resource apply entry is built
 * by hand instead, because it carries a "children" array in place of an event name. Labels are
 * loaded through ResManager and a new array is built on every call, so callers can change the
 * result without affecting later calls.
 */
package kd.mmc.sfc.common.dailyplan.consts;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;

/**
 * Holds only static members: string constants used as JSON keys, and two public methods that build
 * the menus.
 */
public class DailyPlanCustomConsts {

    /** 开关标识 **/
    public static final String MYSWITCH = "mySwitch";
    /** top段落 **/
    public static final String TOP = "top";
    /** 开始结束时间 **/
    public static final String TIMESLOT = "timeSlot";
    /** 开始时间（top段落显示） **/
    public static final String STARTDATE = "startDate";
    /** 结束时间（top段落显示） **/
    public static final String ENDDATE = "endDate";
    /** 时间段名称 **/
    public static final String TIMESLOTNAME = "timeSlotName";
    /** 列 **/
    public static final String COLUMNS = "columns";
    /** 时间名称 **/
    public static final String TITLE = "title";
    /** 日期 **/
    public static final String DATAINDEX = "dataIndex";
    /** 表数据 tableData **/
    public static final String TABLEDATA = "tableData";
    /** 每行时间轴上的内容：rowTime **/
    public static final String ROWTIME = "rowTime";
    /** 框标题 **/
    public static final String MODALTITLE = "modalTitle";
    /** 框表格数据  **/
    public static final String TASKS = "tasks";
    /** 框内表格文本：taskName **/
    public static final String TEXT = "text";
    /** 框内表格内容：taskId **/
    public static final String TASKID = "taskId";
    /** 时间轴上框内容 **/
    public static final String TASKTIME = "taskTime";
    /** 人员信息数据集合：数据集合 **/
    public static final String PERSONS = "persons";
    /** 人员信息数据集合：人员id **/
    public static final String PERSONID = "personId";
    /** 人员信息数据集合：人员名称 **/
    public static final String NAME = "name";
    /** 人员信息数据集合：人员信息：用以区分人员与资源 **/
    public static final String PERSONTYPE = "personType";
    /** 右键菜单信息 **/
    public static final String RIGHTMENUDATA = "rightMenuData";
    /** 工序信息是否拖拽 **/
    public static final String ISDRAGGABLE = "isDraggable";
    /** top段落及按钮是否显示影藏 **/
    public static final String TOPBOXSHOW = "topBoxShow";
    /** 时间段名称选择 **/
    public static final String TIMESLOTNAMEOPTIONS = "timeSlotNameOptions";
    /** 时间段名称id选择：用以实现保存功能，直接使用shiftview会存在保存为空的情况 **/
    public static final String TIMESLOTID = "timeSlotId";
    /** 框内表格axis信息：label **/
    public static final String LABEL = "label";
    /** 自定义右键菜单 **/
    public static JSONArray getCustomerRightMenu() {
        
        // The order of the add calls fixes the order of the menu entries: checkInfo, deleteTask,
        // the resource apply group, informtask, important and cancelimportant, six entries at the
        // top level.
        JSONArray menu = new JSONArray();
        
        /** 查看详情 **/
        JSONObject checkInfo = buildMenuItem(ResManager.loadKDString("查看详情", "DailyPlanCustomConsts_12", "mmc-sfc-common", new Object[0]), "checkInfo");
        menu.add(checkInfo);
        /** 删除任务 **/
        JSONObject deleteTask = buildMenuItem(ResManager.loadKDString("删除任务", "DailyPlanCustomConsts_1", "mmc-sfc-common", new Object[0]), "deleteTask");
        menu.add(deleteTask);
        /** 资源申请级联 **/
        JSONObject resourceApply = new JSONObject(true);
        resourceApply.put("label", ResManager.loadKDString("资源申请", "DailyPlanCustomConsts_2", "mmc-sfc-common", new Object[0]));
        JSONArray resourceApplyChildren = new JSONArray();
        /** 生产领料申请单 **/
        resourceApplyChildren.add(buildMenuItem(ResManager.loadKDString("生产领料申请单", "DailyPlanCustomConsts_5", "mmc-sfc-common", new Object[0]), "mftreqbillapply"));
        /** 跨行业协调单 **/
        resourceApplyChildren.add(buildMenuItem(ResManager.loadKDString("跨行业协调单", "DailyPlanCustomConsts_7", "mmc-sfc-common", new Object[0]), "coorbillapply"));
        /** 人员需求单 **/
        resourceApplyChildren.add(buildMenuItem(ResManager.loadKDString("人员需求单", "DailyPlanCustomConsts_6", "mmc-sfc-common", new Object[0]), "staffneeds"));
        /** 其他设备需求计划 **/
        resourceApplyChildren.add(buildMenuItem(ResManager.loadKDString("其他设备需求计划", "DailyPlanCustomConsts_13", "mmc-sfc-common", new Object[0]), "otherNeeds"));
        /** 工作预约单 **/
        resourceApplyChildren.add(buildMenuItem(ResManager.loadKDString("工作预约单", "DailyPlanCustomConsts_14", "mmc-sfc-common", new Object[0]), "workappoint"));
        // The group holds five leaf items, each with its own event name, which the client reaches
        // through this nested array.
        resourceApply.put("children", resourceApplyChildren);
        menu.add(resourceApply);
        /** 通知 **/
        JSONObject informTask = buildMenuItem(ResManager.loadKDString("通知", "DailyPlanCustomConsts_8", "mmc-sfc-common", new Object[0]), "informtask");
        menu.add(informTask);
        /** 重要任务 / 取消重要任务 **/
        JSONObject important = buildMenuItem(ResManager.loadKDString("重要任务", "DailyPlanCustomConsts_10", "mmc-sfc-common", new Object[0]), "important");
        menu.add(important);
        JSONObject cancelimportant = buildMenuItem(ResManager.loadKDString("取消重要任务", "DailyPlanCustomConsts_11", "mmc-sfc-common", new Object[0]), "cancelimportant");
        menu.add(cancelimportant);
        return menu;
    }
    
    /** 自定义历史数据右键菜单 **/
    public static JSONArray getCustomerHisRightMenu() {
        
        // The history menu has one entry, built with the same label key and event name as the
        // first entry of the main menu.
        JSONArray menu = new JSONArray();
        
       /** 查看详情 **/
       JSONObject checkInfo = buildMenuItem(ResManager.loadKDString("查看详情", "DailyPlanCustomConsts_12", "mmc-sfc-common", new Object[0]), "checkInfo");
       menu.add(checkInfo);
       
       return menu;
        
    }
    
    // 构建菜单项
    private static JSONObject buildMenuItem(String label, String eventName) {
        
        // Ordered object, so "label" is serialized before "eventName"; the method sets no other
        // keys.
        JSONObject menuItem = new JSONObject(true);
        menuItem.put("label", label);
        menuItem.put("eventName", eventName);
        return menuItem;
    }

}
