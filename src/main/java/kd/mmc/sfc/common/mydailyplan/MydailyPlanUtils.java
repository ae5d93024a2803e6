/*
 * Static helpers behind the daily plan task list (sfc_dailyplan). They start work by adding report
 * rows under oprentryentity.repsubentryentity and finish work by closing those rows and computing
 * hours. Finishing also sets op-row status and moves taskstatus to "C" once every op row is "F".
 * They run handover, transfer, reject, confirm and notify flows on
 * planentryentity.allocsubentryentity rows, driven by the jobsrctype and issure codes. Other
 * helpers open lists and reports, push documents through conversion rules, send message-center
 * notices and call remote services for qualifications, inspectors and resource readiness. Most
 * methods only change the objects passed in; the caller must save unless the method itself calls
 * SaveServiceHelper.
 */
package kd.mmc.sfc.common.mydailyplan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import kd.bd.mpdm.common.mftorder.utils.ManuFactureTraceUtils;
import kd.bd.mpdm.common.mftorder.utils.OrderOpUtils;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.operate.botp.Push;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.mmc.sfc.common.utils.SFCUtils;
import kd.mmc.sfc.common.worklog.DailyWorkLogUtils;

public class MydailyPlanUtils {
    private static final Log logger = LogFactory.getLog(MydailyPlanUtils.class);
    private MydailyPlanUtils(){}

    /**
     * Summary keys read from the resource-readiness result. Position i pairs with position i of
     * the res_* field list in setResStatus, so both lists must keep the same order and length
     * (six).
     */
    private static String[] keyStrs = new String[] {"materialstatussum", "equipmentstatussum", "toolstatussum", "filestatussum", "technicalstatussum", "workcardstatussum" };

    /**
    * @Description: 查询Mydailyplan
    * @param dailyPlanIdSet
    * @param fields
    * @return: java.util.Map<java.lang.Object,kd.bos.dataentity.entity.DynamicObject>
    */
    public static Map<Object, DynamicObject> queryMydailyPlan(Set<Object> dailyPlanIdSet,String fields) {
        // Result is keyed by primary key. Only the properties named in fields are loaded, so
        // callers must list every field they later read or write.
        Map<Object, DynamicObject> dailyPlanMap = new HashMap<>(16);
        QFilter q = new QFilter("id", "in", dailyPlanIdSet);
        DynamicObject[] loads = BusinessDataServiceHelper.load("sfc_dailyplan", fields, new QFilter[] { q });
        for (DynamicObject load : loads) {
            dailyPlanMap.put(load.getPkValue(), load);
        }
        return dailyPlanMap;
    }

    /**
     * @Description: 获取当前用户的制造人员
     * @return: kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject getCurrentUser() {
        // Maps the logged-in user to the manufacturing person whose user field matches. Only user,
        // currentsection and professiona are loaded. When no person is linked it throws, so every
        // caller that starts with this call fails before changing anything.
        Long currentUserId = UserServiceHelper.getCurrentUserId();
        DynamicObject loadSingle = BusinessDataServiceHelper.loadSingle("mpdm_manuperson",
            "user,currentsection,professiona", new QFilter[] { new QFilter("user", "=", currentUserId) });
        if (loadSingle == null) {
            throw new KDBizException(
                ResManager.loadKDString("当前制造人员为空。", "MydailyPlanUtils_0", "mmc-sfc-common", new Object[0]));
        }
        return loadSingle;
    }


    /**
    * @Description: 获取班组；
    * @param currentUser
    * @return: kd.bos.dataentity.entity.DynamicObject
    */
    public static DynamicObject getClassgroup(DynamicObject currentUser) {
        // Finds the class group whose entry rows contain this person and may return null when
        // there is none. currentUser must be non-null because its primary key is read directly.
        QFilter q=new QFilter("entryentity.manuperson", "=",currentUser.getPkValue());
        return BusinessDataServiceHelper.loadSingle("mpdm_classgroup", "number,manuperson", new QFilter[] {q});
    }

    public static DynamicObject getIndustry(DynamicObject currentUser) {
        // A null person and a person without a profession raise the same error, so this method
        // never returns null.
        DynamicObject industry = currentUser==null ? null : currentUser.getDynamicObject("professiona");
        if (industry == null) {
            throw new KDBizException(ResManager.loadKDString("当前制造人员行业为空。", "MydailyPlanUtils_30", "mmc-sfc-common", new Object[0]));
        }
        return industry;
    }

    /**
     * @Description: 结束工作
     * @return: void
     */
    public static void setFinishTime(DynamicObject dailyPlan,Date now,DynamicObject currentUser,String finishlog) {
        // Closes only the open report rows of currentUser: begin time set and end time empty.
        // Other people's rows and rows already closed are left untouched. Nothing is saved here.
        DynamicObjectCollection oprentryentity = dailyPlan.getDynamicObjectCollection("oprentryentity");
        for (DynamicObject oprentry : oprentryentity) {
            DynamicObjectCollection repsubentryentity = oprentry.getDynamicObjectCollection("repsubentryentity");
            for (DynamicObject repsubentry : repsubentryentity) {
                DynamicObject person = repsubentry.getDynamicObject("person");
                Date reportbegintime = repsubentry.getDate("reportbegintime");
                Date reportendtime = repsubentry.getDate("reportendtime");
                // A row without a person, or a null currentUser, never matches, so such rows are
                // skipped instead of failing on the key comparison.
                boolean isexistuser=person != null && currentUser !=null;
                if (isexistuser && reportbegintime != null && reportendtime == null
                    && person.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    finishWorkTime(repsubentry, now, reportbegintime,finishlog);
                }
            }
        }
    }

    /**
     * @Description: 设置任务状态，（处理包含校验的情况）。
     * @return: void
     */
    public static void setFinishStatus(DynamicObject dailyPlan,Object billentryid,String statusValue, Date now,Boolean isrecheck) {
        // Loads the current person first, so a missing manufacturing person aborts the call before
        // any row changes.
        DynamicObject currentUser = getCurrentUser();
        DynamicObjectCollection oprentryentity = dailyPlan.getDynamicObjectCollection("oprentryentity");
        for (DynamicObject oprentry : oprentryentity) {
            // Only the op row whose key, in string form, equals billentryid is changed; other rows
            // keep their status.
            if (oprentry.getPkValue().toString().equals(billentryid.toString())) {
                oprentry.set("status", statusValue);
                 // 完工
                if("F".equals(statusValue) && isrecheck){
                    oprentry.set("recheckworktime",now);
                    oprentry.set("recheckworkuser", currentUser);
                }else if("F".equals(statusValue)) {
                    oprentry.set("checkworktime", now);
                    oprentry.set("checkworkuser", currentUser);
                }else if("H".equals(statusValue) && isrecheck) {// 待复检
                    oprentry.set("checkworktime", now);
                    oprentry.set("checkworkuser", currentUser);
                }else if("H".equals(statusValue)){// 待检验
                    oprentry.set("finishworktime", now);
                    oprentry.set("finishworkuser", currentUser);
                }
            }
        }
        //更新任务状态
        int label=0;
        for(DynamicObject oprentry: oprentryentity) {
            if (!"F".equals(oprentry.getString("status"))) {
                label=1;
            }
        }
        if (label ==0) {
            dailyPlan.set("taskstatus", "C");
        }
    }
    /**
     * @Description: 判断是否需要复检
     * @return: java.lang.Boolean
     */
    public static boolean isNeedReCheck(DynamicObject stage){
        // Case-insensitive substring test on both name and alias. "rii" or "di" anywhere in either
        // one returns true, so a name such as "Audit" also matches. A null stage returns false.
        if(stage!=null){
            String name = stage.getString("name");
            String alias = stage.getString("alias");
            String lowernameCase = name.toLowerCase();
            String loweraliasCase = alias.toLowerCase();
            boolean nameHasRii=lowernameCase.contains("rii");
            boolean nameHasDi=lowernameCase.contains("di");
            boolean aliasHasRii=loweraliasCase.contains("rii");
            boolean aliasHasDi=loweraliasCase.contains("di");
            return nameHasRii || nameHasDi || aliasHasRii || aliasHasDi;
        }
        return false;
    }

    /**
     * @Description:  判断生产阶段中，是否包含“IPI”检验工序
     * @return: java.lang.Boolean
     */
    public static boolean isNeedIPI(DynamicObject stage){
        // Same substring test as isNeedReCheck but for "ipi" only. For example, an alias "IPI
        // check" returns true; a null stage returns false.
        if(stage!=null){
            String name = stage.getString("name");
            String alias = stage.getString("alias");
            String lowernameCase = name.toLowerCase();
            String loweraliasCase = alias.toLowerCase();
            boolean nameHasIpi=lowernameCase.contains("ipi");
            boolean aliasHasIpi=loweraliasCase.contains("ipi");
            return nameHasIpi || aliasHasIpi;
        }
        return false;
    }
    /**
     * @Description: 显示弹出框
     * @return: void
     */
    public static void showForm(String formId, IFormView view, CloseCallBack closeCallBack) {
         // Opens the form modally; closeCallBack receives control when the dialog closes, so the
         // caller handles its result there.
         Map<String, Object> para = new HashMap<>();
         para.put("formId", formId);
         FormShowParameter showParameter = FormShowParameter.createFormShowParameter(para);
         showParameter.setCloseCallBack(closeCallBack);
         showParameter.getOpenStyle().setShowType(ShowType.Modal);
         view.showForm(showParameter);
    }
    /**
     * @Description: 开工
     * @return: java.lang.String
     */
    public static String beginWork(DynamicObject[] objs,DynamicObject manuperson,Date now) {
        // Returns the concatenated refusal and conflict messages, with "" when nothing was
        // refused. It mutates objs and the caller saves. Phase one finds work orders (srcbillid)
        // this person already has open in effective plans. Phase two collects the professions and
        // engine models that need checks, and phase three asks the remote services. Phase four
        // adds a report row for each row that passes.
        List<List<String>> errInfoList = new ArrayList<>(16);
        Map<String, String> taskNameMap=new HashMap<>(16);
        Set<String> beginWMIdSet=new HashSet<>();
        // 过滤已经开始的
        QFilter qFilter = new QFilter("oprentryentity.repsubentryentity.person", "=",
                manuperson!=null?manuperson.getPkValue():Long.valueOf(0L));
        // Only plans in task status A or B with bizstatus B are considered as holding running
        // work.
        qFilter.and(new QFilter("taskstatus", "in", new String[] {"A","B"}));
        qFilter.and(new QFilter("bizstatus", "=","B"));//生效状态的
        // 查询用户所有开工的数据，判断是否有相同任务
        DynamicObject[] loads = BusinessDataServiceHelper.load("sfc_dailyplan","taskname,status,srcbillid,person,reportbegintime,reportendtime,mroorderentryid,project", new QFilter[] { qFilter });
        for (DynamicObject query : loads) {
            DynamicObjectCollection oprentryentity = query.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprentry : oprentryentity) {
                String status = oprentry.getString("status");
                DynamicObject mroorderentryid = oprentry.getDynamicObject("mroorderentryid");
                // A source order entry whose task status is J, E, C, H or F counts as already
                // running even without a report row. No task name is recorded for it, so phase
                // four skips such rows silently instead of reporting a conflict.
                if(mroorderentryid!=null ){//检修任务状态
                    if(isTaskStatus(mroorderentryid)){
                        beginWMIdSet.add(oprentry.get("srcbillid").toString());
                    }
                }
                // Remembers the work order and its task name when this person has an open report
                // on a row not yet "F". The name is used later in the conflict message.
                if(!beginWMIdSet.contains(oprentry.get("srcbillid").toString())){
                    DynamicObjectCollection repsubentryentity = oprentry.getDynamicObjectCollection("repsubentryentity");
                    if (!"F".equals(status) && isExistOpenReport(repsubentryentity, manuperson)) {
                        beginWMIdSet.add(oprentry.get("srcbillid").toString());
                        taskNameMap.put(oprentry.get("srcbillid").toString(),query.getString("taskname"));
                    }
                }
            }
        }
        // 判断当前用户是否可以开工
        Boolean dpskillerbegin=false;
        Boolean dpworkkerbegin=false;
        Set<Long> engineequipmodelSet=new HashSet<>(16);
        Set<Long> professionSet=new HashSet<>(16);
        for (DynamicObject obj : objs) {
            DynamicObjectCollection oprentryentity=obj.getDynamicObjectCollection("oprentryentity");
            for(DynamicObject oprentry:oprentryentity ) {
                DynamicObject profession=oprentry.getDynamicObject("profession");
                if (profession!=null){
                    // Primary keys of profession and engine model are cast to Long, so they must
                    // be Long-keyed base data.
                    professionSet.add((Long) profession.getPkValue());
                }
                DynamicObject project = oprentry.getDynamicObject("project");
                if(project!=null) {
                    if(project.getBoolean("dpskillerbegin")) {
                        dpskillerbegin=true;
                    }
                    DynamicObject engineequipmodel=project.getDynamicObject("engineequipmodel");

                    if(project.getBoolean("dpworkkerbegin")&&engineequipmodel!=null) {
                        engineequipmodelSet.add((Long)engineequipmodel.getPkValue());
                        dpworkkerbegin=true;
                    }
                }
            }
        }

        // 查询合格技工
        Map<Long,String> journeyManMap = new HashMap<>(16);
        logger.info("日计划查询合格技工开始"+dpskillerbegin);
        // One request item per profession. uniqueid is the profession id as a string, so the
        // answer maps back with parseLong. manuperson and its user must be non-null here.
        if(dpskillerbegin && !professionSet.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (Long profession:professionSet) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", manuperson.getDynamicObject("user").getPkValue());
                jsonObject.put("industryid", profession);
                jsonObject.put("uniqueid", profession.toString());
                jsonArray.add(jsonObject);
            }
            JSONObject resObject = (JSONObject) DispatchServiceHelper.invokeBizService("mmc","fmm",
                    "CraftsOrForemanService", "getInformation", new Object[]{jsonArray});
            JSONArray res = (JSONArray) resObject.get("data");
            logger.info("日计划查询合格技工结果" + res);
            // Only an explicit "false" later refuses the start; a profession missing from the
            // answer leaves no entry, so the person is allowed for it.
            for (int i = 0; i < res.size(); i++) {
                JSONObject resObj = res.getJSONObject(i);
                journeyManMap.put(Long.parseLong(resObj.get("uniqueid").toString()), resObj.get("journeyMan").toString());
            }
            logger.info("日计划查询合格技工结果" + journeyManMap);
        }

        // 查询独立工作者
        Map<String,String> equipmodelMap = new HashMap<>(16);
        logger.info("日计划查询独立工作者开始"+dpworkkerbegin);
        // One request item per profession and engine model pair, keyed by the two ids written one
        // after the other (profession 12 and model 34 give "1234").
        if (dpworkkerbegin&&!engineequipmodelSet.isEmpty()&& !professionSet.isEmpty()) {
            Long userid = (Long) manuperson.getDynamicObject("user").getPkValue();
            JSONArray jsonArray = new JSONArray();
            for (Long profession : professionSet) {
                for (Long engineequipmodel : engineequipmodelSet) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userid", userid);
                    jsonObject.put("industryid", profession);
                    jsonObject.put("authorizemodelid", engineequipmodel);
                    jsonObject.put("uniqueid", profession.toString() + engineequipmodel.toString());
                    jsonArray.add(jsonObject);
                    // Every pair is pre-set to "false", so a pair the service does not answer
                    // stays refused.
                    equipmodelMap.put(profession.toString() + engineequipmodel.toString(), "false");
                }
            }
            JSONObject resObject = (JSONObject) DispatchServiceHelper.invokeBizService("mmc", "fmm",
                    "IndependentWokerService", "getInformation", new Object[]{jsonArray});
            JSONArray res = (JSONArray) resObject.get("data");
            logger.info("日计划查询独立工作者结果" + res);
            for (int i = 0; i < res.size(); i++) {
                JSONObject resObj = res.getJSONObject(i);
                equipmodelMap.put(resObj.get("uniqueid").toString(), resObj.get("result").toString());
            }
            logger.info("日计划查询独立工作者结果" + equipmodelMap);
        }

        StringBuilder sb = new StringBuilder();

        for (DynamicObject obj : objs) {
            DynamicObjectCollection oprentryentity = obj.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprentry : oprentryentity) {
                DynamicObject project = oprentry.getDynamicObject("project");
                DynamicObject profession = oprentry.getDynamicObject("profession");
                String status = oprentry.getString("status");
                // Every row visited clears its operation exception flag, whether or not work
                // starts on it.
                oprentry.set("isoprexception", false);
                String srcbillid = oprentry.get("srcbillid").toString();//检修工单
                // add returns false when the work order is already claimed, either by running work
                // from phase one or by an earlier row of this same call. Each work order therefore
                // starts at most once per call.
                if(beginWMIdSet.add(srcbillid)){
                    DynamicObjectCollection repsubentryentity = oprentry.getDynamicObjectCollection("repsubentryentity");
                    // Rows already "F" and rows where this person already has an open report get
                    // no new row.
                    if (!"F".equals(status) && !isExistOpenReport(repsubentryentity, manuperson)) {
                        int label=0;

                        if(project!=null&&profession!=null) {
                            Long professionId = (Long) profession.getPkValue();
                            // 是否是合格技工
                            if(project.getBoolean("dpskillerbegin")&&"false".equals(journeyManMap.get(professionId))) {
                                label=1;
                                sb.append(String.format(
                                        ResManager.loadKDString("任务%1$s中，%2$s用户不是合格技工；", "MydailyPlanUtils_31",
                                                "mmc-sfc-common", new Object[0]), obj.getString("taskname"),
                                        (manuperson != null ? manuperson.getString("name") : "")));

                            }
                            // 是否是独立工作者
                            dpworkkerbegin=project.getBoolean("dpworkkerbegin");
                            DynamicObject engineequipmodel=project.getDynamicObject("engineequipmodel");
                            if(project.getBoolean("dpworkkerbegin")&&engineequipmodel!=null) {
                                String isequipmodel=equipmodelMap.get(professionId.toString()+engineequipmodel.getPkValue().toString());
                                // 不在名单中，不能开工
                                if(isequipmodel==null||"false".equals(isequipmodel)) {
                                    label=1;
                                    sb.append(String.format(ResManager.loadKDString("任务%1$s中，%2$s用户不是独立工作者；", "MydailyPlanUtils_32",
                                        "mmc-sfc-common", new Object[0]), obj.getString("taskname"),
                                        (manuperson != null ? manuperson.getString("name") : "")));
                                    }
                            }
                        }
                        // With no refusal, a report row opens with begin time now. The task name
                        // is recorded so a later row of a different task on the same work order
                        // produces a conflict message.
                        if(label==0){
                            DynamicObject addNew = repsubentryentity.addNew();
                            addNew.set("person", manuperson);
                            addNew.set("reportbegintime", now);// 报工开始时间
                            taskNameMap.put(srcbillid, obj.getString("taskname"));
                        }
                    }
                }else{
                    // A conflict is reported only when a task name is recorded and differs from
                    // this task. The same task, or a work order claimed through the status test,
                    // adds nothing.
                    if(!obj.getString("taskname").equals(taskNameMap.get(srcbillid)) &&taskNameMap.get(srcbillid)!=null) {
                        List<String> errInfo = new ArrayList<>(2);
                        errInfo.add(obj.getString("taskname"));
                        errInfo.add(taskNameMap.get(srcbillid));
                        errInfoList.add(errInfo);
                    }
                }
            }
            // Every plan in objs is marked started (B) and cleared of its exception flag, even
            // when all of its rows were refused.
            obj.set("isexception", false);
            obj.set("taskstatus","B");
        }
        // Conflict messages come after the qualification messages in the returned text.
        if (!errInfoList.isEmpty()) {
            for (List<String> err:errInfoList) {
                sb.append(String.format(
                    ResManager.loadKDString("当前用户所选的任务【%1$s】在任务【%2$s】中存在开工记录;", "MydailyPlanUtils_33",
                        "mmc-sfc-common", new Object[0]),
                    err.get(0), err.get(1)));
            }

        }
        return sb.toString();
    }

    /**
     * A report row is open when its begin time is set, its end time is empty and its person
     * matches currentUser by key string. A null currentUser or an empty collection gives false.
     */
    private static boolean isExistOpenReport(DynamicObjectCollection repsubentryentity, DynamicObject currentUser) {
        for (DynamicObject repsubentry : repsubentryentity) {
            DynamicObject person = repsubentry.getDynamicObject("person");
            Date reportbegintime = repsubentry.getDate("reportbegintime");
            Date reportendtime = repsubentry.getDate("reportendtime");
            boolean isexistuser=person != null && currentUser !=null;
            if (isexistuser && reportbegintime != null && reportendtime == null
                    && person.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Description: 公共方法getMulBaseDataDyColl 获取所有的BOS基础资料的多选
     * @param entityName
     *            表单标识
     * @param fieldValueIds
     *            多选字段ID的集合
     * @param fieldName
     *            多选字段名称
     * @param mulBasedataEntity
     *            多选类型
     * @return: kd.bos.dataentity.entity.DynamicObjectCollection
     */
    public static DynamicObjectCollection getMulBaseDataDyColl(String entityName, Set<Object> fieldValueIds, String fieldName,
            String mulBasedataEntity) {
        // 创建实体模型,并且将其中的多选类型的集合取出来
        DynamicObject entityDy = BusinessDataServiceHelper.newDynamicObject(entityName);
        // A throwaway object of entityName is created only to get a collection of the right row
        // type for the multi-select field. The returned collection belongs to that object, and the
        // caller assigns it where it is needed.
        DynamicObjectCollection dyColl = entityDy.getDynamicObjectCollection(fieldName);
        DynamicObjectType dynamicObjectType = dyColl.getDynamicObjectType();
        // Each id becomes one row whose fbasedataid is a new object of mulBasedataEntity carrying
        // only that id. An empty id set returns an empty collection.
        for (Object fieldValueId : fieldValueIds) {
            // 创建一个Mul的实体,设置多选的基础资料Id字段进去
            DynamicObject mulBasedataDy = new DynamicObject(dynamicObjectType);
            DynamicObject basedataDy = BusinessDataServiceHelper
                .newDynamicObject(mulBasedataEntity);
            basedataDy.set("id", fieldValueId);
            mulBasedataDy.set("fbasedataid", basedataDy);
            dyColl.add(mulBasedataDy);
        }
        return dyColl;

    }
    /**
     * @Description: 是否已经开启了任务
     * @param dailyPlan
     * @param currentUser
     * @return: java.lang.Boolean
     */
    public static boolean isBeginWork(DynamicObject dailyPlan,DynamicObject currentUser) {
        // True as soon as any op row holds an open report for currentUser; a plan with no op rows
        // gives false.
        DynamicObjectCollection oprentryentity = dailyPlan.getDynamicObjectCollection("oprentryentity");
        for (DynamicObject oprentry : oprentryentity) {
            DynamicObjectCollection repsubentryentity = oprentry.getDynamicObjectCollection("repsubentryentity");
            if (isExistOpenReport(repsubentryentity, currentUser)) {
                return true;
            }
        }
        return false;
    }
    /**
    * @Description: 满足条件的任务的，删除。
    * @param objs
    * @param currentUser
    * @return: void
    */
    public static void deleteWork(DynamicObject[] objs,DynamicObject currentUser) {
        // Plans where the user has no open report are changed in memory here. Plans with an open
        // report are collected by task name and make the method throw after the loop. Changes
        // already made to the other plans stay on those objects.
        Set<String> taskName=new HashSet<>(16);
        for (DynamicObject obj:objs) {
            if(!isBeginWork(obj,currentUser)) {
                deleteUserWork(obj, currentUser);
                updatePlanTimeAndUser(obj);
            }else {
                taskName.add(obj.getString("taskname"));
            }
        }
        if(!taskName.isEmpty()) {
            // The task names are shown in Set.toString form, for example "[Task1, Task2]".
            throw new KDBizException(String.format(ResManager.loadKDString("任务%1$s已开工,不允许删除。", "MydailyPlanUtils_28",
                    "mmc-sfc-common", new Object[0]), taskName.toString()));
        }
    }

    /**
     * First removes the user from the check-user list. Then, for each allocation row, it keeps the
     * row, hands it back to the handover user, or removes it.
     */
    private static void deleteUserWork(DynamicObject obj, DynamicObject currentUser) {
        // 删除核查人员
        DynamicObjectCollection mulcheckuser = obj.getDynamicObjectCollection("mulcheckuser");
        deleteCheckUser(mulcheckuser, currentUser);
        // 删除
        DynamicObjectCollection planentryentity = obj.getDynamicObjectCollection("planentryentity");
        for (DynamicObject planentry : planentryentity) {
            DynamicObjectCollection allocsubentryentity = planentry.getDynamicObjectCollection("allocsubentryentity");
            List<DynamicObject> needDelList = new ArrayList<>(16);
            for (DynamicObject allocsubentry : allocsubentryentity) {
                DynamicObject userincharge = allocsubentry.getDynamicObject("userincharge");
                DynamicObject handoveruser = allocsubentry.getDynamicObject("handoveruser");
                String jobsrctype = allocsubentry.getString("jobsrctype");
                // 执行人不是自己
                if (userincharge != null && currentUser != null
                        && !userincharge.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    // 转交人也不是自己，保留
                    if (handoveruser != null && currentUser != null
                            && !handoveruser.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                        continue;
                    }
                    needDelList.add(allocsubentry);
                } else {
                    // 转交，执行人改为转交人
                    if ("B".equals(jobsrctype)) {
                        allocsubentry.set("userincharge", handoveruser);
                        allocsubentry.set("jobsrctype", "A");
                    } else {// 其余分配删除
                        needDelList.add(allocsubentry);
                    }
                }
            }
            // Rows are collected first and removed afterwards, so the collection is not changed
            // while it is being iterated.
            allocsubentryentity.removeAll(needDelList);
        }
    }

    /**
     * 刷新表格数据
     * @param view
     */
    public static void refreshList(IFormView view) {
        BillList billList = (BillList)view.getControl("billlistap");
        billList.refresh();
    }

    /**
     * Rebuilds the plan-time and executor display texts from the plan rows. It also resets each
     * executor through setUserInfo, which reloads class group and profession and throws if any
     * executor has no profession.
     */
    public static void updatePlanTimeAndUser(DynamicObject obj) {
        DynamicObjectCollection planentryentity = obj.getDynamicObjectCollection("planentryentity");
        StringBuilder sb = new StringBuilder();
        Set<String> userNameSet=new HashSet<>(16);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
        SortedSet<Long> planstarttimeSet=new TreeSet<>();
        Map<Long,Long> timeMap=new HashMap<>(16);
        for (DynamicObject planentry : planentryentity) {
            Date planstarttime = planentry.getDate("planstarttime");
            Date planendtime = planentry.getDate("planendtime");
            // Rows missing either time are left out. Two rows with the same start time keep only
            // the end time of the later row, because the map put overwrites it.
            if(planstarttime!=null && planendtime!=null) {
                planstarttimeSet.add(planstarttime.getTime());
                timeMap.put(planstarttime.getTime(), planendtime.getTime());
            }
            DynamicObjectCollection allocsubentryentity = planentry.getDynamicObjectCollection("allocsubentryentity");
            for (DynamicObject allocsubentry : allocsubentryentity) {
                DynamicObject userincharge = allocsubentry.getDynamicObject("userincharge");
                if(userincharge!=null) {
                    setUserInfo(allocsubentry, userincharge);
                    // Notification rows (E) keep their executor data refreshed but are left out of
                    // the name list.
                    if(!"E".equals(allocsubentry.getString("jobsrctype"))){
                        userNameSet.add(userincharge.getString("name"));
                    }
                }
            }
        }
        // The sorted set gives lines in start-time order. A 09:00 to 12:00 window becomes
        // "<yyyy-MM-dd>  09:00-12:00" followed by CRLF; the end shows only its time.
        for (Long planstarttime:planstarttimeSet) {
            sb.append(simpleDateFormat.format(planstarttime));
            sb.append("  ");
            sb.append(timeFormat.format(planstarttime));
            sb.append('-');
            sb.append(timeFormat.format(timeMap.get(planstarttime)));
            sb.append("\r\n");
        }
        StringBuilder sbName = new StringBuilder();
        int i=1;
        // i runs from 1 to n and the separator follows every name except the last, so three names
        // give "A、B、C". HashSet order means the order of names is not fixed and duplicate names
        // appear once.
        for (String userName:userNameSet) {
            sbName.append(userName);
            if(i<userNameSet.size()) {
                sbName.append('、');
            }
            i++;
        }
        // The display field holds at most the first 255 characters; the _tag field always gets the
        // full text.
        if(sb.length()>255) {
            obj.set("plantimedym",sb.substring(0,255));
        }else {
            obj.set("plantimedym",sb.toString());
        }
        obj.set("plantimedym_tag", sb.toString());
        if(sbName.length()>255) {
            obj.set("planuserdym",sbName.substring(0,255));
        }else {
            obj.set("planuserdym",sbName.toString());
        }
        obj.set("planuserdym_tag", sbName.toString());
    }

    /**
     * Two passes. First it gathers the user ids behind every non-notification executor of all
     * plans and asks getCheckuserIdList once which of them are inspectors. Then it adds each
     * inspector executor to that plan's mulcheckuser. Existing entries are never removed here.
     */
    public static void updateCheckUser(DynamicObject[] objs) {
        Set<Long> userIdSet=new HashSet<>(16);
        // 指定员工的
        for (DynamicObject obj : objs) {
            DynamicObjectCollection planentryentity = obj.getDynamicObjectCollection("planentryentity");
            for (DynamicObject planentry : planentryentity) {
                DynamicObjectCollection allocsubentryentity =
                    planentry.getDynamicObjectCollection("allocsubentryentity");
                for (DynamicObject allocsubentry : allocsubentryentity) {
                    DynamicObject userincharge = allocsubentry.getDynamicObject("userincharge");
                    if (userincharge != null) {
                        if (!"E".equals(allocsubentry.getString("jobsrctype"))) {
                            DynamicObject user = userincharge.getDynamicObject("user");
                            if(user != null) {
                                userIdSet.add((Long) user.getPkValue());
                            }
                        }
                    }
                }
            }
        }
        // 当前指定人中的核查人员
        List<Long> checkuserIdList = getCheckuserIdList(new QFilter("user", "in", userIdSet));
        for (DynamicObject obj : objs) {
            DynamicObjectCollection mulcheckuser = obj.getDynamicObjectCollection("mulcheckuser");
            Map<Long, DynamicObject> muserIdMap=new HashMap<>(16);
            DynamicObjectCollection planentryentity = obj.getDynamicObjectCollection("planentryentity");
            for (DynamicObject planentry : planentryentity) {
                DynamicObjectCollection allocsubentryentity =
                    planentry.getDynamicObjectCollection("allocsubentryentity");
                for (DynamicObject allocsubentry : allocsubentryentity) {
                    DynamicObject userincharge = allocsubentry.getDynamicObject("userincharge");
                    if (userincharge != null) {
                        if (!"E".equals(allocsubentry.getString("jobsrctype"))) {
                            DynamicObject user = userincharge.getDynamicObject("user");
                            // The inspector list holds user ids, while the map is keyed by
                            // manufacturing person id; one person listed on several rows is added
                            // once per plan.
                            if (user != null && checkuserIdList.contains(user.getPkValue())) {
                                muserIdMap.put((Long) userincharge.getPkValue(), userincharge);
                            }
                        }
                    }
                }
            }
            if (!muserIdMap.isEmpty()) {
                DynamicObjectType type = mulcheckuser.getDynamicObjectType();
                for (DynamicObject checkUser : muserIdMap.values()) {
                    // mulcheckuser rows reference manufacturing persons, so the duplicate check
                    // compares person keys.
                    if (!isExistCheckUser(mulcheckuser, checkUser)) {
                        DynamicObject userIDDy = new DynamicObject(type);
                        userIDDy.set("fbasedataid", checkUser);
                        mulcheckuser.add(userIDDy);
                    }
                }
            }
        }
    }

    /**
     * @Description: 转交工作
     * @return: void
     */
    public static void handoverWork(DynamicObject dailyPlan,DynamicObject currentUser,DynamicObject handuser) {
        // Every allocation row where currentUser is the executor becomes a pending handover (C,
        // issure A) to handuser. The executor itself only changes when the recipient confirms in
        // setMakesureValue.
        DynamicObjectCollection planentryentity = dailyPlan.getDynamicObjectCollection("planentryentity");
        for (DynamicObject planentry : planentryentity) {
            DynamicObjectCollection allocsubentryentity = planentry.getDynamicObjectCollection("allocsubentryentity");
            for (DynamicObject allocsubentry : allocsubentryentity) {
                DynamicObject userincharge = allocsubentry.getDynamicObject("userincharge");
                if (userincharge != null && currentUser != null
                    && userincharge.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    setHandOverValue(allocsubentry, handuser);
                }
            }
        }
    }

    private static void setHandOverValue(DynamicObject allocsubentry, DynamicObject handuser) {
        allocsubentry.set("jobsrctype", "C");
        allocsubentry.set("issure", "A");
        allocsubentry.set("handoveruser", handuser);
    }

    /**
     * Returns the allocation type that applies to currentUser; it starts at "A" and the last
     * matching row wins. An executor row counts when it has no handover user, or when the handover
     * is confirmed (issure B).
     */
    public static String getWorkSrctype(DynamicObject dailyPlan, DynamicObject currentUser) {
        DynamicObjectCollection planentryentity = dailyPlan.getDynamicObjectCollection("planentryentity");
        String jobsrctype = "A";
        for (DynamicObject planentry : planentryentity) {
            DynamicObjectCollection allocsubentryentity = planentry.getDynamicObjectCollection("allocsubentryentity");
            for (DynamicObject allocsubentry : allocsubentryentity) {
                DynamicObject userincharge = allocsubentry.getDynamicObject("userincharge");
                DynamicObject handoveruser = allocsubentry.getDynamicObject("handoveruser");
                if (userincharge != null && currentUser != null
                    && userincharge.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    if (handoveruser == null) {
                        jobsrctype = allocsubentry.getString("jobsrctype");
                    }
                    if (handoveruser != null && "B".equals(allocsubentry.getString("issure"))) {
                        jobsrctype = allocsubentry.getString("jobsrctype");
                    }
                } else if (handoveruser != null && currentUser != null
                    && handoveruser.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    // 当前用户是转交人
                    jobsrctype = allocsubentry.getString("jobsrctype");
                    if ("B".equals(jobsrctype)) {
                        jobsrctype = "A";
                    }
                }
            }
        }
        // An empty type on a matching row falls back to "A".
        if ("".equals(jobsrctype)) {
            jobsrctype = "A";
        }
        return jobsrctype;
    }

    /**
     * @Description: 被转交人驳回
     * @return: void
     */
    public static void rejectWork(DynamicObject dailyPlan,DynamicObject currentUser,String operateKey) {
        // operateKey picks the action: "reject" and "makesure" act on rows where currentUser is
        // the handover target, and "returnwork" acts on rows where currentUser is the executor.
        // Any other key changes nothing, and each row takes at most the first matching branch.
        DynamicObjectCollection planentryentity = dailyPlan.getDynamicObjectCollection("planentryentity");
        for (DynamicObject planentry : planentryentity) {
            DynamicObjectCollection allocsubentryentity =
                planentry.getDynamicObjectCollection("allocsubentryentity");
            for (DynamicObject allocsubentry : allocsubentryentity) {
                DynamicObject handoveruser = allocsubentry.getDynamicObject("handoveruser");
                DynamicObject userincharge = allocsubentry.getDynamicObject("userincharge");
                if (handoveruser != null && currentUser != null && "reject".equals(operateKey)
                    && handoveruser.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    setRejectValue(allocsubentry);
                }else if(userincharge != null && currentUser != null && "returnwork".equals(operateKey)
                        && userincharge.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    //执行人退回
                    setReturnworkValue(allocsubentry);
                }else if (handoveruser != null && currentUser != null && "makesure".equals(operateKey)
                        && handoveruser.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    // 确认
                    setMakesureValue(allocsubentry);
                }
            }
        }
    }

    /**
     * On confirming a C or F row the two people swap. Example: executor A, handover B, type C
     * becomes executor B, handover A, issure B, and the type stays C. setUserInfo runs last, so if
     * B has no profession it throws after issure and handover are already set.
     */
    private static void setMakesureValue(DynamicObject allocsubentry) {
        // 转交、转派
        if ("C".equals(allocsubentry.getString("jobsrctype")) || "F".equals(allocsubentry.getString("jobsrctype"))) {
            allocsubentry.set("issure", "B");// 确认
            DynamicObject handoveruser = allocsubentry.getDynamicObject("handoveruser");
            allocsubentry.set("handoveruser", allocsubentry.getDynamicObject("userincharge"));
            setUserInfo(allocsubentry, handoveruser);
        }
    }

    /**
     * Sets executor, class group and profession together. userincharge must be non-null and must
     * have a profession, otherwise getClassgroup or getIndustry fails.
     */
    public static void setUserInfo(DynamicObject allocsubentry, DynamicObject userincharge) {
        allocsubentry.set("userincharge", userincharge);
        allocsubentry.set("classgroup", getClassgroup(userincharge));
        allocsubentry.set("userprofession", getIndustry(userincharge));
    }

    /**
     * Only type B rows are returned. The handover user becomes executor again, the row is marked
     * rejected (D) and pending (A), and the handover field is cleared. Such rows must carry a
     * handover user.
     */
    private static void setReturnworkValue(DynamicObject allocsubentry) {
        if ("B".equals(allocsubentry.getString("jobsrctype"))) {// 转交
            setUserInfo(allocsubentry, allocsubentry.getDynamicObject("handoveruser"));
            allocsubentry.set("jobsrctype", "D");// 驳回
            allocsubentry.set("issure", "A");// 待确认
            allocsubentry.set("handoveruser", null);
        }
    }

    /**
     * The recipient turns down a C or F row. The executor is unchanged, the type becomes D, the
     * row is pending, and the handover user is cleared so the recipient no longer sees it.
     */
    private static void setRejectValue(DynamicObject allocsubentry) {
        // 转交、转派
        if ("C".equals(allocsubentry.getString("jobsrctype")) || "F".equals(allocsubentry.getString("jobsrctype"))) {
            allocsubentry.set("jobsrctype", "D");// 驳回
            allocsubentry.set("issure", "A");// 待确认
            allocsubentry.set("handoveruser", null);
        }
    }

    /**
    * @Description: 获取选中订单的ID
    * @param billList
    * @return: java.util.Set<java.lang.Object>
    */
    public static Set<Object> getOrderEntryIdbyList(BillList billList) {
        // Only selected rows that carry an entry key count; a selection of header rows alone
        // yields an empty id set. The query maps those op entry keys to their source order entry
        // ids.
        ListSelectedRowCollection selects = billList.getSelectedRows();
        Set<Object> dailyPlanEntryIdSet=new HashSet<>(16);
        for (ListSelectedRow listSelectedRow:selects) {
            if(listSelectedRow.getEntryPrimaryKeyValue()!=null) {
                dailyPlanEntryIdSet.add(listSelectedRow.getEntryPrimaryKeyValue());
            }
        }
        Set<Object> orderEntryId=new HashSet<>(16);
        // 查询订单分录ID
        DynamicObjectCollection querys = QueryServiceHelper.query("sfc_dailyplan",
            "oprentryentity.id,oprentryentity.mroorderentryid", new QFilter[] { new QFilter("oprentryentity.id", "in", dailyPlanEntryIdSet) });
        for (DynamicObject query : querys) {
            orderEntryId.add(query.get("oprentryentity.mroorderentryid"));
        }
        return orderEntryId;
    }
    /**
    * @Description: 下查关联单据
    * @param filterFields filter的过滤字段
     * @param billformid   查询单据的formId
    * @return: void
    */
    public static void showBillView(String filterFields, String billformid,BillList billList,IFormView view) {
        // Nothing opens when the selection has no linked order entry. billformid decides whether
        // the target is filtered by order number, by project (with a single-bill shortcut) or by
        // order entry id.
        Set<Object> orderEntryId = getOrderEntryIdbyList(billList);
        Set<Object> projectId = getProjectIdbyList(billList);
        if (!orderEntryId.isEmpty()) {
            ArrayList<QFilter> qfilterList = new ArrayList<>();
            // 单据中存在订单号,根据订单号过滤
            if ("pom_coordination".equals(billformid) || "pom_mronrc".equals(billformid)
                    || "im_mdc_mftreqbill".equals(billformid) || "sfc_dailyplanlog".equals(billformid)) {
                Set<String> orderNoSet = getOrderNoSet(orderEntryId);
                QFilter orderidqfilter = new QFilter(filterFields, "in", orderNoSet);
                qfilterList.add(orderidqfilter);
                ListShowParameter showParameter =
                        ManuFactureTraceUtils.createShowParam(billformid, qfilterList);
                view.showForm(showParameter);
            } else if ("pom_mroeleccontrol".equals(billformid) || "pom_partreplacerecord".equals(billformid) || "pom_mrolockcontrol".equals(billformid)) {
                QFilter projectIdqfilter;
                if ("pom_partreplacerecord".equals(billformid)) {
                    // 更换件记录按订单号过滤
                    Set<String> orderNoSet = getOrderNoSet(orderEntryId);
                    projectIdqfilter = new QFilter(filterFields, "in", orderNoSet);
                } else {
                    // Electronic control and lock control documents are filtered by the projects
                    // of the selected op rows.
                    projectIdqfilter = new QFilter("project", "in", projectId);
                }

                DynamicObject[] load = BusinessDataServiceHelper.load(billformid, "id", new QFilter[] {projectIdqfilter});
                // No match throws. Exactly one match opens that bill directly, and several open a
                // filtered list.
                if (load.length == 0) {
                    throw new KDBizException(ResManager.loadKDString("在限定的下查单据范围内，没有找到关联数据。", "MydailyPlanUtils_34",
                            "mmc-sfc-common", new Object[0]));
                }
                if (load.length == 1) {
                    qfilterList.add(projectIdqfilter);
                    BillShowParameter showParameter = ManuFactureTraceUtils.createBillShowParam(billformid, load[0].getPkValue());
                    view.showForm(showParameter);
                } else {
                    qfilterList.add(projectIdqfilter);
                    ListShowParameter showParameter =
                            ManuFactureTraceUtils.createShowParam(billformid, qfilterList);
                    view.showForm(showParameter);
                }

            } else {
                QFilter orderidqfilter = new QFilter(filterFields, "in", orderEntryId);
                qfilterList.add(orderidqfilter);
                ListShowParameter showParameter = ManuFactureTraceUtils.createShowParam(billformid, qfilterList);
                view.showForm(showParameter);
            }
        }
    }

    /**
     * Same selection handling as getOrderEntryIdbyList but collects the project of each selected
     * op row.
     */
    private static Set<Object> getProjectIdbyList(BillList billList) {
        ListSelectedRowCollection selects = billList.getSelectedRows();
        Set<Object> dailyPlanEntryIdSet = new HashSet<>(16);
        for (ListSelectedRow listSelectedRow : selects) {
            if (listSelectedRow.getEntryPrimaryKeyValue() != null) {
                dailyPlanEntryIdSet.add(listSelectedRow.getEntryPrimaryKeyValue());
            }
        }
        Set<Object> projectId = new HashSet<>(16);
        // 查询项目ID
        DynamicObjectCollection querys = QueryServiceHelper.query("sfc_dailyplan",
            "oprentryentity.id,oprentryentity.mroorderentryid,oprentryentity.project",
            new QFilter[] {new QFilter("oprentryentity.id", "in", dailyPlanEntryIdSet)});
        for (DynamicObject query : querys) {
            projectId.add(query.get("oprentryentity.project"));
        }
        return projectId;
    }

    /**
     * Entries of one order give a single bill number, so the set can be smaller than the entry
     * set.
     */
    public static Set<String> getOrderNoSet( Set<Object> orderEntryId) {
        Set<String> orderNoSet=new HashSet<>(16);
        // 查询订单号
        DynamicObjectCollection querys = QueryServiceHelper.query("pom_mroorder",
            "id,billno", new QFilter[] { new QFilter("treeentryentity.id", "in", orderEntryId) });
        for (DynamicObject query : querys) {
            orderNoSet.add(query.getString("billno"));
        }
        return orderNoSet;
    }

    /**
     * 订单和订单分录的关联关系
     * @param orderEntryId 订单分录ID
     * @return 订单和订单分录的关联关系
     */
    public static Map<Object, Set<Object>> getOrderEntryIdMap(Set<Object> orderEntryId) {
        // Groups order entry ids under their order header id; for example, entries 11 and 12 of
        // order 1 give {1=[11, 12]}. An empty input returns an empty map without a query.
        Map<Object, Set<Object>> orderEntryMap = new HashMap<>(16);
        if (!orderEntryId.isEmpty()) {
            // 存在下查订单
            DynamicObjectCollection querys =
                    QueryServiceHelper.query("pom_mroorder", "id,billno,treeentryentity.id",
                            new QFilter[] {new QFilter("treeentryentity.id", "in", orderEntryId)});
            for (DynamicObject query : querys) {
                Set<Object> set = orderEntryMap.get(query.get("id"));
                if (set == null) {
                    set = new HashSet<>(16);
                }
                set.add(query.get("treeentryentity.id"));
                orderEntryMap.put(query.get("id"), set);
            }
        }
        return orderEntryMap;
    }

    /**
     * operateKey is the target entity number of the push. It throws when the selection has no
     * linked order entry.
     */
    public static void pushBillByOrder(String operateKey,IFormView view,String botpid) {
        BillList billList = (BillList)view.getControl("billlistap");
        Set<Object> orderEntryId = getOrderEntryIdbyList(billList);
        Map<Object, Set<Object>> orderEntryMap = getOrderEntryIdMap(orderEntryId);
        if (!orderEntryMap.isEmpty()) {
            PushArgs pushArgs = new PushArgs();
            pushArgs.setTargetEntityNumber(operateKey); // 下查目标单据实体
            pushArgs.setHasRight(true);
            pushArgs.setRuleId(botpid);
            pushArgs.setBuildConvReport(true);
           // 待下查单据体ID
            List<ListSelectedRow> needPushRows = new ArrayList<>(16);
            // 设置下推的源单据实体
            if("im_mdc_mftreqbill".equals(operateKey)||"msplan_otherneedplan".equals(operateKey) ||
                    "pmtm_workappointment".equals(operateKey)){
                // 从日计划下推
                Set<Object> mydailyPlanIdSet = getMydailyPlanIdSet(view, true,true);
                pushArgs.setSourceEntityNumber("sfc_dailyplan");
                for (Object mydailyPlanId : mydailyPlanIdSet) {
                    ListSelectedRow srcBill = new ListSelectedRow(mydailyPlanId);
                    needPushRows.add(srcBill);
                }
               pushArgs.setSelectedRows(needPushRows);
            }else {
                // All other targets are pushed from the order entries (treeentryentity), one
                // selected row per entry under its order header.
                pushArgs.setSourceEntityNumber("pom_mroorder");
                for (Map.Entry<Object, Set<Object>> m : orderEntryMap.entrySet()) {
                    Set<Object> value = m.getValue();
                    for (Object entryid : value) {
                        ListSelectedRow srcBill = new ListSelectedRow(m.getKey());
                        srcBill.setEntryEntityKey("treeentryentity");
                        srcBill.setEntryPrimaryKeyValue(entryid);
                        needPushRows.add(srcBill);
                    }
                }
                pushArgs.setSelectedRows(needPushRows);
            }
            ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);
            // The loaded targets are used only to count them: more than one opens the multi-bill
            // view, otherwise the single bill. Failure, or success without cached pages, shows the
            // conversion report.
            if (result.isSuccess() && !result.getCachePageIds().isEmpty()) {
                // 读取所有目标单据, 转换结果对象不保存目标单据数据, 需要自己加载
                MainEntityType targetMainType = EntityMetadataCache.getDataEntityType(operateKey);
                List<DynamicObject> targetBillObjs =
                    result.loadTargetDataObjects(BusinessDataReader::loadRefence, targetMainType);
                // 下推成功, 打开生成的目标单据
                if (targetBillObjs.size() > 1) {
                    Push.showMultiTargetBills(view, pushArgs, result, false);
                } else {
                    // 只生成了一张单据,直接打开
                    Push.showTargetBill(view, pushArgs, result, false);
                }
            } else {
                // 下推失败，打开报告单
                Push.showReport(view, pushArgs, result);
            }
        }else {
            throw new KDBizException(
                ResManager.loadKDString("请选择含有检修工单号的数据。", "MydailyPlanUtils_27", "mmc-sfc-common", new Object[0]));
        }
    }

    /**
     * @Description: 获取执行人
     * @param repsubentryentity
     * @return: java.lang.String
     */
    public static String getPersons(DynamicObjectCollection repsubentryentity) {
        // Distinct names of the report-row persons joined with "、", in HashSet order. Rows without
        // a person are skipped, and an empty collection gives "".
        Set<String> userNameSet=new HashSet<>(16);
        for (DynamicObject repsubentry : repsubentryentity) {
            DynamicObject person = repsubentry.getDynamicObject("person");
            if(person!=null) {
                userNameSet.add(person.getString("name"));
            }
        }
        StringBuilder sbName = new StringBuilder();
        int i=1;
        for (String userName:userNameSet) {
            sbName.append(userName);
            if(i<userNameSet.size()) {
                sbName.append('、');
            }
            i++;
        }
        return sbName.toString();
    }

    /**
     * @Description: 结束所有人员的工作
     * @return: void
     */
    public static void setFinishTime(DynamicObject dailyPlan,Date now,String finishlog) {
        // Unlike the overload with a user, this closes every open report row on the plan, whoever
        // owns it.
        DynamicObjectCollection oprentryentity = dailyPlan.getDynamicObjectCollection("oprentryentity");
        for (DynamicObject oprentry : oprentryentity) {
            DynamicObjectCollection repsubentryentity = oprentry.getDynamicObjectCollection("repsubentryentity");
            for (DynamicObject repsubentry : repsubentryentity) {
                Date reportbegintime = repsubentry.getDate("reportbegintime");
                Date reportendtime = repsubentry.getDate("reportendtime");
                if (reportbegintime != null && reportendtime == null) {
                    finishWorkTime(repsubentry, now, reportbegintime,finishlog);
                }
            }
        }
    }

    /**
     * Stamps the end time, the hours, the log and the reported flag on one report row. Hours are
     * the millisecond gap divided by SFCUtils.HOURTIME, rounded HALF_UP to two decimals. If
     * HOURTIME is one hour in milliseconds, a 90-minute gap gives 1.50. A now earlier than the
     * begin time gives negative hours.
     */
    private static void finishWorkTime(DynamicObject repsubentry, Date now, Date reportbegintime, String finishlog) {
        repsubentry.set("reportendtime", now);
        BigDecimal beginTime = new BigDecimal(reportbegintime.getTime());
        BigDecimal end = new BigDecimal(now.getTime());
        BigDecimal subtract = end.subtract(beginTime);
        // 毫秒换算为小时
        repsubentry.set("actualhour", subtract.divide(new BigDecimal(SFCUtils.HOURTIME), 2, RoundingMode.HALF_UP));
        // The work hour unit is always written as the base data id 10.
        repsubentry.set("workhourunit", 10L);
        repsubentry.set("finishlog", finishlog);
        repsubentry.set("isreported", Boolean.TRUE);
    }

    /**
     * Returns the confirmation state of the handover or transfer aimed at currentUser. It defaults
     * to "B", the last matching row wins, and an empty issure also falls back to "B".
     */
    public static Object getIsSure(DynamicObject dailyPlan,DynamicObject currentUser) {
        DynamicObjectCollection planentryentity = dailyPlan.getDynamicObjectCollection("planentryentity");
        String issuredym = "B";
        for (DynamicObject planentry : planentryentity) {
            DynamicObjectCollection allocsubentryentity = planentry.getDynamicObjectCollection("allocsubentryentity");
            for (DynamicObject allocsubentry : allocsubentryentity) {
                DynamicObject handoveruser = allocsubentry.getDynamicObject("handoveruser");
                if (isHandOverOrTransfer(allocsubentry) && handoveruser != null && currentUser != null
                    && handoveruser.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    issuredym = allocsubentry.getString("issure");
                }
            }
        }
        if ("".equals(issuredym)) {
            issuredym = "B";
        }
        return issuredym;
    }

    /**
     * Field list for loading plans in the work flows. The helpers here read or write these fields
     * (report rows, allocation rows, status stamps, display texts), so removing one leaves that
     * field unloaded for them.
     */
    public static String getSelectPro() {
        return "billtype,srcbillentryid,workcardtitle,processgroup,profession,finishlog,actualhour,taskname,orderno,mroorderentryid,isoprexception,isexception,srcbillid,person,workhourunit,finishworktime,checkworktime,recheckworktime,finishworkuser,checkworkuser,recheckworkuser,isreported,reportbegintime,reportendtime,status,taskstatus,tasksrctype,planstarttime,planendtime,userprofession,classgroup,jobsrctype,userincharge,plantimedym,planuserdym,plantimedym_tag,planuserdym_tag,mulcheckuser,issure,handoveruser,project";
    }

    /**
     * Field list used by getMydailyPlans and getMydailyPlan. It carries the res_* status fields
     * and the orderno, project and profession that unusualInfo and setMessage read.
     */
    public static String getSelectProRes() {
        return "org,mroorderentryid,taskname,taskstatus,isexception,isoprexception,orderno,project,profession,resreadys,tasksrctype,res_material,res_device,res_tool,res_file,res_support,res_workcard,planstarttime,planendtime";
    }

    /**
     * @Description: 通知工作，被通知人不在执行人中时新增一行
     * @return: void
     */
    public static void notifyWork(DynamicObject queryMydaily, DynamicObject notifyuser, String notifyinfo,
            DynamicObject currentUser) {
        // Adds the notified person as a notification row (E) when they are not already an executor
        // on any allocation row. The row goes under the first plan row, with the sender as
        // handover user and the notice text. notifyuser must be non-null, and with no plan rows
        // nothing is added.
        DynamicObjectCollection planentryentity = queryMydaily.getDynamicObjectCollection("planentryentity");
        int label = 0;
        for (DynamicObject planentry : planentryentity) {
            DynamicObjectCollection allocsubentryentity = planentry.getDynamicObjectCollection("allocsubentryentity");
            for (DynamicObject allocsubentry : allocsubentryentity) {
                DynamicObject userincharge = allocsubentry.getDynamicObject("userincharge");
                if (userincharge != null && notifyuser != null
                    && userincharge.getPkValue().toString().equals(notifyuser.getPkValue().toString())) {
                    label = 1;
                }
            }
        }
        if (label == 0 && !planentryentity.isEmpty()) {
            DynamicObject planentry = planentryentity.get(0);
            DynamicObject addNew = planentry.getDynamicObjectCollection("allocsubentryentity").addNew();
            setUserInfo(addNew, notifyuser);
            addNew.set("jobsrctype", "E");// 通知
            addNew.set("handoveruser", currentUser);
            addNew.set("noticeinfo", notifyinfo);
        }
    }

    /**
     * Sets the emergency flag on every op row and saves all plans at once.
     */
    public static void updateEmergentStatus(DynamicObject[] objs, Boolean isEmergent) {
        for (DynamicObject bill : objs) {
            DynamicObjectCollection oprentryentity = bill.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprentry : oprentryentity) {
                oprentry.set("isemergent", isEmergent);
            }
        }
        SaveServiceHelper.save(objs);
    }

    /**
     * Finds the first notification row (E) where currentUser is executor. "handoveruser" returns
     * the sender as number/name/profession, and "noticeinfo" returns the notice text. A matching
     * row without a sender is passed over, and any other key or no match returns "".
     */
    public static String getNoticeInfo(DynamicObject queryMydaily, DynamicObject currentUser, String key) {
        String res = "";
        DynamicObjectCollection planentryentity = queryMydaily.getDynamicObjectCollection("planentryentity");
        for (DynamicObject planentry : planentryentity) {
            DynamicObjectCollection allocsubentryentity = planentry.getDynamicObjectCollection("allocsubentryentity");
            for (DynamicObject allocsubentry : allocsubentryentity) {
                DynamicObject userincharge = allocsubentry.getDynamicObject("userincharge");
                String jobsrctype = allocsubentry.getString("jobsrctype");
                if (userincharge != null && currentUser != null && "E".equals(jobsrctype)
                    && userincharge.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    if ("handoveruser".equals(key)) {
                        DynamicObject handoveruser = allocsubentry.getDynamicObject("handoveruser");
                        if (handoveruser != null) {
                            return getUserInfoStr(handoveruser);
                        }
                    } else if ("noticeinfo".equals(key)) {
                        return allocsubentry.getString(key);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Builds "number/name/profession" of the linked user and profession. getIndustry throws when
     * the sender has no profession, so whenever this returns the profession part is present. The
     * person must have a linked user.
     */
    private static String getUserInfoStr(DynamicObject handoveruser) {
        DynamicObject user = handoveruser.getDynamicObject("user");
        DynamicObject industry = getIndustry(handoveruser);
        StringBuilder sb = new StringBuilder();
        sb.append(user.getString("number"));
        sb.append('/');
        sb.append(user.getString("name"));
        if (industry != null) {
            sb.append('/');
            sb.append(industry.getString("name"));
        }
        return sb.toString();
    }

    /**
     * @Description: 保存异常信息并通知
     * @param model
     * @return: void
     */
    public static void unusualInfo(IFormView view, IDataModel model) {
        // Plans come from the parent view's selected rows (false picks the parent list). Only the
        // first row of entryentity is used, and with no row nothing is changed or saved.
        Map<Object, DynamicObject> queryMydailyPlan = getMydailyPlans(view,false);
        Set<Object> mroorderNoSet= new HashSet<>(16);
        // isusual is unboxed further down, so the model must hold a non-null value.
        Boolean exceptionStatus = (Boolean)model.getValue("isusual");
        // 更新日志异常
        DynamicObjectCollection entryEntity = model.getEntryEntity("entryentity");
        DynamicObject entry=entryEntity ==null || entryEntity.isEmpty() ? null:entryEntity.get(0);
        if(entry!=null) {
            DynamicObject unusualreason = entry.getDynamicObject("unusualreason");
            // A missing reason or an empty text is shown as the localized word for "none" in the
            // message.
            String excepreson =
                unusualreason == null ? ResManager.loadKDString("无", "MydailyPlanUtils_7", "mmc-sfc-common", new Object[0]) : unusualreason.getString("name");
            String unusualinfo = entry.getString("unusualinfo");
            String excepinfo =
                "".equals(unusualinfo) ? ResManager.loadKDString("无", "MydailyPlanUtils_7", "mmc-sfc-common", new Object[0]) : unusualinfo;
            // 更新异常信息，并且通知
            for (DynamicObject bill : queryMydailyPlan.values()) {
                // 异常消息的制造人员信息
                DynamicObjectCollection users = entry.getDynamicObjectCollection("users");
                bill.set("isexception", exceptionStatus);//当前状态
                DynamicObjectCollection oprentryentity = bill.getDynamicObjectCollection("oprentryentity");
                // 发送消息
                setMessage(users, oprentryentity,bill.getString("taskname"),excepreson,excepinfo);
                for (DynamicObject oprentry : oprentryentity) {
                    oprentry.set("isoprexception", exceptionStatus);
                    mroorderNoSet.add(oprentry.get("orderno"));
                }
            }
            // The plans are saved before the work logs, so an early return below still keeps the
            // plan flags.
            SaveServiceHelper.save(queryMydailyPlan.values().toArray(new DynamicObject[0]));
            // 更新日志的异常分录
            if (exceptionStatus && !mroorderNoSet.isEmpty()) {
                Date currentDate = TimeServiceHelper.now();
                DynamicObject currentUser = MydailyPlanUtils.getCurrentUser();
                Map<Object, DynamicObject> dailyLogMap = DailyWorkLogUtils.queryDailyWorkLog(mroorderNoSet,
                    DailyWorkLogUtils.getExceptEntrySelectors());
                if (dailyLogMap == null || dailyLogMap.size() < 1) {
                    return;
                }
                // 只取第一个异常分录行的信息,构建异常分录新行
                for (DynamicObject dailyLog : dailyLogMap.values()) {
                    // 异常分录行新行
                    DynamicObjectCollection exceptEntrys = dailyLog.getDynamicObjectCollection("exceptionentry");
                    DynamicObject newExceptEntrys = exceptEntrys.addNew();
                    // 异常执行时间：当前时间
                    newExceptEntrys.set("exceptiondate", currentDate);
                    // 异常执行专业
                    newExceptEntrys.set("excepprofes", currentUser.get("professiona"));
                    // 异常执行人：当前用户
                    newExceptEntrys.set("exceptioner", currentUser);
                    // 加上异常原因
                    if (entryEntity != null && entryEntity.size() > 0) {
                        // 获取附件
                        DynamicObjectCollection attachment = entry.getDynamicObjectCollection("attachment1");
                        DynamicObjectCollection copyAttch = new DynamicObjectCollection();
                        // 异常原因
                        newExceptEntrys.set("excepreson", entry.get("unusualreason"));
                        // 异常内容
                        newExceptEntrys.set("excepcontent", entry.get("unusualinfo"));
                        // 异常附件
                        for (DynamicObject dynamicObject : attachment) {
                            DynamicObject copyObj = new DynamicObject(dynamicObject.getDynamicObjectType());
                            copyObj.set("fbasedataid", dynamicObject.get("fbasedataid_id"));
                            copyAttch.add(copyObj);
                        }
                        newExceptEntrys.set("excepattachment", copyAttch);
                    }
                }
                // 更新数据
                SaveServiceHelper.save(dailyLogMap.values().toArray(new DynamicObject[dailyLogMap.size()]));
            }

        }
    }
    /**
    * @Description: 获取MyDailyPlan
    * @param view
    * @return: java.util.Map<java.lang.Object,kd.bos.dataentity.entity.DynamicObject>
    */
    public static Map<Object, DynamicObject> getMydailyPlans(IFormView view,boolean isParentView) {
        // isSelect is false, so no rows are auto-selected and an empty selection returns an empty
        // map.
        Set<Object> dailyPlanIdSet = getMydailyPlanIdSet(view,isParentView,false);
        return queryMydailyPlan(dailyPlanIdSet,getSelectProRes());
    }

    /**
    * @Description:根据id获取对象
    * @param pkId
    * @return: kd.bos.dataentity.entity.DynamicObject
    */
    public static DynamicObject  getMydailyPlan(Object pkId) {
        // Loads one plan by key with the resource field list; the result may be null when the key
        // does not exist.
        return BusinessDataServiceHelper.loadSingle(pkId, "sfc_dailyplan",
            getSelectProRes());
    }

    /**
    * @Description: 选中任务的Id
    * @param view
    * @return: java.util.Set<java.lang.Object>
    */
    public static Set<Object> getMydailyPlanIdSet(IFormView view,boolean isParentView,boolean isSelect) {
        BillList billList=null;
        // 当前视图内的列表
        if (isParentView) {
            billList = (BillList)view.getControl("billlistap");
        }else {// 父视图内的列表
            billList = (BillList)view.getParentView().getControl("billlistap");
        }
        ListSelectedRowCollection selects = billList.getSelectedRows();
        Set<Object> dailyPlanIdSet=new HashSet<>(16);
        // 如果选中任务的个数为0，则全选
        if(selects.isEmpty() && isSelect) {
                billList.selectAllRows();
        }
        selects = billList.getSelectedRows();
        for (ListSelectedRow listSelectedRow:selects) {
            dailyPlanIdSet.add(listSelectedRow.getPrimaryKeyValue());
        }
        if(dailyPlanIdSet.isEmpty() && isSelect) {
            DynamicObjectCollection query = QueryServiceHelper.query("sfc_dailyplan", "id",
                    new QFilter[] { new QFilter("org", "=", getCurrentUserOrgId()) });
           for(DynamicObject load: query ) {
               dailyPlanIdSet.add(load.get("id"));
           }
        }
        return dailyPlanIdSet;
    }

    /**
     * Receivers are the user ids behind the manufacturing persons in users, so each row needs a
     * person with a linked user. The sender is the current manufacturing person, and the content
     * has one line per op row.
     */
    private static void setMessage(DynamicObjectCollection users, DynamicObjectCollection oprentryentity, String taskname,
                                   String excepreson, String excepinfo) {
        DynamicObject currentUser = getCurrentUser();
        List<Long> receivers=new ArrayList<>(16);
        for (DynamicObject user:users) {
            DynamicObject manuser = user.getDynamicObject("fbasedataid");
            DynamicObject userInfo = manuser.getDynamicObject("user");
            receivers.add((Long)userInfo.getPkValue());
        }
        MessageInfo message=new MessageInfo();
        message.setType("warning");// 消息类型 warning
        message.setNotifyType("");
        message.setTitle(ResManager.loadKDString("异常任务", "MydailyPlanUtils_8", "mmc-sfc-common", new Object[0]));
        message.setUserIds(receivers);
        message.setSenderName(currentUser.getString("name"));
        message.setTag(ResManager.loadKDString("工作清单", "MydailyPlanUtils_9", "mmc-sfc-common", new Object[0]));
        StringBuilder sb=new StringBuilder();
        for (DynamicObject oprentry:oprentryentity) {
            DynamicObject project=oprentry.getDynamicObject("project");
            DynamicObject profession=oprentry.getDynamicObject("profession");
            sb.append(String.format(ResManager
                .loadKDString("项目%1$s—行业%2$s—任务%3$s—检修工单%4$s存在异常，异常原因为:%5$s,异常内容为:%6$s\r\n", "MydailyPlanUtils_10",
                    "mmc-sfc-common", new Object[0]),
                project ==null?"":project.get("number"), profession ==null?"":profession.get("name"),taskname,
                oprentry.get("orderno"),excepreson,excepinfo));
        }
        message.setContent(sb.toString());
        MessageCenterServiceHelper.sendMessage(message);
    }

    /**
     * A pending (issure A) handover or transfer aimed at currentUser is moved on to handuser. Any
     * confirmed handover or transfer row throws, whoever it is aimed at, and rows changed before
     * that row keep their changes.
     */
    public static void transferWork(DynamicObject dailyPlan,DynamicObject currentUser,DynamicObject handuser) {
        DynamicObjectCollection planentryentity = dailyPlan.getDynamicObjectCollection("planentryentity");
        for (DynamicObject planentry : planentryentity) {
            DynamicObjectCollection allocsubentryentity =
                planentry.getDynamicObjectCollection("allocsubentryentity");
            for (DynamicObject allocsubentry : allocsubentryentity) {
                DynamicObject handoveruser = allocsubentry.getDynamicObject("handoveruser");
                // 转交或转派且待确认（已确认的不能），转交人是当前登录人
                if(handoveruser != null && currentUser != null && isHandOverOrTransfer(allocsubentry) && "A".equals(allocsubentry.getString("issure"))
                        && handoveruser.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                    // 转派
                    setTransferValue(allocsubentry, handuser);
                }else if(isHandOverOrTransfer(allocsubentry) && "B".equals(allocsubentry.getString("issure"))) {
                    // 已经确认
                    throw new KDBizException(
                        ResManager.loadKDString("已确认后，不能转交。", "MydailyPlanUtils_15", "mmc-sfc-common", new Object[0]));

                }
            }
        }
    }

    /**
     * Only the type, pending state and handover target change; the executor stays the original one
     * until confirmation.
     */
    private static void setTransferValue(DynamicObject allocsubentry, DynamicObject handuser) {
            allocsubentry.set("jobsrctype", "F");//转派
            allocsubentry.set("issure", "A");
            allocsubentry.set("handoveruser", handuser);
    }

    /**
     * C marks a handover and F a transfer; both are the states that await the recipient's
     * confirmation.
     */
    public static boolean isHandOverOrTransfer(DynamicObject allocsubentry) {
        return "C".equals(allocsubentry.getString("jobsrctype")) || "F".equals(allocsubentry.getString("jobsrctype"));
    }

    /**
     * @Description: 消息通知消息
     * @param notifyuserList
     * @param queryMydaily
     * @param notifyinfo
     * @param isemergentStr
     * @return: void
     */
    public static void setNoyifyMessage(List<DynamicObject> notifyuserList, DynamicObject queryMydaily,
            String notifyinfo, String isemergentStr) {
        // Same message shape as setMessage, plus a content link built from the domain context URL
        // that opens the sfc_mydailyplan form in view mode for this plan's id.
        DynamicObjectCollection oprentryentity = queryMydaily.getDynamicObjectCollection("oprentryentity");
        DynamicObject currentUser = getCurrentUser();
        List<Long> receivers = new ArrayList<>(16);
        for (DynamicObject manuser : notifyuserList) {
            DynamicObject userInfo = manuser.getDynamicObject("user");
            receivers.add((Long)userInfo.getPkValue());
        }
        MessageInfo message = new MessageInfo();
        message.setType("warning");// 消息类型 warning
        message.setNotifyType("");
        message.setTitle(ResManager.loadKDString("通知信息", "MydailyPlanUtils_11", "mmc-sfc-common", new Object[0]));
        message.setUserIds(receivers);
        message.setSenderName(currentUser.getString("name"));
        message.setTag(ResManager.loadKDString("工作清单", "MydailyPlanUtils_9", "mmc-sfc-common", new Object[0]));
        StringBuilder sb = new StringBuilder();
        for (DynamicObject oprentry : oprentryentity) {
            DynamicObject project = oprentry.getDynamicObject("project");
            DynamicObject profession = oprentry.getDynamicObject("profession");
            sb.append(String.format(ResManager
                .loadKDString("项目%1$s—行业%2$s—任务%3$s—检修工单%4$s的通知内容为:%5$s%6$s\r\n", "MydailyPlanUtils_12",
                    "mmc-sfc-common", new Object[0]),
                project == null ? "" : project.get("number"), profession == null ? "" : profession.get("name"),
                queryMydaily.get("taskname"), oprentry.get("orderno"), notifyinfo, isemergentStr));
        }
        String clientUrl = UrlService.getDomainContextUrl();
        String url = clientUrl + "/index.html?formId=sfc_mydailyplan&operationStatus=view&param1="
                + queryMydaily.get("id");
        message.setContentUrl(url);
        message.setContent(sb.toString());
        MessageCenterServiceHelper.sendMessage(message);

    }

    /**
    * @Description: 发通知
    * @return: void
    */
    public static void sendCheckMessage(Set<Long> professionSet, Set<Long> projectSet,
        Table<Object,Object, Set<Object>> table,Map<Object, String> professionNameMap,Map<Object, String> projectNumberMap) {
        // Recipients come from the table built just below, not from the plans. It holds one
        // profession/project pair with one fixed manufacturing person, so only plans with that
        // pair produce a message.
        logger.info("调度任务待检通知查询开始");
        logger.info("调度任务待检通知查询项目id"+projectNumberMap);
        logger.info("调度任务待检通知查询行业id"+professionNameMap);
        Table<Long, Long, Set<Long >> userTable=HashBasedTable.create();
        Set<Long> userMainSet=new HashSet<>(16);
        // 固定的待检通知人员
        userMainSet.add(1500162892715480064L);
        userTable.put(1515794381477511168L,1462327380549882880L,userMainSet);

        Set<Long> manuUserSet=new HashSet<>(16);
        for (Object professionId:professionSet ) {
            for (Object projectId:projectSet) {
                Set<Long> userSet = userTable.get(professionId, projectId);
                if(userSet!=null) {
                    manuUserSet.addAll(userSet);
                }
            }
        }
        // With no recipient for any collected pair, it returns before loading persons or sending
        // anything.
        if (manuUserSet.isEmpty()) {
            return;
        }
        logger.info("调度任务待检通知查询人员结束1"+manuUserSet);
        Map<Object, DynamicObject> loadFromCache = BusinessDataServiceHelper.loadFromCache("mpdm_manuperson",
            "user,currentsection,professiona", new QFilter[] { new QFilter("id", "in", manuUserSet) });
        logger.info("调度任务待检通知查询人员结束2"+loadFromCache);
        for (Object professionId:professionSet ) {
            for (Object projectId:projectSet ) {
                Set<Object> taskSet = table.get(professionId,projectId);
                Set<Long> userSet = userTable.get(professionId, projectId);
                // One message per pair that has both tasks and recipients. The count is the number
                // of collected op rows, so three rows for the pair read "3". Persons not found in
                // the cache are skipped.
                if(taskSet != null && userSet != null) {
                    List<Long> receivers=new ArrayList<>(16);
                    for (Long userId:userSet) {
                        DynamicObject manuperson=loadFromCache.get(userId);
                        if(manuperson!=null) {
                            DynamicObject userInfo = manuperson.getDynamicObject("user");
                            receivers.add((Long)userInfo.getPkValue());
                        }
                    }
                    MessageInfo message=new MessageInfo();
                    message.setType("warning");// 消息类型 warning
                    message.setNotifyType("");
                    message.setTitle(ResManager.loadKDString("待检提醒", "MydailyPlanUtils_16", "mmc-sfc-common", new Object[0]));
                    message.setUserIds(receivers);
                    message.setSenderName(ResManager.loadKDString("管理员", "MydailyPlanUtils_17", "mmc-sfc-common", new Object[0]));
                    message.setTag(ResManager.loadKDString("工作清单", "MydailyPlanUtils_9", "mmc-sfc-common", new Object[0]));
                    message.setContent(String.format(
                        ResManager.loadKDString("项目%1$s—行业%2$s—当天还有%3$s条工作没有检验完成。", "MydailyPlanUtils_18",
                            "mmc-sfc-common", new Object[0]),
                        projectNumberMap.get(projectId), professionNameMap.get(professionId), taskSet.size()));
                    MessageCenterServiceHelper.sendMessage(message);
                }
            }
        }
    }

    /**
     * @Description: 判断任务状态
     * @param queryMydailyPlan
     * @return: boolean
     */
    public static boolean valWorkStatus(Map<Object, DynamicObject> queryMydailyPlan,IFormView iFormView,String workType) {
        // A blank tasksrctype counts as A. Mixing task types refuses the start or finish with a
        // tip and returns false.
        Set<String> tasksrctypeSet = new HashSet<>(16);
        for (DynamicObject mydailyPlan : queryMydailyPlan.values()) {
            String tasksrctype = mydailyPlan.getString("tasksrctype");
            if ("".equals(tasksrctype)) {
                tasksrctype = "A";
            }
            tasksrctypeSet.add(tasksrctype);
        }
        // 任务类型不同，不能开工
        if (tasksrctypeSet.size() > 1) {
            iFormView.showTipNotification(String.format(
                ResManager.loadKDString("不同任务种类不允许同时%1$s工。", "MydailyPlanUtils_23", "mmc-sfc-common", new Object[0]),
                workType));
            return false;
        } else {
            // 任务类型相同
            if (ResManager.loadKDString("开", "MydailyPlanUtils_20", "mmc-sfc-common", new Object[0]).equals(workType) && tasksrctypeSet.size() == 1) {
                for (String tasksrctypeStr : tasksrctypeSet) {
                    // 标准检修，自动收工其它类型已开工的任务
                    if ("A".equals(tasksrctypeStr)) {
                        autoFinish(new String[] {"B", "C"});
                    } else {
                        // For B or C, any started A or blank-type task blocks the start; for C a
                        // started B task blocks it too. Otherwise a B start auto-finishes started
                        // C tasks. Example: starting C tasks while a B task is open returns false.
                        Set<String> taskBegin = isTaskBegin(tasksrctypeStr);
                        if (!taskBegin.isEmpty()) {
                            iFormView.showTipNotification(String.format(
                                ResManager.loadKDString("存在已开工的标准检修任务或者日常任务:%s。", "MydailyPlanUtils_22",
                                    "mmc-sfc-common", new Object[0]),
                                taskBegin));
                            return false;
                        } else {
                            if ("B".equals(tasksrctypeStr)) {
                                autoFinish(new String[] {"C"});
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Plans come from getBeginTaskList, so only started plans where this user has an open report.
     * Every op row goes to "H" with finish time and user ("" order number matches all rows). Every
     * open report row on those plans is closed, whoever owns it, and then the plans are saved.
     */
    private static void autoFinish(String[] tasksrctypes) {
        List<DynamicObject> mydailyPlanList = getBeginTaskList(tasksrctypes);
        Date now = TimeServiceHelper.now();
        MydailyPlanUtils.setFinishStatus(mydailyPlanList, "",
            "H", now,false);// 待检验
        MydailyPlanUtils.setFinishTime(mydailyPlanList, now, "", ResManager
            .loadKDString("开工时触发自动收工。", "MydailyPlanUtils_26", "mmc-sfc-common", new Object[0]));
        SaveServiceHelper.save(mydailyPlanList.toArray(new DynamicObject[0]));
    }

    /**
    * @Description: 判断是否执行中；
    * @param mroorderentryid
    * @return: boolean
    */
    private static boolean isTaskStatus(DynamicObject mroorderentryid) {
        // True when the source order entry's task status is J, E, C, H or F.
        String taskstatus=mroorderentryid.getString("taskstatus");
        return "J".equals(taskstatus) || "E".equals(taskstatus)
            || "C".equals(taskstatus) || "H".equals(taskstatus)
            || "F".equals(taskstatus);
    }

    /**
     * Makes one remote query for all plans. The org sent is that of the last plan in the array, so
     * callers pass plans of one org. Missing projects are sent as 0, and the query ends with the
     * flag "1".
     */
    public static void updateResStatus(DynamicObject[] mydailyPlans) {
        Long orgId=0L;
        List<Long> projectPKList=new ArrayList<>(16);
        List<String> mroOrderNumberList=new ArrayList<>(16);
        for(DynamicObject bill: mydailyPlans) {
            DynamicObject org = bill.getDynamicObject("org");
            orgId = org ==null?Long.valueOf("0"):(Long) org.getPkValue();
            DynamicObjectCollection oprentryentity = bill.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprentry : oprentryentity) {
                DynamicObject project=oprentry.getDynamicObject("project");
                projectPKList.add(project==null?Long.valueOf("0"):(Long) project.getPkValue());
                mroOrderNumberList.add(oprentry.getString("orderno"));
            }
        }
        Map<String, List<Map<String, Object>>> res= (Map<String, List<Map<String, Object>>>) DispatchServiceHelper
                .invokeBizService("mmc", "pom", "ResReadyDetaiService", "queryResReadyDetailMroOrderNum",
                        new Object[] { orgId,projectPKList,mroOrderNumberList,"1" });
        // The summary rows are keyed by their checkebill value and matched against each op row's
        // order number; rows with no summary keep their old status.
        List<Map<String, Object>> suminfoList = res.get("suminfo");
        Map<String,Map<String, Object>> suminfoMap=new HashMap<>(16);
        for (Map<String, Object> map:suminfoList) {
            suminfoMap.put((String) map.get("checkebill"), map);
        }
        for(DynamicObject bill: mydailyPlans) {
            DynamicObject org = bill.getDynamicObject("org");
            orgId = org == null ? Long.valueOf("0") : (Long)org.getPkValue();
            DynamicObjectCollection oprentryentity = bill.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprentry : oprentryentity) {
                String orderno = oprentry.getString("orderno");
                Map<String, Object> map = suminfoMap.get(orderno);
                if (map != null) {
                    setResStatus(map, oprentry);
                }
            }
        }
        // All plans are saved, including those whose rows found no summary.
        SaveServiceHelper.save(mydailyPlans);

    }

    /**
    * @Description: 设置任务的状态
    * @param map
     * @param oprentry
    * @return: void
    */
    private static void setResStatus(Map<String, Object> map, DynamicObject oprentry) {
        // Position i of keyStrs fills position i of the field list: materialstatussum goes to
        // res_material, and so on. A key missing from the map leaves its field unchanged.
        String resStr =
            "res_material,res_device,res_tool,res_file,res_support,res_workcard";
        String[] split = resStr.split(",");
        for (int i = 0; i < keyStrs.length; i++) {
            if (map.get(keyStrs[i]) != null) {
                oprentry.set(split[i], (String) map.get(keyStrs[i]));
            }
        }
    }
    /**
    * @Description: 跳转资源看板详细信息
    * @param dailyPlan 日计划
     * @param operateKey 操作按钮
     * @param entryPrimaryKeyValue 分录行ID
    * @return: void
    */
    public static void showResInfo(DynamicObject dailyPlan, String operateKey, Object entryPrimaryKeyValue,
            IFormView view) {
        String type="";
        // Maps the clicked resource column to a type code "0" through "5". Any other key becomes
        // "000", which leaves the type filter off.
        switch (operateKey) {
            case "res_material":
                type="0";
                break;
            case "res_device":
                type="1";
                break;
            case "res_tool":
                type="2";
                break;
            case "res_file":
                type="3";
                break;
            case "res_support":
                type="4";
                break;
            case "res_workcard":
                type="5";
                break;
            default:
                type = "000";
                break;
        }
        List<Long> projectPKList=new ArrayList<>(16);
        List<String> mroOrderNumberList=new ArrayList<>(16);
        DynamicObjectCollection oprentryentity = dailyPlan.getDynamicObjectCollection("oprentryentity");
        for (DynamicObject oprentry : oprentryentity) {
            // 指定分录行的详细情况
            if (entryPrimaryKeyValue.toString().equals(oprentry.getPkValue().toString())) {
                DynamicObject project = oprentry.getDynamicObject("project");
                projectPKList.add(project == null ? Long.valueOf("0") : (Long)project.getPkValue());
                mroOrderNumberList.add(oprentry.getString("orderno"));
            }
        }
        ReportShowParameter report=new ReportShowParameter();
        report.setFormId("pom_resready_dailyplan");
        report.getOpenStyle().setShowType(ShowType.Modal);
        ReportQueryParam queryParam=new ReportQueryParam();
        FilterInfo filter = queryParam.getFilter();
        // 存在项目
        filter.addFilterItem("projectfilter", projectPKList);
        // 订单
        filter.addFilterItem("mroorderfilters", mroOrderNumberList);
        // 资源类型
            if (!"000".equals(type)) {
                filter.addFilterItem("restypefilter", type);
            }
        // 按照物料默认查询
        if(type.equals("1")) {
            filter.addFilterItem("dimenradiogroup","1");
        }else {
            filter.addFilterItem("dimenradiogroup","0");
        }
        report.setQueryParam(queryParam);
        view.showForm(report);
    }

    /**
    * @Description: 按订单号查询Mydailyplan
    * @param mroorderNoSet
    * @return: java.util.Map<java.lang.String,java.util.List<kd.bos.dataentity.entity.DynamicObject>>
    */
    public static Map<String, List<DynamicObject>> queryOrderMydailyPlan(Set<Object> mroorderNoSet,String fields) {
        // Each op row adds its plan to the list of its order number. A plan with rows for two
        // orders appears under both, and a plan with two rows of one order appears twice in that
        // list.
        Map<String, List<DynamicObject>> dailyPlanMap = new HashMap<>(16);
        QFilter q = new QFilter("oprentryentity.orderno", "in", mroorderNoSet);
        DynamicObject[] loads =
            BusinessDataServiceHelper.load("sfc_dailyplan", fields, new QFilter[] {q});
        for (DynamicObject bill : loads) {
            DynamicObjectCollection oprentryentity = bill.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprentry : oprentryentity) {
                String orderno = oprentry.getString("orderno");
                List<DynamicObject> list = dailyPlanMap.get(orderno);
                if (list == null) {
                    list = new ArrayList<>(16);
                }
                list.add(bill);
                dailyPlanMap.put(orderno, list);
            }
        }
        return dailyPlanMap;
    }

    /**
     * @param orderMydailyPlanList 每日计划
     * @param now 当前时间
     * @param currentUser 当前制造人员
     * @param orderno 订单号
     * @param finishlog 完工日志
     * @param successEntryIdSet 成功对象id集合
     */
    public static void setFinishTime(List<DynamicObject> orderMydailyPlanList, Date now, DynamicObject currentUser,
        String orderno, String finishlog, Set<Long> successEntryIdSet) {
        // Plans still in task status A are skipped. Only op rows that are in successEntryIdSet and
        // carry this order number are handled. On them, only currentUser's open report rows are
        // closed, and orderno must be non-null.
        for (DynamicObject dailyPlan : orderMydailyPlanList) {
            if ("A".equals(dailyPlan.getString("taskstatus"))) {
                continue;
            }
            DynamicObjectCollection oprentryentity = dailyPlan.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprentry : oprentryentity) {
                // 分录行id存在于成功集合中，且订单号等于传递的订单号
                if (successEntryIdSet.contains(oprentry.getLong("id")) && orderno.equals(oprentry.getString("orderno"))) {
                    // 完工
                    DynamicObjectCollection repsubentryentity =
                        oprentry.getDynamicObjectCollection("repsubentryentity");
                    // 为存在工作的员工，设置结束时间
                    for (DynamicObject repsubentry : repsubentryentity) {
                        DynamicObject person = repsubentry.getDynamicObject("person");
                        Date reportbegintime = repsubentry.getDate("reportbegintime");
                        Date reportendtime = repsubentry.getDate("reportendtime");
                        boolean isexistuser=person != null && currentUser !=null;
                        if (isexistuser && reportbegintime != null && reportendtime == null
                            && person.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                            finishWorkTime(repsubentry, now, reportbegintime,finishlog);
                        }
                    }
                }
            }
        }
    }

    /**
     * @Description: 设置任务状态，（处理包含校验的情况）。
     * @return: void
     */
    public static void setFinishStatus(List<DynamicObject> orderMydailyPlanList,String orderno,String statusValue, Date now,Boolean isrecheck) {
        // List form of setFinishStatus: orderno "" matches every op row, otherwise only rows with
        // that order number. The same status/recheck stamping rules apply, and each plan moves to
        // "C" when all its rows are "F".
        DynamicObject currentUser = getCurrentUser();
        for(DynamicObject dailyPlan:orderMydailyPlanList) {
        DynamicObjectCollection oprentryentity = dailyPlan.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprentry : oprentryentity) {
                if ("".equals(orderno) || orderno.equals(oprentry.getString("orderno"))) {
                    oprentry.set("status", statusValue);
                    // 完工
                    if ("F".equals(statusValue) && isrecheck) {
                        oprentry.set("recheckworktime", now);
                        oprentry.set("recheckworkuser", currentUser);
                    } else if ("F".equals(statusValue)) {
                        oprentry.set("checkworktime", now);
                        oprentry.set("checkworkuser", currentUser);
                    } else if ("H".equals(statusValue) && isrecheck) {// 待复检
                        oprentry.set("checkworktime", now);
                        oprentry.set("checkworkuser", currentUser);
                    } else if ("H".equals(statusValue)) {// 待检验
                        oprentry.set("finishworktime", now);
                        oprentry.set("finishworkuser", currentUser);
                    }
                }
            }
            // 更新任务状态
            int label = 0;
            for (DynamicObject oprentry : oprentryentity) {
                if (!"F".equals(oprentry.getString("status"))) {
                    label = 1;
                }

            }
            if (label == 0) {
                dailyPlan.set("taskstatus", "C");
            }
        }

    }

    /**
     * orderno "" matches every op row. In matching rows, every open report row is closed, whoever
     * owns it.
     */
    public static void setFinishTime(List<DynamicObject> orderMydailyPlanList, Date now, String orderno,String finishlog) {
        for (DynamicObject dailyPlan : orderMydailyPlanList) {
            DynamicObjectCollection oprentryentity = dailyPlan.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject oprentry : oprentryentity) {
                if ("".equals(orderno) || orderno.equals(oprentry.getString("orderno"))) {
                     //  完工
                    DynamicObjectCollection repsubentryentity =
                            oprentry.getDynamicObjectCollection("repsubentryentity");
                    // 存在工作的员工，设置结束时间
                    for (DynamicObject repsubentry : repsubentryentity) {
                        Date reportbegintime = repsubentry.getDate("reportbegintime");
                        Date reportendtime = repsubentry.getDate("reportendtime");
                        if (reportbegintime != null && reportendtime == null) {
                            finishWorkTime(repsubentry, now, reportbegintime,finishlog);
                        }
                    }
                }
            }
        }
    }

    /**
    * @Description: 定时业务处理
    * @return: void
    */
    public static void executeTask() {
        // 任务状态为开工，订单状态待检，提醒
        QFilter q = new QFilter("taskstatus", "in", new String[] {"A","B"});
        // Scheduled check for plans still open (A or B) that have at least one op row in "H". Op
        // row status is not loaded, so every op row of such a plan with both profession and
        // project is counted.
        q.and(new QFilter("oprentryentity.status", "=","H"));
        DynamicObject[] loads = BusinessDataServiceHelper.load("sfc_dailyplan", "taskname,orderno,profession,project", new QFilter[] { q });
        // Keys are profession id and project id; each cell holds the op row ids, whose count
        // becomes the number in the reminder.
        Table<Object, Object, Set<Object>> table= HashBasedTable.create();
        Set<Long> professionSet=new HashSet<>(16);
        Map<Object, String> professionNameMap=new HashMap<>(16);
        Set<Long> projectSet=new HashSet<>(16);
        Map<Object, String> projectNumberMap=new HashMap<>(16);
         for (DynamicObject load:loads) {
             DynamicObjectCollection oprentryentity = load.getDynamicObjectCollection("oprentryentity");
             for (DynamicObject oprentry:oprentryentity) {
                 DynamicObject profession = oprentry.getDynamicObject("profession");
                 DynamicObject project = oprentry.getDynamicObject("project");
                 if(profession != null && project!=null) {
                     professionSet.add((Long)profession.getPkValue());
                     professionNameMap.put(profession.getPkValue(),profession.getString("name"));
                     projectSet.add((Long)project.getPkValue());
                     projectNumberMap.put(project.getPkValue(),project.getString("number"));
                     Set<Object> taskSet = table.get(profession.getPkValue(), project.getPkValue());
                     if (taskSet == null) {
                         taskSet = new HashSet<>(16);
                     }
                     taskSet.add(oprentry.getPkValue());
                     table.put(profession.getPkValue(), project.getPkValue(), taskSet);
                 }
             }
         }
         // 待检员工
        if (!professionSet.isEmpty()) {
            sendCheckMessage(professionSet, projectSet, table, professionNameMap,projectNumberMap);
        }

    }
    /**
     * 检查 操作权限
     *
     * @param opKey        操作号
     * @param entityId     实体ID
     * @param pk           订单行ID
     *
     */
    public static void checkPermission(String opKey, String entityId, Long pk) {
        // Executes operation opKey on the single bill pk with the option ishasright set to
        // "false", so the operation runs for real and not only as a check. Failure raises its
        // error detail as an exception.
        OperateOption option = OperateOption.create();
        // 判定是否有权限
        option.setVariableValue("ishasright", "false");
        OperationResult executeOperate = OperationServiceHelper.executeOperate(opKey, entityId, new Long[] {pk}, option);
        if (!executeOperate.isSuccess()) {
            throw new KDBizException(OrderOpUtils.getErrDetail(executeOperate));
        }
    }

    /**
    *
    * @Description 获取当前用户可选工艺的过滤条件
    *
    * @return QFilter
    */
    public static QFilter getManuftechQFilter() {
        // Builds a filter for process bills of the current org that the current person may pick.
        // The op profession must equal the first-level parent of the person's profession, which a
        // remote service returns.
        DynamicObject industry=getIndustry(getCurrentUser());
        Object professionaL1 = DispatchServiceHelper
            .invokeBizService("bd", "mpdm", "IndustryDataService", "getIndustryLOneParent", new Object[] {industry.getPkValue()});
        // 工序行业与制造人员行业的一级母级一致
        QFilter orderQF = new QFilter("org", "=",getCurrentUserOrgId());// 当前组织
        // Candidate order entries come from non-daily orders (dailyexptype 0) with entry bizstatus
        // A and task status A, B, D or G.
        orderQF.and(new QFilter("dailyexptype", "=",0L));// 非日常
        orderQF.and(new QFilter("treeentryentity.bizstatus", "=", "A"));
        orderQF.and(new QFilter("treeentryentity.taskstatus", "in",
            new String[] {"A", "B", "D", "G"}));
        // 当前的订单
        DynamicObjectCollection query = QueryServiceHelper.query("pom_mroorder", "billno,treeentryentity.id", new QFilter[] { orderQF });

        Set<Long> orderEntrySet=new HashSet<>(16);
        for (DynamicObject load:query) {
            orderEntrySet.add(load.getLong("treeentryentity.id"));
        }
        QFilter q = new QFilter("org", "=",getCurrentUserOrgId());
        // mftentryseq is matched against the collected order entry ids; the other conditions
        // require status C, group status A or B and a valid op status.
        q.and("mftentryseq", "in", orderEntrySet);
        q.and("billstatus", "=", "C");
        q.and("groentryentity.grogroupstatus", "in", new String[] { "A", "B" });
        q.and("oprentryentity.oprstatus", "in", new String[] { "A", "B", "C", "D", "E", "H" });
        q.and("oprentryentity.oprinvalid", "=", Boolean.FALSE);
        q.and("oprentryentity.oprprofessiona", "=", professionaL1);
        return q;
    }

    /**
     * idEntryIdMap maps each source bill id to its op entry ids. One push with a fixed rule
     * creates the daily plans. Each plan then gets its task name, task type, plan window and
     * executor, then a bill number, and is saved. Failure throws with the collected conversion
     * messages.
     */
    public static void pushDailyAndSave(Map<Object, List<Object>> idEntryIdMap, IFormView iFormView) {
            PushArgs pushArgs = new PushArgs();
            pushArgs.setTargetEntityNumber("sfc_dailyplan"); // 下查目标单据实体
            pushArgs.setHasRight(true);
            pushArgs.setRuleId("1521013806971493376");
            pushArgs.setBuildConvReport(true);
            // 待下查单据体ID
            List<ListSelectedRow> needPushRows = new ArrayList<>(16);
            pushArgs.setSourceEntityNumber("sfc_mromanuftech");
            for (Map.Entry<Object, List<Object>> m : idEntryIdMap.entrySet()) {
                List<Object> value = m.getValue();
                for (Object entryid : value) {
                    ListSelectedRow srcBill = new ListSelectedRow(m.getKey());
                    srcBill.setEntryEntityKey("oprentryentity");
                    srcBill.setEntryPrimaryKeyValue(entryid);
                    needPushRows.add(srcBill);
                }
            }
            pushArgs.setSelectedRows(needPushRows);

            ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);
            if (result.isSuccess() && !result.getCachePageIds().isEmpty()) {
                // 读取所有目标单据, 转换结果对象不保存目标单据数据, 需要自己加载
                MainEntityType targetMainType = EntityMetadataCache.getDataEntityType("sfc_dailyplan");
                List<DynamicObject> targetBillObjs = result.loadTargetDataObjects(BusinessDataReader::loadRefence, targetMainType);
                for (DynamicObject targetBillObj : targetBillObjs) {
                  DynamicObjectCollection oprentryentity = targetBillObj.getDynamicObjectCollection("oprentryentity");
                  // Takes the first op row's title and daily type, so every generated plan needs
                  // at least one op row.
                  targetBillObj.set("taskname", oprentryentity.get(0).get("workcardtitle"));
                  // 根据源单，判断任务来源类型
                  DynamicObject dailyexptype = (DynamicObject)oprentryentity.get(0).get("dailyexptype");
                  DynamicObject dailyexptypeNew = getDailyexptype(dailyexptype);
                  // The task type follows the source's daily type definition: none gives A, type A
                  // gives B, type B gives C, and any other type leaves tasksrctype unset.
                  if(dailyexptypeNew == null){
                      targetBillObj.set("tasksrctype", "A");
                  }else if("A".equals(dailyexptypeNew.getString("type"))){
                      targetBillObj.set("tasksrctype", "B");
                  }else if("B".equals(dailyexptypeNew.getString("type"))){
                      targetBillObj.set("tasksrctype", "C");
                  }
                    setPlanAndUser(targetBillObj);
                }
                // Numbers are fetched in one batch using the first plan as the template for the
                // current org.
                String[] numbers =
                        CodeRuleServiceHelper.getBatchNumber("sfc_dailyplan", targetBillObjs.get(0), getCurrentUserOrgId().toString(), targetBillObjs.size());
            for (int i = 0; i < targetBillObjs.size(); i++) {
                DynamicObject targetBillObj = targetBillObjs.get(i);
                // A missing number for a position falls back to that plan's primary key as its
                // bill number.
                if (numbers != null && numbers.length >= i + 1 && numbers[i] !=null) {
                        targetBillObj.set("billno", numbers[i]);
                    } else {
                        targetBillObj.set("billno", targetBillObj.getPkValue().toString());
                    }
                }
                // 保存数据
                SaveServiceHelper.save(targetBillObjs.toArray(new DynamicObject[0]));
                iFormView.showSuccessNotification(ResManager.loadKDString("操作成功。","MydailyPlanUtils_29", "mmc-sfc-common", new Object[0]));
            } else {
                throw new KDBizException(new ErrorCode("StockAutoGenerateStock", getErrByRes(result)));
            }
    }

    /**
    * @Description: 获取错误信息
    * @param pushResult
    * @return: java.lang.String
    */
    public static String getErrByRes(ConvertOperationResult pushResult) {
        // Starts with the overall message and appends ", " plus the failure text of each source
        // bill that did not fully succeed.
        StringBuilder errMessage=new StringBuilder().append(pushResult.getMessage());
        for (SourceBillReport billReport : pushResult.getBillReports()) {
            if (!billReport.isFullSuccess()) {
                errMessage.append(',');
                errMessage.append(billReport.getFailMessage());
            }
        }
        return errMessage.toString();
    }


    /**
     * Loads only the type field of the daily type definition from cache; a null input returns
     * null.
     */
    private static DynamicObject getDailyexptype(DynamicObject dailyexptype) {
        if (dailyexptype != null) {
            return BusinessDataServiceHelper.loadSingleFromCache(dailyexptype.getPkValue(), "mpdm_dailyexptypedef",
                    "type");
        }
        return null;
    }

    // 设置计划时间，执行人
    public static void setPlanAndUser(DynamicObject targetBillObj) {
        // Adds one plan row from now to the end of today and one allocation row for the current
        // person. It then rebuilds the display texts, so the current person needs a profession.
        Date now = TimeServiceHelper.now();
        DynamicObject currentUser = getCurrentUser();
        // 设置分配信息
        DynamicObjectCollection planentryentity = targetBillObj.getDynamicObjectCollection("planentryentity");
        DynamicObject planentry = planentryentity.addNew();
        // 计划开始时间
        planentry.set("planstarttime", now);
        // 计划结束时间
        planentry.set("planendtime", getEndOfDay(now));
        // 计划执行人
        DynamicObjectCollection allocsubentryentity = planentry.getDynamicObjectCollection("allocsubentryentity");
        DynamicObject allocsubentry = allocsubentryentity.addNew();
        // 设置执行人，班组，行业
        setUserInfo(allocsubentry, currentUser);
        // 执行人等字段
        updatePlanTimeAndUser(targetBillObj);

    }

    /**
     * LocalTime.MAX is 23:59:59.999999999 and Date keeps milliseconds, so the result is
     * 23:59:59.999 of the same day in the JVM default time zone.
     */
    public static Date getEndOfDay(Date date) {
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()),
                ZoneId.systemDefault());
        LocalDateTime endOfDay = localDateTime.with(LocalTime.MAX);
        return Date.from(endOfDay.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static QFilter getUserTaskQFilter(DynamicObject currentUser) {
        // Matches plans where the user is executor on any allocation row, or the handover target
        // on rows of type A, C, D, E, F or blank. Rows of type B aimed at the user are not
        // included.
        QFilter q=new QFilter("planentryentity.allocsubentryentity.userincharge", "=",currentUser.getPkValue());
        QFilter sq=new QFilter("planentryentity.allocsubentryentity.handoveruser", "=",currentUser.getPkValue());
        sq.and("planentryentity.allocsubentryentity.jobsrctype", "in",new String[] {"A","C","D","E","F",""});
        return q.or(sq);
    }
    /**
     * @Description: 指派工作，是否开工,返回已开工任务名称
     * @return: java.util.Set<java.lang.String>
     */
    public static Set<String> isTaskBegin(String tasksrctype) {
        // Returns the names of started plans (B) in the current org that involve the user and hold
        // an open report for them. Blank and A types are always searched; "C" adds B to the
        // search.
        DynamicObject currentUser = getCurrentUser();
        QFilter userTaskQFilter=getUserTaskQFilter(currentUser);

        QFilter taskQFilter=new QFilter("taskstatus","=","B");//开工状态的日计划
        taskQFilter.and("org", "=", getCurrentUserOrgId());//当前组织相同的日计划
        String filterStr = "";
        // 判断当前类型重复性：如果当前点选日常任务，则过滤开工的日常任务，和未过滤的任务类型
        if ("C".equals(tasksrctype)) {
            filterStr = "B";
        }
        QFilter sq=new QFilter("tasksrctype","in",new String[] {"A",filterStr,""});//标准检修或日常检修任务（任务类型不包含日常任务）
        DynamicObject[] load = BusinessDataServiceHelper.load("sfc_dailyplan", "taskname,person,reportbegintime,reportendtime", new QFilter[] { userTaskQFilter,taskQFilter,sq});
        Set<String> taskNameSet=new HashSet<>(16);
        for (DynamicObject daily:load) {
           if( isBeginWork(daily,currentUser)) {
               taskNameSet.add(daily.getString("taskname"));
           }
        }
        return taskNameSet;
    }

    /**
     * Same search as isTaskBegin, but for the given task types and returning the plans themselves,
     * loaded with the finish field list.
     */
    private static List<DynamicObject> getBeginTaskList(String[] tasksrctypes) {
        DynamicObject currentUser = getCurrentUser();
        QFilter userTaskQFilter = getUserTaskQFilter(currentUser);
        QFilter taskQFilter=new QFilter("taskstatus","=","B");//开工状态的日计划
        taskQFilter.and("org", "=", getCurrentUserOrgId());//当前组织相同的日计划
        QFilter sq = new QFilter("tasksrctype", "in",tasksrctypes);
        DynamicObject[] load = BusinessDataServiceHelper.load("sfc_dailyplan", getFinishStr(),
                new QFilter[] { userTaskQFilter, taskQFilter, sq });
        List<DynamicObject> dailyplanList=new ArrayList<>();
        for (DynamicObject daily : load) {
            if (isBeginWork(daily, currentUser)) {
                dailyplanList.add(daily);
            }
        }
        return dailyplanList;
    }

    /**
     * Fields that autoFinish reads and writes: op status, report rows, hours, and finish, check
     * and recheck stamps.
     */
    public static String getFinishStr() {
        return "billtype,taskname,taskstatus,status,orderno,srcbillid,srcbillentryid,workcardtitle,processgroup,status,profession,finishlog,reportbegintime,reportendtime,actualhour,person,"
                + "workhourunit,finishworktime,checkworktime,recheckworktime,finishworkuser,checkworkuser,recheckworkuser,isreported,mulcheckuser";
    }
    /**
    * @Description: 返回当前组织的ID
    * @return: java.lang.Long
    */
    public static Long getCurrentUserOrgId() {
        // Org id of the current request context, used by the org filters and the code rule.
        return RequestContext.get().getOrgId();
    }

    /**
     * Passes the current person's id into getCheckuserIdList, which looks up their user and asks
     * the inspector service.
     */
    public static boolean isCheckUser() {
        DynamicObject currentUser = getCurrentUser();
        List<Long> checkuserIdList = getCheckuserIdList(new QFilter("id", "=", currentUser.getPkValue()));
        return !checkuserIdList.isEmpty();
    }
    /**
     * 获取核查人员返回用户ID
     * @param q
     * @return
     */
    public static List<Long> getCheckuserIdList(QFilter q) {
        // Returns user ids, not manufacturing person ids. It loads the persons, asks the inspector
        // service once, and keeps the ids it flags true. Any answer not marked successful returns
        // an empty list.
        DynamicObject[] manupersons = BusinessDataServiceHelper.load("mpdm_manuperson","user", new QFilter[]{q});
        List<Long> userIdList=new ArrayList<>(16);
        for(DynamicObject manuperson:manupersons) {
            DynamicObject user=manuperson.getDynamicObject("user");
            if(user!=null) {
                userIdList.add((Long)user.getPkValue());
            }
        }
        List<Long> checkuserIdList=new ArrayList<>(16);
        JSONObject res =
                (JSONObject)DispatchServiceHelper.invokeBizService("mmc", "fmm", "AuthorizeinformService", "isInspectors",
                        new Object[] {userIdList});
        if(res.get("successful").toString().equals("true")) {
            Map<Long,Boolean> dataMap = (Map<Long, Boolean>)res.get("data");
            for(Map.Entry<Long,Boolean> m:dataMap.entrySet()) {
                if(m.getValue()) {
                    checkuserIdList.add(m.getKey());
                }
            }
        }
        return checkuserIdList;
    }

    /**
     * Returns the ids of set that are not yet in mulcheckuser; for example, existing {1, 2} and
     * set {2, 3} give {3}.
     */
    public static Set<Long> getCheckUserSet(DynamicObjectCollection mulcheckuser, Set<Long> set) {
        Set<Long> checkUserSet=new HashSet<>(16);
        for(DynamicObject user:mulcheckuser) {
            DynamicObject userDym=user.getDynamicObject("fbasedataid");
            checkUserSet.add((Long)userDym.getPkValue());
        }
        Set<Long> checkUserSetNew=new HashSet<>(16);
        for(Long checkUser : set){
            if(!checkUserSet.contains(checkUser)) {
                checkUserSetNew.add(checkUser);
            }
        }
        return checkUserSetNew;
    }

    /**
     * Removes every check-user row whose person key equals currentUser's key; currentUser must be
     * non-null.
     */
    public static void deleteCheckUser(DynamicObjectCollection mulcheckuser,DynamicObject currentUser) {
        Set<DynamicObject> checkUser=new HashSet<>(16);
        for(DynamicObject user:mulcheckuser) {
            DynamicObject userDym=user.getDynamicObject("fbasedataid");
             if(userDym.getPkValue().toString().equals(currentUser.getPkValue().toString()) ) {
                 checkUser.add(user);
            }
        }
        if(!checkUser.isEmpty()) {
            mulcheckuser.removeAll(checkUser);
        }

    }

    /**
     * True when any check-user row references currentUser by key string; an empty collection gives
     * false.
     */
    public static boolean isExistCheckUser(DynamicObjectCollection mulcheckuser, DynamicObject currentUser) {
        Set<DynamicObject> checkUser = new HashSet<>(16);
        for (DynamicObject user : mulcheckuser) {
            DynamicObject userDym = user.getDynamicObject("fbasedataid");
            if (userDym.getPkValue().toString().equals(currentUser.getPkValue().toString())) {
                checkUser.add(user);
            }
        }
        return !checkUser.isEmpty();
    }

}
