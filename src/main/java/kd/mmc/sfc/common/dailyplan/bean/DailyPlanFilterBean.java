/*
 * Collects the criteria for selecting daily plans: profession, project, plan and creation times,
 * an allocation flag, organisation and location references, task status, sets of projects and
 * professions, people, and an and/or switch. It only stores the values. How each criterion is
 * applied, and which of the single and multiple fields takes effect, is left to the code that
 * reads the filter. Unset object fields are null, orgId is 0 and both booleans are false.
 */
package kd.mmc.sfc.common.dailyplan.bean;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * @description 日计划—参数过滤条件
 */
public class DailyPlanFilterBean {

    // 专业
    private DynamicObject profession;

    // 项目
    private DynamicObject project;

    // 计划时间
    private Date plantime;

    // 创建时间
    private Date createtime;

    // 是否已经分配
    private boolean isallocation;

    // 组织
    private DynamicObject processgroup;

    // 来源
    private String srctype;

    // 工作阶段
    private DynamicObject workstage;

    // 片区
    private DynamicObject area;

    // 分区
    private DynamicObject zone;

    // 计划工区
    private DynamicObject planArea;

    // 任务状态
    private String orderTaskStatus;

    // 多个项目
    private DynamicObjectCollection mulProjects;

    // 多专业
    private DynamicObjectCollection multiPro;

    // 组织
    private long orgId;

    // 接收人
    private DynamicObject receiveUser;

    // 告知人
    private DynamicObject informer;

    // 告知单专业
    private DynamicObject infoProfession;

    // 条件切换（true:and，false:or）
    private boolean isSwitchToAnd;

    // ========= get、set方法 =========
    public DynamicObject getProfession() {
        return profession;
    }

    public void setProfession(DynamicObject profession) {
        this.profession = profession;
    }

    public DynamicObject getProject() {
        return project;
    }

    public void setProject(DynamicObject project) {
        this.project = project;
    }

    public Date getPlantime() {
        return plantime;
    }

    /**
     * plantime and createtime are kept exactly as given, with no truncation to a day boundary in
     * this class.
     */
    public void setPlantime(Date plantime) {
        this.plantime = plantime;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    /**
     * The getter isIsallocation and setter setIsallocation both map to the JavaBeans property
     * isallocation. It is false until set, which cannot be told apart from an explicit false.
     */
    public boolean isIsallocation() {
        return isallocation;
    }

    public void setIsallocation(boolean isallocation) {
        this.isallocation = isallocation;
    }

    public DynamicObject getProcessgroup() {
        return processgroup;
    }

    public void setProcessgroup(DynamicObject processgroup) {
        this.processgroup = processgroup;
    }

    public String getSrctype() {
        return srctype;
    }

    public void setSrctype(String srctype) {
        this.srctype = srctype;
    }

    public DynamicObject getWorkstage() {
        return workstage;
    }

    public void setWorkstage(DynamicObject workstage) {
        this.workstage = workstage;
    }

    public DynamicObject getArea() {
        return area;
    }

    public void setArea(DynamicObject area) {
        this.area = area;
    }

    public DynamicObject getZone() {
        return zone;
    }

    public void setZone(DynamicObject zone) {
        this.zone = zone;
    }

    public DynamicObject getPlanArea() {
        return planArea;
    }

    public void setPlanArea(DynamicObject planArea) {
        this.planArea = planArea;
    }

    public String getOrderTaskStatus() {
        return orderTaskStatus;
    }

    public void setOrderTaskStatus(String orderTaskStatus) {
        this.orderTaskStatus = orderTaskStatus;
    }

    public DynamicObjectCollection getMulProjects() {
        return mulProjects;
    }

    /**
     * The single project and mulProjects are stored independently, as are profession and multiPro;
     * setting one leaves the other untouched.
     */
    public void setMulProjects(DynamicObjectCollection mulProjects) {
        this.mulProjects = mulProjects;
    }

    public DynamicObjectCollection getMultiPro() {
        return multiPro;
    }

    public void setMultiPro(DynamicObjectCollection multiPro) {
        this.multiPro = multiPro;
    }

    public long getOrgId() {
        return orgId;
    }

    /**
     * Primitive long, so an unset organisation filter reads as 0.
     */
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public DynamicObject getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(DynamicObject receiveUser) {
        this.receiveUser = receiveUser;
    }

    public DynamicObject getInformer() {
        return informer;
    }

    public void setInformer(DynamicObject informer) {
        this.informer = informer;
    }

    public DynamicObject getInfoProfession() {
        return infoProfession;
    }

    public void setInfoProfession(DynamicObject infoProfession) {
        this.infoProfession = infoProfession;
    }

    /**
     * Defaults to false, which the field comment maps to or, so a caller that wants and must call
     * setSwitchToAnd(true). The value is read with isIsSwitchToAnd and written with
     * setSwitchToAnd.
     */
    public boolean isIsSwitchToAnd() {
        return isSwitchToAnd;
    }

    public void setSwitchToAnd(boolean isSwitchToAnd) {
        this.isSwitchToAnd = isSwitchToAnd;
    }
}
