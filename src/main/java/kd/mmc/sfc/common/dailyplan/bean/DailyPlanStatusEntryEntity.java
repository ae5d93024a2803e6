/*
 * Holds one daily plan entry's own status next to the statuses of its upstream records, and
 * decides from the plan's bill type number whether that upstream counts as closed;
 * DailyPlanStatusEntity calls isSrcClosed once per entry.
 */
package kd.mmc.sfc.common.dailyplan.bean;

import java.util.Arrays;

/**
 * @description 日计划分录及其上游单据状态
 */
public class DailyPlanStatusEntryEntity {

    // 分录ID
    private Object entryId;

    // 分录状态
    private String status;

    // 工单分录任务状态
    private String taskStatus;

    // 工序状态
    private String oprStatus;

    // 工序组状态
    private String groGroupStatus;

    // 协作单业务状态
    private String businessStatus;

    public DailyPlanStatusEntryEntity(Object entryId, String status, String taskStatus, String oprStatus,
            String groGroupStatus, String businessStatus) {
        this.entryId = entryId;
        this.status = status;
        this.taskStatus = taskStatus;
        this.oprStatus = oprStatus;
        this.groGroupStatus = groGroupStatus;
        this.businessStatus = businessStatus;
    }

    /**
     * 上游是否已关闭：工艺日计划看工单任务状态（J、C、E、F）或工序状态（F、I、J），协作日计划看协作单业务状态（C），
     * 其余单据类型看分录自身状态（F）
     */
    public boolean isSrcClosed(String billTypeNo) {
        // Either status alone is enough: a task status of "A" with an operation status of "I"
        // still returns true, while a null status matches neither list and reads as not closed.
        if ("sfc_dailyplan_tech_BT_S".equals(billTypeNo)) {
            return Arrays.asList("J", "C", "E", "F").contains(taskStatus) || Arrays.asList("F", "I", "J").contains(oprStatus);
        }
        if ("sfc_dailyplan_coordinate_BT_S".equals(billTypeNo)) {
            return "C".equals(businessStatus);
        }
        // A null or unmatched bill type number also ends here, since each comparison is called on
        // the constant.
        return "F".equals(status);
    }
}
