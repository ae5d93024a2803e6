/*
 * Holds one daily plan document in memory. It carries header values such as number, date,
 * organisation and the status strings, references to platform records as DynamicObject, and two
 * child arrays: process entries (DailyPlanEntryOfOprBean) and plan entries
 * (DailyPlanEntryOfPlanBean). Nearly every member is a plain field accessor with no checks, so
 * nulls and unset primitives (false for the boolean flags) pass straight through. The one computed
 * value is the show status, which getShowStatus looks up through DailyPlanStatusUtils by pkValue,
 * so pkValue must be set before that getter is called.
 */
package kd.mmc.sfc.common.dailyplan.bean;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mmc.sfc.common.dailyplan.utils.DailyPlanStatusUtils;

/**
 * @description 日计划实体
 */
public class DailyPlanBean {

    // pkID
    private Object pkValue;

    // 单据编号
    private String billno;

    // 单据日期
    private Date billDate;

    // 单据组织
    private DynamicObject org;

    // 单据状态
    private String billStatus;

    // 任务编号
    private String taskNo;

    // 任务名称
    private String taskName;

    // 任务类型
    private String taskType;

    // 专业
    private DynamicObject profession;

    // 任务状态
    private String taskStatus;

    // 派工状态
    private String dispatchStatus;

    // 责任人
    private DynamicObject creator;

    // 分配状态
    private String allocationStatus;

    // 执行异常
    private boolean isException;

    // 创建时间
    private Date createTime;

    // 计划开始时间
    private Date beginTime;

    // 计划结束时间
    private Date endTime;

    // 业务状态
    private String bizStatus;

    // 允许变更成任务
    private boolean isTaskChange;

    // 单据类型
    private DynamicObject billType;

    // 工序分录
    private DailyPlanEntryOfOprBean[] oprEntry;

    // 日计划分录
    private DailyPlanEntryOfPlanBean[] planEntry;

    // 修改人
    private DynamicObject modifier;

    // 最后修改时间
    private Date modifytime;

    // 计划时间DYM代码
    private String planTimedym;

    // 计划时间DYM标签
    private String planTimedym_tag;

    // 计划人员DYM代码
    private String planUserdym;

    // 计划人员DYM标签
    private String planUserdym_tag;

    // 重点事项
    private boolean isImportant;

    // 显示状态(控制是否可以做操作)
    private String showStatus;

    // ========= get、set方法 =========
    public Object getPkValue() {
        return pkValue;
    }

    /**
     * The key is kept as Object, and getShowStatus uses this same object both in the query set and
     * for the lookup in the returned map, so its type must match the keys that map uses.
     */
    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public Date getBillDate() {
        return billDate;
    }

    public void setBillDate(Date billDate) {
        this.billDate = billDate;
    }

    public DynamicObject getOrg() {
        return org;
    }

    public void setOrg(DynamicObject org) {
        this.org = org;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public DynamicObject getProfession() {
        return profession;
    }

    public void setProfession(DynamicObject profession) {
        this.profession = profession;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getDispatchStatus() {
        return dispatchStatus;
    }

    public void setDispatchStatus(String dispatchStatus) {
        this.dispatchStatus = dispatchStatus;
    }

    public DynamicObject getCreator() {
        return creator;
    }

    public void setCreator(DynamicObject creator) {
        this.creator = creator;
    }

    public String getAllocationStatus() {
        return allocationStatus;
    }

    public void setAllocationStatus(String allocationStatus) {
        this.allocationStatus = allocationStatus;
    }

    /**
     * Primitive flag that stays false until setException(true) is called; under JavaBeans naming
     * the pair isException/setException exposes a boolean property called exception.
     */
    public boolean isException() {
        return isException;
    }

    public void setException(boolean aException) {
        isException = aException;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getBizStatus() {
        return bizStatus;
    }

    public void setBizStatus(String bizStatus) {
        this.bizStatus = bizStatus;
    }

    public boolean isTaskChange() {
        return isTaskChange;
    }

    /**
     * Same naming pattern as setException: the field isTaskChange is exposed as the boolean
     * property taskChange, false until set.
     */
    public void setTaskChange(boolean aTaskChange) {
        isTaskChange = aTaskChange;
    }

    public DynamicObject getBillType() {
        return billType;
    }

    public void setBillType(DynamicObject billType) {
        this.billType = billType;
    }

    public DailyPlanEntryOfOprBean[] getOprEntry() {
        return oprEntry;
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes to that array, or to the array
     * returned by getOprEntry, change what this bean holds; null means no process entries were
     * set.
     */
    public void setOprEntry(DailyPlanEntryOfOprBean[] oprEntry) {
        this.oprEntry = oprEntry;
    }

    public DailyPlanEntryOfPlanBean[] getPlanEntry() {
        return planEntry;
    }

    /**
     * Shares the array by reference in the same way as setOprEntry; each element carries its own
     * allocation sub-entries.
     */
    public void setPlanEntry(DailyPlanEntryOfPlanBean[] planEntry) {
        this.planEntry = planEntry;
    }

    public DynamicObject getModifier() {
        return modifier;
    }

    public void setModifier(DynamicObject modifier) {
        this.modifier = modifier;
    }

    public Date getModifytime() {
        return modifytime;
    }

    public void setModifytime(Date modifytime) {
        this.modifytime = modifytime;
    }

    public String getPlanTimedym() {
        return planTimedym;
    }

    public void setPlanTimedym(String planTimedym) {
        this.planTimedym = planTimedym;
    }

    public String getPlanTimedym_tag() {
        return planTimedym_tag;
    }

    public void setPlanTimedym_tag(String planTimedym_tag) {
        this.planTimedym_tag = planTimedym_tag;
    }

    public String getPlanUserdym() {
        return planUserdym;
    }

    public void setPlanUserdym(String planUserdym) {
        this.planUserdym = planUserdym;
    }

    public String getPlanUserdym_tag() {
        return planUserdym_tag;
    }

    public void setPlanUserdym_tag(String planUserdym_tag) {
        this.planUserdym_tag = planUserdym_tag;
    }

    public boolean isImportant() {
        return isImportant;
    }

    /**
     * Exposed as the boolean property important; false until set.
     */
    public void setImportant(boolean aImportant) {
        isImportant = aImportant;
    }

    /**
     * Computed on every call rather than only read: it queries the status utility for this plan's
     * key and stores the result in showStatus. There is no setter, so this method is the only
     * writer of that field.
     */
    public String getShowStatus() {
        // 查询日计划拆分，状态信息
        HashSet<Object> ids = Sets.newHashSet(pkValue);
        // The utility takes a set of ids and answers with a map keyed by id, so the single key is
        // wrapped in a one-element set first.
        Map<Object, DailyPlanStatusEntity> dailyPlanStatus = DailyPlanStatusUtils.getDailyPlanStatus(ids);
        // When the utility returns null or an empty map, the field keeps its earlier value, so the
        // method returns the status found by a previous call, or null if none was ever found.
        if (dailyPlanStatus != null && !dailyPlanStatus.isEmpty()) {
            // The entry for pkValue is dereferenced at once, so a non-empty result must contain
            // this plan's key.
            DailyPlanStatusEntity dailyPlanStatusEntity = dailyPlanStatus.get(pkValue);
            showStatus = dailyPlanStatusEntity.getShowstatus();
        }
        return showStatus;
    }
}
