/*
 * Holds the string keys that other code passes to or compares with the platform: form IDs, entity
 * names, field names, toolbar and button control keys, and operation codes. Every member is a
 * public static final String initialised from a literal, so each is a compile-time constant that
 * Java copies into every class using it, and a changed value reaches those classes only after they
 * are recompiled. No methods read or change them. Several constants carry the same value under
 * different names, so a check against one also matches every other constant with that value.
 */
package kd.mmc.sfc.common.consts;

/**
 * The class has no instance state and no methods; every field is static and is read through the
 * class name.
 */
public class SFCConsts {

	// region form
	
	public static final String FORM_SFC_DAILYPUBLICIZE = "sfc_dailypublicize";
	// 每日报班-新增
	public static final String FORM_SFC_DAILYPUBLICIZE_ADDNEW = "sfc_dailypublicize_addnew";
	// 缓存参数
	public static final String PAGECACHE_SFC_DAILYPUBLICIZE_MCENTRYTABPAGEIDMAP = "MCEntryTabPageIDMap";
	/**
	 * This page-cache key is paired with the mcentry key above and differs from it only by the
	 * letter O, so data written under one key is never returned by a read under the other.
	 */
	public static final String PAGECACHE_SFC_DAILYPUBLICIZE_MOCENTRYTABPAGEIDMAP = "MOCEntryTabPageIDMap";
	
	// endregion
	
	// region entity
	
	// 交接班
	public static final String ENTITY_SFC_SHIFTHANDOVER = "sfc_shifthandover";
	// 项目
	public static final String ENTITY_PMPD_PROJECT = "pmpd_project";
	// 物料类型
	public static final String ENTITY_MPDM_MRTYPE = "mpdm_mrtype";
	// 物料维护组织参数
	public static final String ENTITY_MPDM_MMTCINFO = "mpdm_materialmtcinfo";
	// 项目资源计划
	public static final String ENTITY_PMPD_RESOURCEPLAN = "pmpd_resourceplan";
	// 项目人员计划
	public static final String ENTITY_PMTM_PERSONPLAN = "pmtm_personplan";
	// 班组
	public static final String ENTITY_FMM_WORKGROUP = "fmm_workgroup";
	// 班次制度
	public static final String ENTITY_MPDM_CLASSSYSTEM = "mpdm_classsystem";
	// 班次
	public static final String ENTITY_MPDM_WORKSHIFTS = "mpdm_workshifts";
	// 生成工单
	public static final String ENTITY_POM_MROORDER = "pom_mroorder";
	// 会议内容
	public static final String ENTITY_SFC_MEETCONTENT = "sfc_meetcontent";
	// 注意事项
	public static final String ENTITY_SFC_PRECAUTIONS = "sfc_precautions";
	// 会议形式
	public static final String ENTITY_SFC_MEETTYPE = "sfc_meettype";
	// 生产日计划
	public static final String ENTITY_SFC_DAILYPLAN = "sfc_dailyplan";
	// 每日报班
	public static final String ENTITY_SFC_DAILYPUBLICIZE = "sfc_dailypublicize";
	// 会议类型调度规则
	public static final String ENTITY_SFC_MEETMODCONFIG = "sfc_meetmodconfig";
	// 用户
	public static final String ENTITY_BOS_USER = "bos_user";
	// 人员
	public static final String ENTITY_MPDM_MANUPERSON = "mpdm_manuperson";
	// 工种
	public static final String ENTITY_MPDM_PROFESSIONA = "mpdm_professiona";
	// bos_org
	public static final String ENTITY_BOS_ORG = "bos_org";
	// 资源投料表参数
	public static final String ENTITY_MSPLAN_MRP_RESOURCE_DATACONF_SFC = "mrp_resource_dataconf_sfc";
	// 资源投料表字段转换任务
	public static final String ENTITY_MSPLAN_MRP_BILLFIELDTRANSFER = "mrp_billfieldtransfer";
	
	// endregion
	
	// region property
	
	// 字段转换任务-单据内容
	public static final String PROP_MRP_BILLFIELDTRANSFER_ENTRY = "entryentity";
	// 会议类型调度规则-会议类型调度
	public static final String PROP_SFC_MEETMODCONFIG_ENTRY = "entryentity";
	// 会议内容-会议内容字段
	public static final String PROP_SFC_MEETCONTENT_CONTENT = "content";
	// 用户-换班人员
	public static final String PROP_BOS_USER_ENTRY = "entryentity";
	// 工单-子项
	public static final String PROP_POM_MROORDER_ENTRY = "treeentryentity";
	// 工单-产品类型
	public static final String PROP_POM_MROORDER_PRODUCTTYPE = "producttype";
	
	// region 交接班
	
	// 交接人
	public static final String PROP_SFC_SHIFTHANDOVER_HANDOVERPERSON = "handoverperson";
	// 接班人
	public static final String PROP_SFC_SHIFTHANDOVER_RECEIVEDBY = "receivedby";
	// 工作内容
	public static final String PROP_SFC_SHIFTHANDOVER_CONTENTRYCONTENT = "contentrycontent";
	// 其他反馈
	public static final String PROP_SFC_SHIFTHANDOVER_CONTENTRYOTHERFEEDBACK = "contentryothfdbk";
	// 工作内容-项目
	public static final String PROP_SFC_SHIFTHANDOVER_PROJENTRYPROJ = "projentryproj";
	// 工作内容
	public static final String PROP_SFC_SHIFTHANDOVER_PROJENTRY = "projentry";
	
	// endregion
	
	// region 用户
	
	// 是否兼职
	public static final String PROP_BOS_USER_ISPARTJOB = "ispartjob";
	// 部门
	public static final String PROP_BOS_USER_DPT = "dpt";
	
	// endregion
	
	// region 班次制度
	
	// 子项（一天上班的班次）
	public static final String PROP_MPDM_CLASSSYSTEM_ENTRY = "entryentity";
	// 子项班次开始时间
	public static final String PROP_MPDM_CLASSSYSTEM_ENTRYWORKSTARTTIME = "workstarttime";
	// 子项班次结束时间
	public static final String PROP_MPDM_CLASSSYSTEM_ENTRYWORKENDTIME = "workendtime";
	
	// endregion
	
	// region 班次
	
	// 子项
	public static final String PROP_MPDM_WORKSHIFTS_ENTRY = "entryentity";
	// 上班时间
	public static final String PROP_MPDM_WORKSHIFTS_ENTRYWORKSTARTTIME = "workstarttime";
	// 下班时间
	public static final String PROP_MPDM_WORKSHIFTS_ENTRYWORKENDTIME = "workendtime";
	
	// endregion
	
	// region 人员 
	
	// 用户
	public static final String PROP_MPDM_MANUPERSON_USER = "user";
	// 工种
	public static final String PROP_MPDM_MANUPERSON_PROFESSIONA = "professiona";
	
	// endregion
	
	// region 每日报班
	
	// 生产报班
	public static final String PROP_SFC_DAILYPUBLICIZE_MCENTRY = "mcentry";
	// 典型会议内容
	public static final String PROP_SFC_DAILYPUBLICIZE_CONTENTF7_MEETINGCONTENT = "meetingcontent";
	// 生产报班-关联实体
	public static final String PROP_SFC_DAILYPUBLICIZEMCENTRY_MCENTRYCONTENT = "mcentrycontent";
	// 维修报班-关联实体
	public static final String PROP_SFC_DAILYPUBLICIZEMOCENTRY_MOCENTRYCONTENT = "mocentrycontent";
	// 典型会议内容-内容
	public static final String PROP_SFC_DAILYPUBLICIZE_CONTENTF7_MEETINGCONTENT_CONTENT = "content";
	// 会议内容-ID
	public static final String PROP_SFC_DAILYPUBLICIZE_MCENTRYID = "mcentryid";
	// 会议开始时间
	public static final String PROP_SFC_DAILYPUBLICIZE_MEETINGBEGINTIME = "meetingbegintime";
	// 主持人
	public static final String PROP_SFC_DAILYPUBLICIZE_ORIGINATOR = "originator";
	// 会议结束时间
	public static final String PROP_SFC_DAILYPUBLICIZE_MEETINGENDTIME = "meetingendtime";
	// 会议结束时间
	public static final String PROP_SFC_DAILYPUBLICIZE_END_MEETINGENDTIME = "meetingendtime";
	// 物料
	public static final String PROP_SFC_DAILYPUBLICIZE_MCENTRYMMC = "mcentrymmc";
	// 物料主键（存在重复物料行）
	public static final String PROP_SFC_DAILYPUBLICIZE_MCENTRYMMCENTRYID = "mcentrymmcentryid";
	// 会议内容
	public static final String PROP_SFC_DAILYPUBLICIZE_MCENTRYCONTENT = "mcentrycontent";
	// 维修订单-ID
	public static final String PROP_SFC_DAILYPUBLICIZE_MOCENTRYID = "mocentryid";
	// 维修订单-物料ID
	public static final String PROP_SFC_DAILYPUBLICIZE_MOCENTRYMMC = "mocentrymmc";

	//生产日计划
	public static final String PROP_SFC_DAILYPLAN_TASKSTATUS = "taskstatus";
	/**
	 * These daily plan field keys carry no entity prefix in their values, so begintime and endtime
	 * are plain field names, separate from the meetingbegintime and meetingendtime keys of the
	 * daily publicize entity.
	 */
	public static final String PROP_SFC_DAILYPLAN_BEGINTIME = "begintime";
	public static final String PROP_SFC_DAILYPLAN_ENDTIME = "endtime";
	public static final String PROP_SFC_DAILYPLAN_TASKNO = "taskno";
	public static final String PROP_SFC_DAILYPLAN_TASKNAME = "taskname";
	/**
	 * The daily plan has three distinct entry keys: planentryentity, oprentryentity and
	 * allocsubentryentity. A row collection fetched under one of these keys is separate from the
	 * collections under the other two.
	 */
	public static final String PROP_SFC_DAILYPLAN_PLANENTRY = "planentryentity";
	public static final String PROP_SFC_DAILYPLAN_OPRENTRY = "oprentryentity";
	/**
	 * The value is the bare field name project. It is distinct from ENTITY_PMPD_PROJECT, which
	 * holds pmpd_project.
	 */
	public static final String PROP_SFC_DAILYPLAN_OPRENTRYPROJECT = "project";
	/**
	 * allocsubentryentity is its own key and shares no value with the entryentity key used by
	 * several other entities in this class.
	 */
	public static final String PROP_SFC_DAILYPLAN_ALLOCSUBENTRY = "allocsubentryentity";
	//负责人
	public static final String PROP_SFC_DAILYPLAN_ALLOCSUBENTRYUSERINCHARGE ="userincharge"; 
	
	//注意事项：
	public static final String PROP_SFC_PRECAUTIONS_TYPE = "type";
	/**
	 * The value is contents, with an s, while PROP_SFC_MEETCONTENT_CONTENT holds content, so the
	 * two keys never match each other.
	 */
	public static final String PROP_SFC_PRECAUTIONS_CONTENTS = "contents";
	/**
	 * Despite the INDUSTRY suffix, the value is professiona, the same string as
	 * PROP_MPDM_MANUPERSON_PROFESSIONA, so code reading either constant uses the same field name.
	 */
	public static final String PROP_SFC_PRECAUTIONS_INDUSTRY = "professiona";
	
	// 基础数据字段
	public static final String PROP_BOS_BILL_BILLNO = "billno";
	/**
	 * The value id carries no entity prefix, so nothing in this constant ties it to any one of the
	 * entities named above.
	 */
	public static final String PROP_BOS_ID = "id";
	public static final String PROP_BOS_BILL_SEQ = "seq";
	/**
	 * billstatus and bizstatus are two separate keys. These constants hold only the field names,
	 * not any allowed status values.
	 */
	public static final String PROP_BOS_BILL_BILLSTATUS = "billstatus";
	public static final String PROP_BOS_BILL_BIZSTATUS = "bizstatus";
	
	// 每日报班-复制
	public static final String PROP_SFC_DAILYPUBLICIZE_MOCENTRYMMCENTRYID = "mocentrymmcentryid";
	/**
	 * This constant has the same value as PROP_SFC_DAILYPUBLICIZEMOCENTRY_MOCENTRYCONTENT above,
	 * so either name addresses the same field.
	 */
	public static final String PROP_SFC_DAILYPUBLICIZE_MOCENTRYCONTENT = "mocentrycontent";
	/**
	 * mocentry is the counterpart of PROP_SFC_DAILYPUBLICIZE_MCENTRY, which holds mcentry. It is a
	 * different string from mocentryid, mocentrymmc and mocentrycontent.
	 */
	public static final String PROP_SFC_DAILYPUBLICIZE_MOCENTRY = "mocentry";
	
	// 每日报班-新增
	public static final String PROP_SFC_DAILYPUBLICIZE_ADDNEW_MEETINGTYPE = "meetingtype";
	/**
	 * Although it sits under the add-new heading, this name has no ADDNEW part. Like meetingtype,
	 * it is a plain field name.
	 */
	public static final String PROP_SFC_DAILYPUBLICIZE_MEETINGLOCATION = "meetinglocation";
	
	// 基础数据
	public static final String PROP_BOS_BASEDATA_NUMBER = "number";
	/**
	 * The base data keys number and name are plain field names, shared by any entity code that
	 * passes them.
	 */
	public static final String PROP_BOS_BASEDATA_NAME = "name";
	/**
	 * username and usertype are separate from PROP_BOS_BASEDATA_NAME, whose value is name.
	 */
	public static final String PROP_BOS_USER_USERNAME = "username";
	public static final String PROP_BOS_USER_USERTYPE = "usertype";
	public static final String PROP_BOS_BASEDATA_MASTERID = "masterid";
	/**
	 * PROP_BOS_BASEDATA_ORG and PROP_BOS_BILL_ORG both hold org, so they are interchangeable in
	 * comparisons. useorg and createorg are different keys.
	 */
	public static final String PROP_BOS_BASEDATA_ORG = "org";
	public static final String PROP_BOS_BASEDATA_USEORG = "useorg";
	public static final String PROP_BOS_BILL_ORG = "org";
	public static final String PROP_BOS_BASEDATA_CREATEORG = "createorg";
	/**
	 * ctrlstrategy, status and enable are separate keys. The constants carry no permitted values,
	 * so those values come from the entity data, not from this class.
	 */
	public static final String PROP_BOS_BASEDATA_CTRLSTRATEGY = "ctrlstrategy";
	public static final String PROP_BOS_BASEDATA_STATUS = "status";
	/**
	 * seqnum and seqnumtwo differ only by the suffix, so a lookup must use the exact constant to
	 * reach the right field.
	 */
	public static final String PROP_MPDM_PROFESSIONA_SEQNUM = "seqnum";
	public static final String PROP_MPDM_PROFESSIONA_SEQNUMTWO = "seqnumtwo";
	/**
	 * level is a plain field name with the professiona prefix only in the constant name, not in
	 * its value.
	 */
	public static final String PROP_MPDM_PROFESSIONA_LEVEL = "level";
	public static final String PROP_BOS_BASEDATA_ENABLE = "enable";
	
	// endregion
	
	// endregion

	// region control
	
	// region bar
	// 公共工具栏
	public static final String CTRL_BILLTOOLBAR = "tbmain";
	// 新增
	public static final String CTRL_BILLTOOLBAR_NEW = "bar_new";
	// 关闭
	public static final String CTRL_BILLTOOLBAR_CLOSE = "bar_close";
	// 保存
	public static final String CTRL_BILLTOOLBAR_SAVE = "bar_save";
	// 提交
	public static final String CTRL_BILLTOOLBAR_SUBMIT = "bar_submit";
	// 撤销
	public static final String CTRL_BILLTOOLBAR_UNSUBMIT = "bar_unsubmit";
	// 审核
	public static final String CTRL_BILLTOOLBAR_AUDIT = "bar_audit";
	// 反审核
	public static final String CTRL_BILLTOOLBAR_UNAUDIT = "bar_unaudit";
	//预览
	public static final String CTRL_SFC_DAILYPUBLICIZEADDNEW_PREVIEW = "btnpreview";
	// 每日报班-修改页签
	public static final String CTRL_SFC_DAILYPUBLICIZE_MODIFYENTRYTABS = "bar_modifyentrytabs";
	// 每日报班-对象转换
	public static final String CTRL_SFC_DAILYPUBLICIZE_PERS = "bar_pers";
	
	/**
	 * The copy action appears as three separate strings: the control key bar_copy, the list
	 * control key tblcopy and the operation code copy. A handler that matches one of these strings
	 * does not match the other two.
	 */
	public static final String CTRL_BILLTOOLBAR_COPY = "bar_copy";
	//每日报班-结束维修
	public static final String CTRL_SFC_DAILYPUBLICIZE_END = "bar_end";
	
	/**
	 * This is a control key on the meet type form. The matching operation code,
	 * OP_SFC_MEETTYPE_EDITTEMPLATE, drops the bar_ prefix.
	 */
	public static final String CTRL_SFC_MEETTYPE_EDITTEMPLATE = "bar_edittemplate";
	
	/**
	 * Its operation counterpart is OP_SFC_MEETTYPE_DELETETEMPLATE, whose value is deletetemplate.
	 */
	public static final String CTRL_SFC_MEETTYPE_DELETETEMPLATE = "bar_deletetemplate";
	
	//每日报班 生产模板操作按钮
	public static final String CTRL_SFC_DAILYPUBLICIZE_ADVCTB_MCENTRY = "advctb_mcentry";
	// 交接班 反馈
	public static final String CTRL_SFC_SHIFTHANDOVER_FEEDBACK = "bar_feedback";
	// 生产需要数据
	public static final String CTRL_SFC_SHIFTHANDOVER_ADVCTB_CONTENTRY = "advctb_contentry";
	// 项目
	public static final String CTRL_SFC_SHIFTHANDOVER_ADVCTB_PROJENTRY = "advctb_projentry";
	// 维修相关操作按钮
	public static final String CTRL_SFC_DAILYPUBLICIZE_ADVCTB_MOCENTRY = "advctb_mocentry";
	
	// endregion
	
	// region tab
	
	// 每日报班-生产 tab
	public static final String CTRL_SFC_DAILYPUBLICIZE_TAB_MCENTRY = "tab_mcentry";
	// 每日报班-维修 tab
	public static final String CTRL_SFC_DAILYPUBLICIZE_TAB_MOCENTRY = "tab_mocentry";
	
	// endregion
	
	// region tb
	
	public static final String CTRL_SFC_DAILYPUBLICIZE_TB_NEWMCENTRY = "tb_newmcentry";
	
	// 交接班 tb_newcontentry
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_NEWCONTENTRY = "tb_newcontentry";
	// 交接班 tb_newprojentry
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_NEWPROJENTRY = "tb_newprojentry";
	
	/**
	 * The control key is built as tb_new plus the entry name, while the operation code
	 * OP_SFC_DAILYPUBLICIZE_NEWMOCENTRY is newmocentry. Matching needs the right constant for each
	 * kind of key.
	 */
	public static final String CTRL_SFC_DAILYPUBLICIZE_TB_NEWMOCENTRY = "tb_newmocentry";
	
	/**
	 * The delete control key is tb_delmcentry, but the operation code is deletemcentry. The two
	 * spellings differ, so one cannot be built from the other by swapping a prefix.
	 */
	public static final String CTRL_SFC_DAILYPUBLICIZE_TB_DELMCENTRY = "tb_delmcentry";
	
	/**
	 * Like the mcentry pair, this key is tb_delmocentry while the operation code is
	 * deletemocentry.
	 */
	public static final String CTRL_SFC_DAILYPUBLICIZE_TB_DELMOCENTRY = "tb_delmocentry";
	
	// 每日报班-列表-对象转换
	public static final String CTRL_SFC_DAILYPUBLICIZELIST_PERS = "tblpers";
	//每日报班-列表-结束维修
	public static final String CTRL_SFC_DAILYPUBLICIZELIST_END = "tblend";
	// 列表工具栏
	public static final String CTRL_LISTTOOLBAR = "toolbarap";
	/**
	 * List toolbar keys begin with tbl, while form toolbar keys begin with bar_.
	 */
	public static final String CTRL_LISTTOOLBAR_NEW = "tblnew";
	public static final String CTRL_LISTTOOLBAR_SUBMIT = "tblsubmit";
	public static final String CTRL_LISTTOOLBAR_UNSUBMIT = "tblunsubmit";
	/**
	 * On the list, delete is tbldel, while the generic operation code OP_DELETE is delete.
	 */
	public static final String CTRL_LISTTOOLBAR_DELETE = "tbldel";
	/**
	 * The list audit key is tblcheck, not tblaudit, so it must be read from this constant rather
	 * than derived from the form key bar_audit.
	 */
	public static final String CTRL_LISTTOOLBAR_AUDIT = "tblcheck";
	/**
	 * This key pairs with the form key bar_copy and the operation code copy.
	 */
	public static final String CTRL_LISTTOOLBAR_COPY = "tblcopy";
	
	// 列表单据列表
	public static final String CTRL_LISTBILLLIST = "billlistap";
	// 列表过滤 
	public static final String CTRL_F7FILTERCONTAINER = "filtercontainerap";
	
	// endregion
	
	// region tblent
	
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_DELETEPROJENTRY = "tb_delprojentry";
	
	/**
	 * tb_newpersentry is also the value of CTRL_SFC_DAILYPUBLICIZEPERS_NEWPERSENTRY, so a key
	 * check alone cannot tell this control from that one.
	 */
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_NEWPERSENTRY = "tb_newpersentry";
	
	/**
	 * This key has the same value as CTRL_SFC_DAILYPUBLICIZEPERS_DELETEPERSENTRY.
	 */
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_DELETEPERSENTRY = "tb_delpersentry";
	
	/**
	 * The control key shortens the action to del, while OP_SFC_SHIFTHANDOVER_DELETECONTENTRY
	 * spells out deletecontentry.
	 */
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_DELETECONTENTRY = "tb_delcontentry";
	
	// 交接班 - 其他反馈操作按钮
	public static final String CTRL_SFC_SHIFTHANDOVER_ADVCTB_OVHLENTRY = "advctb_ovhlentry";
	
	// 交接班 - 其他反馈删除
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_DELETEOVHLENTRY = "tb_delovhlentry";
	
	// 交接班 - 其他反馈新增
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_NEWOVHLENTRY = "tb_newovhlentry";
	
	// 交接班 - 同步事件
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_NEWSPNTCENTRY = "tb_newspntcentry";
	
	/**
	 * This operation code sits among the control keys but holds an operation string. Its control
	 * counterpart is tb_newovhlentry.
	 */
	public static final String OP_SFC_SHIFTHANDOVER_NEWOVHLENTRY = "newovhlentry";
	
	/**
	 * The operation code deleteovhlentry pairs with the control key tb_delovhlentry.
	 */
	public static final String OP_SFC_SHIFTHANDOVER_DELETEOVHLENTRY = "deleteovhlentry";
	
	// 交接班 - 同步事件删除
	public static final String CTRL_SFC_SHIFTHANDOVER_TB_DELETESPNTCENTRY = "tb_delspntcentry";
	// 交接班 - 反馈不通过
	public static final String CTRL_SFC_SHIFTHANDOVER_TBLDENY = "tbldeny";
	// 交接班 - 反馈通过
	public static final String CTRL_SFC_SHIFTHANDOVER_TBLACCEPT = "tblaccept";
	// 反馈不通过
	public static final String OP_SFC_SHIFTHANDOVER_DENY = "deny";
	// 反馈
	public static final String OP_SFC_SHIFTHANDOVER_FEEDBACK = "feedback";
	// 反馈通过
	public static final String OP_SFC_SHIFTHANDOVER_ACCEPT = "accept";
	/**
	 * The operation code deleteprojentry pairs with the control key tb_delprojentry.
	 */
	public static final String OP_SFC_SHIFTHANDOVER_DELETEPROJENTRY = "deleteprojentry";
	
	/**
	 * This holds the same value as OP_SFC_DAILYPUBLICIZEPERS_NEWPERSENTRY.
	 */
	public static final String OP_SFC_SHIFTHANDOVER_NEWPERSENTRY = "newpersentry";
	
	/**
	 * This holds the same value as OP_SFC_DAILYPUBLICIZEPERS_DELETEPERSENTRY, so an operation-key
	 * check matches both constants.
	 */
	public static final String OP_SFC_SHIFTHANDOVER_DELETEPERSENTRY = "deletepersentry";
	
	/**
	 * The operation code deletecontentry pairs with the control key tb_delcontentry.
	 */
	public static final String OP_SFC_SHIFTHANDOVER_DELETECONTENTRY = "deletecontentry";
	
	/**
	 * The operation code newspntcentry pairs with the control key tb_newspntcentry.
	 */
	public static final String OP_SFC_SHIFTHANDOVER_NEWSPNTCENTRY = "newspntcentry";
	
	/**
	 * The operation code deletespntcentry pairs with the control key tb_delspntcentry.
	 */
	public static final String OP_SFC_SHIFTHANDOVER_DELETESPNTCENTRY = "deletespntcentry";
	// 交接班 -参与人员
	public static final String CTRL_SFC_SHIFTHANDOVER_ADVCTB_PERSENTRY = "advctb_persentry";
	// 交接班 -同步事件反馈
	public static final String CTRL_SFC_SHIFTHANDOVER_ADVCTB_SPNTCENTRY = "advctb_spntcentry";
	
	// endregion
	
	
	// region button
	
	// 弹框-保存
	public static final String CTRL_DIALOG_OK = "btnok";
	// 弹框-关闭
	public static final String CTRL_DIALOG_CANCEL = "btncancel";
	// F7-确定
	public static final String CTRL_F7_OK = "btnok";
	// F7-关闭
	public static final String CTRL_F7_CLOSE = "btnclose";
	
	// endregion
	
	// region prop
	
	// 其他反馈
	public static final String PROP_SFC_SHIFTHANDOVER_OVHLSUBENTRY = "ovhlentry";
	/**
	 * This field key belongs under the ovhlentry entry key. PROP_SFC_SHIFTHANDOVER_CONTENTRY
	 * carries the same heading but holds contentry, so the two keys address different entries.
	 */
	public static final String PROP_SFC_SHIFTHANDOVER_OVHLSUBENTRYOVHLBILLNO = "ovhlentryovhlbillno";
	
	// 参与人员
	public static final String PROP_SFC_SHIFTHANDOVER_PERSENTRY = "persentry";
	// 其他反馈
	public static final String PROP_SFC_SHIFTHANDOVER_CONTENTRY = "contentry";
	// 参与人员-人员
	public static final String PROP_SFC_SHIFTHANDOVER_PERSENTRYPERSON = "persentryperson";
	// 参与人员-工种
	public static final String PROP_SFC_SHIFTHANDOVER_PERSENTRYCS = "persentrycs";
	/**
	 * persentryshift shares the persentry prefix with persentryperson and persentrycs.
	 */
	public static final String PROP_SFC_SHIFTHANDOVER_PERSENTRYSHIFT = "persentryshift";
	/**
	 * handovertime is a separate key from the meeting time keys of the daily publicize entity.
	 */
	public static final String PROP_SFC_SHIFTHANDOVER_HANDOVERTIME = "handovertime";
	/**
	 * isspntcentryupd is only a field name. Any value it holds lives on the data record, not in
	 * this constant.
	 */
	public static final String PROP_SFC_SHIFTHANDOVER_ISSPNTCENTRYUPD = "isspntcentryupd";
	// 同步事件
	public static final String PROP_SFC_SHIFTHANDOVER_SPNTCENTRY = "spntcentry";
	/**
	 * The type and content keys share the spntcentry prefix of the entry key just above.
	 */
	public static final String PROP_SFC_SHIFTHANDOVER_SPNTCENTRYTYPE = "spntcentrytype";
	/**
	 * The value is spntcentrycontent, distinct from contentrycontent and the other content keys.
	 */
	public static final String PROP_SFC_SHIFTHANDOVER_SPNTCENTRYCONTENT = "spntcentrycontent";
	
	// endregion
	
	// endregion

	// region operation
	// 列表刷新
	public static final String CTRL_LISTTOOLBAR_REFRESH = "tblrefresh";

	// 关闭
	public static final String OP_CLOSE = "close";
	// 保存
	public static final String OP_SAVE = "save";
	// 提交
	public static final String OP_SUBMIT = "submit";
	// 撤销
	public static final String OP_UNSUBMIT = "unsubmit";
	//删除
	public static final String OP_DELETE = "delete";
	//切换页签联动数据更新
	public static final String OP_CONTENTCHANGE ="contentChange";
	
	// 审核
	public static final String OP_AUDIT = "audit";
	// 反审核
	public static final String OP_UNAUDIT = "unaudit";
	
	/**
	 * The generic operation code is new, separate from the control keys bar_new and tblnew.
	 */
	public static final String OP_NEW = "new";
	
	/**
	 * The generic operation code is copy, separate from the control keys bar_copy and tblcopy.
	 */
	public static final String OP_COPY = "copy";
	
	// 每日报班-获取典型内容
	public static final String OP_SFC_DAILYPUBLICIZE_IMPORTCONTENT = "importcontent";
	
	// 每日报班-修改页签
	public static final String OP_SFC_DAILYPUBLICIZE_MODIFYENTRYTABS = "modifyentrytabs";
	
	// 每日报班-对象转换
	public static final String OP_SFC_DAILYPUBLICIZE_PERS = "pers";
	
	//每日报班-结束维修
	public static final String OP_SFC_DAILYPUBLICIZE_END = "end";
	
	/**
	 * This operation code matches the control key bar_edittemplate once the prefix is removed.
	 */
	public static final String OP_SFC_MEETTYPE_EDITTEMPLATE = "edittemplate";
	
	/**
	 * This operation code matches the control key bar_deletetemplate once the prefix is removed.
	 */
	public static final String OP_SFC_MEETTYPE_DELETETEMPLATE = "deletetemplate";
	
	// 每日报班-添加按钮
	public static final String OP_SFC_DAILYPUBLICIZE_NEWMCENTRY = "newmcentry";
	
	// 交接班-添加按钮 
	public static final String OP_SFC_SHIFTHANDOVER_NEWCONTENTRY = "newcontentry";
	
	// 交接班-添加按钮 
	public static final String OP_SFC_SHIFTHANDOVER_NEWPROJENTRY = "newprojentry";
	
	// 每日报班-添加按钮
	public static final String OP_SFC_DAILYPUBLICIZE_NEWMOCENTRY = "newmocentry";
	
	// 每日报班-生产明细删除
	public static final String OP_SFC_DAILYPUBLICIZE_DELETEMCENTRY = "deletemcentry";
	// 每日报班-维修明细删除
	public static final String OP_SFC_DAILYPUBLICIZE_DELETEMOCENTRY = "deletemocentry";
	// 每日报班-参与人员操作按钮
	public static final String CTRL_SFC_DAILYPUBLICIZEPERS_ADVCPERSENTRYTOOLBAR = "advctb_persentry";
	
	/**
	 * This has the same value as CTRL_SFC_SHIFTHANDOVER_TB_NEWPERSENTRY. The toolbar key
	 * advctb_persentry above likewise equals CTRL_SFC_SHIFTHANDOVER_ADVCTB_PERSENTRY.
	 */
	public static final String CTRL_SFC_DAILYPUBLICIZEPERS_NEWPERSENTRY = "tb_newpersentry";
	
	/**
	 * This has the same value as CTRL_SFC_SHIFTHANDOVER_TB_DELETEPERSENTRY.
	 */
	public static final String CTRL_SFC_DAILYPUBLICIZEPERS_DELETEPERSENTRY = "tb_delpersentry";
	
	/**
	 * This has the same value as OP_SFC_SHIFTHANDOVER_NEWPERSENTRY.
	 */
	public static final String OP_SFC_DAILYPUBLICIZEPERS_NEWPERSENTRY = "newpersentry";
	
	/**
	 * This has the same value as OP_SFC_SHIFTHANDOVER_DELETEPERSENTRY, so a comparison against
	 * either name matches deletepersentry.
	 */
	public static final String OP_SFC_DAILYPUBLICIZEPERS_DELETEPERSENTRY = "deletepersentry";

	// 每日报班-参与人员明细
	public static final String PROP_SFC_DAILYPUBLICIZEPERS_PERSENTRY = "persentry";
	// 每日报班-参与人员-人员
	public static final String PROP_SFC_DAILYPUBLICIZEPERS_PERSENTRYPER = "persentryper";
	
	/**
	 * The operation code is refresh, whereas the list control key CTRL_LISTTOOLBAR_REFRESH is
	 * tblrefresh, so the two strings never match each other.
	 */
	public static final String OP_REFRESH = "refresh";
	
	// endregion
}
