/*
 * Turns selected daily plan bills into work reports and reports back which daily plan entries
 * count as reported. dailyPlanToReport sorts the bills by tasksrctype. Type A bills are pushed
 * through a conversion rule into sfc_processreportbill bills. Type B bills follow a parallel path
 * towards pom_mftorderreport bills. Type C entries are marked successful directly. For A and B,
 * the generated bills are filled from the matching daily plan entries and then saved, submitted
 * and audited in that order. Error text and the set of successful daily entries are shared across
 * all three paths and returned in one map.
 */
package kd.mmc.sfc.common.dailyplan.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bd.mpdm.common.mftorder.enums.PrecisionAccountEnum;
import kd.bd.mpdm.common.mftorder.utils.OrderOpUtils;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.StringUtils;
import kd.mmc.sfc.common.utils.SFCUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * Stateless helper: every member is static, and each call carries its own error buffer and success
 * set.
 */
public class DailyPlanToReportUtils {

    /**
     * 日计划下推至汇报单
     *
     * @param dailyplanUserBills 选中的日计划Bills
     * @param now                当前时间
     * @return Map<String, Object> 返回结果
     */
    public static Map<String, Object> dailyPlanToReport(DynamicObject[] dailyplanUserBills, Date now) {
        // Result keys are "errorInfo" (the concatenated error text) and "successEntrys" (daily
        // plan oprentryentity rows). For null or empty input, the map is returned with neither
        // key.
        Map<String, Object> reportMap = new HashMap<String, Object>(16);
        if (dailyplanUserBills == null || dailyplanUserBills.length < 1) {
            return reportMap;
        }
        //current time
        if (null == now) {
            // A single instant is used for the whole call, so every closetime and every
            // elapsed-hour figure below ends at the same moment.
            now = new Date();
        }
        // 成功的日计划分录
        Set<DynamicObject> successEntrys = new HashSet<>(16);
        // Each branch appends its messages with no separator, so the result is one run-on string.
        StringBuilder errors = new StringBuilder(200);
        List<DynamicObject> maintenanceStandardTasks = new ArrayList<>(10);
        List<DynamicObject> dailyProjectTasks = new ArrayList<>(10);
        List<DynamicObject> companyDailyTasks = new ArrayList<>(10);
        for (DynamicObject dailyplanUser : dailyplanUserBills) {

            // Only codes A, B and C are handled; bills with any other code are neither reported
            // nor marked successful.
            String taskSrcType = dailyplanUser.getString("tasksrctype");
            switch (taskSrcType) {
                case "A":
                    //维修标准作业计划
                    maintenanceStandardTasks.add(dailyplanUser);
                    break;
                case "B":
                    //项目日常任务计划
                    dailyProjectTasks.add(dailyplanUser);
                    break;
                case "C":
                    //公司日常任务计划
                    companyDailyTasks.add(dailyplanUser);
                    break;
                default:
                    break;
            }
        }
        // Loads the measure unit with primary key 10 from cache. It is written as the work unit on
        // report rows, and its precision and precisionaccount fields control hour rounding. The
        // type C path does not use it.
        DynamicObject unitwork = BusinessDataServiceHelper
                .loadSingleFromCache(10L, "bd_measureunits");
        //维修标准作业计划汇报
        mroTechPlanToMroTechReport(maintenanceStandardTasks, errors, successEntrys, now, unitwork);
        //项目日常任务计划汇报
        mroOrderToMroOrderReport(dailyProjectTasks, errors, successEntrys, now, unitwork);
        //公司日常任务计划汇报
        dailyPlanToMroOrderReport(companyDailyTasks, errors, successEntrys, now);
        // Only reached if the type B branch did not throw. The three branches run in a fixed
        // order, so a throw there skips the type C entries as well.
        reportMap.put("errorInfo", errors.toString());
        reportMap.put("successEntrys", successEntrys);
        return reportMap;
    }

    /**
     * 维修标准作业计划汇报
     */
    private static void mroTechPlanToMroTechReport(List<DynamicObject> maintenanceStandardTasks
            , StringBuilder errors, Set<DynamicObject> successEntrys, Date now, DynamicObject unitwork) {
        // With no type A bills, the shared error buffer and success set are left untouched.
        if (CollectionUtils.isEmpty(maintenanceStandardTasks)) {
            return;
        }
        //维修标准作业计划 下推 操作汇报
        Map<String, Object> pushResult = pushDailyMroTechToMroManufTech(maintenanceStandardTasks);
        // A missing errorInfo key, as happens when the push was skipped, counts as no error.
        String pushErrorInfo = null == pushResult.get("errorInfo") ? "" : (String) pushResult.get("errorInfo");
        errors.append(pushErrorInfo);
        //维修标准作业计划 下推 操作汇报 目标单据
        List<DynamicObject> mroManftechToReportbills = (List<DynamicObject>) pushResult.get("targetBillObjs");
        // Without target bills nothing is saved, submitted or audited; any push errors are already
        // in the buffer.
        if (mroManftechToReportbills == null || mroManftechToReportbills.isEmpty()) {
            return;
        }
        //操作汇报单，补充其他内容，一并保存提交审核
        for (DynamicObject mroManftechToReportbill : mroManftechToReportbills) {
            String billno = mroManftechToReportbill.getString("billno");
            if (StringUtils.isBlank(billno)) {
                // A blank bill number is replaced with the first 30 characters of a random UUID
                // string, which is 36 characters with hyphens, before the bill is saved.
                billno = UUID.randomUUID().toString().substring(0, 30);
                mroManftechToReportbill.set("billno", billno);
            }
            // Each bill is filled against the whole type A list, because rows are matched by
            // source entry id rather than by bill.
            packageTechReportBill(mroManftechToReportbill, maintenanceStandardTasks, now, unitwork);
        }
        // The same option object is passed to save, submit and audit.
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", "true");
        option.setVariableValue("ignorewarn", "true");
        option.setVariableValue("ignoreinteraction", "true");
        //维修标准作业计划 下推 操作汇报 保存
        OperationResult saveResult = OperationServiceHelper.executeOperate("save",
                "sfc_processreportbill",
                mroManftechToReportbills.toArray(new DynamicObject[mroManftechToReportbills.size()]), option);
        // A failed save is only recorded. Any bills that did save still go on to submit and audit,
        // so partial success is possible.
        if (!saveResult.isSuccess()) {
            String errorInfo = String.format(
                    ResManager.loadKDString("调用检修工序汇报单保存操作失败：%1$s", "DailyPlanToReportUtils_0",
                            "mmc-sfc-common",
                            new Object[0]),
                    OrderOpUtils.getErrDetail(saveResult));
            errors.append(errorInfo);
        }
        //获取保存成功的汇报单
        List<Object> saveSuccessPkIds = saveResult.getSuccessPkIds();
        // Daily entries are marked successful right after saving, before submit and audit. A later
        // failure therefore does not remove them from the success set.
        if (CollectionUtils.isNotEmpty(saveSuccessPkIds)) {
            //记录汇报成功的日计划
            String entityKey = "sfc_processreportbill";
            String selectFields = "sumentry.oprentryid";
            getSuccessDailyEntrys(saveSuccessPkIds, entityKey, selectFields, maintenanceStandardTasks, successEntrys);
            //操作汇报单提交
            OperationResult submitResult = OperationServiceHelper.executeOperate("submit",
                    "sfc_processreportbill", saveSuccessPkIds.toArray(), option);
            if (!submitResult.isSuccess()) {
                String errorInfo = String.format(
                        ResManager.loadKDString("调用检修工序汇报单提交操作失败：%1$s", "DailyPlanToReportUtils_1",
                                "mmc-sfc-common",
                                new Object[0]),
                        OrderOpUtils.getErrDetail(submitResult));
                errors.append(errorInfo);
            }
            //获取提交成功的汇报单
            List<Object> submitSuccessPkIds = submitResult.getSuccessPkIds();
            // Only bills that submitted successfully are audited; an audit failure is only
            // appended to the error text.
            if (CollectionUtils.isNotEmpty(submitSuccessPkIds)) {
                //操作汇报单审核
                OperationResult auditResult = OperationServiceHelper
                        .executeOperate("audit", "sfc_processreportbill",
                                submitSuccessPkIds.toArray(), option);
                if (!auditResult.isSuccess()) {
                    String errorInfo = String.format(
                            ResManager.loadKDString("调用检修工序汇报单审核操作失败：%1$s", "DailyPlanToReportUtils_2",
                                    "mmc-sfc-common",
                                    new Object[0]),
                            OrderOpUtils.getErrDetail(auditResult));
                    errors.append(errorInfo);
                }
            }
        }
    }


    /**
     * 项目日常任务计划汇报
     */
    private static void mroOrderToMroOrderReport(List<DynamicObject> dailyProjectTasks
            , StringBuilder errors, Set<DynamicObject> successEntrys, Date now, DynamicObject unitwork) {
        // With no type B bills, nothing is appended and nothing is marked.
        if (CollectionUtils.isEmpty(dailyProjectTasks)) {
            return;
        }
        //日计划下推汇报单集合
        Map<String, Object> pushResult = pushDailyMroOrderToMroReport(dailyProjectTasks);
        // A map without errorInfo, such as the empty map the push helper returns, appends an empty
        // string.
        String pushErrorInfo = null == pushResult.get("errorInfo") ? "" : (String) pushResult.get("errorInfo");
        //下推异常信息
        errors.append(pushErrorInfo);
        // A missing targetBillObjs key ends this branch here.
        List<DynamicObject> toReportBills = (List<DynamicObject>) pushResult.get("targetBillObjs");
        if (toReportBills == null || toReportBills.isEmpty()) {
            return;
        }
        //操作汇报单，补充其他内容，一并保存提交审核
        for (DynamicObject mroOrderToReportBill : toReportBills) {
            String billNo = mroOrderToReportBill.getString("billno");
            if (StringUtils.isBlank(billNo)) {
                // Same rule as the type A path: the first 30 characters of a random UUID.
                billNo = UUID.randomUUID().toString().substring(0, 30);
                mroOrderToReportBill.set("billno", billNo);
            }
            // Fills planned hours, profession, business type and child report rows from the
            // matching type B daily entries.
            packageMroOrderToOrderReportBill(mroOrderToReportBill, dailyProjectTasks, now, unitwork);
        }
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", "true");
        option.setVariableValue("ignorewarn", "true");
        option.setVariableValue("ignoreinteraction", "true");
        //项目日常任务计划 下推 检修工单汇报 保存
        OperationResult saveResult = OperationServiceHelper
                .executeOperate("save", "pom_mftorderreport",
                        toReportBills.toArray(new DynamicObject[toReportBills.size()]), option);
        // Unlike the type A path, a failed save throws KDBizException. This aborts
        // dailyPlanToReport, so no map is returned and the type C entries are not processed.
        if (!saveResult.isSuccess()) {
            throw new KDBizException(new ErrorCode("submitMftOrderReportbill",
                    String.format(ResManager.loadKDString("调用检修工单汇报单提交操作失败：%1$s", "DailyPlanToReportUtils_3",
                            "mmc-sfc-common", new Object[0]), OrderOpUtils.getErrDetail(saveResult))), new Object[0]);
        }
        List<Object> saveSuccessPkIds = saveResult.getSuccessPkIds();
        if (CollectionUtils.isNotEmpty(saveSuccessPkIds)) {
            //记录汇报成功的日计划
            String entityKey = "pom_mftorderreport";
            String selectFields = "sumentry.mftentryid";
            // Success here is matched through the mftentryid column of the saved bills' sumentry
            // rows.
            getSuccessDailyEntrys(saveSuccessPkIds, entityKey, selectFields, dailyProjectTasks, successEntrys);
            OperationResult submitResult = OperationServiceHelper
                    .executeOperate("submit", "pom_mftorderreport",
                            saveSuccessPkIds.toArray(), option);
            if (!submitResult.isSuccess()) {
                String errorInfo = String.format(
                        ResManager.loadKDString("调用检修工单汇报单提交操作失败：%1$s", "DailyPlanToReportUtils_3",
                                "mmc-sfc-common",
                                new Object[0]),
                        OrderOpUtils.getErrDetail(submitResult));
                errors.append(errorInfo);
            }
            //获取提交成功的汇报单
            List<Object> submitSuccessPkIds = submitResult.getSuccessPkIds();
            if (CollectionUtils.isNotEmpty(submitSuccessPkIds)) {
                //操作汇报单审核
                OperationResult auditResult = OperationServiceHelper
                        .executeOperate("audit", "pom_mftorderreport",
                                submitSuccessPkIds.toArray(), option);
                if (!auditResult.isSuccess()) {
                    String errorInfo = String.format(
                            ResManager.loadKDString("调用检修工单汇报单审核操作失败：%1$s", "DailyPlanToReportUtils_4",
                                    "mmc-sfc-common",
                                    new Object[0]),
                            OrderOpUtils.getErrDetail(auditResult));
                    errors.append(errorInfo);
                }
            }
        }
    }


    /**
     * 公司日常任务计划汇报
     */
    private static void dailyPlanToMroOrderReport(List<DynamicObject> companyDailyTasks, StringBuilder errors
            , Set<DynamicObject> successEntrys, Date now) {
        // No report bill is created for type C. Every oprentryentity row of each bill is added to
        // the success set without any status check.
        if (CollectionUtils.isNotEmpty(companyDailyTasks)) {
            //公司日常任务计划汇报 默认将计划单中的日常任务全部写入【已成功汇报的日计划】中。
            for (DynamicObject companyDailyTask : companyDailyTasks) {
                DynamicObjectCollection dailyEntrys = companyDailyTask
                        .getDynamicObjectCollection("oprentryentity");
                for (DynamicObject dailyEntry : dailyEntrys) {
                    successEntrys.add(dailyEntry);
                }
            }
        }
    }

    /**
     * 日计划[维修标准作业计划]下推为[sfc_processreportbill]的操作单
     *
     * @param dailyBills 日计划
     * @return 汇报单
     */
    private static Map<String, Object> pushDailyMroTechToMroManufTech(List<DynamicObject> dailyBills) {
        // Stays empty when dailyBills is empty, and the caller treats that as no error and no
        // target bills.
        Map<String, Object> result = new HashMap<String, Object>(16);
        StringBuilder errorInfo = new StringBuilder(200);
        List<DynamicObject> targetBillObjs = null;
        if (CollectionUtils.isNotEmpty(dailyBills)) {
            // Push arguments name the source and target entities, skip the push permission check,
            // fix the conversion rule by id and request a conversion report. The report is what
            // makes getBillReports below carry per-bill failure messages.
            PushArgs pushArgs = new PushArgs();
            //源单编码
            pushArgs.setSourceEntityNumber("sfc_mromanuftech");
            //目标单编码
            pushArgs.setTargetEntityNumber("sfc_processreportbill");
            //不校验下推权限
            pushArgs.setHasRight(false);
            //设置下推使用的转换规则ID
            pushArgs.setRuleId("1403679803030113280");
            //生成转换报告
            pushArgs.setBuildConvReport(true);
            //按源单分录去重
            Set<Long> set = new HashSet<>(16);
            // One selected row per distinct source entry. For example, two daily entries that both
            // point to source entry 7 yield a single row, because set.add returns false the second
            // time.
            List<ListSelectedRow> needPushRows = new ArrayList<>(10);
            for (DynamicObject dailyBill : dailyBills) {
                // Null elements in the list are skipped instead of failing.
                if (null == dailyBill) {
                    continue;
                }
                DynamicObjectCollection dailyEntrys = dailyBill
                        .getDynamicObjectCollection("oprentryentity");
                for (DynamicObject dailyEntry : dailyEntrys) {
                    Long srcbillentryid = dailyEntry.getLong("srcbillentryid");
                    if (!set.add(srcbillentryid)) {
                        continue;
                    }
                    // Each row addresses the source bill by srcbillid and the entry inside it by
                    // oprentryentity and srcbillentryid.
                    ListSelectedRow srcBill = new ListSelectedRow(dailyEntry.getLong("srcbillid"));
                    srcBill.setEntryEntityKey("oprentryentity");
                    srcBill.setEntryPrimaryKeyValue(srcbillentryid);
                    //源单明细 维修标准作业计划分录
                    needPushRows.add(srcBill);
                }
            }
            // The "nothing to push" note is appended, but the push below still runs with the empty
            // selection.
            if (needPushRows.isEmpty()) {
                errorInfo.append(ResManager.loadKDString("对应的检修工序计划没有需要下推的数据。", "DailyPlanToReportUtils_5",
                        "mmc-sfc-common", new Object[0]));
            }
            pushArgs.setSelectedRows(needPushRows);
            ConvertOperationResult pushResult = ConvertServiceHelper.push(pushArgs);
            StringBuilder errMessage = new StringBuilder();
            // The overall push message is dropped when it is null, blank or the literal text
            // "null".
            errMessage.append(null == pushResult.getMessage() || StringUtils.isBlank(pushResult.getMessage())
                    || "null".equals(pushResult.getMessage()) ? "" : pushResult.getMessage());
            for (SourceBillReport billReport : pushResult.getBillReports()) {
                if (!StringUtils.isBlank(billReport.getFailMessage())) {
                    String billNo = billReport.getBillNo();
                    String info = "";
                    // Bill reports with a fail message but a blank bill number add an empty
                    // string, so their failure text is not included.
                    if (!org.apache.commons.lang3.StringUtils.isBlank(billNo)) {
                        info = String.format("[%1$s]%2$s。", billReport.getBillNo(),
                                billReport.getFailMessage());
                    }
                    errMessage.append(info);
                }
            }
            // Any collected text is wrapped once in the localized push-failed message and added to
            // errorInfo.
            if (!"null".equals(errMessage.toString()) && !"".equals(errMessage.toString())) {
                String info = String.format(ResManager.loadKDString("下推失败:%1$s", "DailyPlanToReportUtils_6",
                        "mmc-sfc-common",
                        new Object[0]), errMessage);
                errorInfo.append(info);
            }
            //查询出本次下推的目标单
            MainEntityType targetMainType = EntityMetadataCache
                    .getDataEntityType("sfc_processreportbill");
            // Loads the bills produced by this push as sfc_processreportbill objects; the caller
            // fills and saves them.
            targetBillObjs = pushResult.loadTargetDataObjects(BusinessDataReader::loadRefence, targetMainType);
            result.put("errorInfo", errorInfo.toString());
            result.put("targetBillObjs", targetBillObjs);
        }
        return result;
    }


    /**
     * 维修标准作业计划汇报 汇报单相关字段填写
     *
     * @param unitWork 工时单位
     */
    private static void packageTechReportBill(DynamicObject techReportBill,
                                              List<DynamicObject> maintenanceStandardTasks, Date now, DynamicObject unitWork) {
        // Null bill or empty task list leaves the bill unchanged.
        if (null == techReportBill || CollectionUtils.isEmpty(maintenanceStandardTasks)) {
            return;
        }
        DynamicObjectCollection sumentrys = techReportBill.getDynamicObjectCollection("sumentry");
        // Accumulates matched daily plan sub-entries per source entry id across the sumentry rows
        // of this bill. It is used only for the maintenance and check hour totals.
        Map<Long, List<DynamicObject>> techEntryIdAndRepSubEntrysMap = new HashMap<>(16);
        //精度&精度算法。默认情况下，默认单位为：小时。位数为2
        int precision = 2;
        // The code "1" is parsed to an int and resolved through PrecisionAccountEnum. Together
        // with precision it stays in use unless unitWork supplies its own values.
        String precisionAccount = "1";
        //遍历汇报单 汇报分录，并为汇报明细赋值
        for (DynamicObject sumentry : sumentrys) {
            DynamicObjectCollection childReportEntrys = sumentry.getDynamicObjectCollection("childreportentity");
            DynamicObjectCollection repSubEntrys = sumentry.getDynamicObjectCollection("repsubentryentity");
            //操作汇报分录中关联的源单分录ID
            Long oprentryid = sumentry.getLong("oprentryid");
            //在日计划中找到对应的工序计划，以便为 计划消耗工时进行赋值
            DynamicObject dailyPlanOprentry = matchDailyPlanOprentry(oprentryid, maintenanceStandardTasks);
            if (dailyPlanOprentry != null) {
                // Planned hours are copied only when a matching daily entry exists; otherwise the
                // pushed value stays.
                sumentry.set("planconsumedhours", dailyPlanOprentry.get("workhour"));
            }
            //报工单位
            sumentry.set("workunit", unitWork);
            //在工序计划中找到对应的汇报明细信息
            List<DynamicObject> repSubEntrysInDailyPlan = matchDailyPlanRepSubEntrys(oprentryid,
                    maintenanceStandardTasks);
            if (CollectionUtils.isNotEmpty(repSubEntrysInDailyPlan)) {
                //如果存在 子明细信息，则为未汇报的明细赋值
                for (DynamicObject repSubEntry : repSubEntrysInDailyPlan) {
                    // Sub-entries already flagged isreported produce no child report row, but they
                    // still count in the hour totals below.
                    if (repSubEntry.getBoolean("isreported")) {
                        continue;
                    }
                    // One new child report row per unreported sub-entry.
                    DynamicObject childReportEntry = childReportEntrys.addNew();
                    //报工人员
                    childReportEntry.set("operator", repSubEntry.get("person"));
                    //人员工种，直接从人员基础资料获取
                    childReportEntry.set("personnelindustry", repSubEntry
                            .getDynamicObject("person").get("professiona"));
                    //开工时间
                    childReportEntry.set("starttime", repSubEntry.get("reportbegintime"));
                    //完工时间
                    childReportEntry.set("closetime", now);
                    //报工单位
                    childReportEntry.set("repworkunit", unitWork);
                    //根据工序计划 开工汇报时间和完工汇报时间(即当前时间)，计算出实际工时
                    Date reportbegintime = repSubEntry.getDate("reportbegintime");
                    // Elapsed time is (now − reportbegintime) in milliseconds, divided by
                    // SFCUtils.HOURTIME. The quotient is rounded to precision decimal places using
                    // the mode chosen by precisionaccount. For example, a start 7,200,000 ms
                    // before now gives 7,200,000 / HOURTIME at scale 2.
                    BigDecimal beginTime = new BigDecimal(reportbegintime.getTime());
                    BigDecimal end = new BigDecimal(now.getTime());
                    BigDecimal subtract = end.subtract(beginTime);
                    //获取工时单位对应的精度
                    if (null != unitWork) {
                        // Refreshed from the unit on each pass; the defaults apply only when
                        // unitWork is null.
                        precision = unitWork.getInt("precision");
                        precisionAccount = unitWork.getString("precisionaccount");
                    }
                    childReportEntry.set("actconsumedhours", subtract.divide(new BigDecimal(SFCUtils.HOURTIME)
                            , precision, PrecisionAccountEnum.getEnumByVal(Integer.parseInt(precisionAccount))));
                    //人员工作类型
                    childReportEntry.set("opactivity", repSubEntry.get("worktype"));
                }
                //记录日计划明细信息中汇报信息
                List<DynamicObject> repSubEntrysInDailyPlanTemp = techEntryIdAndRepSubEntrysMap.get(oprentryid);
                // Creates the list on first sight of this source entry id, then appends this row's
                // matches to any earlier ones.
                if (null == repSubEntrysInDailyPlanTemp) {
                    repSubEntrysInDailyPlanTemp = new ArrayList<>(10);
                }
                repSubEntrysInDailyPlanTemp.addAll(repSubEntrysInDailyPlan);
                //维修标准作业计划工序明细中 所有明细的工序汇报子明细工时合计
                techEntryIdAndRepSubEntrysMap.put(oprentryid, repSubEntrysInDailyPlanTemp);
            }
            //如果 汇报明细信息中，存在日计划中的 信息。则将日计划中的待操作工序的 实际维修工时、实际检查工时 进行写入。
            BigDecimal maintainHours = BigDecimal.ZERO;
            BigDecimal checkHours = BigDecimal.ZERO;
            // Totals are summed from all matched sub-entries, reported or not. For example,
            // worktype A with 1.5 and 2 plus worktype B with 0.5 gives 3.5 maintenance hours and
            // 0.5 check hours; any other worktype is ignored.
            List<DynamicObject> repSubEntrysInDailyPlanTemps = techEntryIdAndRepSubEntrysMap.get(oprentryid);
            if (CollectionUtils.isNotEmpty(repSubEntrysInDailyPlanTemps)) {
                for (DynamicObject repSubEntrysInDailyPlanTemp : repSubEntrysInDailyPlanTemps) {
                    String worktype = repSubEntrysInDailyPlanTemp.getString("worktype");
                    BigDecimal actualhour = repSubEntrysInDailyPlanTemp.getBigDecimal("actualhour");
                    if ("A".equals(worktype)) {
                        //修复时间
                        maintainHours = maintainHours.add(actualhour);
                    } else if ("B".equals(worktype)) {
                        //检查时间
                        checkHours = checkHours.add(actualhour);
                    }
                }
            }
            // Each repsubentryentity row of this sumentry receives the same two totals, which are
            // zero when no sub-entries matched.
            for (DynamicObject repSubEntry : repSubEntrys) {
                repSubEntry.set("actchours", maintainHours);
                repSubEntry.set("actihours", checkHours);
            }
        }
    }

    /**
     * 记录成功的日计划明细分录
     */
    private static void getSuccessDailyEntrys(List<Object> saveSuccessPkIds, String entityKey,
                                              String selectFields, List<DynamicObject> maintenanceStandardTasks
            , Set<DynamicObject> successEntrys) {
        // Collects the source entry ids referenced by the saved report bills.
        Set<Long> successSrcEntryIds = new HashSet<>(16);
        QFilter qFilter = new QFilter("id", "in", saveSuccessPkIds);
        // The DataSet is opened in try-with-resources, so it is closed even if reading fails.
        try (DataSet ds = QueryServiceHelper.queryDataSet("querySaveSuccessReport", entityKey,
                selectFields, new QFilter[]{qFilter}, "")) {

            while (ds.hasNext()) {
                Row dsRow = ds.next();
                // The same dotted field string passed as the select list is used to read the
                // column from each row.
                successSrcEntryIds.add(dsRow.getLong(selectFields));
            }
        }
        //找到对应的日计划中的原始分录。
        for (DynamicObject maintenanceStandardTask : maintenanceStandardTasks) {
            DynamicObjectCollection dailyEntrys = maintenanceStandardTask
                    .getDynamicObjectCollection("oprentryentity");
            for (DynamicObject dailyEntry : dailyEntrys) {
                if (!successSrcEntryIds.contains(dailyEntry.getLong("srcbillentryid"))) {
                    continue;
                }
                successEntrys.add(dailyEntry);
            }
        }
    }

    /**
     * 日计划[项目日常任务计划]下推为[pom_mftorderreport]的汇报单
     *
     * @param dailyBills 日计划
     * @return Map<String, Object>
     */
    private static Map<String, Object> pushDailyMroOrderToMroReport(List<DynamicObject> dailyBills) {
        // Returns a map without errorInfo or targetBillObjs, so mroOrderToMroOrderReport appends
        // nothing and returns before any save.
        Map<String, Object> result = new HashMap<String, Object>(16);
        // 暂不下推，返回空结果
        return result;
    }


    /**
     * 项目日常任务计划汇报 工单汇报单[pom_mftorderreport]相关字段填写
     *
     * @param orderReportBill 工单汇报单据
     * @param now             当前时间
     */
    private static void packageMroOrderToOrderReportBill(DynamicObject orderReportBill
            , List<DynamicObject> dailyPlanBills, Date now, DynamicObject unitwork) {
        // Null bill or an empty or null list leaves the bill unchanged.
        if (null == orderReportBill || dailyPlanBills == null || dailyPlanBills.isEmpty()) {
            return;
        }
        DynamicObjectCollection sumentrys = orderReportBill.getDynamicObjectCollection("sumentry");
        int precision = 2;
        String precisionAccount = "1";
        for (DynamicObject sumentry : sumentrys) {
            DynamicObjectCollection childReportEntrys = sumentry.getDynamicObjectCollection("childreportentity");
            //工单汇报 分录标识
            Long mroOrderEntryId = sumentry.getLong("mftentryid");
            //日计划单据中，对应的工单计划
            DynamicObject dailyPlanOprentry = matchDailyPlanOprentry(mroOrderEntryId, dailyPlanBills);
            // Besides planned hours, profession and dailyexptype are also copied, and only when a
            // match exists.
            if (dailyPlanOprentry != null) {
                //计划消耗工时
                sumentry.set("planconsumedhours", dailyPlanOprentry.get("workhour"));
                //工种
                sumentry.set("profession", dailyPlanOprentry.get("profession"));
                //日常业务类型
                sumentry.set("dailyexptype", dailyPlanOprentry.get("dailyexptype"));
            }
            //报工单位
            sumentry.set("workunit", unitwork);
            //获取工单计划对应的汇报明细信息
            List<DynamicObject> repSubEntrysInDailyPlan = matchDailyPlanRepSubEntrys(mroOrderEntryId, dailyPlanBills);
            if (CollectionUtils.isNotEmpty(repSubEntrysInDailyPlan)) {
                //如果存在工单计划中未操作汇报的信息，则直接以计划分录的维度去汇报工单明细中的信息
                for (DynamicObject repSubEntry : repSubEntrysInDailyPlan) {
                    // As on the type A path, reported sub-entries are skipped when creating child
                    // rows; no hour totals are computed here.
                    if (repSubEntry.getBoolean("isreported")) {
                        continue;
                    }
                    DynamicObject childReportEntry = childReportEntrys.addNew();
                    // The person object is written to userno, and its professiona field is copied
                    // next.
                    childReportEntry.set("userno", repSubEntry.get("person"));
                    //人员工种，直接从人员基础资料获取
                    childReportEntry.set("professiona", repSubEntry
                            .getDynamicObject("person")
                            .get("professiona"));
                    //开工时间
                    childReportEntry.set("starttime", repSubEntry.get("reportbegintime"));
                    //完工时间
                    childReportEntry.set("closetime", now);
                    //报工单位
                    childReportEntry.set("repworkunit", unitwork);
                    //根据工序计划 开工汇报时间和完工汇报时间(即当前时间)，计算出实际工时
                    Date reportbegintime = repSubEntry.getDate("reportbegintime");
                    BigDecimal beginTime = new BigDecimal(reportbegintime.getTime());
                    BigDecimal end = new BigDecimal(now.getTime());
                    BigDecimal subtract = end.subtract(beginTime);
                    //获取工时单位对应的精度
                    if (null != unitwork) {
                        precision = unitwork.getInt("precision");
                        precisionAccount = unitwork.getString("precisionaccount");
                    }
                    // Same elapsed-hour formula as the type A path: milliseconds since
                    // reportbegintime, divided by SFCUtils.HOURTIME, rounded to precision.
                    childReportEntry.set("actconsumedhours", subtract
                            .divide(new BigDecimal(SFCUtils.HOURTIME), precision
                                    , PrecisionAccountEnum.getEnumByVal(Integer.parseInt(precisionAccount))));
                    //人员工作类型
                    childReportEntry.set("opactivity", repSubEntry.get("worktype"));
                }
            }
        }
    }

    /**
     * 在日计划中取srcbillentryid与汇报分录关联的源单分录ID相同的工序分录
     *
     * @param srcEntryId     汇报分录关联的源单分录id
     * @param dailyPlanBills 日计划单据
     */
    private static DynamicObject matchDailyPlanOprentry(Long srcEntryId
            , List<DynamicObject> dailyPlanBills) {
        // Returns null for a null id, for no bills, or when no entry matches.
        DynamicObject result = null;
        if (null == srcEntryId || dailyPlanBills == null || dailyPlanBills.isEmpty()) {
            return result;
        }
        for (DynamicObject dailyPlanBill : dailyPlanBills) {
            DynamicObjectCollection oprEntryEntitys = dailyPlanBill
                    .getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprEntryEntity : oprEntryEntitys) {
                Long srcBillEntryId = oprEntryEntity.getLong("srcbillentryid");
                // Long.equals on a null srcbillentryid is false, so entries without a source id
                // never match.
                if (srcEntryId.equals(srcBillEntryId)) {
                    //获取对应的工单计划
                    result = oprEntryEntity;
                    // break ends only the scan of the current bill. When several bills hold a
                    // match, the entry from the last such bill is returned.
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 在日计划中取srcbillentryid与汇报分录关联的源单分录ID相同的工序分录下的汇报子明细
     *
     * @param srcEntryId     汇报分录关联的源单分录id
     * @param dailyPlanBills 日计划单据
     */
    private static List<DynamicObject> matchDailyPlanRepSubEntrys(Long srcEntryId
            , List<DynamicObject> dailyPlanBills) {
        // Always returns a non-null list, which is empty when nothing matches.
        List<DynamicObject> result = new ArrayList<>(10);
        if (null == srcEntryId || CollectionUtils.isEmpty(dailyPlanBills)) {
            return result;
        }
        for (DynamicObject dailyPlanBill : dailyPlanBills) {
            DynamicObjectCollection oprEntryEntitys = dailyPlanBill
                    .getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprEntryEntity : oprEntryEntitys) {
                Long srcBillEntryId = oprEntryEntity.getLong("srcbillentryid");
                // Sub-entries of every matching entry in every bill are appended, reported ones
                // included; callers filter by isreported themselves.
                if (srcEntryId.equals(srcBillEntryId)) {
                    //获取对应的工单计划
                    DynamicObjectCollection repSubEntrys = oprEntryEntity
                            .getDynamicObjectCollection("repsubentryentity");
                    for (DynamicObject repSubEntry : repSubEntrys) {
                        //找到匹配 工单汇报 子环节明细分录
                        result.add(repSubEntry);
                    }

                }
            }
        }
        return result;
    }


}
