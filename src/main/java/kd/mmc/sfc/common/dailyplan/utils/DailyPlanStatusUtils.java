/*
 * Reads and updates the statuses of upstream rows linked to daily plan records, using direct SQL
 * on the "scm" route. getDailyPlanStatus joins each plan header to its operation entries and to
 * the linked tech, group, order and coordination rows, and groups the rows per plan into
 * DailyPlanStatusEntity objects. The two filter methods return operation entry ids whose linked
 * rows meet status conditions. updateSrcStatusByDailyPlan has classifyStatus sort the saved
 * entries into three id sets, then runs up to three guarded updates. updateOrderStatus reads plan
 * entries at 'E', which updateStatus writes, so calling updateStatus first brings the entries it
 * just changed into the order update.
 */
package kd.mmc.sfc.common.dailyplan.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mmc.sfc.common.dailyplan.bean.DailyPlanStatusEntity;
import kd.mmc.sfc.common.dailyplan.bean.DailyPlanStatusEntryEntity;

/**
 * 工单日历排程按单据类型获取及更新上游关联单据状态
 */

public class DailyPlanStatusUtils {
	
	
	
	/**
	 *  根据日历排程ID查询上游单据状态
	 * @param dailyPlanIdSet
	 * @return
	 */
	public static Map<Object, DailyPlanStatusEntity> getDailyPlanStatus(Set<Object> dailyPlanIdSet) {
		// A null or empty input returns this empty map, so callers never get null.
		Map<Object, DailyPlanStatusEntity> dailyPlanStatus = new HashMap<>(16);
		if(dailyPlanIdSet == null || dailyPlanIdSet.size() < 1) {
			return dailyPlanStatus;
		}
		SqlBuilder sql = new SqlBuilder();
        // Every join is a left join, so a plan with no entries still gives one row, whose entry
        // and status columns are null.
        sql.append("select distinct h.fid,h.fbillno,h.fbilltype,h.ftaskno,h.ftaskname,o.fentryid,o.fstatus,ode.ftaskstatus,tc.foprstatus,og.fgrogroupstatus,co.fbusinessstatus\r\n");
        sql.append("from t_sfc_dailyplan_new h\r\n");
        sql.append("left join t_sfc_dpentry_opr o on o.fid = h.fid \r\n");
        sql.append("left join t_sfc_mromanftechentry tc on o.fsrcbillentryid = tc.fentryid \r\n");
        // The group row must match both the tech row's header and its process group, so only the
        // group of that operation joins.
        sql.append("left join t_sfc_mrogroupentry og on og.fid = tc.fid and og.fgroprocessgroupid = tc.foprprocessgroupid\r\n");
        sql.append("left join t_pom_mroorderentry ode on ode.fentryid = o.fmroorderentryid \r\n");
        sql.append("left join t_pom_coordination co on co.fid = o.fsrcbillid \r\n");
        sql.append("where\r\n");
        sql.appendIn("h.fid ", dailyPlanIdSet.toArray());
        // Try-with-resources closes the DataSet; the map is returned only after all rows have been
        // read.
        try(DataSet dataSet = DB.queryDataSet(DailyPlanStatusUtils.class.getName(), DBRoute.of("scm"), sql)) {
       
            for (Row row : dataSet) {
            	String billTypeNo = "";
            	Object dailyplanId = row.get("fid");               //日历排程ID
            	Object entryid = row.get("fentryid");              //分录ID
                // Null columns become empty strings, so these entity fields never hold null.
                String billno = row.get("fbillno") == null ? "" : row.getString("fbillno");
                String taskno = row.get("ftaskno") == null ? "" : row.getString("ftaskno");
                String taskname = row.get("ftaskname") == null ? "" : row.getString("ftaskname");
                String status = row.get("fstatus") == null ? "" : row.getString("fstatus");
                String taskstatus = row.get("ftaskstatus") == null ? "" : row.getString("ftaskstatus");
                String oprstatus = row.get("foprstatus") == null ? "" : row.getString("foprstatus");
                String grogroupstatus = row.get("fgrogroupstatus") == null ? "" : row.getString("fgrogroupstatus");
                String businessstatus = row.get("fbusinessstatus") == null ? "" : row.getString("fbusinessstatus");
                Object billtypeObj = row.get("fbilltype");
                if (null != billtypeObj) {
                	// The bill type number is looked up from cache for each row; when the id is
                	// null or not found, the number stays "".
                	DynamicObject billtype = BusinessDataServiceHelper.loadSingleFromCache(billtypeObj,
                			"bos_billtype", "id,number");
                	if (null != billtype) {
                		billTypeNo = billtype.getString("number");
                	}
                }
                
                // Effectively final copy, needed because the lambda below cannot capture the
                // reassigned billTypeNo.
                String finalBillTypeNo = billTypeNo;
                // Header fields come from the first row seen for each plan; later rows only add
                // entries. For example, a plan with three entries gives one entity holding three
                // entry objects.
                DailyPlanStatusEntity dailyPlanStatusEntity = dailyPlanStatus.computeIfAbsent(dailyplanId, k -> new DailyPlanStatusEntity(dailyplanId, billno, finalBillTypeNo, taskno, taskname) );
                
                DailyPlanStatusEntryEntity dailyPlanStatusEntry = new DailyPlanStatusEntryEntity(entryid, status, taskstatus, oprstatus, grogroupstatus, businessstatus);
                dailyPlanStatusEntity.addEntryStatsus(dailyPlanStatusEntry);
            }
            return dailyPlanStatus;
        }
	}
	
	
	/**
	 * 校验上游单据都要关闭才能确认并且上游单据有一条不满足就提示
	 * @param dailyPlanIdSet
	 * @return 
	 */
	public static List<Object> filterAllSrcStatus(Set<Object> dailyPlanIdSet){
		// The capacity is taken from the input size; a null input gives capacity 0 and returns the
		// empty list below.
		List<Object> showList = new ArrayList<>(dailyPlanIdSet == null ? 0 : dailyPlanIdSet.size());
		if(dailyPlanIdSet == null || dailyPlanIdSet.size() < 1) {
			return showList;
		}
		SqlBuilder sql = new SqlBuilder();
        sql.append("select distinct h.fid,h.fbillno,o.fentryid,ode.ftaskstatus,tc.foprstatus\r\n");
        sql.append("from t_sfc_dailyplan_new h\r\n");
        sql.append("left join t_sfc_dpentry_opr o on o.fid = h.fid \r\n");
        sql.append("left join t_sfc_mromanftechentry tc on o.fsrcbillentryid = tc.fentryid \r\n");
        sql.append("left join t_pom_mroorderentry ode on ode.fentryid = o.fmroorderentryid \r\n");
        sql.append("where\r\n");
        sql.appendIn("h.fid ", dailyPlanIdSet.toArray());
        // isnull turns a missing order or tech row into '*', which passes the filter. An entry is
        // listed only when the order task status is outside J, C, E, F and the tech status is
        // outside F, I, J; for example, no order row plus tech 'A' is listed, while tech 'F' is
        // not.
        sql.append("and isnull(ode.ftaskstatus,'*') not in ('J','C','E','F')");
        sql.append("and isnull(tc.foprstatus,'*') not in ('F','I','J')");
        try(DataSet dataSet = DB.queryDataSet(DailyPlanStatusUtils.class.getName(), DBRoute.of("scm"), sql)) {
        	for(Row row : dataSet) {
        		showList.add(row.get("fentryid"));
        	}
        }
        return showList;
	}
	
	
	/**
	 *确认和删除工单日历排程计划时如果有上游工序的话做一个过滤，只要有一条在计划投入中就报错提示
	 *始化、待计划、计划完毕、正在生产、已经生产
	 * @param dailyPlanIdSet
	 * @return
	 */
	public static List<Object> filterSrcStatus(Set<Object> dailyPlanIdSet){
		List<Object> showList = new ArrayList<>(16);
		if(dailyPlanIdSet == null || dailyPlanIdSet.size() < 1) {
			return showList;
		}
		SqlBuilder sql = new SqlBuilder();
        sql.append("select distinct h.fid,o.fentryid\r\n");
        sql.append("from t_sfc_dailyplan_new h\r\n");
        sql.append("left join t_sfc_dpentry_opr o on o.fid = h.fid \r\n");
        sql.append("left join t_sfc_mromanftechentry tc on o.fsrcbillentryid = tc.fentryid \r\n");
        sql.append("where\r\n");
        sql.appendIn("h.fid ", dailyPlanIdSet.toArray());
        // This condition on the left-joined tech row drops entries with no tech row, so only
        // entries whose tech status is exactly 'F' are returned.
        sql.append(" and tc.foprstatus = 'F'");
        try(DataSet dataSet = DB.queryDataSet(DailyPlanStatusUtils.class.getName(), DBRoute.of("scm"), sql)) {
        	for(Row row : dataSet) {
        		showList.add(row.get("fentryid"));
        	}
        }
        return showList;
	}
	
	
	/**
	 * 新增、改单保存时根据日历排程更新上游关联单据状态
	 * @param needSaveDym
	 * @param needupdateEntryid
	 */
	public static void updateSrcStatusByDailyPlan(List<DynamicObject> needSaveDym, Set<Object> needupdateEntryid) {
		//有保存才需要更改上游的状态 新增，改单
		if(needSaveDym == null || needSaveDym.size() < 1 || needupdateEntryid == null || needupdateEntryid.size() < 1) {	
			// Nothing is touched unless there are both saved plans and entry ids to update.
			return;
		}
		// Sets drop duplicate ids, so a source row shared by several entries is updated once.
		Set<Long> statusFOpEntryids = new HashSet<>(16);     
		Set<Long> statusHOpEntryids = new HashSet<>(16);
		Set<Long> statusFOpCobillids = new HashSet<>(16);
		//分类	
		classifyStatus(needSaveDym, needupdateEntryid, statusFOpEntryids, statusHOpEntryids, statusFOpCobillids);
		
		// Each update runs only when its set has ids.
		if(statusFOpEntryids.size()  > 0) {
			SqlBuilder sql = new SqlBuilder();
	        sql.append("update t_sfc_mromanftechentry set foprstatus = 'F' where \r\n");
	        sql.appendIn("fentryid", statusFOpEntryids.toArray());
	        // Rows move to 'F' only from A to E. The 'H' update below also accepts 'F' and runs
	        // after this one, so when one source row gets both an 'F' and an 'H' entry, it ends at
	        // 'H'.
	        sql.append("and foprstatus in ('A','B','C','D','E')");
	        DB.execute(DBRoute.of("scm"), sql);
		}
		if(statusHOpEntryids.size() > 0) {
			SqlBuilder sql = new SqlBuilder();
	        sql.append("update t_sfc_mromanftechentry set foprstatus = 'H' where \r\n");
	        sql.appendIn("fentryid", statusHOpEntryids.toArray());
	        sql.append("and foprstatus in ('A','B','C','D','E','F')");
	        DB.execute(DBRoute.of("scm"), sql);
		}
		if(statusFOpCobillids.size() > 0) {
			SqlBuilder sql = new SqlBuilder();
			sql.append("update t_pom_coordination set fbusinessstatus = 'C' where \r\n");
			sql.appendIn("fid", statusFOpCobillids.toArray());
			// Coordination headers move to 'C' only from A, B or Z; other statuses are left as
			// they are.
			sql.append("and fbusinessstatus in ('A','B','Z')");
			DB.execute(DBRoute.of("scm"), sql);
		}
	}
	
	 
	/**
	 * 对状态分类 
	 * @param needSaveDym 
	 * @param needupdateEntryid
	 * @param statusFOpEntryids 待计划投入
	 * @param statusHOpEntryids 已经排产
	 * @param statusFOpCobillids 跨工业单据
	 */
	private static void classifyStatus(List<DynamicObject> needSaveDym, Set<Object> needupdateEntryid,
			Set<Long> statusFOpEntryids, Set<Long> statusHOpEntryids, Set<Long> statusFOpCobillids) {
		// Fills the three sets passed in by the caller; it returns nothing and adds ids only.
		for(DynamicObject dailyPlan : needSaveDym) {
			DynamicObject billtype = dailyPlan.getDynamicObject("billtype");
			if(billtype == null) {
				// A plan with no bill type adds nothing; later plans are still classified.
				continue;
			}
			String billTypeNumber = billtype.getString("number");
			DynamicObjectCollection oprentryentitys = dailyPlan.getDynamicObjectCollection("oprentryentity");
			
			// Only these two bill type numbers are handled; plans of any other type add nothing.
			if(StringUtils.equals("sfc_dailyplan_tech_BT_S", billTypeNumber)) {
				for(DynamicObject oprentryentity : oprentryentitys) {
					//updateentryid 传入不会为空
					if(!needupdateEntryid.contains(oprentryentity.getPkValue())) {
						continue;
					}
					// A null source entry id reads as 0 and is skipped, as is a stored 0.
					long srcbillentryid = oprentryentity.get("srcbillentryid") == null ? 0L : 
						oprentryentity.getLong("srcbillentryid");
					if(0L == srcbillentryid) {
						continue;
					}
					String status = oprentryentity.getString("status"); 
					
					// Status 'F' sends the source tech entry id to the first set and 'H' to the
					// second; any other status is ignored.
					if(StringUtils.equals("F", status)) {
						statusFOpEntryids.add(srcbillentryid);
					}else if(StringUtils.equals("H", status)) {
						statusHOpEntryids.add(srcbillentryid);
					}
				}
			}else if(StringUtils.equals("sfc_dailyplan_coordinate_BT_S", billTypeNumber)) {
				// Coordinate plans work on the source bill header id, not an entry id, and only
				// entries at 'F' are collected.
				for(DynamicObject oprentryentity : oprentryentitys) {
					if(!needupdateEntryid.contains(oprentryentity.getPkValue())) {
						continue;
					}
					long srcbillid = oprentryentity.get("srcbillid") == null ? 0L : 
						oprentryentity.getLong("srcbillid");
					if(0L == srcbillid) {
						continue;
					}
					String status = oprentryentity.getString("status"); 
					if(StringUtils.equals("F", status)) {
						statusFOpCobillids.add(srcbillid);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * 日历排程删除时，修改工序状态,工序状态为已计划才会删除 
	 * @param dailyPlanIdSet
	 */
	public static void updateStatus(Set<Object> dailyPlanIdSet) {
		if(dailyPlanIdSet == null || dailyPlanIdSet.size() < 1) {
			return;
		}
		SqlBuilder sql = new SqlBuilder();
		// Only entries at 'A' move to 'E'; entries at any other status are left unchanged.
		sql.append("update t_sfc_dpentry_opr set fstatus = 'E' where \r\n");
		sql.appendIn("fid", dailyPlanIdSet.toArray());
		sql.append("and fstatus = 'A'");
		DB.execute(DBRoute.of("scm"), sql);
	}
	
	/**
	 * 将日历排程中状态为E的分录所关联的工单分录任务状态由A改为B
	 * @param dailyPlanIdSet
	 */
	public static void updateOrderStatus(Set<Object> dailyPlanIdSet) {
		 if(dailyPlanIdSet == null || dailyPlanIdSet.size() < 1) {
			 return;
		 }
		 SqlBuilder sql = new SqlBuilder();
		 // The subquery takes the order entry ids of the plan entries at 'E'. Of those order rows,
		 // only ones at 'A' become 'B'; for example, an order row already at 'C' is left as it is.
		 sql.append("update t_pom_mroorderentry set ftaskstatus = 'B' \r\n");
		 sql.append("where fentryid in (select fmroorderentryid from t_sfc_dpentry_opr where");
		 sql.appendIn("fid", dailyPlanIdSet.toArray());
		 sql.append("and fstatus = 'E')");
		 sql.append("and ftaskstatus = 'A'");
		 DB.execute(DBRoute.of("scm"), sql);
	}
	
	
	
	
}
