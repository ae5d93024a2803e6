/*
 * Applies repair dispatch values to the process rows of manufacturing bills and keeps a change log
 * for each row. A caller opens the dispatch form with opDispatchPage. The chosen values come back
 * in a map with the keys entryids, assignor, receiver, planbegintime and planendtime.
 * getSrcBillInfo takes a snapshot of the selected rows as display strings, dodisptachprocess
 * writes the new values onto the bills, and doMromanuftechlog combines the snapshot and the map
 * into log rows of the form "old -> new". getSrcBillInfo must read the bills before
 * dodisptachprocess changes them, or the old side of the log shows the new values.
 */
package kd.mmc.sfc.common.manuftech.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 公共业务处理封装
 */

public class MroManuftechUtil {
    /**
     * 功能概述 打开维修派工页面
     *
     * @param form   插件
     * @param view   视图
     * @param formId 打开页面
     */
    public static void opDispatchPage(IFormPlugin form, IFormView view, String entryids, String formId,
                                      DynamicObject oprassignor, DynamicObjectCollection oprmulreceiver) {
        // The form opens as a modal window. Its close result goes back to the given plugin under
        // the action key "dispatchCallback", so that plugin's close callback has to handle this
        // key.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        // 页面打开方式kd.bos.form.ShowType
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // 传入自定义参数，以便在新开面中获取
        parameter.setCustomParam("entryids", entryids);
        // Only the assignor's primary key is passed. The receiver collection is passed whole, and
        // only when it has at least one row.
        if (null != oprassignor) {
            parameter.setCustomParam("oprassignor", oprassignor.getPkValue());
        }
        if (null != oprmulreceiver && oprmulreceiver.size() > 0) {
            parameter.setCustomParam("oprmulreceiver", oprmulreceiver);
        }

        parameter.setCloseCallBack(new CloseCallBack(form, "dispatchCallback"));
        view.showForm(parameter);
    }

    /**
     * Looks up the dispatch log by process row id and opens it read-only in a modal window. When
     * no log exists, a tip is shown instead of a form.
     */
    public static void showLogForm(IFormView view, String entryid) {
        // Only the id field is loaded, because the log form loads its own data by primary key.
        DynamicObject xmromanuftechlog = BusinessDataServiceHelper.loadSingle("sfc_mromanuftechlog", "id",
                new QFilter[]{new QFilter("manbillentryid", "=", entryid)});

        if (null != xmromanuftechlog) {
            BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.setPkId(xmromanuftechlog.getPkValue());
            billShowParameter.setFormId("sfc_mromanuftechlog");
            billShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            billShowParameter.setStatus(OperationStatus.VIEW);
            view.showForm(billShowParameter);
        } else {
            view.showTipNotification(
                    ResManager.loadKDString("不存在派工记录", "MroManuftechUtil_0", "mmc-sfc-common"));
        }
    }

    /**
     * 功能概述 执行派工处理
     *
     * @param mroBills 选择工艺单数据
     * @param map      对选择工序进行派工操作
     */
    public static DynamicObject[] dodisptachprocess(DynamicObject[] mroBills, Map<String, Object> map) {
        // 调度工序信息
        for (DynamicObject mroBill : mroBills) {
            // Each bill's process rows are scanned, and the entryids string is split again for
            // every row.
            DynamicObjectCollection oprentryentitys = mroBill.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject obj : oprentryentitys) {
                // 按整个 id 匹配，短 id 不因含在长 id 中而被选中
                if (Arrays.asList(map.get("entryids").toString().replaceAll("[\\[\\]\\s]", "").split(",")).contains(obj.getString("id"))) {
                    // A row is selected when its id equals one of the ids in the string form of
                    // entryids. That string may be a List, which prints as "[a, b]".
                    obj.set("oprmodifier", UserServiceHelper.getCurrentUserId());
                    // 选择派工单位
                    if (null != map.get("assignor")) {
                        // The assignor is stored exactly as it was put in the map, so it must be a
                        // value the oprassignor field accepts.
                        obj.set("oprassignor", map.get("assignor"));
                    }
                    // 选择派工人
                    if (null != map.get("receiver")) {
                        DynamicObjectCollection receivers = (DynamicObjectCollection) map.get("receiver");
                        // An empty receiver collection leaves the row's current receivers
                        // unchanged. A non-empty one replaces all of them.
                        if (receivers.size() > 0) {
                            DynamicObjectCollection oprmulreceiver = obj.getDynamicObjectCollection("oprmulreceiver");
                            // Clearing first makes the field hold only the chosen receivers, not
                            // the old ones plus the new ones.
                            oprmulreceiver.clear();
                            // 设置多选字段值域
                            for (DynamicObject receiver : receivers) {
                                // Each multi-select value is a row of the field's own sub-type
                                // with the base data in fbasedataid, so a fresh row is built for
                                // each receiver.
                                DynamicObject mulBasedataDy = new DynamicObject(oprmulreceiver.getDynamicObjectType());
                                mulBasedataDy.set("fbasedataid", receiver.getDynamicObject("fbasedataid"));
                                oprmulreceiver.add(mulBasedataDy);
                            }
                        }
                    }
                    // 选择计划开始时间
                    if (null != map.get("planbegintime")) {
                        obj.set("oprplanbegintime", map.get("planbegintime"));
                    }
                    // 选择计划完工时间
                    if (null != map.get("planendtime")) {
                        obj.set("oprplanfinishtime", map.get("planendtime"));
                    }
                }
            }
            // Modifier and modify time are set on every bill passed in, including a bill none of
            // whose rows were selected.
            mroBill.set("modifier", UserServiceHelper.getCurrentUserId());
            mroBill.set("modifytime", new Date());
        }
        // The bills are changed in place, and the returned array is the same one that was passed
        // in.
        return mroBills;
    }

    /**
     * 功能概述 执行派工单处理
     *
     * @param map    对选择工序进行派工操作
     * @param srcmap 调整前派工工序
     */
    public static Map<String, List<DynamicObject>> doMromanuftechlog(Map<String, Object> map,
                                                                     Map<String, Map<String, Object>> srcmap) {
        // Here entryids must be a List, while the other methods use only its string form. Each id
        // is looked up in srcmap and in the loaded logs by its string value, so those keys must
        // equal the ids' string form.
        List<Object> entryIds = (List<Object>) map.get("entryids");
        DynamicObject[] logbills = BusinessDataServiceHelper.load("sfc_mromanuftechlog",
                "id,manbillno,manoprno,manbillid,manbillentryid,entryentity.seq,entryentity.planbegintime,entryentity.planendtime,entryentity.changer,entryentity.changetime,entryentity.receiver,entryentity.assignor,entryentity.assignor_tag,entryentity.receiver_tag",
                new QFilter[]{new QFilter("manbillentryid", "in",
                        entryIds.stream().map(String::valueOf).collect(Collectors.toList()))});

        Map<String, List<DynamicObject>> resultMap = new HashMap<String, List<DynamicObject>>(10);

        // Logs are keyed by process row id, so each selected row finds at most one existing log.
        // If several loaded logs share a row id, the last one loaded wins.
        Map<String, DynamicObject> logMap = new HashMap<String, DynamicObject>(10);
        for (DynamicObject logBill : logbills) {
            logMap.put(logBill.getString("manbillentryid"), logBill);
        }
        List<DynamicObject> saveLogs = new ArrayList<DynamicObject>(10);
        List<DynamicObject> updateLogs = new ArrayList<DynamicObject>(10);
        DynamicObject xmromanuftechlog;
        DynamicObject newSubEntryObj;
        Map<String, Object> entrymap;
        // For each selected row, a new log is built when none exists, holding the bill id, row id,
        // bill number and process number from the snapshot. Otherwise a row is appended to the
        // existing log.
        for (int i = 0; i < entryIds.size(); i++) {
            entrymap = srcmap.get(entryIds.get(i).toString());
            xmromanuftechlog = logMap.get(entryIds.get(i).toString());
            newSubEntryObj = null;
            // 维修派工单不存在，那么对明细数据来者不拒
            if (null == xmromanuftechlog) {
                xmromanuftechlog = getNewDynamicObject("sfc_mromanuftechlog");
                xmromanuftechlog.set("manbillid", entrymap.get("id"));
                xmromanuftechlog.set("manbillentryid", entryIds.get(i));
                xmromanuftechlog.set("manbillno", entrymap.get("billno"));
                xmromanuftechlog.set("manoprno", entrymap.get("oprno"));

                // The first detail row of a new log is created as a standalone entry object and
                // then added to the log's collection.
                newSubEntryObj = getNewDynamicObject("sfc_mromanuftechlog.entryentity");
                setLogEntryinfo(newSubEntryObj, map, entrymap);

                xmromanuftechlog.getDynamicObjectCollection("entryentity").add(newSubEntryObj);
                saveLogs.add(xmromanuftechlog);
            } else {
                // addNew both creates the row and appends it to the existing log's detail
                // collection.
                newSubEntryObj = xmromanuftechlog.getDynamicObjectCollection("entryentity").addNew();
                setLogEntryinfo(newSubEntryObj, map, entrymap);
                updateLogs.add(xmromanuftechlog);
            }
            // seq is the new row's 1-based position, taken from the collection size after adding.
            // A log that had 2 rows gets a row with seq 3, and a new log gets seq 1.
            newSubEntryObj.set("seq", xmromanuftechlog.getDynamicObjectCollection("entryentity").size());
        }
        // New logs are returned under saveLogs and changed existing logs under updateLogs. Neither
        // list is saved here.
        resultMap.put("saveLogs", saveLogs);
        resultMap.put("updateLogs", updateLogs);
        return resultMap;
    }

    /**
     * 功能概述 获取一个新的动态对象
     *
     * @param key 实体的标识
     */
    private static DynamicObject getNewDynamicObject(String key) {
        // Creates an empty object of the entity type named by key. An entry type is named as
        // "entity.entry", for example "sfc_mromanuftechlog.entryentity".
        ORM orm = ORM.create();
        return orm.newDynamicObject(key);
    }

    /**
     * 功能概述 向明细赋值
     *
     * @param newSubEntryObj 明细
     * @param map            选择的工序数据
     * @param entrymap       调整前数据
     */
    public static DynamicObject setLogEntryinfo(DynamicObject newSubEntryObj, Map<String, Object> map,
                                                Map<String, Object> entrymap) {
        // Every log row records the current user and time. Each of the four fields below is filled
        // only when the map has a value for it, so a dispatch that changes only the assignor
        // leaves the receiver and plan-time texts empty.
        newSubEntryObj.set("changer", UserServiceHelper.getCurrentUserId());
        newSubEntryObj.set("changetime", new Date());
        // 选择派工单位
        if (null != map.get("assignor")) {
            DynamicObject assignor = (DynamicObject) map.get("assignor");
            String assignorLog = assignor.getString("name");
            // The snapshot holds oprassignor only when the row already had an assignor. A first
            // assignment therefore logs just the new name, and a change logs "old -> new".
            if (entrymap.containsKey("oprassignor")) {
                assignorLog = entrymap.get("oprassignor") + " -> " + assignor.getString("name");
            }
            newSubEntryObj.set("assignor_tag", assignorLog);
        }
        // 选择派工人
        if (null != map.get("receiver")) {
            DynamicObjectCollection receiver = (DynamicObjectCollection) map.get("receiver");
            // The snapshot's receiver text is a StringBuilder of names, each followed by a space,
            // and is empty when the row had no receivers. The new names are built the same way.
            StringBuilder srcreceiverinfo = (StringBuilder) entrymap.get("oprmulreceiver");
            StringBuilder receiverinfo = new StringBuilder();
            for (DynamicObject obj : receiver) {
                receiverinfo.append(obj.getDynamicObject("fbasedataid").getString("name")).append(" ");
            }
            String receiverLog = receiverinfo.toString();
            // The arrow form is used only when both sides are non-empty. Old "A B " and new "C "
            // give "A B  -> C ", while an empty old side gives just "C ".
            if (srcreceiverinfo.length() > 0 && receiverinfo.length() > 0) {
                receiverLog = srcreceiverinfo + " -> " + receiverinfo;
            }
            newSubEntryObj.set("receiver_tag", receiverLog);
        }
        // 选择计划开始
        if (null != map.get("planbegintime")) {
            Date planbegintime = (Date) map.get("planbegintime");
            // Plan times are logged as text in yyyy-MM-dd HH:mm:ss format. The old side comes
            // preformatted from the snapshot, which has this key only when the row had a time.
            if (entrymap.containsKey("oprplanbegintime")) {
                newSubEntryObj.set("planbegintime",
                        entrymap.get("oprplanbegintime") + " -> " + transDate(planbegintime));
            } else {
                newSubEntryObj.set("planbegintime", transDate(planbegintime));
            }
        }
        // 选择计划完工
        if (null != map.get("planendtime")) {
            Date planendtime = (Date) map.get("planendtime");
            if (entrymap.containsKey("oprplanfinishtime")) {
                newSubEntryObj.set("planendtime",
                        entrymap.get("oprplanfinishtime") + " -> " + transDate(planendtime));
            } else {
                newSubEntryObj.set("planendtime", transDate(planendtime));
            }
        }
        return newSubEntryObj;
    }

    /**
     * value must be a Date or the cast fails. A new SimpleDateFormat is created on each call, so
     * no formatter instance is shared between threads.
     */
    public static String transDate(Object value) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
    }

    /**
     * Builds one map for each selected process row, keyed by the row id string. Each map holds the
     * bill id, bill number and process number, plus the current assignor name, receiver names and
     * plan times as display text. setLogEntryinfo reads these as the "old" values.
     */
    public static Map<String, Map<String, Object>> getSrcBillInfo(DynamicObject[] mrobills, Map<String, Object> map) {
        // 调整前选择的维修派工单工序数据
        Map<String, Map<String, Object>> srcmap = new HashMap<String, Map<String, Object>>(10);
        for (DynamicObject mroBill : mrobills) {
            DynamicObjectCollection oprentryentitys = mroBill.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject obj : oprentryentitys) {
                // 按整个 id 匹配，短 id 不因含在长 id 中而被选中
                if (Arrays.asList(map.get("entryids").toString().replaceAll("[\\[\\]\\s]", "").split(",")).contains(obj.getString("id"))) {
                    Map<String, Object> entrymap = new HashMap<String, Object>(10);
                    entrymap.put("id", mroBill.getPkValue());
                    entrymap.put("billno", mroBill.get("billno"));
                    entrymap.put("oprno", obj.get("oprno"));

                    // A missing value leaves its key out instead of storing null, and
                    // setLogEntryinfo checks for it with containsKey.
                    DynamicObject assignor = (DynamicObject) obj.get("oprassignor");
                    if (null != assignor) {
                        entrymap.put("oprassignor", assignor.getString("name"));
                    }

                    // The receiver text is stored for every selected row, even as an empty
                    // builder, because setLogEntryinfo reads it without a null check.
                    DynamicObjectCollection receivers = (DynamicObjectCollection) obj.get("oprmulreceiver");
                    StringBuilder receiverinfo = new StringBuilder();
                    for (DynamicObject receiver : receivers) {
                        receiverinfo.append(receiver.getDynamicObject("fbasedataid").getString("name")).append(" ");
                    }
                    entrymap.put("oprmulreceiver", receiverinfo);

                    Date srcplanbegintime = (Date) obj.get("oprplanbegintime");
                    if (null != srcplanbegintime) {
                        entrymap.put("oprplanbegintime", transDate(srcplanbegintime));
                    }

                    Date srcplanendtime = (Date) obj.get("oprplanfinishtime");
                    if (null != srcplanendtime) {
                        entrymap.put("oprplanfinishtime", transDate(srcplanendtime));
                    }
                    srcmap.put(obj.getString("id"), entrymap);
                }
            }
        }
        return srcmap;
    }

    /**
     * 功能概述 调度工序明细排序
     * <p>
     * 1.按工种顺序号（defaultworksort）从小到大排序
     * 2.按工艺工种号（seqnum）从小到大排序
     * <p>
     * 工序行号 = 顺序号*10 例如1*10 = 10
     *
     * @param dynamicObjectCollection 明细对象集合
     */
    public static void oprentryentitySort(DynamicObjectCollection dynamicObjectCollection) {
        // An empty collection is left untouched, and nothing is renumbered.
        if (!dynamicObjectCollection.isEmpty()) {
            // Rows are ordered by process group defaultworksort, then by profession seqnum; rows
            // with equal keys keep their order. A missing group or profession counts as 0.
            dynamicObjectCollection.sort((left, right) -> {
                DynamicObject oprprocessgroup1 = left.getDynamicObject("oprprocessgroup");
                DynamicObject oprprocessgroup2 = right.getDynamicObject("oprprocessgroup");
                int leftint = null == oprprocessgroup1 ? 0 : oprprocessgroup1.getInt("defaultworksort");
                int rightint = null == oprprocessgroup2 ? 0 : oprprocessgroup2.getInt("defaultworksort");

                DynamicObject oprprofessiona1 = left.getDynamicObject("oprprofessiona");
                DynamicObject oprprofessiona2 = right.getDynamicObject("oprprofessiona");
                int leftseqnuminprcass = null == oprprofessiona1 ? 0 : oprprofessiona1.getInt("seqnum");
                int rightseqnuminprcass = null == oprprofessiona2 ? 0 : oprprofessiona2.getInt("seqnum");


                // 按工种顺序号进行排序
                if (leftint > rightint) {
                    return 1;
                }
                // 工种顺序号相同，按工艺工种号排序
                if (leftint == rightint) {
                    if (leftseqnuminprcass > rightseqnuminprcass) {
                        return 1;
                    }
                }
                // This point is reached when left's work sort is smaller, or when it is equal and
                // left's seqnum is not larger. Equal keys give 0; otherwise left goes first. For
                // example, (1, 3) sorts before (1, 5) and before (2, 0).
                return leftint == rightint && leftseqnuminprcass == rightseqnuminprcass ? 0 : -1;
            });
            // After sorting, rows are renumbered from 1, and oprno becomes ten times seq as text.
            // The third row gets seq 3 and oprno "30", replacing its earlier process number.
            for (int i = 0; i < dynamicObjectCollection.size(); i++) {
                DynamicObject entryObj = dynamicObjectCollection.get(i);
                entryObj.set("seq", i + 1);
                entryObj.set("oprno", (i + 1) * 10 + "");
            }
        }
    }

    /**
     * 功能概述 调度组明细排序
     * <p>
     * 1.按小组工种顺序号（defaultworksort）从小到大排序
     *
     * @param dynamicObjectCollection 明细对象集合
     */
    public static void groentryentitySort(DynamicObjectCollection dynamicObjectCollection) {
        if (!dynamicObjectCollection.isEmpty()) {
            // Groups are ordered only by defaultworksort, ties keep their order, and a missing
            // group counts as 0.
            dynamicObjectCollection.sort((left, right) -> {
                DynamicObject processgroup1 = left.getDynamicObject("groprocessgroup");
                DynamicObject processgroup2 = right.getDynamicObject("groprocessgroup");

                int leftint = null == processgroup1 ? 0 : processgroup1.getInt("defaultworksort");
                int rightint = null == processgroup2 ? 0 : processgroup2.getInt("defaultworksort");

                // 按工种顺序号进行排序
                if (leftint > rightint) {
                    return 1;
                }
                // A group with sort 2 goes before one with sort 5, and a group with no process
                // group counts as sort 0, so it comes first.
                return leftint == rightint ? 0 : -1;
            });
            // Only seq is renumbered here; group rows get no process number.
            for (int i = 0; i < dynamicObjectCollection.size(); i++) {
                DynamicObject entryObj = dynamicObjectCollection.get(i);
                entryObj.set("seq", i + 1);
            }
        }
    }
}
