/*
 * Lists operation statuses from creation to close, with one-letter codes A through G in that
 * order, each with a localized name. The daily plan sync compares row status strings with
 * COMPLETE's code to decide whether a plan's task status becomes C.
 */
package kd.mmc.sfc.common.enums;

public enum OprStatusEnum {
	/**
	 * 创建
	 */
	NEW(new MultiLangEnumBridge("创建", "OprStatusEnum_0", "mmc-sfc-common"), "A"),
	/**
	 * 计划
	 */
	PLAN(new MultiLangEnumBridge("计划", "OprStatusEnum_1", "mmc-sfc-common"), "B"),
	/**
	 * 计划确认
	 */
	CONFIRM(new MultiLangEnumBridge("计划确认", "OprStatusEnum_2", "mmc-sfc-common"), "C"),
	/**
	 * 下达
	 */
	TRANSMIT(new MultiLangEnumBridge("下达", "OprStatusEnum_3", "mmc-sfc-common"), "D"),
	/**
	 * 开工
	 */
	STARTWORK(new MultiLangEnumBridge("开工", "OprStatusEnum_4", "mmc-sfc-common"), "E"),
	/**
	 * 完工
	 */
	COMPLETE(new MultiLangEnumBridge("完工", "OprStatusEnum_5", "mmc-sfc-common"), "F"),
	/**
	 * 关闭
	 */
	CLOSE(new MultiLangEnumBridge("关闭", "OprStatusEnum_6", "mmc-sfc-common"), "G");

	/**
	 * 操作状态
	 */
	private MultiLangEnumBridge bridge;
	/**
	 * 操作状态值
	 */
	private String value;

	/**
	 * 枚举项构造函数
	 * @param bridge 操作状态
	 * @param value 操作状态值
	 */
	private OprStatusEnum(MultiLangEnumBridge bridge, String value) {
		this.bridge = bridge;
		this.value = value;
	}

	public String getName() {
		return this.bridge.loadKDString();
	}
	public String getValue() {
		return value;
	}

	/**
	 * Returns the localized name for a stored status code; for example, "F" gives the COMPLETE
	 * name. An unknown code returns a single space.
	 */
	public static String getName(String value) {
		String name = " ";
		for(OprStatusEnum attr: values()) {
			if(attr.getValue().equals(value)) {
				name = attr.getName();
			}
		}
		return name;
	}
}
