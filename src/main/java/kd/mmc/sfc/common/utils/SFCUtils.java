/*
 * Static helpers for shop-floor control code on the kd.bos platform. They cover duration and date
 * text, null-tolerant typed reads from maps, data models and operation options, and form-view
 * chores: required-field flags, saving a form, and building show parameters for opening a form.
 * They also round-trip a DynamicObject through JSON and look up a user's full-time department. The
 * typed map and data-model getters go through getMapValue or getDataModelValue and turn an absent
 * or mismatched value into null, 0 or false. When no show type is given, createShowParameter uses
 * checkWindowOfModel and parentPageIsModel to choose one.
 */
package kd.mmc.sfc.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.IListView;
import kd.bos.list.IMobileListView;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.ListViewPluginProxy;
import kd.bos.mservice.sysparam.SystemParamService;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class SFCUtils {

    public static final String DATEFORMAT = "yyyy-MM-dd";
    public static final String DATETIMEFORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIMEFORMAT = "HH:mm:ss";

    /**
     * Unit lengths in milliseconds used by timeFormat, e.g. DAYTIME = 24 * 3600 * 1000 = 86400000.
     */
    public static final long DAYTIME = 86400000L;
    public static final long HOURTIME = 3600000L;
    public static final long MINUTETIME = 60000L;
    public static final long SECONDTIME = 1000L;


    public static final String OP_RECEIVE = "receive";//领取
    public static final String OP_ACCEPT = "accept";//接受
    public static final String OP_DENY = "deny";//拒绝
    public static final String OP_FORWARD = "forward";//转交

    public static final String VAR_FORWARDTO = "forwardTo";//获取转交人

    public static final String COL_HANDOVERSTATUS = "handoverstatus";// 交接班状态
    public static final String COL_BILLSTATUS = "billstatus"; // 单据状态
    public static final String COL_AUDITOR = "auditor"; // 审核人
    public static final String COL_AUDITDATE = "auditdate";// 审核日期
    public static final String COL_INDUSTRY = "industry";// 行业标识
    public static final String COL_BILLNO = "billno";// 单据编号
    public static final String COL_ISCONTENTTRYUPD = "iscontentryupd";// 是否执行分录内容变更
    public static final String COL_ISSPNTCENTRYUPD = "isspntcentryupd";// 是否执行报工分录变更
    public static final String COL_FORWARDTO = "forwardto";//转交成员
    public static final String COL_RECEIVEDBY = "receivedby";//接班成员
    public static final String COL_HANDOVERPERSON = "handoverperson";//交接班人员
    public static final String COL_HOPERSMOBILE = "hopersmobile"; // PDA用-交接人员
    public static final String COL_ENTRY = "entry";
    public static final String COL_ENTRYDAILYPLANID = "entrydailyplanid";
    public static final String COL_ENTRYDAILYPLANENTRYID = "entrydailyplanentryid";

    /**
     * Obtained once when the class loads and shared by all callers; checkWindowOfModel reads the
     * "newtabwithbrowser" public parameter through it.
     */
    public static final SystemParamService sps = (SystemParamService)ServiceFactory.getService(SystemParamService.class);


    /**
     * 毫秒转换
     *
     * @param time   毫秒数
     * @param format 参数格式 D:天 H:时 M:分 S:秒
     */
    public static String timeFormat(long time, String format) {
        // An empty format yields null, not an empty string.
        if (StringUtils.isEmpty(format)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        long newTime = time;
        // Only the presence of D, H, M or S anywhere in the format counts, in any case and order,
        // so "hm" and "MH" behave the same and other characters are ignored.
        String formatStr = format.toUpperCase().trim();
        boolean formatD = formatStr.indexOf('D') >= 0;
        boolean formatH = formatStr.indexOf('H') >= 0;
        boolean formatM = formatStr.indexOf('M') >= 0;
        boolean formatS = formatStr.indexOf('S') >= 0;
        // Each enabled unit takes off its whole units and passes the rest to the next smaller
        // unit, so a disabled unit's share flows down. Example: 90061000 ms with "DHMS" gives
        // 1天1小时1分钟1秒, while "HM" gives 25 hours and 1 minute and drops the last 1000 ms.
        if (formatD) {
            // A unit with a zero count is left out entirely, so any time under 1000 ms gives an
            // empty string.
            if (newTime >= DAYTIME) {
                // Subtracting the remainder before dividing gives the same result as plain integer
                // division.
                long mod = newTime % DAYTIME;
                newTime = newTime - mod;
                long h = newTime / DAYTIME;
                sb.append(h);
                newTime = mod;
                sb.append(ResManager.loadKDString("天", "SFCUtils_4", "mmc-sfc-common"));
            }
        }
        if (formatH) {
            if (newTime >= HOURTIME) {
                long mod = newTime % HOURTIME;
                newTime = newTime - mod;
                long h = newTime / HOURTIME;
                sb.append(h);
                newTime = mod;
                sb.append(ResManager.loadKDString("小时", "SFCUtils_1", "mmc-sfc-common"));
            }
        }
        if (formatM) {
            if (newTime >= MINUTETIME) {
                long mod = newTime % MINUTETIME;
                newTime = newTime - mod;
                long m = newTime / MINUTETIME;
                sb.append(m);
                newTime = mod;
                sb.append(ResManager.loadKDString("分钟", "SFCUtils_2", "mmc-sfc-common"));
            }

        }
        if (formatS) {
            if (newTime >= SECONDTIME) {
                long mod = newTime % SECONDTIME;
                newTime = newTime - mod;
                long s = newTime / SECONDTIME;
                sb.append(s);
                newTime = mod;
                sb.append(ResManager.loadKDString("秒", "SFCUtils_3", "mmc-sfc-common"));
            }
        }
        return sb.toString();
    }

    public static boolean isEmptyMap(Map map) {
        if (map == null) {
            return true;
        }
        if (map.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isEmptySet(Set set) {
        if (set == null) {
            return true;
        }
        if (set.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Checking containsVariable first means an absent variable yields null; a null option or empty
     * key also yields null.
     */
    public static String getOperateOptionVariableValue(OperateOption operateOption, String varKey) {
        if (operateOption == null || StringUtils.isEmpty(varKey)) {
            return null;
        }
        return operateOption.containsVariable(varKey) ? operateOption.getVariableValue(varKey) : null;
    }

    public static boolean isEmptyList(List list) {
        if (list == null) {
            return true;
        }
        if (list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Central lookup behind all getMap*Value helpers; an empty map, a null key or a key whose text
     * is empty yields null.
     */
    public static Object getMapValue(Map map, Object key) {
        if (isEmptyMap(map)) {
            return null;
        }
        if (key == null) {
            return null;
        }
        if (StringUtils.isEmpty(key.toString())) {
            return null;
        }
        // The key's string form is tried first, so a String-keyed map answers a Long key 5 through
        // "5"; if both "5" and 5L are present, the String entry wins.
        if (map.containsKey(key.toString())) return map.get(key.toString());
        if (map.containsKey(key)) return map.get(key);
        return null;
    }

    public static String getMapStringValue(Map map, Object key) {
        Object objValue = getMapValue(map, key);
        return objValue == null ? null : objValue.toString();
    }

    public static DynamicObject getMapDynamicObjectValue(Map map, Object key) {
        Object objValue = getMapValue(map, key);
        return (objValue instanceof DynamicObject ? (DynamicObject) objValue : null);
    }

    public static Date getMapDateValue(Map map, Object key) {
        Object objValue = getMapValue(map, key);
        return (objValue instanceof Date ? (Date) objValue : null);
    }

    /**
     * Only Long and Integer values convert; a BigDecimal or the text "5" gives 0, so 0 means
     * either absent or not convertible.
     */
    public static long getMapLongValue(Map map, Object key) {
        Object objValue = getMapValue(map, key);
        return objValue == null ? 0 : (objValue instanceof Long ? (Long) objValue : (objValue instanceof Integer ? (Integer) objValue : 0));
    }

    /**
     * A new SimpleDateFormat is made per call because that class is not thread-safe. parse reads
     * from the start of the string and throws ParseException when the start doesn't match.
     */
    public static Date formatStringToDate(String formatDateString, String format) throws ParseException {
        if (StringUtils.isEmpty(formatDateString) || StringUtils.isEmpty(format)) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.parse(formatDateString);
    }

    public static Date formatDateStringToDate(String formatDateString) throws ParseException {
        return formatStringToDate(formatDateString, DATEFORMAT);
    }

    public static Date formatDateTimeStringToDate(String formatDateString) throws ParseException {
        return formatStringToDate(formatDateString, DATETIMEFORMAT);
    }

    /**
     * The result falls on 1970-01-01 in the default time zone, since the pattern has no date part.
     */
    public static Date formatTimeStringToDate(String formatDateString) throws ParseException {
        return formatStringToDate(formatDateString, TIMEFORMAT);
    }

    public static String dateToFormatString(Date date, String format) {
        if (date == null || StringUtils.isEmpty(format)) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String dateToFormatDateString(Date date) {
        return dateToFormatString(date, DATEFORMAT);
    }

    public static String dateToFormatTimeString(Date date) {
        return dateToFormatString(date, TIMEFORMAT);
    }

    public static String dateToFormatDateTimeString(Date date) {
        return dateToFormatString(date, DATETIMEFORMAT);
    }

    /**
     * Each name must refer to a FieldEdit control on the view. The flag is set on both the control
     * and the model property, and other property types get only the control flag.
     */
    public static void setMustInput(IFormView fv, boolean isMustInput, String... propNames) {
        if (fv == null || ArrayUtils.isEmpty(propNames)) {
            return;
        }
        IDataModel dm = fv.getModel();
        for (String propName : propNames) {
            FieldEdit feControl = (FieldEdit)fv.getControl(propName);
            feControl.setMustInput(isMustInput);
            IDataEntityProperty idepProp = dm.getProperty(propName);
            BasedataProp bpProp = idepProp instanceof BasedataProp ? (BasedataProp)idepProp : null;
            FieldProp fpProp = idepProp instanceof FieldProp ? (FieldProp)idepProp : null;
            if (bpProp != null) {
                bpProp.setMustInput(isMustInput);
            }
            if (fpProp != null) {
                fpProp.setMustInput(isMustInput);
            }
        }
    }

    public static Set getMapSetValue(Map map, Object key) {
        Object objValue = getMapValue(map, key);
        return objValue instanceof Set ? (Set)objValue : null;
    }

    public static Map getMapMapValue(Map map, Object key) {
        Object objValue = getMapValue(map, key);
        return objValue instanceof Map ? (Map)objValue : null;
    }

    /**
     * Returns 0 for a null object, a null PK, or a PK that is neither Long nor Integer, such as a
     * String PK.
     */
    public static long getDynamicObjectLongPK(DynamicObject doTmp) {
        if (doTmp == null) {
            return 0;
        }
        Object objDOTmpPK = doTmp.getPkValue();
        if (objDOTmpPK == null) return 0;
        return objDOTmpPK instanceof Long ? (Long)objDOTmpPK : (objDOTmpPK instanceof Integer ? (Integer)objDOTmpPK : 0);
    }

    /**
     * String counterpart of getDynamicObjectLongPK: any non-String or missing PK becomes "".
     */
    public static String getDynamicObjectStringPK(DynamicObject doTmp) {
        if (doTmp == null) {
            return "";
        }
        Object objDOTmpPK = doTmp.getPkValue();
        if (objDOTmpPK == null) return "";
        return objDOTmpPK instanceof String ? (String)objDOTmpPK : "";
    }

    public static boolean getMapBooleanValue(Map map, Object key) {
        Object objValue = getMapValue(map, key);
        // A non-Boolean value is parsed from its text, so only "true" in any case gives true; "1"
        // or "yes" give false.
        return objValue == null ? false : (objValue instanceof Boolean ? (Boolean)objValue : Boolean.parseBoolean(objValue.toString()));
    }

    public static List getMapListValue(Map map, Object key) {
        Object objValue = getMapValue(map, key);
        return objValue == null ? null : (objValue instanceof List ? (List)objValue : null);
    }

    /**
     * The steps run in order. A new bill is switched to edit status, then the data is saved, then
     * a parent list is flagged to refresh, and last the model is marked unchanged.
     */
    public static void saveFormViewData(IFormView fv) {
        if (fv == null) return;
        FormShowParameter fsp = fv.getFormShowParameter();
        BillShowParameter bsp = fsp instanceof BillShowParameter ? (BillShowParameter)fsp : null;
        BillOperationStatus bos = bsp == null ? null : bsp.getBillStatus();

        // After the first save the record exists, so the show parameter moves from ADDNEW to EDIT.
        // It is cached so later requests for this page see the edit status.
        if (bos != null && bos == BillOperationStatus.ADDNEW) {
            fsp.setStatus(OperationStatus.EDIT);
            bsp.setBillStatus(BillOperationStatus.EDIT);
            fv.cacheFormShowParameter();
        }
        IDataModel dm = fv.getModel();
        if (dm == null) {
            return;
        }
        DynamicObject doSave = dm.getDataEntity(true);
        SaveServiceHelper.update(doSave);

        // A parent page that is a list view gets "listdatachanged" = "1" in its page cache, so the
        // list can tell its data changed.
        if (fsp != null) {
            String parentPageID = fsp.getParentPageId();
            if (StringUtils.isNotEmpty(parentPageID)) {
                IFormView fvParent = fv.getViewNoPlugin(parentPageID);
                if (fvParent instanceof IListView) {
                    IPageCache pcParent = fvParent.getPageCache();
                    if (pcParent != null) {
                        pcParent.put("listdatachanged", "1");
                    }
                }
            }
        }
        // Reached only after update returns; if the save throws, the model stays marked as
        // changed.
        dm.setDataChanged(false);
    }

    /**
     * A negative rowIndex reads a header field, while 0 or more reads that entry row. dmTmp must
     * not be null.
     */
    public static Object getDataModelValue(IDataModel dmTmp, String key, int rowIndex) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return rowIndex >= 0 ? dmTmp.getValue(key, rowIndex) : dmTmp.getValue(key);
    }

    public static String getDataModelStringValue(IDataModel dmTmp, String key, int rowIndex) {
        Object objValue = getDataModelValue(dmTmp, key, rowIndex);
        return objValue == null ? null : objValue.toString();
    }

    public static Date getDataModelDateValue(IDataModel dmTmp, String key, int rowIndex) {
        Object objValue = getDataModelValue(dmTmp, key, rowIndex);
        return objValue instanceof Date ? (Date)objValue : null;
    }

    public static long getDataModelLongValue(IDataModel dmTmp, String key, int rowIndex) {
        Object objValue = getDataModelValue(dmTmp, key, rowIndex);
        // Same Long/Integer-only rule as getMapLongValue: any other type gives 0L.
        return objValue == null ? 0L : (objValue instanceof Long ? (Long)objValue : (objValue instanceof Integer ? (Integer)objValue : 0));
    }

    public static DynamicObject getDataModelDynamicObjectValue(IDataModel dmTmp, String key, int rowIndex) {
        Object objValue = getDataModelValue(dmTmp, key, rowIndex);
        return objValue == null ? null : (objValue instanceof DynamicObject ? (DynamicObject)objValue : null);
    }

    public static DynamicObjectCollection getDataModelDynamicObjectCollectionValue(IDataModel dmTmp, String key, int rowIndex) {
        Object objValue = getDataModelValue(dmTmp, key, rowIndex);
        return objValue == null ? null : (objValue instanceof DynamicObjectCollection ? (DynamicObjectCollection)objValue : null);
    }

    /** 秒数转换为 HH:mm:ss */
    public static String IntTimeToString(int timeInt) {
        StringBuilder sb = new StringBuilder();
        int minutesSeconds = 60;
        int hourSeconds = 3600;
        int hourRemainder = timeInt % hourSeconds;
        // All branches equal timeInt / 3600. Hours are not capped at 24, so 90000 gives
        // "25:00:00", and 100 or more hours print with more digits.
        int hours = (timeInt < hourSeconds ? 0 : (hourRemainder == 0 ? timeInt / hourSeconds : ((timeInt - hourRemainder) / hourSeconds)));
        if (hours < 10)
            sb.append('0').append(hours);
        else
            sb.append(hours);
        sb.append(':');
        int minutesRemainder = hourRemainder % minutesSeconds;
        // Minutes come from the part left after whole hours. Example: 3725 gives hourRemainder
        // 125, minutes 2 and minutesRemainder 5, so the result is "01:02:05".
        int minutes = (timeInt < minutesSeconds ? 0 : (minutesRemainder == 0 ? hourRemainder / minutesSeconds : ((hourRemainder - minutesRemainder) / minutesSeconds)));
        if (minutes < 10)
            sb.append('0').append(minutes);
        else
            sb.append(minutes);
        sb.append(':');
        // The seconds field is minutesRemainder, what is left after whole hours and minutes.
        if (minutesRemainder < 10)
            sb.append('0').append(minutesRemainder);
        else
            sb.append(minutesRemainder);
        return sb.toString();
    }

    public static String DynamicObjectToJSON(DynamicObject doTmp) {
        if (doTmp == null) {
            return null;
        }
        // setOnlyDbProperty(false) also writes properties that are not stored in the database, and
        // setSerializeDefaultValue(true) writes values even when they equal the default.
        DynamicObjectSerializationBinder dosb = new DynamicObjectSerializationBinder(doTmp.getDynamicObjectType());
        dosb.setOnlyDbProperty(false);
        dosb.setSerializeDefaultValue(true);
        DcJsonSerializer dcjs = new DcJsonSerializer(dosb);
        return dcjs.serializeToString(doTmp, null);
    }

    public static DynamicObject JSONToDynamicObject(String json, String entityName) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        // The JSON is read into a fresh instance of entityName's type, so the name must match the
        // entity the JSON came from, e.g. text produced by DynamicObjectToJSON for that entity.
        MainEntityType met = EntityMetadataCache.getDataEntityType(entityName);
        DynamicObject doTmp = (DynamicObject)met.createInstance();

        DynamicObjectSerializationBinder dosb = new DynamicObjectSerializationBinder(met);
        DcJsonSerializer dcjs = new DcJsonSerializer(dosb);
        doTmp = (DynamicObject)dcjs.deserializeFromString(json, doTmp);
        return doTmp;
    }

    /**
     * Returns null when formID is empty, fv is null, or a before-show-bill listener cancels.
     * Otherwise the parameter is returned with setHasRight(true) set.
     */
    public static FormShowParameter createShowParameter(String formID, ShowType st, OperationStatus os, long id, Map cp, CloseCallBack ccb, IFormView fv) {
        if (StringUtils.isEmpty(formID) || fv == null) {
            return null;
        }
        FormShowParameter fsp = null;
        // The parameter class follows the entity type. Basedata gets BaseShowParameter and a bill
        // gets BillShowParameter, each replaced by MobileBillShowParameter under a mobile list.
        // Any other form gets a plain FormShowParameter.
        MainEntityType met = EntityMetadataCache.getDataEntityType(formID);
        if (met instanceof BasedataEntityType) {
            if (fv instanceof IMobileListView) {
                fsp = new MobileBillShowParameter();
            } else {
                fsp = new BaseShowParameter();
            }
        } else if (met instanceof BillEntityType) {
            if (fv instanceof IMobileListView) {
                fsp = new MobileBillShowParameter();
            } else {
                fsp = new BillShowParameter();
            }
        } else {
            fsp = new FormShowParameter();
        }
        fsp.setFormId(formID);
        ShowType stFinal = st;
        // A show type is worked out only when the caller passes null. A mobile list floats. A
        // desktop list opens a browser page when checkWindowOfModel allows it, goes modal when any
        // ancestor page is modal, or else uses its own configured type in the "tabap" tab. Any
        // other view is modal unless it asks for a new tab.
        if (stFinal == null) {
            if (fv instanceof IMobileListView) {
                stFinal = ShowType.Floating;
            } else if (fv instanceof IListView) {
                if (checkWindowOfModel(fsp)) {
                    stFinal = ShowType.NewBrowserPage;
                } else if (parentPageIsModel(fv)) {
                    stFinal = ShowType.Modal;
                } else {
                    stFinal = fv.getFormShowParameter().getFormConfig().getShowType();
                    fsp.getOpenStyle().setTargetKey("tabap");
                }
            } else {
                stFinal = ShowType.Modal;
                Object isOpenNewTab = fv.getFormShowParameter().getCustomParam("isOpenNewTab");
                // The cast requires that isOpenNewTab, when set, holds a Boolean.
                if (isOpenNewTab != null && (Boolean)isOpenNewTab) {
                    stFinal = ShowType.MainNewTabPage;
                    fsp.getOpenStyle().setTargetKey("tabap");
                }
            }
        }
        fsp.getOpenStyle().setShowType(stFinal);
        // The primary key is passed only when it is positive and the parameter is a
        // BillShowParameter or a subclass.
        if (id > 0L && fsp instanceof BillShowParameter) {
            ((BillShowParameter)fsp).setPkId(id);
        }
        // This copies the calling view's own parent form id onto the new parameter.
        fsp.setParentFormId(fv.getFormShowParameter().getParentFormId());
        if (os != null) {
            fsp.setStatus(os);
        }
        if (!isEmptyMap(cp)) {
            fsp.setCustomParams(cp);
        }
        // With no callback given, a default one is installed for "kd.bos.form.operate.New" with
        // action "listoperation". If the list has exactly one selected main org, its id goes along
        // as SELECT_ORG_ID.
        if (ccb == null) {
            IListView lv = (fv instanceof IListView ? (IListView)fv : null);
            List<Long> selectedMainOrgIds = (lv == null ? null : lv.getSelectedMainOrgIds());
            if (selectedMainOrgIds != null && selectedMainOrgIds.size() == 1) {
                fsp.setCustomParam("SELECT_ORG_ID", selectedMainOrgIds.get(0).toString());
            }
            CloseCallBack closeCallBack = new CloseCallBack("kd.bos.form.operate.New", "listoperation");
            fsp.setCloseCallBack(closeCallBack);
        } else {
            fsp.setCloseCallBack(ccb);
        }
        FormViewPluginProxy fvpp = fv.getService(FormViewPluginProxy.class);
        // List plugins get a BeforeShowBillFormEvent to adjust or cancel the bill parameter, but
        // only when the view's plugin proxy is a list proxy.
        if (fvpp instanceof ListViewPluginProxy && fsp instanceof BillShowParameter) {
            BeforeShowBillFormEvent bsbfe = new BeforeShowBillFormEvent(fv, (BillShowParameter)fsp);
            ((ListViewPluginProxy)fvpp).fireBeforeShowBill(bsbfe);
            if (bsbfe.isCancel()) {
                return null;
            }
        }
        fsp.setHasRight(true);
        return fsp;
    }

    /**
     * Walks from the view's own show parameter up through its parent pages in the current session.
     * It returns true at the first level opened as Modal, and stops when there is no parent id or
     * no stored parameter for it.
     */
    public static boolean parentPageIsModel(IFormView fv) {
        FormShowParameter fsp = fv == null ? null : fv.getFormShowParameter();
        boolean isModel = false;
        while (fsp != null) {
            if (fsp.getOpenStyle().getShowType().compareTo(ShowType.Modal) == 0) {
                isModel = true;
                break;
            }
            fsp = fsp.getParentPageId() == null ? null : SessionManager.getCurrent().getFormShowParameter(fsp.getParentPageId());
        }
        return isModel;
    }


    /** 检查模态窗口是否新窗页打开 */
    public static boolean checkWindowOfModel(FormShowParameter fsp){
        // A true result needs two things. The "newtabwithbrowser" public parameter must read as
        // true, and the form config built by the BOS FormService must have an empty width or
        // "100%".
        if (fsp==null){
            return false;
        }

        boolean isNewTab = false;

        Object isOpenObj = sps.loadPublicParameterFromCache("newtabwithbrowser");
        boolean isOpen = Objects.nonNull(isOpenObj) ? Boolean.parseBoolean(isOpenObj.toString()):false;
        if (isOpen){
            String appID = fsp.getAppId();
            // A null app id falls back to the "bos" app. A null config map yields false.
            Map<String, Object> map = (Map<String, Object>)DispatchServiceHelper.invokeBOSService(appID==null?"bos":appID,"FormService",
                    "createConfig",new Object[]{fsp});

            isNewTab =  map!=null && (ObjectUtils.isEmpty(map.get("width")) || "100%".equals(map.get("width")));
        }


        return isNewTab;
    }

    /**
     * Returns the first department on a row not marked part-time, or null when the user is not
     * found or every row is part-time.
     */
    public static DynamicObject getUserFullTimeOrg(long userID) {
        DynamicObjectCollection docUser = QueryServiceHelper.query("bos_user", "id,entryentity.dpt,entryentity.ispartjob,entryentity.dpt.name,entryentity.dpt.number,name", new QFilter[]{
                new QFilter("id", "=", userID)});
        if (docUser.isEmpty()) return null;
        DynamicObject doFullTimeOrg = null;
        for (DynamicObject doUser : docUser) {
            boolean isPartTime = doUser.getBoolean("entryentity.ispartjob");
            if (isPartTime) continue;
            // The department may come back as a loaded object or as a Long id. For an id,
            // bos_org's number and name are loaded from the cache, and a zero or non-Long id
            // leaves this row without a result.
            Object objOrg = doUser.get("entryentity.dpt");
            long orgPK = (objOrg instanceof Long ? (Long)objOrg : 0);
            doFullTimeOrg = (objOrg instanceof DynamicObject ? (DynamicObject)objOrg : null);
            if (doFullTimeOrg == null && orgPK > 0)
                doFullTimeOrg = BusinessDataServiceHelper.loadSingleFromCache(orgPK, "bos_org", "number,name");
            if (doFullTimeOrg != null)
                break;
        }
        return doFullTimeOrg;
    }
}
