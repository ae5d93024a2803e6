/*
 * Describes one process entry of a daily plan and is held in the oprEntry array of DailyPlanBean.
 * It records source bill ids and type, work order and work card data, organisation and location
 * references, timings, work hours, status and an exception flag. It also holds three sub-entry
 * arrays: reports, preceding tasks and following tasks. Every member is a plain accessor with no
 * validation or conversion, so each value comes back exactly as set: null for unset object fields,
 * and 0 or false for unset primitives.
 */
package kd.mmc.sfc.common.dailyplan.bean;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * @description 日计划—工序信息实体
 */
public class DailyPlanEntryOfOprBean {

    // pkID
    private Object pkValue;

    // 源单ID
    private long srcBillID;

    // 源单分录ID
    private long srcBillEntryID;

    // 来源
    private String srcType;

    // 工单编号
    private String orderNo;


    // 工序卡
    private DynamicObject workCard;

    // 工序卡名称
    private String workCardTitle;

    // 组织
    private DynamicObject processGroup;

    // 专业(根据工序带出的默认信息)
    private DynamicObject profession;

    // 专业(维护进去的时候是1个专业)
    private DynamicObjectCollection multiProfession;

    // 告知单描述
    private DynamicObject informContext;

    // 处理状态
    private Boolean handleStatus;

    // 分区
    private DynamicObject zone;

    // 片区
    private DynamicObject area;

    // 计划工区
    private DynamicObject planArea;

    // 项目
    private DynamicObject project;

    // 物料BOM配置
    private DynamicObject materialMTC;

    // 任务开始时间
    private Date taskBeginTime;

    // 任务结束时间
    private Date taskEndTime;

    // 工序状态
    private String status;

    // 工序异常
    private boolean isOprException;

    // 工时单位
    private DynamicObject oprWorkHourUnit;

    // 工时
    private BigDecimal workHour;

    // 修复工时
    private BigDecimal repairHours;

    // 自检工时
    private BigDecimal checkHours;

    // 源单时间
    private Date srcTime;

    // 源单业务类型
    private DynamicObject srcBizType;

    // 检修项目任务
    private DynamicObject pmtsTask;

    // mro工单分录ID
    private DynamicObject mroOrderEntryID;

    // 技术通知单编号/工序号
    private String techNo;

    // 技术通知单调序号
    private long defaultWorkSort;

    // 阶段
    private DynamicObject stage;

    // 工序汇报分录
    private DailyPlanSubEntryOfRptBean[] subEntryRpt;

    // 前序工序的单据分录ID
    private DailyPlanSubEntryOfPreTaskBean[] subEntryPreTask;

    // 后序工序的单据分录ID
    private DailyPlanSubEntryOfPostTaskBean[] subEntryPostTask;

    // 完工率
    private BigDecimal completionRate;

    // 备注
    private String note;

    // ========= get、set方法 =========
    public Object getPkValue() {
        return pkValue;
    }

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }

    public long getSrcBillID() {
        return srcBillID;
    }

    /**
     * Primitive long, so an entry whose source bill id was never set reports 0, and callers cannot
     * tell that apart from a stored 0.
     */
    public void setSrcBillID(long srcBillID) {
        this.srcBillID = srcBillID;
    }

    public long getSrcBillEntryID() {
        return srcBillEntryID;
    }

    /**
     * Also defaults to 0 when unset, like srcBillID.
     */
    public void setSrcBillEntryID(long srcBillEntryID) {
        this.srcBillEntryID = srcBillEntryID;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public DynamicObject getWorkCard() {
        return workCard;
    }

    public void setWorkCard(DynamicObject workCard) {
        this.workCard = workCard;
    }

    public String getWorkCardTitle() {
        return workCardTitle;
    }

    public void setWorkCardTitle(String workCardTitle) {
        this.workCardTitle = workCardTitle;
    }

    public DynamicObject getProcessGroup() {
        return processGroup;
    }

    public void setProcessGroup(DynamicObject processGroup) {
        this.processGroup = processGroup;
    }

    public DynamicObject getProfession() {
        return profession;
    }

    /**
     * profession and multiProfession are separate fields, and setting one does not update the
     * other, so the code that fills the entry decides which one carries the value.
     */
    public void setProfession(DynamicObject profession) {
        this.profession = profession;
    }

    public DynamicObjectCollection getMultiProfession() {
        return multiProfession;
    }

    public void setMultiProfession(DynamicObjectCollection multiProfession) {
        this.multiProfession = multiProfession;
    }

    public DynamicObject getInformContext() {
        return informContext;
    }

    public void setInformContext(DynamicObject informContext) {
        this.informContext = informContext;
    }

    public Boolean getHandleStatus() {
        return handleStatus;
    }

    /**
     * Boxed Boolean with three states: null when never set, true or false. Unboxing a null result
     * into a boolean throws NullPointerException.
     */
    public void setHandleStatus(Boolean handleStatus) {
        this.handleStatus = handleStatus;
    }

    public DynamicObject getZone() {
        return zone;
    }

    public void setZone(DynamicObject zone) {
        this.zone = zone;
    }

    public DynamicObject getArea() {
        return area;
    }

    public void setArea(DynamicObject area) {
        this.area = area;
    }

    public DynamicObject getPlanArea() {
        return planArea;
    }

    public void setPlanArea(DynamicObject planArea) {
        this.planArea = planArea;
    }

    public DynamicObject getProject() {
        return project;
    }

    public void setProject(DynamicObject project) {
        this.project = project;
    }

    public DynamicObject getMaterialMTC() {
        return materialMTC;
    }

    public void setMaterialMTC(DynamicObject materialMTC) {
        this.materialMTC = materialMTC;
    }

    public Date getTaskBeginTime() {
        return taskBeginTime;
    }

    public void setTaskBeginTime(Date taskBeginTime) {
        this.taskBeginTime = taskBeginTime;
    }

    public Date getTaskEndTime() {
        return taskEndTime;
    }

    /**
     * Nothing here ties taskEndTime to taskBeginTime, so an end earlier than the start is stored
     * as given.
     */
    public void setTaskEndTime(Date taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isOprException() {
        return isOprException;
    }

    /**
     * Exposed as the boolean property oprException under JavaBeans naming; false until set.
     */
    public void setOprException(boolean oprException) {
        isOprException = oprException;
    }

    public DynamicObject getOprWorkHourUnit() {
        return oprWorkHourUnit;
    }

    public void setOprWorkHourUnit(DynamicObject oprWorkHourUnit) {
        this.oprWorkHourUnit = oprWorkHourUnit;
    }

    public BigDecimal getWorkHour() {
        return workHour;
    }

    /**
     * workHour, repairHours and checkHours are BigDecimal values with no scale or sign enforced
     * here. Each is null until set, so arithmetic on them needs a null check first.
     */
    public void setWorkHour(BigDecimal workHour) {
        this.workHour = workHour;
    }

    public BigDecimal getRepairHours() {
        return repairHours;
    }

    public void setRepairHours(BigDecimal repairHours) {
        this.repairHours = repairHours;
    }

    public BigDecimal getCheckHours() {
        return checkHours;
    }

    public void setCheckHours(BigDecimal checkHours) {
        this.checkHours = checkHours;
    }

    public Date getSrcTime() {
        return srcTime;
    }

    public void setSrcTime(Date srcTime) {
        this.srcTime = srcTime;
    }

    public DynamicObject getSrcBizType() {
        return srcBizType;
    }

    public void setSrcBizType(DynamicObject srcBizType) {
        this.srcBizType = srcBizType;
    }

    public DynamicObject getPmtsTask() {
        return pmtsTask;
    }

    public void setPmtsTask(DynamicObject pmtsTask) {
        this.pmtsTask = pmtsTask;
    }

    public DynamicObject getMroOrderEntryID() {
        return mroOrderEntryID;
    }

    /**
     * This field holds a DynamicObject reference, not a numeric key.
     */
    public void setMroOrderEntryID(DynamicObject mroOrderEntryID) {
        this.mroOrderEntryID = mroOrderEntryID;
    }

    public String getTechNo() {
        return techNo;
    }

    public void setTechNo(String techNo) {
        this.techNo = techNo;
    }

    public long getDefaultWorkSort() {
        return defaultWorkSort;
    }

    /**
     * Primitive long, 0 when unset; this class applies no ordering rule to it.
     */
    public void setDefaultWorkSort(long defaultWorkSort) {
        this.defaultWorkSort = defaultWorkSort;
    }

    public DynamicObject getStage() {
        return stage;
    }

    public void setStage(DynamicObject stage) {
        this.stage = stage;
    }

    public DailyPlanSubEntryOfRptBean[] getSubEntryRpt() {
        return subEntryRpt;
    }

    /**
     * The three sub-entry setters store arrays by reference, so the bean and the caller share
     * them; null means that sub-entry list was never filled.
     */
    public void setSubEntryRpt(DailyPlanSubEntryOfRptBean[] subEntryRpt) {
        this.subEntryRpt = subEntryRpt;
    }

    public DailyPlanSubEntryOfPreTaskBean[] getSubEntryPreTask() {
        return subEntryPreTask;
    }

    public void setSubEntryPreTask(DailyPlanSubEntryOfPreTaskBean[] subEntryPreTask) {
        this.subEntryPreTask = subEntryPreTask;
    }

    public DailyPlanSubEntryOfPostTaskBean[] getSubEntryPostTask() {
        return subEntryPostTask;
    }

    public void setSubEntryPostTask(DailyPlanSubEntryOfPostTaskBean[] subEntryPostTask) {
        this.subEntryPostTask = subEntryPostTask;
    }

    public BigDecimal getCompletionRate() {
        return completionRate;
    }

    /**
     * Stored as given; no range such as 0 to 1 or 0 to 100 is checked here.
     */
    public void setCompletionRate(BigDecimal completionRate) {
        this.completionRate = completionRate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String aNote) {
        this.note = aNote;
    }
}
