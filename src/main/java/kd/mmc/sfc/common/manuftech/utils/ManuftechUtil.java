/*
 * Creates outsourcing follow-up bills from operation-plan bills and answers related lookups.
 * autoPushOmApply walks the bills, reads each transaction type and its conversion rule, and calls
 * pushAndSave when the rule maps sfc_manftech to pm_outapplybill or pm_om_purorderbill.
 * pushAndSave builds the selected rows (whole bill or chosen entries), runs the conversion push,
 * numbers each generated target from its coding rule and saves them all, throwing KDBizException
 * with a localized message on failure. The other methods are thin helpers: stock updates delegated
 * to CheckManuOrderUtil, a default bill-type lookup, cached app parameters, and maps from entry
 * IDs to operation-tab IDs on outsourcing orders or audited outsourcing transfer bills.
 */
package kd.mmc.sfc.common.manuftech.utils;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bd.mpdm.common.mftorder.utils.OrderOpUtils;
import kd.bd.mpdm.common.utils.CheckManuOrderUtil;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.ext.mmc.business.query.helper.BillTypeQueryHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @desc:工序计划工具类
 */
public class ManuftechUtil{
    @Deprecated
    /*** 更新pom_mftstock*/
    public static void updateMftStock(DynamicObject load, Object pkvalue){
        // Both overloads target the pom_mftstock entity; this one passes a single loaded object
        // and its key to CheckManuOrderUtil.
        CheckManuOrderUtil.updateMftStock("pom_mftstock", load, pkvalue);
    }

    /*** 根据单据更新pom_mftstock
     *
     * @param bills*/
    public static void updateMftStock(DynamicObject[] bills){
        CheckManuOrderUtil.updateMftStockByFetchBill("pom_mftstock", bills);
    }

    /**
     * 空实现
     *
     * @param bills */
    public static void updateSFCManuftech(DynamicObject[] bills){
    }

    /**
     * 获取默认单据类型
     *
     * @param entityName
     * @return
     */
    public static Long getDefaultBillType(String entityName){
        DynamicObject billType = BillTypeQueryHelper.getBillTypesCache(entityName);

        // A missing cached bill type gives 0L instead of null, so callers always get a non-null
        // Long and must treat 0 as no default.
        return billType == null ? 0L : billType.getLong("id");
    }

    /**
     * 获取应用参数
     *
     * @param orgId
     * @return
     */
    public static Map<String, Object> getPmAppParameterMap(Long orgId){
        // Parameters are built for the given org with 0L as the third AppParam argument and are
        // read through the system-parameter cache.
        AppParam appParam = new AppParam("064+TL0DU6T9", orgId, 0L);
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam);
    }

    /**
     * 根据工序页签ID，获取存在委外订单的工序页签ID map
     */
    public static Map<Long, Long> getEntrustedOrderByOprEntryId(Set<Long> oprEntryIds, String entity){
        String algoKey = "queryEntrustedOrderByOprEntryId";
        // Only rows whose treeentryentity.oprentryid is among oprEntryIds match; entity names the
        // bill to search, so any bill with that entry structure can be queried.
        QFilter filter = new QFilter("treeentryentity.oprentryid", "in", oprEntryIds);
        Map<Long, Long> map = new HashMap<>(16); // 分录id：工序页签id
        try(DataSet dataSet = QueryServiceHelper.queryDataSet(algoKey, entity, "treeentryentity.id,treeentryentity.oprentryid", new QFilter[]{filter}, "")){
            while(dataSet.hasNext()){
                Row row = dataSet.next();
                // Keys are entry IDs and values operation-tab IDs, so entries 11 and 12 both
                // referencing tab 5 give {11=5, 12=5}; callers needing the tabs read values().
                map.put(row.getLong("treeentryentity.id"), row.getLong("treeentryentity.oprentryid"));
            }
        }
        return map;
    }

    /**
     * 根据工序页签ID，获取存在委外加工类型工序转移单的工序页签ID map
     */
    public static Map<Long, Long> getProTransferBillByOprEntryId(Set<Long> oprEntryIds, String entity){
        // The same algo key as the outsourcing-order query is reused here; it only labels the
        // query.
        String algoKey = "queryEntrustedOrderByOprEntryId";
        // 委外转移类型
        Set<String> transferTypes = Sets.newHashSet("21", "22", "23");
        // 单据状态为已审核
        QFilter filter1 = new QFilter("billstatus", "=", "C");
        // 工序转移类型为委外加工
        QFilter filter2 = new QFilter("outentryentity.biztype", "=", "1");
        // 存在委外加工类型的工序转移单
        QFilter filter3 = new QFilter("outentryentity.transfertype", "in", transferTypes);
        // 工序页签id
        QFilter filter4 = new QFilter("outentryentity.outprocessid", "in", oprEntryIds);
        Map<Long, Long> map = new HashMap<>(16);
        // The four filters are passed as one array and all must hold: a row must be audited, of
        // business type 1, of transfer type 21, 22 or 23, and point at one of the given operation
        // tabs.
        try(DataSet dataSet = QueryServiceHelper.queryDataSet(algoKey, entity, "outentryentity.id,outentryentity.outprocessid",
                new QFilter[]{filter1, filter2, filter3, filter4}, "")){
            while(dataSet.hasNext()){
                Row row = dataSet.next();
                // As in the order query, the key is the transfer-bill entry ID and the value the
                // operation-tab ID.
                map.put(row.getLong("outentryentity.id"), row.getLong("outentryentity.outprocessid"));
            }
        }
        return map;
    }

    /**
     * Pushes one source bill through the given conversion rule and saves the generated targets;
     * info must have a primary key, and every target must carry an org reference because its key
     * is used for numbering.
     */
    public static void pushAndSave(String sourceEntity, String targetEntity, String ruleId, DynamicObject info,
            String entryKey, Set<Object> entryIds){

        List<ListSelectedRow> selectedRows = new ArrayList<>();
        // A partial push needs both a non-empty entryKey and a non-empty entryIds; with either
        // missing the whole bill is pushed as one row. For example, two entry IDs build two rows
        // that share info's key.
        if(StringUtils.isNotEmpty(entryKey) && CollectionUtils.isNotEmpty(entryIds)){
            // 部分行下推
            for(Object entryId : entryIds){
                ListSelectedRow row = new ListSelectedRow(info.getPkValue());
                row.setEntryEntityKey(entryKey);
                row.setEntryPrimaryKeyValue(entryId);
                selectedRows.add(row);
            }
        }else{
            // 整体下推
            ListSelectedRow row = new ListSelectedRow();
            row.setPrimaryKeyValue(info.getPkValue());
            selectedRows.add(row);
        }

        PushArgs args = new PushArgs();
        args.setSourceEntityNumber(sourceEntity); // 源单
        args.setTargetEntityNumber(targetEntity); // 目标单
        args.setRuleId(ruleId); // 转换规则id
        // 参与下推的数据行
        args.setSelectedRows(selectedRows);
        // 单据转单
        ConvertOperationResult result = ConvertServiceHelper.push(args);
        if(!result.isSuccess()){
            // The text is the overall result message followed by each source bill report's failure
            // message, joined without separators.
            StringBuilder errMessage = new StringBuilder().append(result.getMessage());
            for(SourceBillReport billReport : result.getBillReports()){
                errMessage.append(billReport.getFailMessage());
            }
            // If the combined text is empty, the method returns without throwing and nothing is
            // saved; otherwise the target entity picks which localized message is thrown.
            if(StringUtils.isNotEmpty(errMessage)){
                // pm_om_purorderbill gets the outsourcing-order message; every other target falls
                // back to the outsourcing-application message.
                if(StringUtils.equals("pm_om_purorderbill", targetEntity)){
                    throw new KDBizException(String.format(
                            ResManager.loadKDString("工序计划下推委外订单失败，请手工重新下推。%1$s", "ManuftechUtil_0", "mmc-sfc-common", new Object[0]),
                            errMessage));
                }
                throw new KDBizException(String.format(
                        ResManager.loadKDString("工序计划下推委外申请失败，请手工重新下推。%1$s", "ManuftechUtil_1", "mmc-sfc-common", new Object[0]),
                        errMessage));
            }
            return;
        }
        MainEntityType mainType = MetadataServiceHelper.getDataEntityType(targetEntity); // 单据类型
        // Target objects are built from the target entity's main type, with references resolved
        // through BusinessDataServiceHelper.loadRefence; numbering below reads their org
        // reference.
        List<DynamicObject> dynamicresults = result.loadTargetDataObjects(BusinessDataServiceHelper::loadRefence, mainType);// 下推目标数据包
        DynamicObject[] dataEntities = new DynamicObject[dynamicresults.size()];
        for(int i = 0; i < dynamicresults.size(); i++){
            DynamicObject destBill = dynamicresults.get(i);
            dataEntities[i] = destBill;
            // 生成单据编号
            String billno = CodeRuleServiceHelper.getNumber(targetEntity, destBill,
                    destBill.getDynamicObject("org").getPkValue().toString());
            if(StringUtils.isEmpty(billno)){
                String targetEntityName = "";
                if(StringUtils.equals("pm_om_purorderbill", targetEntity)){
                    targetEntityName = ResManager.loadKDString("委外订单", "ManuftechUtil_2", "mmc-sfc-common", new Object[0]);
                }else{
                    targetEntityName = ResManager.loadKDString("委外申请单", "ManuftechUtil_3", "mmc-sfc-common", new Object[0]);
                }
                ErrorCode ec = new ErrorCode("billNo", String.format(ResManager
                        .loadKDString("下游单据（%1$s）没有编码规则，生成失败。", "ManuftechUtil_4", "mmc-sfc-common", new Object[0]),
                        targetEntityName));
                throw new KDBizException(ec, new Object[0]);
            }
            dataEntities[i].set("billno", billno);
        }
        // An empty conversion result skips the save; otherwise all targets are saved in one save
        // operation, and a failure's detail from OrderOpUtils.getErrDetail goes into the same
        // localized messages used for push failures.
        if(dataEntities.length > 0){
            // 保存单据
            OperationResult processSave =
                    OperationServiceHelper.executeOperate("save", targetEntity, dataEntities, null);

            if(!processSave.isSuccess()){
                if(StringUtils.equals("pm_om_purorderbill", targetEntity)){
                    throw new KDBizException(String.format(
                            ResManager.loadKDString("工序计划下推委外订单失败，请手工重新下推。%1$s", "ManuftechUtil_0", "mmc-sfc-common", new Object[0]),
                            OrderOpUtils.getErrDetail(processSave)));
                }
                throw new KDBizException(String.format(
                        ResManager.loadKDString("工序计划下推委外申请失败，请手工重新下推。%1$s", "ManuftechUtil_1", "mmc-sfc-common", new Object[0]),
                        OrderOpUtils.getErrDetail(processSave)));
            }
        }
    }

    /**
     * 根据单据交易类型的自动生成设置，下推委外申请和委外订单。
     *
     * @param bills
     */
    public static void autoPushOmApply(DynamicObject[] bills, String autoTime, String entryKey, Set<Object> entryIds){
        // Bills are handled one after another. A push or save failure throws out of the loop, so
        // later bills are not pushed. A bill is pushed only when its transaction type's
        // automaketime equals autoTime.
        for(DynamicObject bill : bills){
            // 单据的交易类型
            DynamicObject transactiontype = bill.getDynamicObject("transactiontype");
            // 交易类型为空或未设置自动生成，跳过
            if(null == transactiontype || StringUtils.equals("F", transactiontype.getString("isautomake"))){
                // Only isautomake "F" is skipped here; any other value, including null or empty,
                // goes on to the automaketime check.
                continue;
            }
            // 自动生成时间
            String automaketime = transactiontype.getString("automaketime");
            // 是否需要下推
            if(StringUtils.equals(autoTime, automaketime)){
                // 转换规则：单据转换规则 botp_crlist
                DynamicObject conversionrule = transactiontype.getDynamicObject("conversionrule");
                // 转换规则为空，跳出
                if(null == conversionrule){
                    continue;
                }
                // 加载转换规则的源单和目标单
                conversionrule = BusinessDataServiceHelper.loadSingleFromCache("botp_crlist",
                        "sourceentitynumber,targetentitynumber", new QFilter[]{new QFilter("id", "=", conversionrule.getPkValue())});
                // 下推委外申请
                if(StringUtils.equals("sfc_manftech", conversionrule.getDynamicObject("sourceentitynumber").getString("number"))
                        && StringUtils.equals("pm_outapplybill",
                        conversionrule.getDynamicObject("targetentitynumber").getString("number"))){
                    // Both checks read the rule reloaded from botp_crlist with only its source and
                    // target numbers. A rule has one target, so at most one push runs per bill,
                    // and a rule with any other source or target pushes nothing.
                    pushAndSave("sfc_manftech", "pm_outapplybill", conversionrule.get("id").toString(), bill, entryKey,
                            entryIds);
                }
                // 下推委外订单
                if(StringUtils.equals("sfc_manftech", conversionrule.getDynamicObject("sourceentitynumber").getString("number"))
                        && StringUtils.equals("pm_om_purorderbill",
                        conversionrule.getDynamicObject("targetentitynumber").getString("number"))){
                    // entryKey and entryIds are passed unchanged for every bill, so in a
                    // multi-bill call each bill's partial push uses the same entry IDs.
                    pushAndSave("sfc_manftech", "pm_om_purorderbill", conversionrule.get("id").toString(), bill,
                            entryKey, entryIds);
                }

            }
        }
    }
}
