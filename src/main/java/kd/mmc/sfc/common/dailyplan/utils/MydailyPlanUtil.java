/*
 * Links users to shop-floor data and pushes processing-task status changes into daily plans. The
 * first two methods use the cache loader to resolve a user's enabled, status-C manufacturing
 * person and class group, or the person ids in a group. syncDailyPlan loads plans whose operation
 * rows point at the given source entry ids and has DailyPlanToReportUtils build reports. It then
 * stamps matching rows with the status, closes their open report sub-rows at one shared time, sets
 * task status C once every row is complete, and saves only the plans it touched.
 */
package kd.mmc.sfc.common.dailyplan.utils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.sfc.common.enums.OprStatusEnum;
import kd.mmc.sfc.common.utils.SFCUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MydailyPlanUtil {
	
	private static final Log logger = LogFactory.getLog(MydailyPlanUtil.class);
	
	/**
	 * 我的排单用
	 * 获取当前制造员所属的班组
	 * @param userId
	 * @return
	 */
	public static DynamicObject getMydailyPlanGroup(long userId) {
		DynamicObject classgroup = null;
		// Two lookups are chained: first the manufacturing person bound to the user, then the
		// class group whose entry rows reference that person. If either step finds nothing, the
		// result stays null.
		QFilter qf = new QFilter("user", QCP.equals, userId);
		qf.and(new QFilter("enable", QCP.equals, "1"));
		qf.and(new QFilter("status", QCP.equals, "C"));
		DynamicObject manuperson = BusinessDataServiceHelper.loadSingleFromCache("mpdm_manuperson", "id,user", qf.toArray());
		if(manuperson != null) {
			QFilter entryFilter = new QFilter("entryentity.manuperson", QCP.equals, manuperson.getPkValue());
			entryFilter.and(new QFilter("enable", QCP.equals, "1"));
			entryFilter.and(new QFilter("status", QCP.equals, "C"));
			classgroup = BusinessDataServiceHelper.loadSingleFromCache("mpdm_classgroup", "id,entryentity.manuperson", entryFilter.toArray());
		}
		return classgroup;
	}
	
	/**
	 * 我的排单用 
	 * 获取班组下所有制造员
	 * @param groupid
	 * @return
	 */
	public static Set<Long> getMydailyPlanManupersonByGroup(String groupid){
		Set<Long> resultSet = new HashSet<>(16);
		// NumberUtils.toLong turns a null or non-numeric groupid into 0 instead of throwing, so
		// the query still runs.
		QFilter qf = new QFilter("id", QCP.equals, NumberUtils.toLong(groupid));
		qf.and(new QFilter("enable", QCP.equals, "1"));
		qf.and(new QFilter("status", QCP.equals, "C"));
		DynamicObject classgroup = BusinessDataServiceHelper.loadSingleFromCache("mpdm_classgroup", "id,entryentity.manuperson", qf.toArray());
		if(classgroup != null) {
			// Each entry row adds its person's primary key. Rows with no person are skipped and
			// the set drops repeats, so a group that is not found gives an empty set.
			DynamicObjectCollection entryentity = classgroup.getDynamicObjectCollection("entryentity");
			for(DynamicObject row : entryentity) {
				DynamicObject manuperson = row.getDynamicObject("manuperson");
				if(manuperson != null) {
					resultSet.add((Long)manuperson.getPkValue());
				}
			}
		}
		return resultSet;
	}
	
	/**
	 * 加工任务当状态变化时，修改日生产计划状态
	 */
	public static void syncDailyPlan(String status,HashSet<Long> oprentryids) {
		 // With a blank status or no entry ids there is nothing to apply, so the method returns
		 // before any query.
		 if(StringUtils.isBlank(status) || CollectionUtils.isEmpty(oprentryids))
	            return;
		 // This single timestamp is passed to report generation and used as the end time of every
		 // report row closed below, so all rows closed in one call share it.
		 Date now = TimeServiceHelper.now();
		 //小时单位
		 DynamicObject hourUnit = BusinessDataServiceHelper.loadSingleFromCache(10L, "bd_measureunits");
		 //查询日计划单
		 QFilter filter = new QFilter("oprentryentity.srcbillentryid", QCP.in, oprentryids);
		 StringBuilder selectors = new StringBuilder(420);
	     selectors.append("id,billno,taskstatus,tasksrctype,");
	     selectors.append("oprentryentity,oprentryentity.srcbillid,oprentryentity.srcbillentryid,oprentryentity.workhour,oprentryentity.profession,oprentryentity.dailyexptype,");
	     selectors.append("repsubentryentity.id,repsubentryentity.person,repsubentryentity.reportbegintime,status,");
	     selectors.append("repsubentryentity.reportendtime,repsubentryentity.workhourunit,repsubentryentity.actualhour,");
	     selectors.append("repsubentryentity.worktype,repsubentryentity.isreported");
	     DynamicObject[] dailyplans = BusinessDataServiceHelper.load("sfc_dailyplan", selectors.toString(), filter.toArray());
	     if (dailyplans == null || dailyplans.length < 1) return;
	     //生成汇报单
	     Map<String,Object> reportMap = DailyPlanToReportUtils.dailyPlanToReport(dailyplans, now);
	     //打印异常信息
	     String errorInfo = (String) reportMap.get("errorInfo");
	     // Report generation runs on the plans as loaded, before the row updates below. Its errors
	     // are only logged and do not stop the status sync.
	     if(StringUtils.isNotBlank(errorInfo)) {
	     	logger.error("生成汇报单失败："+errorInfo);
	     }
	     
	     // A set keeps each plan once, even when several of its rows match.
	     Set<DynamicObject> saveObjects = new HashSet<>(oprentryids.size());  
	     for(DynamicObject dailyplan : dailyplans) {
	    	 DynamicObjectCollection oprentryentitys = dailyplan.getDynamicObjectCollection("oprentryentity");
	    	 for(DynamicObject oprentryentity : oprentryentitys) {
	    		 long srcbillentryid = oprentryentity.getLong("srcbillentryid");
	    		 // Rows sourced from entry ids outside the given set keep their status and report
	    		 // rows.
	    		 if(!oprentryids.contains(srcbillentryid )) {
	    			 continue;
	    		 }
	    		 //加入保存列表中
	    		 saveObjects.add(dailyplan);
	    		 //修改行状态
	    		 oprentryentity.set("status", status);
	    		 //结束汇报行：有开始时间但没有结束时间的
	    		 DynamicObjectCollection repsubentryentitys = oprentryentity.getDynamicObjectCollection("repsubentryentity");
	    		 for(DynamicObject repsubentryentity : repsubentryentitys) {
	    			 // Only report rows that have a begin time but no end time are closed; all
	    			 // others keep their values.
	    			 if(repsubentryentity.get("reportbegintime") == null) {
	    				 continue;
	    			 }
	    			 //已有结束时间的跳过
	    			 if(repsubentryentity.get("reportendtime") != null) {
	    				 continue;
	    			 }
	    			 Date reportbegintime = repsubentryentity.getDate("reportbegintime");
					BigDecimal beginTime = new BigDecimal(reportbegintime.getTime());
					BigDecimal end = new BigDecimal(now.getTime());
					BigDecimal subtract = end.subtract(beginTime);
	    			 //补充结束时间及结束相关数据
	    			 repsubentryentity.set("reportendtime", now);
	    			 repsubentryentity.set("workhourunit", hourUnit);
	    			 // The elapsed milliseconds are divided by SFCUtils.HOURTIME and rounded
	    			 // half-up to two decimals. For example, a row begun 5,400,000 ms before now
	    			 // gets 5400000 / HOURTIME.
	    			 repsubentryentity.set("actualhour", subtract.divide(new BigDecimal(SFCUtils.HOURTIME), 2, BigDecimal.ROUND_HALF_UP));
	    			 repsubentryentity.set("isreported", Boolean.TRUE);
	    		 }
	    	 }
	    	 //所有行都是完工时，修改主单任务状态
	    	 boolean isAllFinishflag = true;
	    	 // Checks every operation row of the plan, not only the matched ones. A single row
	    	 // whose status is not COMPLETE's code "F" leaves the task status unchanged.
	    	 for(DynamicObject oprentry : oprentryentitys) {
	    		 if(!OprStatusEnum.COMPLETE.getValue().equals(oprentry.getString("status"))) {
	    			 isAllFinishflag = false;
	    		 }
	    	 }
	    	 if(isAllFinishflag) {
	    		 dailyplan.set("taskstatus", "C");
	    	 }
	     }
	     //如果日计划单有数据处理，则保存
	     if(saveObjects.size() > 0) {
	    	 // Only plans with at least one matching row reach this update.
	    	 SaveServiceHelper.update(saveObjects.toArray(new DynamicObject[saveObjects.size()]));
	     }
	}
}
