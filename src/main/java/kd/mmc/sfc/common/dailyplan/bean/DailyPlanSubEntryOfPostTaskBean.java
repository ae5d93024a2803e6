package kd.mmc.sfc.common.dailyplan.bean;

/**
 * @description 日计划—后置任务子分录信息实体
 */
public class DailyPlanSubEntryOfPostTaskBean {
}
