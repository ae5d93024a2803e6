/*
 * Holds one daily plan's header values and the status rows of its entries, and derives the plan's
 * display status from them. Callers build it with the constructor, add each entry through
 * addEntryStatsus, then read getShowstatus, which passes the plan's bill type number to each
 * entry's isSrcClosed and returns at the first entry still open.
 */
package kd.mmc.sfc.common.dailyplan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 日计划及其分录的上游单据状态；
 * 显示状态：有分录且每条分录的上游都已关闭为"B"，否则为"A"（关闭规则见DailyPlanStatusEntryEntity.isSrcClosed）
 */
public class DailyPlanStatusEntity {

    // 日计划ID
    private Object pkValue;

    // 单据编号
    private String billNo;

    // 单据类型编码
    private String billTypeNo;

    // 任务编号
    private String taskNo;

    // 任务名称
    private String taskName;

    // 分录状态
    private List<DailyPlanStatusEntryEntity> entryStatus = new ArrayList<>(16);

    public DailyPlanStatusEntity(Object pkValue, String billNo, String billTypeNo, String taskNo, String taskName) {
        this.pkValue = pkValue;
        this.billNo = billNo;
        this.billTypeNo = billTypeNo;
        this.taskNo = taskNo;
        this.taskName = taskName;
    }

    public void addEntryStatsus(DailyPlanStatusEntryEntity entry) {
        // Entries are kept in insertion order with no duplicate check, so adding the same entry
        // twice simply checks it twice.
        entryStatus.add(entry);
    }

    public String getShowstatus() {
        if (entryStatus.isEmpty()) {
            return "A";
        }
        for (DailyPlanStatusEntryEntity entry : entryStatus) {
            if (!entry.isSrcClosed(billTypeNo)) {
                return "A";
            }
        }
        return "B";
    }
}
