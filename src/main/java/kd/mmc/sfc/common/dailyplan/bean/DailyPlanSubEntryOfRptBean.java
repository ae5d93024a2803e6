package kd.mmc.sfc.common.dailyplan.bean;

/**
 * @description 日计划—报工子分录信息实体
 */
public class DailyPlanSubEntryOfRptBean {
}
