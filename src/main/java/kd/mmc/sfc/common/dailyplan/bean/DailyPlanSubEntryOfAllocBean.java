package kd.mmc.sfc.common.dailyplan.bean;

/**
 * @description 日计划—分配子分录信息实体
 */
public class DailyPlanSubEntryOfAllocBean {
}
