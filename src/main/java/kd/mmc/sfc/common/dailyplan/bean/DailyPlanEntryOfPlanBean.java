/*
 * Holds one plan entry of a daily plan as plain fields: a time window, a production status, a time
 * slot id and its allocation sub-entries. Instances sit in the planEntry array of DailyPlanBean.
 */
package kd.mmc.sfc.common.dailyplan.bean;

import java.util.Date;

/**
 * @description 日计划分录信息实体
 */
public class DailyPlanEntryOfPlanBean {

    // pkID
    private Object pkValue;

    // 计划开始时间
    private Date planStartTime;

    // 计划结束时间
    private Date planEndTime;

    // 生产状态
    private String planBizStatus;

    // 时间维度id
    private Long timeSlotId;

    // 分配分录
    private DailyPlanSubEntryOfAllocBean[] subEntryAllocation;

    // ========= get、set方法 =========
    public Object getPkValue() {
        return pkValue;
    }

    public void setPkValue(Object aPkValue) {
        pkValue = aPkValue;
    }

    public Date getPlanStartTime() {
        return planStartTime;
    }

    public void setPlanStartTime(Date planStartTime) {
        this.planStartTime = planStartTime;
    }

    public Date getPlanEndTime() {
        return planEndTime;
    }

    /**
     * Nothing here checks that planEndTime falls after planStartTime.
     */
    public void setPlanEndTime(Date planEndTime) {
        this.planEndTime = planEndTime;
    }

    public String getPlanBizStatus() {
        return planBizStatus;
    }

    public void setPlanBizStatus(String planBizStatus) {
        this.planBizStatus = planBizStatus;
    }

    public Long getTimeSlotId() {
        return timeSlotId;
    }

    /**
     * Boxed Long, so a missing time slot stays null instead of becoming 0.
     */
    public void setTimeSlotId(Long aTimeSlotId) {
        timeSlotId = aTimeSlotId;
    }

    public DailyPlanSubEntryOfAllocBean[] getSubEntryAllocation() {
        return subEntryAllocation;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so edits through either side are seen
     * by both.
     */
    public void setSubEntryAllocation(DailyPlanSubEntryOfAllocBean[] aSubEntryAllocation) {
        subEntryAllocation = aSubEntryAllocation;
    }
}
