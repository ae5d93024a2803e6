/*
 * Carries the filter values for collaboration tasks as plain fields with no checks: a flag for
 * using plan projects, a collection of projects, a profession, a task type and two dates.
 */
package kd.mmc.sfc.common.dailyplan.bean;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * @description 协作任务—参数过滤条件
 */
public class DailyPlanCoorFilterBean {

    // 是否引用计划项目，协作专业
    private boolean isPlaneProject;

    // 项目，协作专业
    private DynamicObjectCollection coproject;

    // 专业，协作专业
    private DynamicObject coprofession;

    // 任务类型，协作专业
    private DynamicObject cotype;

    // 提供时间，协作专业
    private Date provideTime;

    // 希望完成时间，协作专业
    private Date hopeTime;

    // ========= get、set方法 =========
    public boolean getIsPlaneProject() {
        return isPlaneProject;
    }

    /**
     * The flag is read through getIsPlaneProject rather than an is-prefixed getter, so JavaBeans
     * introspection names the property isPlaneProject; it is false until set.
     */
    public void setIsPlaneProject(boolean planeProject) {
        isPlaneProject = planeProject;
    }

    public DynamicObjectCollection getCoproject() {
        return coproject;
    }

    /**
     * Keeps the collection reference as given, so changes made to that collection elsewhere show
     * in this filter.
     */
    public void setCoproject(DynamicObjectCollection coproject) {
        this.coproject = coproject;
    }

    public DynamicObject getCoprofession() {
        return coprofession;
    }

    public void setCoprofession(DynamicObject coprofession) {
        this.coprofession = coprofession;
    }

    public DynamicObject getCotype() {
        return cotype;
    }

    public void setCotype(DynamicObject cotype) {
        this.cotype = cotype;
    }

    public Date getProvideTime() {
        return provideTime;
    }

    public void setProvideTime(Date provideTime) {
        this.provideTime = provideTime;
    }

    public Date getHopeTime() {
        return hopeTime;
    }

    public void setHopeTime(Date hopeTime) {
        this.hopeTime = hopeTime;
    }
}
